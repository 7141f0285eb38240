/*
 * Drives the session flows through the real UI against the per-test server: first login and the
 * token it fetches, login and password-reminder validation, the two contact screens, logout, and
 * the token refresh that follows a rejected token version. Assertions check both sides: the app's
 * local stores (AppPreferences and the DAOs) and the server's log of received calls and their
 * headers. Small helpers read the snackbar, fill fields and reduce the call log per path to
 * method, token version and status. The last test holds one network call on a second thread so
 * that two calls race over a single refresh.
 */
package br.net.syvarex.proescol;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.Services.FCMService;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.Utils.Encrypt.EncryptUtils;
import br.net.syvarex.proescol.fragments.ForgotPasswordFragment;
import br.net.syvarex.proescol.fragments.LoginFragment;
import br.net.syvarex.proescol.mActivities.AuxAcitvity;
import br.net.syvarex.proescol.mActivities.BaseActivity;
import br.net.syvarex.proescol.mActivities.InitialActivity;
import br.net.syvarex.proescol.mActivities.MainActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer.Received;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionJobTest extends ServerBackedTest {

    /**
     * The 500 ms idle lets a pending snackbar appear first; null means no snackbar is shown.
     */
    private static String snackbar(Activity activity) {
        idle(500);
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Summarises calls to one path in the order received, as "method tversion status", e.g. "POST
     * 0 401" for a call sent with token version 0 and refused.
     */
    private List<String> calls(String path) {
        List<String> found = new ArrayList<>();
        for (Received r : server.received()) if (r.path().equals(path)) found.add(r.method() + " " + r.tversion() + " " + r.status());
        return found;
    }

    /**
     * Module codes in the order the DAO returns them, so a test can assert both content and order.
     */
    private static List<Long> codes(List<Module> modules) {
        List<Long> codes = new ArrayList<>();
        for (Module m : modules) codes.add(m.getCode());
        return codes;
    }

    @Test
    public void logInFetchesATokenWhenNoneIsStoredAndOpensTheHomeScreen() throws Exception {
        // With the server stopped, the splash cannot fetch a token, so the stored original token
        // is still empty when the login screen shows.
        server.stop();
        BaseActivity login = launch();
        assertTrue(login.currentFragment instanceof LoginFragment);
        AppPreferences preferences = new AppPreferences(login);
        assertEquals("", preferences.getOriginalToken());
        // A new server is started and APIClient's static state is reset again, so the login click
        // below reaches it.
        startServer();

        type(login, R.id.loginEDTX, "maria");
        type(login, R.id.passwordEDTX, "maria123");
        login.findViewById(R.id.loginBTN).performClick();
        // The click must first fetch the missing token and then log in.
        idle(100);

        String token = preferences.getDecryptedToken();
        assertFalse(token.isEmpty());
        // The same plain token is stored twice, encrypted under two different keys with the same
        // salt; decrypting each copy must give it back.
        assertEquals(token, EncryptUtils.decrypt("SERVER_KEY_PLACEHOLDER", "SALT_PLACEHOLDER", preferences.getOriginalToken()));
        assertEquals(token, EncryptUtils.decrypt("APP_KEY_PLACEHOLDER", "SALT_PLACEHOLDER", preferences.getAppKeyEncryptedToken()));
        assertEquals(Long.valueOf(1000), new LoginUserDAO(login).find().getCode());
        List<User> users = new UserDAO(login).findAll();
        // Three users are stored, the first flagged as the responsible one.
        assertEquals(3, users.size());
        assertTrue(users.get(0).getResponsable());
        assertEquals("Ana Souza", new UserDAO(login).findLogged().getName());
        // Module codes as the DAO returns them after login.
        assertEquals("[9, 22, 18, 20, 101, 102, 103, 104, 26]", codes(new ModuleDAO(login).findAll()).toString());
        assertEquals("https://escola.example/privacidade", preferences.getPrivacyPolicyUrl());
        MainActivity main = next(login, MainActivity.class);
        // The login activity finishes once it starts MainActivity, so Back cannot return to it.
        assertTrue(login.isFinishing());
        // The home title shows the logged user's first name and the initial of the surname.
        assertEquals("Ana S.", ((TextView) main.findViewById(R.id.titleTX)).getText().toString());
    }

    @Test
    public void logInRefusesEmptyFieldsShowsTheServersErrorAndTogglesThePassword() {
        BaseActivity login = launch();
        // The request count is saved so the empty-field checks can be shown to send nothing.
        int sent = server.received().size();
        login.findViewById(R.id.loginBTN).performClick();
        assertEquals("Você deve inserir um login!", snackbar(login));
        type(login, R.id.loginEDTX, "maria");
        login.findViewById(R.id.loginBTN).performClick();
        assertEquals("Você deve inserir uma senha!", snackbar(login));
        assertEquals(sent, server.received().size());

        type(login, R.id.passwordEDTX, "errada");
        login.findViewById(R.id.loginBTN).performClick();
        // A wrong password shows the server's message, starts nothing, stores no login user and
        // hides the progress bar again.
        assertEquals("Login ou senha inválidos.", snackbar(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new LoginUserDAO(login).find());
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());

        EditText password = login.findViewById(R.id.passwordEDTX);
        View eye = login.findViewById(R.id.passwordVisibilityIMG);
        // Each tap on the eye toggles between showing the password and masking it.
        eye.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void forgotPasswordSendsTheEmailEncryptedShowsTheAnswerAndGoesBack() {
        BaseActivity login = launch();
        login.findViewById(R.id.forgotPasswordTX).performClick();
        idle(100);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ForgotPasswordFragment);
        int sent = server.received().size();
        login.findViewById(R.id.sendBTN).performClick();
        // An empty e-mail is refused locally and sends no request.
        assertEquals("Informe o seu e-mail.", snackbar(login));
        assertEquals(sent, server.received().size());

        type(login, R.id.emailEDTX, "ninguem@escola.example");
        login.findViewById(R.id.sendBTN).performClick();
        // An unknown address reaches the server and its error is shown.
        assertEquals("E-mail não cadastrado.", snackbar(login));

        type(login, R.id.emailEDTX, "maria.souza@escola.example");
        login.findViewById(R.id.sendBTN).performClick();
        idle(100);
        // The server records the reminder for the registered address, the app confirms it in a
        // dialog, and OK returns to LoginFragment.
        assertEquals("[maria.souza@escola.example]", server.passwordReminders().toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Recuperar senha", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
    }

    @Test
    public void contactUsFromTheLoginScreenFillsRowsAndStartsEachRowsIntent() {
        BaseActivity login = launch();
        login.findViewById(R.id.talkToUsTX).performClick();
        AuxAcitvity contact = next(login, AuxAcitvity.class);
        idle(100);
        assertEquals("Fale conosco", contact.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("secretaria@escola.example", "(11) 3333-4444", "Rua das Flores, 100 - Centro", "https://escola.example"),
                texts((RecyclerView) contact.findViewById(R.id.recycler), R.id.rowText));
        assertEquals("Siga a escola", ((TextView) contact.findViewById(R.id.followUsTx)).getText().toString());
        // Every social button is shown for this school's contacts.
        for (int button : new int[]{R.id.facebookIMGBTN, R.id.instagramIMGBTN, R.id.twitterIMGBTN, R.id.youtubeIMGBTN}) {
            assertTrue(contact.findViewById(button).isShown());
        }
        contact.findViewById(R.id.twitterIMGBTN).performClick();
        assertEquals("https://twitter.com/escolaexemplo", shadowOf(contact).getNextStartedActivity().getDataString());

        RecyclerView rows = contact.findViewById(R.id.recycler);
        // With no app able to handle a mailto SENDTO, tapping the e-mail row starts nothing; after
        // one is registered, the same tap starts SENDTO with the address and subject.
        rows.getChildAt(0).performClick();
        assertNull(shadowOf(contact).getNextStartedActivity());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        shadowOf(contact.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertArrayEquals(new String[]{"secretaria@escola.example"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contato pelo aplicativo", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        rows.getChildAt(1).performClick();
        intent = shadowOf(contact).getNextStartedActivity();
        // The phone row dials the number exactly as the row shows it.
        assertEquals(Intent.ACTION_DIAL + " tel:(11) 3333-4444", intent.getAction() + " " + intent.getDataString());
        rows.getChildAt(2).performClick();
        intent = shadowOf(contact).getNextStartedActivity();
        // The address row targets the maps app, and its query adds city, state and postal code to
        // the row's text.
        assertEquals("com.google.android.apps.maps", intent.getPackage());
        assertTrue(intent.getDataString().endsWith("?q=Rua das Flores, 100 - Centro, São Paulo - SP, 01000-000"));
        rows.getChildAt(3).performClick();
        intent = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://escola.example", intent.getAction() + " " + intent.getDataString());

        // checkActivities(true) makes starting an unresolvable intent throw, and the address row
        // then shows a snackbar instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rows.getChildAt(2).performClick();
        assertEquals("Não foi possível abrir este contato.", snackbar(contact));
    }

    @Test
    public void contactUsFromTheHomeMenuOpensInScreensActivityAndEveryCallCarriesTheSessionHeaders() {
        MainActivity main = loginAs("maria", "maria123");
        // Row 2 of the side menu opens the contact screen, this time inside ScreensActivity.
        tap(main.findViewById(R.id.slidingRecycler), 2);
        ScreensActivity contact = next(main, ScreensActivity.class);
        idle(100);
        assertEquals("Fale conosco", ((TextView) contact.findViewById(R.id.screenTitleTX)).getText().toString());
        assertEquals(List.of("secretaria@escola.example", "(11) 3333-4444", "Rua das Flores, 100 - Centro", "https://escola.example"),
                texts((RecyclerView) contact.findViewById(R.id.recycler), R.id.rowText));
        assertTrue(contact.findViewById(R.id.youtubeIMGBTN).isShown());

        // Authorised calls carry the app-key encrypted token.
        String bearer = "Bearer " + new AppPreferences(main).getAppKeyEncryptedToken();
        List<String> sent = new ArrayList<>();
        for (Received r : server.received()) {
            // The token call carries no authorization and no token version; every other call
            // carries the bearer token and version 0, and all carry the same cnpj and so values.
            boolean token = r.path().equals("Seguranca/Token");
            assertEquals(r.path(), token ? "00000000000000 2 null null" : "00000000000000 2 " + bearer + " 0",
                    r.cnpj() + " " + r.so() + " " + r.authorization() + " " + r.tversion());
            sent.add(r.method() + " " + r.path());
        }
        // Exactly these three calls, in this order, are needed to log in and show the contacts.
        assertEquals("[GET Seguranca/Token, POST Seguranca/Usuario, GET Geral/Contatos]", sent.toString());
    }

    @Test
    public void logOutAsksFirstThenClearsTheSessionAndReturnsToLogin() {
        // The token arrives before login, so login uploads it and the server holds one entry.
        Robolectric.setupService(FCMService.class).onNewToken("push-1");
        MainActivity main = loginAs("maria", "maria123");
        assertEquals(1, server.pushTokens().size());
        RecyclerView menu = main.findViewById(R.id.slidingRecycler);

        // Row 5 only asks for confirmation; declining must leave the users, modules, login user
        // and server token in place.
        tap(menu, 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja mesmo sair?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(3, new UserDAO(main).findAll().size());
        assertEquals(9, new ModuleDAO(main).findAll().size());
        assertNotNull(new LoginUserDAO(main).find());
        assertEquals(1, server.pushTokens().size());

        tap(menu, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertNull(new UserDAO(main).findAll());
        assertNull(new ModuleDAO(main).findAll());
        assertNull(new LoginUserDAO(main).find());
        assertTrue(server.pushTokens().isEmpty());
        assertFalse(new AppPreferences(main).getFcmTokenSent());
        assertTrue(main.isFinishing());
        BaseActivity initial = next(main, InitialActivity.class);
        idle(100);
        assertTrue(initial.currentFragment instanceof LoginFragment);
        assertNull(snackbar(initial));
    }

    @Test
    public void anExpiredTokenIsRefreshedToANewVersionAndTheCallResent() {
        MainActivity main = loginAs("maria", "maria123");
        String first = new AppPreferences(main).getAppKeyEncryptedToken();
        // After expireTokens, the push upload sent with version 0 gets 401; the app refreshes with
        // PUT, stores version 1 and resends with it. The GET is the token fetched at login.
        server.expireTokens();
        Robolectric.setupService(FCMService.class).onNewToken("push-1");
        idle(100);

        assertEquals("[GET null 200, PUT null 200]", calls("Seguranca/Token").toString());
        assertEquals("[POST 0 401, POST 1 200]", calls("Seguranca/TargetPush").toString());
        AppPreferences preferences = new AppPreferences(main);
        assertEquals(Long.valueOf(1), preferences.getOAuthTokenVersion());
        assertFalse(first.equals(preferences.getAppKeyEncryptedToken()));
        // The last call must carry the refreshed token, not the first one.
        assertEquals("Bearer " + preferences.getAppKeyEncryptedToken(), server.received().get(server.received().size() - 1).authorization());
        assertEquals(1, server.pushTokens().size());
        assertTrue(preferences.getFcmTokenSent());
    }

    @Test
    public void aRefusedRefreshLogsOffAndTheLoginScreenSaysSoOnce() {
        MainActivity main = loginAs("maria", "maria123");
        // After forgetTokens the refresh itself gets 401, so the upload is never resent and the
        // app logs off.
        server.forgetTokens();
        Robolectric.setupService(FCMService.class).onNewToken("push-1");
        idle(100);

        assertTrue(server.pushTokens().isEmpty());
        assertEquals("[GET null 200, PUT null 401]", calls("Seguranca/Token").toString());
        assertNull(new UserDAO(main).findAll());
        assertNull(new ModuleDAO(main).findAll());
        assertNull(new LoginUserDAO(main).find());
        Intent restart = shadowOf(main).getNextStartedActivity();
        // The restart clears the task, so no screen of the old session remains below the login
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        BaseActivity initial = Robolectric.buildActivity(InitialActivity.class, restart).setup().get();
        idle(100);
        assertTrue(initial.currentFragment instanceof LoginFragment);
        // The expiry message appears on the restart only; a later plain launch shows no snackbar.
        assertEquals("Sua sessão expirou. Entre novamente.", snackbar(initial));
        BaseActivity again = Robolectric.buildActivity(InitialActivity.class).setup().get();
        idle(100);
        assertTrue(again.currentFragment instanceof LoginFragment);
        assertNull(snackbar(again));
    }

    @Test
    public void aCallThatCarriedAnOlderTokenVersionIsResentWithTheCurrentToken() throws Exception {
        // The held thread's call waits inside OkHttp, its headers already set, until the main thread has refreshed.
        Thread[] held = new Thread[1];
        // holding tells the test that the held call has stopped; release lets it go on.
        CountDownLatch holding = new CountDownLatch(1), release = new CountDownLatch(1);
        ProxySelector system = ProxySelector.getDefault();
        // OkHttp asks the default ProxySelector while connecting, so blocking here pins a call
        // that already carries version 0; every other thread passes straight through with no
        // proxy.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (Thread.currentThread() == held[0]) {
                    holding.countDown();
                    try {
                        // The 30-second bound makes a stuck handshake fail the test instead of
                        // hanging it.
                        assertTrue(release.await(30, TimeUnit.SECONDS));
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            MainActivity main = loginAs("maria", "maria123");
            server.expireTokens();
            FCMService service = Robolectric.setupService(FCMService.class);
            held[0] = new Thread(() -> service.onNewToken("push-1"));
            held[0].start();
            assertTrue(holding.await(30, TimeUnit.SECONDS));
            // While the push call waits, the contact screen's call meets the expired token and
            // performs the only refresh, so the log shows a single PUT.
            tap(main.findViewById(R.id.slidingRecycler), 2);
            next(main, ScreensActivity.class);
            // Released, the push call is refused with version 0 and, because a newer version is
            // already stored, is resent with the current token without a second refresh.
            release.countDown();
            held[0].join(30000);
            idle(100);

            assertEquals("[GET null 200, PUT null 200]", calls("Seguranca/Token").toString());
            assertEquals("[POST 0 401, POST 1 200]", calls("Seguranca/TargetPush").toString());
            assertEquals(1, server.pushTokens().size());
            assertTrue(new AppPreferences(main).getFcmTokenSent());
        } finally {
            // Restoring the default selector keeps the blocking selector from reaching later tests
            // in the same JVM.
            ProxySelector.setDefault(system);
        }
    }
}
