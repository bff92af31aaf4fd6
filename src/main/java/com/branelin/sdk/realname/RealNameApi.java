/*
 * Retrofit declaration used by BranelinSDKRealNameManager.send: one POST per action, with the JSON
 * body passed already serialized as a string.
 */
package com.branelin.sdk.realname;

import com.valderia.core.network.SDKServerResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The SDK server's real-name API: query, verify ({"name", "id_card"}) and heartbeat
 * ({"play_sec": seconds played since the last one}); each body carries the account's
 * session_token.
 */
interface RealNameApi {
    @POST("/v1/realname/{action}")
    Call<SDKServerResponse> send(@Path("action") String action, @Body String json);
}
