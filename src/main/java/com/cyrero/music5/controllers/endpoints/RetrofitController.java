/*
 * Holds two API base URLs and builds Retrofit service proxies. providePartnersEndpoints resolves
 * PartnersEndpoints paths against PARTNERS_BASE_URL and decodes response bodies with Gson.
 */
package com.cyrero.music5.controllers.endpoints;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitController {
    public static final String DEEZER_BASE_URL =
            "https://api.deezer.com/";

    public static final String PARTNERS_BASE_URL =
            "https://partners.deezer.com/inapp/ww/brand/guest-editors/api/";

    private static class SingletonHelper {
        private static final RetrofitController INSTANCE = new RetrofitController();
    }

    public static RetrofitController getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * Each call builds a new Retrofit instance and a new OkHttpClient, so every returned proxy has
     * its own client and connection pool.
     */
    public PartnersEndpoints providePartnersEndpoints() {
        return new Retrofit.Builder()
                .baseUrl(RetrofitController.PARTNERS_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient())
                .build()
                .create(PartnersEndpoints.class);
    }
}
