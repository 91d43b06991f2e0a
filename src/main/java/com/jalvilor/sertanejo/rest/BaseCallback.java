/*
 * Retrofit callback whose success and failure hooks do nothing; getData parses the plainText field
 * as JSON with Gson.
 */
package com.jalvilor.sertanejo.rest;

import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaseCallback<T> implements Callback<T>{

    public String cipher, plainText;

    @Override
    public void success(T object, Response response) {

    }

    @Override
    public void failure(RetrofitError error) {

    }

    public <T> T getData(Class<T> responseType){
        Gson g = new Gson();
        // Wrapping turns a primitive type such as int.class into Integer.class, because Class.cast
        // on a primitive class rejects the boxed value Gson returns.
        return Primitives.wrap(responseType).cast(g.fromJson(plainText, responseType));
    }

}
