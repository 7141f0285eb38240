package br.net.syvarex.proescol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.net.syvarex.proescol.Connection.APIClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/** Rebuilds the app's Retrofit so that a test can change when or what the app's calls get. */
final class AppCalls {

    private static void rebuild(Context context, Retrofit.Builder builder) throws ReflectiveOperationException {
        Field retrofit = APIClient.class.getDeclaredField("retrofit"), service = APIClient.class.getDeclaredField("apiService");
        retrofit.setAccessible(true);
        service.setAccessible(true);
        retrofit.set(null, builder.build());
        service.set(APIClient.init(context), null);
    }

    /** Answers reach the main looper 200 ms after the call, as Retrofit hands them on a device. */
    static void late(Context context) throws ReflectiveOperationException {
        Handler looper = new Handler(Looper.getMainLooper());
        rebuild(context, APIClient.retrofit().newBuilder().callbackExecutor(answer -> looper.postDelayed(answer, 200)));
    }

    /** The next call whose path contains this part goes through the interceptor instead. */
    static void next(Context context, String part, Interceptor interceptor) throws ReflectiveOperationException {
        AtomicBoolean used = new AtomicBoolean();
        OkHttpClient client = ((OkHttpClient) APIClient.retrofit().callFactory()).newBuilder().addInterceptor(chain ->
                chain.request().url().encodedPath().contains(part) && !used.getAndSet(true) ? interceptor.intercept(chain) : chain.proceed(chain.request())).build();
        rebuild(context, APIClient.retrofit().newBuilder().client(client));
    }

    /** An answer with this HTTP status and no body; 0 drops the connection instead. */
    static Interceptor status(int status) {
        return chain -> {
            if (status == 0) throw new IOException("Connection dropped");
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(status).message("Erro")
                    .body(ResponseBody.create(null, "")).build();
        };
    }

    /** The server's answer with its JSON envelope changed. */
    static Interceptor edited(Consumer<JsonObject> edit) {
        return chain -> {
            Response response = chain.proceed(chain.request());
            JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
            edit.accept(body);
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body.toString())).build();
        };
    }
}
