/*
 * Application subclass that lazily builds and caches one shared OkHttpClient, with 20-second
 * connect and write timeouts and a 30-second read timeout, and exposes it through static helpers
 * that take an Activity or a Service.
 */
package com.ixnolix;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import com.ixnolix.service.FirebaseInitIdService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SmartTowApplication extends Application {

    public OkHttpClient okHttpClient;

    /**
     * Get OkHttpClient Instance
     */
    public OkHttpClient getOkHttpClient() {
        //Set Timeout
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Get OkHttpClient From Activity`s context.
     */
    public static OkHttpClient getClient(Activity context) {
        // The cast holds only when this class is the application declared in the manifest;
        // otherwise it throws ClassCastException.
        return ((SmartTowApplication) context.getApplication()).getOkHttpClient();
    }

    public static OkHttpClient getClient(Service context) {
        return ((SmartTowApplication) context.getApplication()).getOkHttpClient();
    }

    public static OkHttpClient getClient(FirebaseInitIdService context) {
        return ((SmartTowApplication) context.getApplication()).getOkHttpClient();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
