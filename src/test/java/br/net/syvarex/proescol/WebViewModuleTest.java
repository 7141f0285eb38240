/*
 * Opens module 26 as a logged-in user and checks, through Robolectric's WebView shadow, the URL
 * and extra HTTP headers the app loads. The module's link settings choose those headers. The first
 * test shows the CodAluno header following the student chosen in the drawer. The second shows that
 * rewriting the stored settings changes both the URL and the header set.
 */
package br.net.syvarex.proescol;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.mActivities.MainActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebViewModuleTest extends ServerBackedTest {

    /**
     * Idles 100 ms so the screen has loaded its page before the shadow is read; the shadow keeps
     * only the last URL and headers loaded.
     */
    private static ShadowWebView web(ScreensActivity screen) {
        idle(100);
        return shadowOf((WebView) screen.findViewById(R.id.wv));
    }

    @Test
    public void formLoadsWithTheLinkHeadersAndReloadsForTheChosenStudent() {
        MainActivity main = loginAs("maria", "maria123");
        ScreensActivity screen = openModule(main, 26);
        ShadowWebView web = web(screen);
        // The Authorization header carries the token that was re-encrypted with the app's key, not
        // the decrypted one.
        String bearer = "Bearer " + new AppPreferences(main).getAppKeyEncryptedToken();
        assertEquals("https://formularios.escola.example/eletronico", web.getLastLoadedUrl());
        assertEquals(Map.of("Escola", "00000000000000", "Authorization", bearer, "CodAtor", "1000", "CodAluno", "1001"),
                web.getLastAdditionalHttpHeaders());

        // Opening the student spinner and idling 700 ms lets the drawer lay out its rows before
        // they are touched.
        screen.findViewById(R.id.userCustomSpinner).performClick();
        idle(700);
        RecyclerView students = screen.findViewById(R.id.usersDrawerRecycler);
        // Row 1 is the second entry in the drawer, the one expected to send CodAluno 1002 after
        // the tap.
        View pedro = students.getChildAt(1);
        float x = pedro.getX() + pedro.getWidth() / 2f, y = pedro.getY() + pedro.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A synthesized down/up pair at the row's centre, 50 ms apart, reaches the RecyclerView's
        // own item-touch handling, which a plain performClick on the child would bypass.
        students.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        students.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        // Choosing a student reloads the page with a new CodAluno, while CodAtor stays the logged
        // user's 1000.
        assertEquals("1002", web.getLastAdditionalHttpHeaders().get("CodAluno"));
        assertEquals("1000", web.getLastAdditionalHttpHeaders().get("CodAtor"));
    }

    @Test
    public void headersFollowTheLinkSettingsAndTheLoggedUser() {
        MainActivity main = loginAs("pedro", "pedro123");
        // Map.of rejects null values, so the map is copied into a HashMap and the null CodAluno is
        // added afterwards.
        Map<String, String> expected = new HashMap<>(Map.of("Escola", "00000000000000", "CodAtor", "1002",
                "Authorization", "Bearer " + new AppPreferences(main).getAppKeyEncryptedToken()));
        expected.put("CodAluno", null);
        assertEquals(expected, web(openModule(main, 26)).getLastAdditionalHttpHeaders());

        ModuleDAO modules = new ModuleDAO(main);
        Module form = new Module();
        form.setCode(26L);
        form = modules.findById(form);
        // The new settings give a different URL, two fixed headers, and dynamic flags with the
        // token and the user code off.
        form.setLinkWebViewFromJson("{\"URL\":\"https://formularios.escola.example/b\",\"HeaderFixo\":\"{\\\"A\\\":\\\"1\\\",\\\"B\\\":\\\"2\\\"}\","
                + "\"HeaderDinamico\":{\"TokenAut\":false,\"CodUsuario\":false,\"CodAluno\":true}}");
        // Saving the edited module back through the DAO makes the next opening read these settings
        // instead of the seeded ones.
        modules.insertAll(List.of(form));
        idle(1000);
        ShadowWebView web = web(openModule(main, 26));
        assertEquals("https://formularios.escola.example/b", web.getLastLoadedUrl());
        // With these settings only the fixed headers A and B are sent; Escola, Authorization and
        // CodAtor no longer appear.
        assertEquals(Map.of("A", "1", "B", "2"), web.getLastAdditionalHttpHeaders());
    }
}
