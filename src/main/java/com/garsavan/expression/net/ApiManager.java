/*
 * Creates, on first use, one Retrofit service for the sticker server and hands that same service
 * to every caller. The service uses 15-second connect and read timeouts, Gson parsing and RxJava
 * call adapters. The base URL is read once, in the constructor, so changing the preference later
 * has no effect until the process starts again.
 */
package com.garsavan.expression.net;

import android.content.Context;

import com.garsavan.expression.ExpressionUI;
import com.garsavan.expression.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the sticker server's Retrofit service once. The base URL is the setting
 * {@link #PREF_BASE_URL} in the preferences {@link #PREFS}, else the string resource
 * expression_api_base_url.
 */
public class ApiManager {

    public static final String PREFS = "expression";
    public static final String PREF_BASE_URL = "api_base_url";

    private static ApiManager sInstance;

    private final ApiService mApiService;

    private ApiManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        mApiService = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so parallel first calls build only one instance. ExpressionUI.init must have
     * run before this, or baseUrl finds no context.
     */
    public static synchronized ApiManager getInstance() {
        if (sInstance == null) {
            sInstance = new ApiManager();
        }
        return sInstance;
    }

    public ApiService getApiService() {
        return mApiService;
    }

    private static String baseUrl() {
        Context context = ExpressionUI.getInstance().getContext();
        String fallback = context.getString(R.string.expression_api_base_url);
        // A saved value replaces the resource entirely and must end with '/', which Retrofit
        // requires of a base URL.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_BASE_URL, fallback);
    }
}
