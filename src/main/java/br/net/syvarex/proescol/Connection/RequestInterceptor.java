/*
 * Adds headers to every request sent by APIClient's OkHttp client and recovers from 401 responses.
 * configureRequest always sets CNPJ and SO headers. When an app-key-encrypted token is stored and
 * the URL is not the token endpoint, it also adds a Bearer Authorization header and TVERSION, the
 * stored token version. On a 401 the request is retried once, either with newer headers or after a
 * synchronous token refresh. A 401 on the refresh PUT itself wipes local session data and restarts
 * at InitialActivity. Token strings and the version live in AppPreferences; the refresh flag lives
 * in Globals.
 */
package br.net.syvarex.proescol.Connection;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import br.net.syvarex.proescol.DAO.ConfigDAO;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Enums.ConfigKeys;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.Config;
import br.net.syvarex.proescol.Models.RefreshToken;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.Utils.Encrypt.EncryptUtils;
import br.net.syvarex.proescol.Utils.GeneralUtils;
import br.net.syvarex.proescol.Utils.Globals;
import br.net.syvarex.proescol.mActivities.InitialActivity;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;

public class RequestInterceptor implements Interceptor {

    private static final String TAG = "RequestInterceptor";

    private AppPreferences appPreferences;
    private ConfigDAO configDAO;
    private Context context;

    public RequestInterceptor(@NonNull Context context) {
        this.context = context;
        this.appPreferences = new AppPreferences(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The flag is raised before each request and read after it returns. refreshToken clears it
        // in its finally block.
        Globals.getInstance().setIsRefreshingToken(true);
        Request request = configureRequest(chain.request());
        Response response = chain.proceed(request);
        Boolean isRefreshToken = Globals.getInstance().getIsRefreshingToken();

        if (response.code() == 401) {
            // A differing TVERSION means the token was refreshed after this request was built. For
            // example, sent with 3 while the stored value is now 4, the request is retried once
            // with current headers and no new refresh.
            if (request.header("TVERSION") != null && !request.header("TVERSION").equals(String.valueOf(appPreferences.getOAuthTokenVersion()))) {
                // The 401 is closed first: OkHttp makes no new request while it is open.
                response.close();
                response = chain.proceed(configureRequest(request));
            } else {
                // A 401 on the token refresh means the session cannot be renewed, so local user
                // data and tokens are wiped and the app restarts at InitialActivity. The full URL
                // is compared with the base URL of APIClient's Retrofit.
                if (request.url().toString().equals(APIClient.retrofit().baseUrl() + "Seguranca/Token") && request.method().equals("PUT") && isRefreshToken) {
                    sendLogoffToCrashlytics();
                    new UserDAO(context).removeAll();
                    new ModuleDAO(context).removeAll();
                    new LoginUserDAO(context).removeAll();
                    new ConfigDAO(context).insertOrUpdate(new Config(ConfigKeys.REFRESH_CONTROL.desc(), "false"));
                    // Remove from the server
                    GeneralUtils.removeFcmFromServerToken(context);

                    AppPreferences appPreferences = new AppPreferences(context);
                    appPreferences.setFcmTokenSent(false);
                    appPreferences.setShouldShowErrorAndUnlog(true);
                    appPreferences.setDecryptedToken("");
                    appPreferences.setOriginalToken("");
                    appPreferences.setAppKeyEncryptedToken("");

                    Intent i = new Intent(context, InitialActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                } else {
                    // Refresh runs synchronously on this thread; when it fails, the retry goes out
                    // with the unchanged token.
                    refreshToken();
                    // The request is rebuilt so it carries the token and version stored by the
                    // refresh. The 401 is closed first, as above.
                    response.close();
                    response = chain.proceed(configureRequest(request));
                }
            }
        }

        Log.i(TAG, "URL: " + response.request().url()
                + "\nMethod: " + response.request().method()
                + "\nBody: " + ((response.request().body() != null) ? response.request().body().toString() + " \n" : "Empty \n")
                + "Respose Code : " + String.valueOf(response.code()));

        return response;
    }

    /**
     * Reports a forced logoff to Crashlytics with a synthetic stack trace. Its two frames carry
     * the user code, or "NULL", and the local time in their class-name slot so both show in the
     * report.
     */
    private void sendLogoffToCrashlytics() {
        LoginUserDAO loginUserDAO = new LoginUserDAO(context);
        User user = loginUserDAO.find();

        Exception exception = new Exception("Forced Logoff");

        if (user != null && user.getCode() != null) {
            Crashlytics.setUserIdentifier(String.valueOf(user.getCode()));
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        StackTraceElement[] elements = new StackTraceElement[] {
                new StackTraceElement(user != null && user.getCode() != null ? String.valueOf(user.getCode()) : "NULL", "", "User", 0),
                new StackTraceElement(dateFormat.format(new Date()), "", "Time", 0),
        };

        exception.setStackTrace(elements);

        Crashlytics.logException(exception);
    }

    private void refreshToken() {

        // Each path out of this method clears the flag in finally, including after an IOException.
        Globals.getInstance().setIsRefreshingToken(true);

        AppPreferences appPreferences = new AppPreferences(context);

        Call<BaseResult<String>> call = APIClient.init(context).getApiService().refreshToken(new RefreshToken(appPreferences.getDecryptedToken()));
        try {
            retrofit2.Response<BaseResult<String>> refreshTokenResponse = call.execute();
            // On 200 the new token is stored. Any other status except 401 falls back to getToken.
            // A 401 changes nothing here, because the nested interceptor call has already logged
            // off.
            if (refreshTokenResponse.isSuccessful() && refreshTokenResponse.code() == 200) {
                updateOAuthValues(refreshTokenResponse);
            } else if ((!refreshTokenResponse.isSuccessful() || refreshTokenResponse.code() != 200) && refreshTokenResponse.code() != 401) {
                Call<BaseResult<String>> getTokenCall = APIClient.init(context).getApiService().getToken();
                retrofit2.Response<BaseResult<String>> getTokenResponse = getTokenCall.execute();
                if (getTokenResponse.isSuccessful() && getTokenResponse.code() == 200) {
                    updateOAuthValues(getTokenResponse);
                }
            }
        } catch (IOException e) {

            if (e.getMessage() != null) {
                Log.e(TAG, e.getMessage());
            } else {
                e.printStackTrace();
            }

        } finally {
            Globals.getInstance().setIsRefreshingToken(false);
        }
    }

    /**
     * Stores three forms of the first element of the response data: the token as received, its
     * decryption with the server key and salt, and that plaintext re-encrypted with the app key.
     * configureRequest uses the last form.
     */
    private void updateOAuthValues(retrofit2.Response<BaseResult<String>> tokenResponse) {
        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.setOriginalToken(tokenResponse.body().getData().get(0));
        appPreferences.setDecryptedToken(EncryptUtils.decrypt("SERVER_KEY_PLACEHOLDER", "SALT_PLACEHOLDER", tokenResponse.body().getData().get(0)));
        appPreferences.setAppKeyEncryptedToken(EncryptUtils.encrypt("APP_KEY_PLACEHOLDER", "SALT_PLACEHOLDER", appPreferences.getDecryptedToken()));

        // Bumping the version makes requests built with the old token retry without refreshing. At
        // Long.MAX_VALUE it wraps to 0 instead of overflowing; for example, 7 becomes 8.
        if (appPreferences.getOAuthTokenVersion() < Long.MAX_VALUE) {
            appPreferences.setoAuthTokenVersion(appPreferences.getOAuthTokenVersion() + 1);
        } else {
            appPreferences.setoAuthTokenVersion(0L);
        }
    }

    private Request configureRequest(Request request) {
        // Requests to the token URL never get Authorization or TVERSION, so a 401 from them skips
        // the version-mismatch retry.
        return (appPreferences.getAppKeyEncryptedToken() != null && !"".equals(appPreferences.getAppKeyEncryptedToken()) && !request.url().toString().equals(APIClient.retrofit().baseUrl() + "Seguranca/Token"))
                ? request.newBuilder().header("CNPJ", "00000000000000").header("Authorization", "Bearer " + appPreferences.getAppKeyEncryptedToken()).header("TVERSION", String.valueOf(appPreferences.getOAuthTokenVersion())).header("SO", "2").build()
                : request.newBuilder().header("CNPJ", "00000000000000").header("SO", "2").build();
    }
}
