package br.net.syvarex.proescol;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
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
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh replacement server per test, and APIClient's process-wide
 * Retrofit dropped so the app builds it again against that server and this test's context.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBackedTest {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start();
        System.setProperty("proescol.api.url", server.baseUrl());
        for (String name : new String[]{"client", "retrofit", "isRunningTest"}) {
            Field field = APIClient.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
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

    /** Logs in through the login screen and shows the home screen that it starts. */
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

    /** Taps the home grid's tile of the module with this code and shows the screen it starts. */
    protected static ScreensActivity openModule(MainActivity main, long code) {
        Module module = new Module();
        module.setCode(code);
        String name = new ModuleDAO(main).findById(module).getDescription();
        RecyclerView grid = main.findViewById(R.id.modulesRecycler);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (!name.equals(((TextView) tile.findViewById(R.id.moduleNameTX)).getText().toString())) continue;
            float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
                grid.dispatchTouchEvent(event);
                event.recycle();
            }
        }
        ScreensActivity screen = next(main, ScreensActivity.class);
        idle(1000);
        return screen;
    }
}
