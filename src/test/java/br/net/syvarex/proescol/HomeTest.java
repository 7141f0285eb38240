/*
 * Tests the home screen, MainActivity, after a login on the test server. It covers the module grid
 * against the modules ModuleDAO stored, the student drop-down and its effect on open screens, the
 * unread-notifications badge, the refresh on resume, the side menu with About and Privacy, and the
 * edit-profile form. Tests act through clicks and taps, idle the looper, take each started
 * activity through next, and pause then resume an activity through the instrumentation so onResume
 * runs again. The server's stored user 1000 is read back to check what the profile form sent.
 */
package br.net.syvarex.proescol;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.net.syvarex.proescol.Adapters.ModulesAdapter;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Enums.Modules;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.fragments.NotificationsFragment;
import br.net.syvarex.proescol.mActivities.EditProfileActivity;
import br.net.syvarex.proescol.mActivities.InitialActivity;
import br.net.syvarex.proescol.mActivities.MainActivity;
import br.net.syvarex.proescol.mActivities.PrivacyActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ServerBackedTest {

    @Test
    public void gridShowsTheStoredModulesAndOpensEachScreen() {
        MainActivity main = loginAs("maria", "maria123");
        List<Module> stored = new ModuleDAO(main).findAll();
        List<Long> codes = new ArrayList<>();
        for (Module module : stored) codes.add(module.getCode());
        // The expected order is the order findAll returns, which is not sorted by code.
        assertEquals(Arrays.asList(9L, 22L, 18L, 20L, 101L, 102L, 103L, 104L, 26L), codes);
        List<String> titles = new ArrayList<>();
        // The expected titles come from Modules.getCorrectScreenTitle, so a tile and the screen it
        // opens must agree with that call.
        for (Long code : codes) titles.add(Modules.getCorrectScreenTitle(code, main));
        assertEquals(titles, texts(main.findViewById(R.id.modulesRecycler), R.id.moduleNameTX));

        for (int i = 0; i < codes.size(); i++) {
            ScreensActivity screen = openModule(main, codes.get(i));
            assertEquals(titles.get(i), text(screen, R.id.screenTitleTX));
            assertEquals(screen.getCorrectFragment(codes.get(i)).getClass(), screen.currentFragment.getClass());
            // The student spinner is visible only for codes where shouldShowUserSpinner is true
            // and GONE otherwise, not INVISIBLE.
            assertEquals(Modules.shouldShowUserSpinner(codes.get(i)) ? View.VISIBLE : View.GONE,
                    screen.findViewById(R.id.userCustomSpinner).getVisibility());
        }
    }

    @Test
    public void aTileTakesItsIconByCodeValueAndNoListShowsNoTiles() {
        MainActivity main = loginAs("maria", "maria123");
        RecyclerView grid = main.findViewById(R.id.modulesRecycler);
        // The third stored module, code 18, whose icon must be ic_reg_ped.
        Module records = new ModuleDAO(main).findAll().get(2);
        // A Long made by new is a distinct instance even for 18, which Long.valueOf would return
        // from its cache. The icon lookup must therefore compare codes by value; a reference
        // comparison would fail here.
        records.setCode(new Long(records.getCode()));
        ModulesAdapter adapter = new ModulesAdapter(main, new ArrayList<>(Arrays.asList(records)));
        ModulesAdapter.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(R.drawable.ic_reg_ped, shadowOf(((ImageView) holder.itemView.findViewById(R.id.moduleIMG)).getDrawable()).getCreatedFromResId());

        // A null list gives zero items and no tiles rather than an exception.
        grid.setAdapter(new ModulesAdapter(main, null));
        idle(100);
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void switchingStudentLogsItAndReloadsTheOpenScreen() {
        MainActivity main = loginAs("maria", "maria123");
        main.findViewById(R.id.userCustomSpinner).performClick();
        idle(1000);
        RecyclerView users = main.findViewById(R.id.usersDrawerRecycler);
        // On the home screen the drop-down lists the parent first, so position 2 is the second
        // student, code 1002.
        assertEquals(Arrays.asList("Maria Souza", "Ana Souza", "Pedro Souza"), texts(users, R.id.rowText));
        tap(users, 2);
        assertEquals(Long.valueOf(1002), new UserDAO(main).findLogged().getCode());
        // The title shows the first name and the initial of the surname.
        assertEquals("Pedro S.", text(main, R.id.titleTX));
        // The tap also hides clickAreaIMGNull, which closes the drop-down.
        assertEquals(View.GONE, main.findViewById(R.id.clickAreaIMGNull).getVisibility());

        ScreensActivity grades = openModule(main, 9);
        idle(1000);
        assertEquals("9º ano B - Ensino Fundamental", text(grades, R.id.phaseDescTX));
        grades.findViewById(R.id.userCustomSpinner).performClick();
        idle(1000);
        users = grades.findViewById(R.id.usersDrawerRecycler);
        // Inside a module screen the list holds only the students, so position 0 there is the
        // first student, where on the home screen it is the parent.
        assertEquals(Arrays.asList("Ana Souza", "Pedro Souza"), texts(users, R.id.rowText));
        tap(users, 0);
        assertEquals("5º ano A - Ensino Fundamental", text(grades, R.id.phaseDescTX));
        resume(main);
        // The home screen picks up a switch made on another screen only when it resumes.
        assertEquals("Ana S.", text(main, R.id.titleTX));
    }

    @Test
    public void tappingTheLoggedStudentOnlyClosesTheDropDown() {
        MainActivity main = loginAs("maria", "maria123");
        main.findViewById(R.id.userCustomSpinner).performClick();
        idle(1000);
        // Position 1 on the home screen is the student already logged in, 1001, so the tap only
        // closes the drop-down.
        tap(main.findViewById(R.id.usersDrawerRecycler), 1);
        assertEquals(Long.valueOf(1001), new UserDAO(main).findLogged().getCode());
        assertEquals(View.GONE, main.findViewById(R.id.clickAreaIMGNull).getVisibility());

        ScreensActivity grades = openModule(main, 9);
        idle(1000);
        grades.findViewById(R.id.userCustomSpinner).performClick();
        idle(1000);
        tap(grades.findViewById(R.id.usersDrawerRecycler), 0);
        assertEquals(Long.valueOf(1001), new UserDAO(main).findLogged().getCode());
        assertEquals(View.GONE, grades.findViewById(R.id.clickAreaIMGNull).getVisibility());
        // Picking the logged student leaves the grades screen on the same class.
        assertEquals("5º ano A - Ensino Fundamental", text(grades, R.id.phaseDescTX));
    }

    @Test
    public void badgeShowsTheStoredCountAndOpensNotifications() {
        // Read before logging in; the badge must then show this count for user 1000.
        int notSeen = server.notSeen(1000);
        MainActivity main = loginAs("maria", "maria123");
        assertTrue(notSeen > 0);
        assertEquals(notSeen, (int) main.getAppPreferences().getQtdUnreadNotifications());
        assertEquals(String.valueOf(notSeen), text(main, R.id.messagesCountTX));
        assertTrue(main.findViewById(R.id.messagesCountTX).isShown());

        main.findViewById(R.id.messagesRL).performClick();
        ScreensActivity screen = next(main, ScreensActivity.class);
        assertTrue(screen.currentFragment instanceof NotificationsFragment);
        assertEquals("Avisos", text(screen, R.id.screenTitleTX));
    }

    @Test
    public void badgeCapsPastNinetyNineAndHidesAtZero() {
        MainActivity main = loginAs("maria", "maria123");
        TextView badge = main.findViewById(R.id.messagesCountTX);
        main.getAppPreferences().setQtdUnreadNotifications(100);
        resume(main);
        assertEquals("99+", badge.getText().toString());
        main.getAppPreferences().setQtdUnreadNotifications(99);
        resume(main);
        assertEquals("99", badge.getText().toString());
        main.getAppPreferences().setQtdUnreadNotifications(0);
        resume(main);
        // At zero the badge is INVISIBLE, keeping its space, rather than GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void resumeRefreshesFromTheServerWithoutPrivacyUrlAndAfterARedirect() {
        MainActivity main = loginAs("maria", "maria123");
        AppPreferences preferences = main.getAppPreferences();
        String notSeen = String.valueOf(server.notSeen(1000));
        preferences.setQtdUnreadNotifications(150);
        // A stale count and an empty privacy link are stored, and the resume replaces both with
        // the server's values.
        preferences.setPrivacyPolicyUrl("");
        resume(main);
        assertEquals(notSeen, text(main, R.id.messagesCountTX));
        assertEquals("https://escola.example/privacidade", preferences.getPrivacyPolicyUrl());

        preferences.setQtdUnreadNotifications(150);
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class,
                new android.content.Intent().putExtra("content", "{\"idTela\":7}")).setup().get();
        MainActivity redirected = next(initial, MainActivity.class);
        idle(1000);
        // A stored 150 shows as "99+" on the redirected screen; only a later resume brings the
        // server's count.
        assertEquals("99+", text(redirected, R.id.messagesCountTX));
        resume(redirected);
        assertEquals(notSeen, text(redirected, R.id.messagesCountTX));
    }

    @Test
    public void menuListsItsEntriesAndOpensAboutAndPrivacy() {
        MainActivity main = loginAs("maria", "maria123");
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START);
        idle(1000);
        RecyclerView menu = main.findViewById(R.id.slidingRecycler);
        assertNotNull(menu.getChildAt(0).findViewById(R.id.logoIMG));
        // Row 0 is the logo header without a rowText, so the entries start at row 1: Sobre is row
        // 3 and Privacidade row 4.
        assertEquals(Arrays.asList("Editar perfil", "Fale conosco", "Sobre", "Privacidade", "Sair"), texts(menu, R.id.rowText));

        tap(menu, 3);
        // Tapping an entry closes the drawer before the next screen starts.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        ScreensActivity about = next(main, ScreensActivity.class);
        assertEquals("Sobre", text(about, R.id.screenTitleTX));
        assertEquals("v " + BuildConfig.VERSION_NAME, text(about, R.id.versionTX));

        tap(menu, 4);
        PrivacyActivity privacy = next(main, PrivacyActivity.class);
        assertEquals("Privacidade", text(privacy, R.id.screenTitleTX));
        assertEquals("https://escola.example/privacidade", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void editProfileLoadsTheProfileAndSendsEdits() {
        MainActivity main = loginAs("maria", "maria123");
        tap(main.findViewById(R.id.slidingRecycler), 1);
        EditProfileActivity edit = next(main, EditProfileActivity.class);
        ListView form = edit.findViewById(R.id.formList);
        // Five rows: email, login, current password, then the new password and its confirmation.
        assertEquals(5, form.getChildCount());
        assertEquals("maria.souza@escola.example", field(form, 0).getText().toString());
        assertEquals("maria", field(form, 1).getText().toString());
        // The email row's view reused for the current password, which has no value.
        View row = form.getAdapter().getView(2, form.getAdapter().getView(0, null, form), form);
        // The reused row must come back empty, so the adapter clears the value left by the email.
        assertEquals("", ((EditText) row.findViewById(R.id.formValueEDTX)).getText().toString());

        field(form, 0).setText("maria@novo.example");
        field(form, 2).setText("errada");
        edit.findViewById(R.id.okBTN).performClick();
        idle(1000);
        assertEquals("A senha atual não confere.", text(edit, R.id.snackbar_text));
        // A wrong current password shows the server's message, and even the email edit is not
        // stored.
        assertEquals("maria.souza@escola.example", server.user(1000).get("Email").getAsString());

        field(form, 2).setText("maria123");
        field(form, 3).setText("nova123");
        field(form, 4).setText("nova123");
        edit.findViewById(R.id.okBTN).performClick();
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.edit_profile_alert_content_password_changed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("maria@novo.example", server.user(1000).get("Email").getAsString());
        // With the right password, the email and the new password both reach the server, and the
        // dialog uses the password-changed text.
        assertEquals("nova123", server.user(1000).get("Senha").getAsString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Confirming the dialog finishes the activity.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void editProfileShowsAnErrorInASuccessfulAnswerAndChangesNothing() {
        MainActivity main = loginAs("maria", "maria123");
        tap(main.findViewById(R.id.slidingRecycler), 1);
        EditProfileActivity edit = next(main, EditProfileActivity.class);
        ListView form = edit.findViewById(R.id.formList);
        field(form, 1).setText("pedro");
        field(form, 2).setText("maria123");
        edit.findViewById(R.id.okBTN).performClick();
        idle(1000);
        // The answer counts as successful but carries an error: its message shows, the login stays
        // as it was, and the screen stays open.
        assertEquals("Login já utilizado por outro usuário.", text(edit, R.id.snackbar_text));
        assertEquals("maria", server.user(1000).get("Login").getAsString());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void editProfileWhoseProfileIsNotFoundIgnoresOk() {
        MainActivity main = loginAs("maria", "maria123");
        User unknown = new User();
        unknown.setCode(1001L);
        LoginUserDAO logged = new LoginUserDAO(main);
        logged.removeAll();
        // Only the code is kept for the logged user. The server has no profile for it, so the form
        // stays unloaded.
        logged.insert(unknown);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        idle(1000);
        assertEquals("Usuário não encontrado.", text(edit, R.id.snackbar_text));
        edit.findViewById(R.id.okBTN).performClick();
        // OK does nothing while no profile is loaded.
        assertFalse(edit.isFinishing());
    }

    /**
     * Pausing before resuming follows the framework's order, so onResume runs as it would on
     * returning to the screen, and the idle lets its calls answer.
     */
    private static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle(1000);
    }

    /**
     * getChildAt counts laid-out rows only; the form asserts five, so rows 0 to 4 are all present.
     */
    private static EditText field(ListView form, int row) {
        return form.getChildAt(row).findViewById(R.id.formValueEDTX);
    }
}
