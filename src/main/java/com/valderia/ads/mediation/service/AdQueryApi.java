package com.valderia.ads.mediation.service;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.POST;
import com.valderia.core.network.retrofit2.http.QueryMap;

import java.util.Map;

public interface AdQueryApi {
    /**
     * Parameters travel in the URL query string, not in the POST body.
     */
    @POST("/v3/queryAd")
    Call<SDKServerResponse> queryAd(@QueryMap Map<String, String> params);
}
