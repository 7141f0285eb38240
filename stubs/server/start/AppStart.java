// The start, not a test: starts the web-service replacement, points the app at it, launches
// InitialActivity in Robolectric as Android would, lets the splash route and prints what the
// screen shows. README names the command that runs it.
package start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.syvarex.proescol.fragments.SplashFragment;
import br.net.syvarex.proescol.mActivities.BaseActivity;
import br.net.syvarex.proescol.mActivities.InitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        SchoolServer server = SchoolServer.start();
        System.setProperty("proescol.api.url", server.baseUrl());
        try {
            BaseActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
            // The splash waits 2.5 s, then fetches the token and routes.
            for (int i = 0; i < 100 && activity.currentFragment instanceof SplashFragment; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper();
            System.out.println("Screen: " + activity.currentFragment.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /** Prints each shown text, hint and image description, in the order of the views. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        String shown = null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            shown = text.getText().length() > 0 ? "\"" + text.getText() + "\"" : text.getHint() != null ? "(" + text.getHint() + ")" : null;
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            shown = "[" + view.getContentDescription() + "]";
        }
        if (shown != null) System.out.println("  " + view.getClass().getSimpleName() + " " + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
