/*
 * Builds a single shared Retrofit instance and hands out APIService proxies backed by it. The
 * Retrofit uses a Gson with a fixed millisecond date format and ListSerializer for every List
 * type. Its OkHttp client runs each request through RequestInterceptor with 60-second read and
 * connect timeouts. The static retrofit is built only by the first constructor call that finds it
 * null, and retrofit() returns null until then. When isRunningTest finds the test class,
 * StrictMode is relaxed and OkHttp's dispatcher gets a TESTSynchronousExecutor.
 */
package br.net.syvarex.proescol.Connection;

import android.content.Context;
import android.os.StrictMode;

import br.net.syvarex.proescol.Utils.ListSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * The instance handed out by init. It is set only by the constructor call that builds
     * Retrofit.
     */
    private static APIClient client;
    /**
     * Cached test-detection result. It stays null until isRunningTest runs with a context that has
     * an application context.
     */
    private static AtomicBoolean isRunningTest;
    private static Retrofit retrofit = null;

    private APIService apiService;

    public APIClient(Context context) {
        // Only the first construction configures Retrofit. Later instances share the static one
        // but do not replace the cached client.
        if (retrofit == null) {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                    .registerTypeHierarchyAdapter(List.class, new ListSerializer())
                    .create();

            OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new RequestInterceptor(context))
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS);

            // For test runs, permitAll lifts StrictMode limits on the current thread, and the
            // dispatcher's executor is swapped for TESTSynchronousExecutor.
            if (APIClient.isRunningTest(context)) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                okHttpClient.dispatcher(new Dispatcher(new TESTSynchronousExecutor()));
            }

            OkHttpClient client = okHttpClient.build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("proescol.api.url", "https://api.schoolapp.example/services/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();

            APIClient.client = this;
        }
    }

    /**
     * Later calls return the cached instance and ignore the context they are given.
     */
    public static APIClient init(Context context) {
        if (APIClient.client == null) {
            APIClient.client = new APIClient(context);
        }

        return APIClient.client;
    }

    public static Retrofit retrofit() {
        return retrofit;
    }

    public static boolean isRunningTest(Context context) {
        synchronized (APIClient.class) {
            // Without a usable context, returns the cached result, or false if none exists, and
            // caches nothing.
            if (context == null || context.getApplicationContext() == null) {
                final AtomicBoolean result;

                if (isRunningTest == null) {
                    result =  new AtomicBoolean(false);
                } else {
                    result = isRunningTest;
                }

                return result.get();
            }

            if (isRunningTest == null){
                boolean isTest;
                try {
                    // Presence of a class named package name plus ".ApplicationTest" marks a test
                    // run. The outcome is cached for later calls.
                    Class.forName(context.getApplicationContext().getPackageName()
                            + ".ApplicationTest");
                } catch (ClassNotFoundException e) {
                    isTest = false;
                    isRunningTest = new AtomicBoolean(isTest);
                    return isTest;
                }
                isTest = true;
                isRunningTest = new AtomicBoolean(isTest);
            }

            return isRunningTest.get();
        }
    }

    public APIService getApiService() {
        // The proxy is created once per instance and needs the static retrofit to already be
        // built.
        if(apiService == null) {
            apiService = retrofit.create(APIService.class);
        }

        return apiService;
    }

}
