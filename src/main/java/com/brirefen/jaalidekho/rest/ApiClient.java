/*
 * Builds one Retrofit client for ApiInterface on the first call and returns that same instance
 * afterwards; relative paths resolve against the fixed base URL.
 */
package com.brirefen.jaalidekho.rest;

import retrofit2.Retrofit;

public class ApiClient {
    private static final String BASE_URL = "https://shop.example/app/getaquote/";
    private static ApiInterface apiInterface;

    public static ApiInterface getClient() {
        if (apiInterface == null) {
            apiInterface = new Retrofit.Builder().baseUrl(BASE_URL).build().create(ApiInterface.class);
        }
        return apiInterface;
    }
}
