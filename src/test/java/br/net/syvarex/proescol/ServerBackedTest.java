package br.net.syvarex.proescol;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.mActivities.BaseActivity;
import br.net.syvarex.proescol.mActivities.InitialActivity;
import br.net.syvarex.proescol.mActivities.MainActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh replacement server per test, and the process-wide state of
 * APIClient and of the snackbar queue dropped so the app builds it again for this test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBackedTest {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start();
        // Spinners fire their listener only on a change of selection, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        System.setProperty("proescol.api.url", server.baseUrl());
        for (String name : new String[]{"client", "retrofit", "isRunningTest"}) {
            Field field = APIClient.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The design library's process-wide snackbar queue would keep a snackbar of a past test.
        Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what the main looper holds, letting the given time pass. */
    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Launches InitialActivity as Android does and waits for the splash to route. */
    protected static BaseActivity launch() {
        BaseActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        idle(3000);
        return activity;
    }

    /** Builds and shows the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through LoginFragment and shows the MainActivity it starts. */
    protected static MainActivity loginAs(String login, String password) {
        BaseActivity activity = launch();
        ((EditText) activity.findViewById(R.id.loginEDTX)).setText(login);
        ((EditText) activity.findViewById(R.id.passwordEDTX)).setText(password);
        activity.findViewById(R.id.loginBTN).performClick();
        idle(1000);
        MainActivity main = next(activity, MainActivity.class);
        idle(1000);
        return main;
    }

    /** Taps the module's tile in MainFragment's grid and shows the ScreensActivity it starts. */
    protected static ScreensActivity openModule(MainActivity main, long code) {
        Module module = new Module();
        module.setCode(code);
        String name = new ModuleDAO(main).findById(module).getDescription();
        RecyclerView grid = main.findViewById(R.id.modulesRecycler);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            idle(100);
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) tile.findViewById(R.id.moduleNameTX)).getText().toString())) {
                tap(grid, tile);
                break;
            }
        }
        idle(100);
        return next(main, ScreensActivity.class);
    }

    /** Opens the screen's student drop-down and taps the given row. */
    protected static void switchStudent(ScreensActivity screens, int row) {
        screens.findViewById(R.id.userCustomSpinner).performClick();
        RecyclerView users = screens.findViewById(R.id.usersDrawerRecycler);
        tap(users, users.getChildAt(row));
        idle(1000);
    }

    /** A finger's tap on a row of a list that listens for touches (RecyclerItemClickListener). */
    protected static void tap(RecyclerView list, View row) {
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the row at this adapter position and lets what the tap starts run. */
    protected static void tap(RecyclerView list, int position) {
        tap(list, list.getLayoutManager().findViewByPosition(position));
        idle(1000);
    }

    /** The texts of the TextView with this id in each row a list shows. */
    protected static List<String> texts(RecyclerView list, int id) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) found.add(text.getText().toString());
        }
        return found;
    }

    /** The text of the TextView with this id under a view. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of the shown TextViews in and under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return found;
    }
}
