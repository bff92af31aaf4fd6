/*
 * Retrofit interface that POSTs a string body with caller-supplied headers to the action upload
 * endpoint.
 */
package com.valderia.ads.mediation.service;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface ActionUploadApi {
    @POST("/v3/uploadAction")
    Call<SDKServerResponse> uploadAction(@HeaderMap Map<String, String> header, @Body String data);
}
