package com.jalvilor.sertanejo.rest;

import com.jalvilor.sertanejo.extras.Config;

import retrofit.RestAdapter;

/**
 * Client for the public calls of the catalogue API.
 */
public class RestClient {

    public static ApiService getApiService() {
        return new RestAdapter.Builder()
                .setEndpoint(Config.API_URL)
                .build()
                .create(ApiService.class);
    }
}
