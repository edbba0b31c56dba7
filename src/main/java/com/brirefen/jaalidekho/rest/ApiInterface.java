/*
 * Declares two Retrofit calls, both relative to the client's base URL. One sends a multipart quote
 * request with text fields and one file to "send". The other posts a customer record as a raw body
 * to "customer_add".
 */
package com.brirefen.jaalidekho.rest;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {
    @Multipart
    @POST("send")
    Call<ResponseBody> upload(
            @Part("q_name") RequestBody q_name,
            @Part("q_phone") RequestBody q_phone,
            @Part("q_email") RequestBody q_email,
            @Part("q_location") RequestBody q_location,
            @Part("q_message") RequestBody q_message,
            @Part("q_design_no") RequestBody q_design_no,
            @Part("q_height") RequestBody q_height,
            @Part("q_width") RequestBody q_width,
            @Part("q_unit") RequestBody q_unit,
            @Part("q_material") RequestBody q_material,
            @Part("q_thickness") RequestBody q_thickness,
            @Part MultipartBody.Part file);

    @POST("customer_add")
    Call<ResponseBody> addUserData(@Body RequestBody body);
}
