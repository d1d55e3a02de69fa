package com.rallavex.engageapp.shawn.retrofit_interfaces;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.rallavex.engageapp.App;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend client on App.BASE_URL (which ends in "/"): Retrofit with Gson over OkHttp.
 * It is built once and built again only when the base URL changes.
 */
public class ApiClient {

    private static RallavexAPI api;
    private static String apiBaseUrl;

    public static synchronized RallavexAPI getAPI(Resources resources, Context context) {
        String baseUrl = ((App) App.getApplication()).BASE_URL;
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // The callbacks touch views, so they run on the main thread. Retrofit does
                    // this by itself only when it sees a Dalvik VM.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
            api = retrofit.create(RallavexAPI.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }
}
