package br.net.syvarex.proescol.Utils;

import android.content.Context;
import android.util.Log;

import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.mActivities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeneralUtils {

    private static final String TAG = "GeneralUtils";

    /** True for text that is empty or only blanks. */
    public static boolean editTextIsEmpty(String text) {
        return text.trim().isEmpty();
    }

    public static void hideSoftKeyboard(BaseActivity activity) {
        activity.hideKeyboard();
    }

    /**
     * Flattens the menu tree into its modules: an entry with sub-modules stands for its group and
     * gives its sub-modules instead, in tree order.
     */
    public static List<Module> extractModules(List<Module> modules) {
        List<Module> extracted = new ArrayList<>();
        for (Module module : modules) {
            if (module.getModules() != null && !module.getModules().isEmpty()) {
                extracted.addAll(extractModules(module.getModules()));
            } else {
                extracted.add(module);
            }
        }
        return extracted;
    }

    /**
     * Asks the server to drop this device's push token, by the device id stored when the token
     * was sent. The outcome is only logged.
     */
    public static void removeFcmFromServerToken(Context context) {
        String deviceId = new AppPreferences(context).getCellphoneId();
        APIClient.init(context).getApiService().deleteFcmToken(deviceId).enqueue(new Callback<BaseResult<Object>>() {
            @Override
            public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                Log.i(TAG, "FCM token removal answered " + response.code());
            }

            @Override
            public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                Log.e(TAG, "FCM token removal failed");
            }
        });
    }
}
