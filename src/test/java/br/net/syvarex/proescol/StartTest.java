/*
 * Runs the app's start from InitialActivity through the splash to the login screen, against the
 * server that ServerBackedTest provides. It checks that the token the splash fetches is stored in
 * three forms: as the server sent it, re-encrypted with the app's key, and decrypted. All three
 * must hold one value.
 */
package br.net.syvarex.proescol;

import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.Utils.Encrypt.EncryptUtils;
import br.net.syvarex.proescol.fragments.LoginFragment;
import br.net.syvarex.proescol.fragments.SplashFragment;
import br.net.syvarex.proescol.mActivities.BaseActivity;
import br.net.syvarex.proescol.mActivities.InitialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends ServerBackedTest {

    @Test
    public void splashFetchesTheTokenAndShowsLogin() {
        // Frames wait for the clock, so the splash's animation does not run its 2.5 s at once.
        ShadowChoreographer.setPaused(true);
        BaseActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        assertTrue(activity.currentFragment instanceof SplashFragment);
        assertTrue(activity.findViewById(R.id.logoIMG).isShown());
        AppPreferences preferences = new AppPreferences(activity);
        // No token is stored before the clock moves, so any token found later comes from the
        // splash's own request.
        assertEquals("", preferences.getAppKeyEncryptedToken());
        // 3000 ms covers the paused 2.5 s splash animation, so the login fragment has replaced the
        // splash by the next assertion.
        idle(3000);

        assertTrue(activity.currentFragment instanceof LoginFragment);
        assertTrue(activity.findViewById(R.id.loginBTN).isShown());
        String token = preferences.getDecryptedToken();
        assertFalse(token.isEmpty());
        // The original token decrypts with the server's key literal and the stored copy with the
        // app's key literal, and both must equal the decrypted token.
        assertEquals(token, EncryptUtils.decrypt("SERVER_KEY_PLACEHOLDER", "SALT_PLACEHOLDER", preferences.getOriginalToken()));
        assertEquals(token, EncryptUtils.decrypt("APP_KEY_PLACEHOLDER", "SALT_PLACEHOLDER", preferences.getAppKeyEncryptedToken()));
    }
}
