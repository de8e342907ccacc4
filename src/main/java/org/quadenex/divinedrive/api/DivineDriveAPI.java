/*
 * Builds the Retrofit instance for the service: an OkHttp client with long timeouts, a body logger
 * and an interceptor that sets a JSON Content-Type header, wired to Gson conversion. Each
 * getClient call builds a new client and Retrofit instance, stores it in the static field and
 * returns it.
 */
package org.quadenex.divinedrive.api;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.quadenex.divinedrive.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DivineDriveAPI {

    private static String TAG = "DivineDriveAPI";
    public static final String BASE_URL = "https://app-service.example";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {

        Log.i(TAG, ">>1>>");
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Requests can carry credentials, so full logging is limited to debug builds
        logging.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        // Once connected, a response may take up to 125 seconds to arrive, while opening the
        // connection is limited to 60 seconds.
        httpClient.readTimeout(125, TimeUnit.SECONDS);
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        // Interceptors run in the order they are added, so this logger sees each request before
        // the next interceptor sets its Content-Type.
        httpClient.addInterceptor(logging);
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Log.i(TAG, ">>2>>");
                // Rebuilding keeps the original method and body; header() replaces any existing
                // Content-Type value instead of adding a second one.
                Request original = chain.request();
                Log.i(TAG, ">>3>>");

                // Request customization: add request headers
                Request request = original.newBuilder()
                        .header("Content-Type", "application/json")
                        .method(original.method(), original.body())
                        .build();

                Log.i(TAG, ">>4>>"+request.method()+" "+request.url().encodedPath());
                return chain.proceed(request);
            }
        });

        OkHttpClient client = httpClient.build();

        // The base URL comes from the system property divinedrive.baseUrl when it is set, and from
        // BASE_URL otherwise.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("divinedrive.baseUrl", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit;


    }
}
