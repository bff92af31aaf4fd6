/*
 * Retrofit interface that POSTs an ad query, sending the given map as URL query parameters.
 */
package com.valderia.ads.mediation.service;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface AdQueryApi {
    @POST("/v3/queryAd")
    Call<SDKServerResponse> queryAd(@QueryMap Map<String, String> params);
}
