/*
 * Exercises the app's push path against the per-test server: FCMService stores and uploads device
 * tokens, turns incoming messages into a posted notification and a higher unread badge, and the
 * notification's PendingIntent leads through InitialActivity to MainActivity, which starts
 * ScreensActivity, a browser or nothing depending on the payload's idTela. Each helper builds a
 * fresh FCMService for a single call and then drains the main looper, so the assertions see the
 * work that call queued. Most tests log in first, because a push that arrives with no logged user
 * posts nothing.
 */
package br.net.syvarex.proescol;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Models.FCMToken;
import br.net.syvarex.proescol.Models.FinantialMapping;
import br.net.syvarex.proescol.Models.GradesMapping;
import br.net.syvarex.proescol.Models.NotificationsMapping;
import br.net.syvarex.proescol.Models.ODMapping;
import br.net.syvarex.proescol.Models.PRMapping;
import br.net.syvarex.proescol.Models.QuestionsMapping;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Services.FCMService;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.fragments.GradesFragment;
import br.net.syvarex.proescol.fragments.NotificationsFragment;
import br.net.syvarex.proescol.fragments.OnlineDiaryFragment;
import br.net.syvarex.proescol.mActivities.InitialActivity;
import br.net.syvarex.proescol.mActivities.MainActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends ServerBackedTest {

    /**
     * Payload with screen id 7 and recipient 10, whose content the app maps to
     * NotificationsMapping; tests use recipient 10 to read that notification's visualization date
     * on the server.
     */
    private static final String NOTICE = "{\"idTela\":7,\"CodDestinatario\":10,\"content\":{\"codRecado\":510,\"codUsuario\":1000,\"codSetor\":2}}";

    /**
     * A new AppPreferences over the application context reads the same store the app writes, so
     * each call sees the latest saved values.
     */
    private static AppPreferences preferences() {
        return new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private static void newToken(String token) {
        // Calls onNewToken as the platform would; idle(100) lets the main-looper work that the
        // callback queued, such as a token upload, finish before anything is asserted.
        Robolectric.buildService(FCMService.class).create().get().onNewToken(token);
        idle(100);
    }

    /** Hands a push in as the push service does and returns the notification it posted, if any. */
    private static Notification push(Map<String, String> data) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications makes index 0 of getAllNotifications the one this push
        // posted, and an empty list means this push posted nothing.
        manager.cancelAll();
        Robolectric.buildService(FCMService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Reunião", "Reunião de pais na sexta", "#00897B")));
        idle(100);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    /** Taps the notification and follows it through the receiver and InitialActivity to MainActivity. */
    private static MainActivity tap(Notification notification) throws Exception {
        // Sending the contentIntent runs the receiver, which starts InitialActivity from the
        // application context; that intent is therefore read from the application's shadow, not
        // from an activity's.
        notification.contentIntent.send();
        idle(100);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity initial = Robolectric.buildActivity(InitialActivity.class, start).setup().get();
        idle(100);
        return next(initial, MainActivity.class);
    }

    private static String badge(MainActivity main) {
        // Badge text is compared as a string against the unread count plus one.
        return ((TextView) main.findViewById(R.id.messagesCountTX)).getText().toString();
    }

    @Test
    public void tokenIsKeptWithoutUserAndPostedWithOneDeviceIdOnceLoggedIn() {
        // With no logged user, the token is kept locally and flagged as not sent, and the server
        // receives nothing.
        launch();
        newToken("token-1");
        assertEquals("token-1", preferences().getFcmToken());
        assertEquals(false, preferences().getFcmTokenSent());
        assertTrue(server.pushTokens().isEmpty());

        // Logging in uploads the kept token under this device's cellphone id, tied to user 1000,
        // and sets the sent flag.
        loginAs("maria", "maria123");
        String device = preferences().getCellphoneId();
        FCMToken kept = server.pushTokens().get(device);
        assertEquals("token-1", kept.getFcmToken());
        assertEquals(Long.valueOf(1000), kept.getUserCode());
        assertEquals(true, preferences().getFcmTokenSent());

        // A refreshed token replaces the entry under the same device id, so the server still holds
        // one entry.
        newToken("token-2");
        assertEquals(1, server.pushTokens().size());
        assertEquals("token-2", server.pushTokens().get(device).getFcmToken());
    }

    @Test
    public void pushPostsANotificationOnTheChannelAndRaisesTheHomeBadge() {
        MainActivity main = loginAs("maria", "maria123");
        // The unread count is read before the push so the badge check is relative: with 3 unread
        // before, the badge must read "4".
        int unread = preferences().getQtdUnreadNotifications();
        Notification notification = push(Map.of("content", NOTICE));
        assertEquals("br.net.syvarex.portinari_notification_channel", notification.getChannelId());
        assertEquals("Reunião", shadowOf(notification).getContentTitle());
        assertEquals("Reunião de pais na sexta", shadowOf(notification).getContentText());
        assertEquals(0xFF00897B, notification.color);
        assertNotNull(notification.contentIntent);
        assertEquals(String.valueOf(unread + 1), badge(main));
    }

    @Test
    public void tapMarksTheNotificationSeenAndOpensItsScreen() throws Exception {
        loginAs("maria", "maria123");
        // Before the tap the server has no visualization date for notification 10; following the
        // tap must set it.
        assertNull(server.notification(10).visualizationDate);
        MainActivity main = tap(push(Map.of("content", NOTICE)));
        assertNotNull(server.notification(10).visualizationDate);
        // The Choreographer is paused before ScreensActivity is built; idle(100) then runs the
        // queued main-looper work before the fragment is checked.
        ShadowChoreographer.setPaused(true);
        ScreensActivity screen = next(main, ScreensActivity.class);
        idle(100);
        assertTrue(screen.currentFragment instanceof NotificationsFragment);
        assertEquals("Coordenação", ((TextView) screen.findViewById(R.id.screenTitleTX)).getText().toString());
    }

    @Test
    public void eachScreenIdOpensItsScreenWithTheMappingValues() throws Exception {
        loginAs("maria", "maria123");
        String day = LocalDate.now().toString();
        // Each row holds a payload, the EXTRA_FRAGMENT value expected in the intent MainActivity
        // starts, and the mapping class its CONTENT must hold; for example idTela 1 must give 9
        // and GradesMapping.
        Object[][] cases = {
                {"{\"idTela\":1,\"content\":{\"codAluno\":1002,\"codMatricula\":5201,\"codEtapaPrincipal\":21}}", 9L, GradesMapping.class},
                {"{\"idTela\":2,\"content\":{\"codRegistro\":8001,\"codAluno\":1001,\"dia\":\"" + day + "\",\"codMatricula\":5101}}", 18L, PRMapping.class},
                {"{\"idTela\":3,\"content\":{\"codAluno\":1001,\"dia\":\"" + day + "\",\"seqAgenda\":7001}}", 22L, ODMapping.class},
                {"{\"idTela\":4,\"content\":{\"idFinanceiro\":\"F-1002-02\",\"codAluno\":1002}}", 20L, FinantialMapping.class},
                {"{\"idTela\":5,\"CodDestinatario\":7,\"content\":{\"CodAplicacaoPE\":301,\"CodSequencial\":7}}", 888L, QuestionsMapping.class},
                {NOTICE, 101L, NotificationsMapping.class},
        };
        for (Object[] c : cases) {
            // Each pass posts, taps and reads what the resulting MainActivity started, so every
            // case goes through the whole receiver and splash route.
            Intent opened = shadowOf(tap(push(Map.of("content", (String) c[0])))).getNextStartedActivity();
            assertEquals(ScreensActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(c[1], opened.getSerializableExtra("EXTRA_FRAGMENT"));
            assertEquals(c[2], ((ScreenMapping<?>) opened.getSerializableExtra("CONTENT")).getContent().getClass());
        }
        // Only the case with CodDestinatario 7 names notification 7, so its date proves that
        // tapping that case marked it seen.
        assertNotNull(server.notification(7).visualizationDate);

        Intent grades = shadowOf(tap(push(Map.of("content", (String) cases[0][0])))).getNextStartedActivity();
        // Building the grades screen for real shows that opening it makes the payload's student
        // 1002 the logged user.
        ScreensActivity screen = Robolectric.buildActivity(ScreensActivity.class, grades).setup().get();
        idle(100);
        assertTrue(screen.currentFragment instanceof GradesFragment);
        assertEquals(Long.valueOf(1002), new UserDAO(screen).findLogged().getCode());

        // Screen id 6 opens the payload's link in an ACTION_VIEW intent instead of
        // ScreensActivity.
        Intent browser = shadowOf(tap(push(Map.of("content", "{\"idTela\":6,\"CodDestinatario\":4,\"content\":{\"link\":\"https://escola.example/calendario\"}}")))).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://escola.example/calendario", browser.getDataString());

        // An unknown screen id stops at MainActivity without starting anything.
        MainActivity home = tap(push(Map.of("content", "{\"idTela\":99,\"content\":{}}")));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aPushTappedFromTheTrayOpensTheDiaryOnTheMappedAgenda() {
        loginAs("maria", "maria123");
        String payload = "{\"idTela\":3,\"content\":{\"codAluno\":1001,\"codUsuario\":1000,\"dia\":\"" + LocalDate.now().minusDays(1) + "\",\"seqAgenda\":7003}}";
        // The extras here are those a system-tray tap hands InitialActivity, so this path skips
        // FCMService and the receiver.
        Activity initial = Robolectric.buildActivity(InitialActivity.class, new Intent().putExtra("content", payload)).setup().get();
        idle(100);
        ScreensActivity screen = next(next(initial, MainActivity.class), ScreensActivity.class);
        // The longer wait gives the diary time to load the agenda for yesterday's date and open
        // its dialog.
        idle(500);
        assertTrue(screen.currentFragment instanceof OnlineDiaryFragment);
        // The dialog must show the entry of agenda 7003 named in the payload.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Livro: O Pequeno Príncipe"));
    }

    @Test
    public void aDataOnlyPushRaisesTheBadgeAndATrayPushThatDoesNotParseStillRoutesHome() {
        MainActivity main = loginAs("maria", "maria123");
        int unread = preferences().getQtdUnreadNotifications();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null notification part makes this a data-only message: nothing is posted, yet the
        // badge still rises.
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage(Map.of("content", NOTICE), null));
        idle(100);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(String.valueOf(unread + 1), badge(main));

        // Content "{}" has no screen to map, and after the 3000 ms splash the app still routes to
        // MainActivity.
        Activity initial = Robolectric.buildActivity(InitialActivity.class, new Intent().putExtra("content", "{}")).setup().get();
        idle(3000);
        assertEquals(MainActivity.class.getName(), shadowOf(initial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushIsDroppedWithoutUserPriorityPayloadWinsAndABadPayloadNotifiesWithoutTarget() {
        // Pushed before any login, so no notification is posted and push returns null.
        assertNull(push(Map.of("content", NOTICE)));

        MainActivity main = loginAs("maria", "maria123");
        Notification both = push(Map.of("content", NOTICE,
                "notificationToSendPriority", "{\"idTela\":4,\"content\":{\"idFinanceiro\":\"F-1002-02\",\"codAluno\":1002}}"));
        // The saved intent inside the PendingIntent carries redirectToContent, which must come
        // from notificationToSendPriority (screen 4, FinantialMapping) and not from content.
        ScreenMapping<?> target = (ScreenMapping<?>) shadowOf(both.contentIntent).getSavedIntent().getSerializableExtra("redirectToContent");
        assertEquals(Integer.valueOf(4), target.getScreenId());
        assertTrue(target.getContent() instanceof FinantialMapping);

        int unread = preferences().getQtdUnreadNotifications();
        // Truncated JSON still gives a notification titled from the notification part, but with no
        // contentIntent to open, and the badge still rises.
        Notification bad = push(Map.of("content", "{\"idTela\":"));
        assertEquals("Reunião", shadowOf(bad).getContentTitle());
        assertNull(bad.contentIntent);
        assertEquals(String.valueOf(unread + 1), badge(main));
    }
}
