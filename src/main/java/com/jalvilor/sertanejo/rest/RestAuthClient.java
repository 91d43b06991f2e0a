package com.jalvilor.sertanejo.rest;

import com.jalvilor.sertanejo.extras.Config;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Client for the calls of the catalogue API that carry the app's token header.
 */
public class RestAuthClient {

    public static ApiService getApiService() {
        return new RestAdapter.Builder()
                .setEndpoint(Config.API_URL)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader(Config.API_TOKEN_HEADER, Config.API_TOKEN);
                    }
                })
                .build()
                .create(ApiService.class);
    }
}
