package com.valderia.core.func.analysis;

import com.valderia.core.network.SDKServerResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EventLogApi {
    /**
     * One event as JSON: event, kind, params, global (the global params) and time.
     */
    @POST("/v1/event/log")
    Call<SDKServerResponse> log(@Body String event);
}
