/*
 * Entry screen. It starts Crashlytics, then picks a route from the stored user and the intent
 * extras. A logged-in user opened from a push with "content" or "notificationToSendPriority"
 * extras gets that string typed into a ScreenMapping through FCMService. A logged-in user opened
 * with a ready "redirectToContent" mapping reuses it. In both cases the mapping goes to
 * MainActivity in a new task, after putVisualizationStatus reports the notification as seen when
 * it has a receiver sequence. Any other start shows SplashFragment.
 */
package br.net.syvarex.proescol.mActivities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Services.FCMService;
import br.net.syvarex.proescol.fragments.SplashFragment;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitialActivity extends BaseActivity {
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fabric is set up before anything else so that the Crashlytics.logException call below
        // has a running kit.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_initial);
        Log.i("Initial", "Initial Started");

        LoginUserDAO loginUserDAO = new LoginUserDAO(this);
        User user = loginUserDAO.find();

        // Both redirect routes require a stored user with a code. Without one, the extras are
        // ignored and the splash is shown.
        if (user != null && user.getCode() != null && this.getIntent().getExtras() != null && (this.getIntent().getExtras().getString("content") != null || this.getIntent().getExtras().getString("notificationToSendPriority") != null)) {
            Intent intent = new Intent(this, MainActivity.class);
            ScreenMapping screenMappingNotManager = null;
            Log.i(getClass().getSimpleName(), String.valueOf(this.getIntent().getExtras().getString("content")));

            try {
                // "notificationToSendPriority" takes precedence when both keys are present. The
                // mapping is typed by its screen id, as FCMService types a push it receives.
                if (this.getIntent().getExtras().getString("notificationToSendPriority") != null) {
                    screenMappingNotManager = FCMService.typedMapping(this.getIntent().getExtras().getString("notificationToSendPriority"));
                } else {
                    screenMappingNotManager = FCMService.typedMapping(this.getIntent().getExtras().getString("content"));
                }

                intent.putExtra("redirectToContent", screenMappingNotManager);
                // NEW_TASK together with CLEAR_TASK replaces the whole task, so Back from
                // MainActivity does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // putVisualizationStatus is what starts MainActivity and finishes this activity on
                // this route.
                putVisualizationStatus(screenMappingNotManager, intent);
            } catch (Exception t) {

                // On a parse error the exception is logged and the splash routes as on a plain
                // start.
                Crashlytics.logException(t);
                changeFragment(SplashFragment.newInstance());
            }
        } else if (user != null && user.getCode() != null && this.getIntent().getExtras() != null && this.getIntent().getExtras().getSerializable("redirectToContent") != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("redirectToContent", this.getIntent().getExtras().getSerializable("redirectToContent"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            putVisualizationStatus((ScreenMapping) this.getIntent().getExtras().getSerializable("redirectToContent"), intent);
        } else {
            changeFragment(SplashFragment.newInstance());
        }
    }

    // Marks the notification as seen (when it has a receiver sequence) before opening the main screen
    private void putVisualizationStatus(ScreenMapping screenMapping, final Intent intent) {
        if (screenMapping.getSeqNotificationReceiver() != null) {
            APIClient.init(this).getApiService().putVisualizationStatus(screenMapping.getSeqNotificationReceiver()).enqueue(new Callback<BaseResult<Object>>() {
                @Override
                public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                    if (response.isSuccessful()) {
                        Log.i("Initial", "Visualization worked");
                    } else {

                        Log.i("Initial", "Visualization didnt work - Cod: " + response.code());
                    }

                    // The main screen opens whether the status call succeeds or returns an HTTP
                    // error; the outcome is only logged.
                    startActivity(intent);
                    InitialActivity.this.finish();
                }

                @Override
                public void onFailure(Call<BaseResult<Object>> call, Throwable t) {

                    Log.i("Initial", "Visualization didnt work Failure");
                    // A network failure is also only logged, and navigation goes ahead.
                    startActivity(intent);
                    InitialActivity.this.finish();
                }
            });
        } else {
            // Without a receiver sequence no request is sent, and MainActivity opens at once.
            startActivity(intent);
            finish();
        }
    }
}
