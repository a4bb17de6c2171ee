/*
 * Builds, on first use, one Retrofit client for the registration server and hands out
 * OtherEndpoints implementations from it. Its requests pass through ApiInterceptor, dates are
 * parsed with GsonDateFormatter, and Observable calls fail with RetrofitException through the
 * error-handling adapter factory.
 */
package com.pritafen.survey.Api;

import com.google.gson.GsonBuilder;
import com.pritafen.survey.MyApplication;
import com.pritafen.survey.R;

import java.util.Date;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit holder for the registration server, whose address is the registration_server_url
 * setting.
 */
public class Api2 {

    private static Api2 ourInstance;
    private final Retrofit retrofit;

    private Api2() {
        // Reads the base URL from resources through MyApplication.getContext, so that context must
        // be available when getInstance is first called.
        retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getContext().getString(R.string.registration_server_url))
                .client(new OkHttpClient.Builder().addInterceptor(new ApiInterceptor()).build())
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateFormatter()).create()))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized Api2 getInstance() {
        if (ourInstance == null) {
            ourInstance = new Api2();
        }
        return ourInstance;
    }

    /**
     * Each call makes a new proxy through retrofit.create; callers may keep the result.
     */
    public OtherEndpoints otherEndpoints() {
        return retrofit.create(OtherEndpoints.class);
    }
}
