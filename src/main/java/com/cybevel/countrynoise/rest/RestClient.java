/*
 * Builds a new Retrofit proxy of API on every call, parsing bodies with Gson and delivering
 * callbacks through a main-looper Handler. The base URL is mBaseUrl when a test has set it,
 * otherwise the api_base_url string resource.
 */
package com.cybevel.countrynoise.rest;

import android.os.Handler;
import android.os.Looper;

import com.cybevel.countrynoise.MainApplication;
import com.cybevel.countrynoise.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    // Catalogue server; null takes the R.string.api_base_url setting
    public static String mBaseUrl = null;

    public static API getApiService() {
        // Read on each call, so a change to mBaseUrl applies to the next getApiService without any
        // reset.
        String baseUrl = mBaseUrl != null ? mBaseUrl : MainApplication.getAppContext().getString(R.string.api_base_url);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Callbacks are delivered on the main thread, as Retrofit does on a device
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(API.class);
    }
}
