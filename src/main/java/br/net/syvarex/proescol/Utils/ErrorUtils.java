/*
 * Turns failed API responses and connectivity state into messages shown in a styled error
 * Snackbar, and reports HTTP failures to Crashlytics. parseError converts a Retrofit error body
 * into a CustomError using the APIClient converter for BaseResult, and reports unsuccessful
 * responses first. The Response overload of showSnackBarError relies on parseError.
 * sendHTTPErrorToCrashlytics attaches user, URL, status code and body as custom keys, then logs a
 * non-fatal NetworkErrorMockThrowable that carries the JSON that was sent.
 */
package br.net.syvarex.proescol.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.CustomError;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ErrorUtils {

    /* Identificadores Personalizados Firebase Crashlystics */
    private static String KEY_CALL_URL = "Call_URL";
    /**
     * Each report sets these custom keys again, overwriting the previous value stored under the
     * same key.
     */
    private static String KEY_ERROR_CODE = "Error_Code";
    private static String KEY_JSON_RECEIVED = "JSON_Received";
    private static String KEY_SELECTED_USER_CODE = "Selcted_User_Code";


    public static String getErrorMessage(Context context, CustomError error) {
        // The error's own message is used only when it is non-null and non-empty; a null error or
        // an empty message falls back to the default_error resource.
        if (error != null && error.getMessage() != null && !"".equals(error.getMessage())) {
            return error.getMessage();
        }
        return context.getString(R.string.default_error);
    }

    public static void showSnackBarError(@NonNull Context context, @NonNull CoordinatorLayout containerView) {
        // The guard is still needed, because @NonNull is not enforced at run time.
        if (context == null || containerView == null) return;

        String errorMessage;

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network, which leads to
        // no_network_error. A connected network yields the generic default_error instead.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        if(isConnected)
        {
            errorMessage = context.getString(R.string.default_error);
        }
        else
        {
            errorMessage = context.getString(R.string.no_network_error);
        }

        Snackbar snackBar = Snackbar.make(containerView, errorMessage, Snackbar.LENGTH_LONG);
        // Looks up the Snackbar's text view by the design library's snackbar_text id in order to
        // recolour it; the cast assumes that this view is a TextView.
        TextView snackTextview = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
        snackTextview.setTextColor(ContextCompat.getColor(context, R.color.snackBarErrorText));
        snackBar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackBarErrorBackground));
        snackBar.show();
    }

    /**
     * Applies the same styling to a message supplied by the caller; only the context and the
     * container are null-checked.
     */
    public static void showSnackBarError(Context context, CoordinatorLayout containerView,   String errorMessage) {
        if (context == null || containerView == null) return;

        Snackbar snackBar = Snackbar.make(containerView, errorMessage, Snackbar.LENGTH_LONG);
        TextView snackTextView = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
        snackTextView.setTextColor(ContextCompat.getColor(context, R.color.snackBarErrorText));

        snackBar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackBarErrorBackground));
        snackBar.show();
    }

    public static void showSnackBarError(Context context, CoordinatorLayout containerView, Response<?> response) {
        if (context == null || containerView == null) return;

        // The message comes from parseError, so showing this Snackbar also reports an unsuccessful
        // response to Crashlytics.
        Snackbar snackBar = Snackbar.make(containerView, parseError(response, context).getMessage(), Snackbar.LENGTH_LONG);
        TextView snackTextview = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
        snackTextview.setTextColor(ContextCompat.getColor(context, R.color.snackBarErrorText));
        snackBar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackBarErrorBackground));
        snackBar.show();
    }

    public static CustomError parseError(Response<?> response, Context context) {
        // init runs before retrofit() so that the converter is taken from a client set up with
        // this context.
        APIClient.init(context);
        Retrofit retrofit = APIClient.retrofit();

        Converter<ResponseBody, BaseResult> converter = retrofit.responseBodyConverter(BaseResult.class, new Annotation[0]);

        // Only unsuccessful responses are reported.
        if(!response.isSuccessful()) {
            sendHTTPErrorToCrashlytics(context, response);
        }

        BaseResult error;

        try {
            // Any conversion failure yields a CustomError whose message is default_error, or a
            // CustomError with no message when context is null.
            error = converter.convert(response.errorBody());
        } catch (Exception e) {
            CustomError defaultError = new CustomError();

            if(context != null) defaultError.setMessage(context.getString(R.string.default_error));

            return defaultError;
        }

        // On success, returns the error object nested inside the parsed BaseResult.
        return error.getError();
    }

    public static void sendHTTPErrorToCrashlytics(Context context, Response<?> response){
        if(response == null || context == null) return;

        LoginUserDAO loginDAO = new LoginUserDAO( context);
        User loggedUser;

        UserDAO userDAO = new UserDAO(context);
        User selectedUser;


        // Both users are looked up on every report. Missing codes or emails are sent as the
        // literal text "null", so the keys are still set.
        loggedUser = loginDAO.find();
        selectedUser = userDAO.findLogged();

        if(loggedUser != null){
            Crashlytics.setUserIdentifier(loggedUser.getCode() != null ? loggedUser.getCode().toString() : "null");
            Crashlytics.setUserEmail(loggedUser.getEmail() != null ? loggedUser.getEmail() : "null");
        }

        if(selectedUser != null){
            Crashlytics.setString(KEY_SELECTED_USER_CODE, selectedUser.getCode() != null ? selectedUser.getCode().toString() : "null"); // Identifica o usuário (estudante) selecionado dentro do aplicativo
        }

        /* API URL Call */
        try {
            // Each Crashlytics step has its own try, so one failing step records "Error" and
            // leaves the remaining keys and the final report unaffected.
            Crashlytics.setString(KEY_CALL_URL, response.raw().request().url().toString());
        } catch (Exception e) {
            Log.e(ErrorUtils.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "Error on ErrorUtils - sendHTTPErrorToCrashlytics method");
            Crashlytics.setString(KEY_CALL_URL, "Error");
        }

        /* Recebe o código de erro da API */
        Crashlytics.setString(KEY_ERROR_CODE, String.valueOf(response.code()));

        try {
            // body() is null for an unsuccessful Retrofit response, and Gson writes that as the
            // text "null". The error body is not read here, which leaves it available for
            // parseError to convert.
            Crashlytics.setString(KEY_JSON_RECEIVED, new Gson().toJson(response.body()));
        } catch (Exception e) {
             Log.e(ErrorUtils.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "Error on ErrorUtils - sendHTTPErrorToCrashlytics");
             Crashlytics.setString(KEY_JSON_RECEIVED, "Error");
        }

        try {
            // Recuperar JSON enviado para a API
            final RequestBody requestBody = response.raw().request().body();
            // Copies the request body into an okio Buffer and decodes it as UTF-8. A request
            // without a body keeps "Error" as the sent text.
            Buffer bufferedBody = new Buffer();
            String jsonSent = "Error";

            if (null != requestBody) {
               requestBody.writeTo(bufferedBody);
               jsonSent  = bufferedBody.readUtf8();
            }

            // Logged as a non-fatal so that the sent JSON and the status code appear in the
            // report's stack trace.
            Crashlytics.logException(new NetworkErrorMockThrowable(jsonSent, response.code()));
        } catch (Exception e) {
            Log.e(ErrorUtils.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "Error on ErrorUtils - sendHTTPErrorToCrashlytics");
        }
    }

    // Throwable falso que leva o JSON enviado e o código de erro no stack trace para o Crashlytics
     static class NetworkErrorMockThrowable extends Throwable {

        public NetworkErrorMockThrowable(String jsonSent, Integer errorCode) {
            // For example, status 500 with no request body gives the target "\nJSON SENT: \nError"
            // and the message "NetworkError - 500". Only a null or empty jsonSent leaves the
            // target empty.
            String target = (jsonSent == null || "".equals(jsonSent)) ? "" : "\nJSON SENT: \n"+jsonSent;
            String message = (errorCode != null) ? "NetworkError - "+errorCode : "NetworkError";
            setStackTrace(new StackTraceElement[]{
                    new StackTraceElement(
                    target, "", message, 0)
            });
        }

        /**
         * Delegates to Throwable, which records the real trace while the object is being
         * constructed; the constructor's setStackTrace call then overwrites that trace.
         */
        @Override
        public Throwable fillInStackTrace() {
            return super.fillInStackTrace();
        }
    }



}
