/*
 * Declares the account endpoints as Retrofit calls. Each method posts its string body to one path
 * and returns an unstarted Call, which the caller executes or enqueues to get the server's wrapped
 * response.
 */
package com.branelin.sdk.login.service;

import com.valderia.core.network.SDKServerResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The SDK server's account API. Each body is a JSON object's text; the calls of a logged-in
 * account carry its session_token. Logins, links, unlinks, the account info and a session
 * check answer with the account (CommonAccount's fields).
 */
public interface AccountApi {
    @POST("/v1/account/login")
    Call<SDKServerResponse> login(@Body String json);

    @POST("/v1/account/link")
    Call<SDKServerResponse> link(@Body String json);

    @POST("/v1/account/unlink")
    Call<SDKServerResponse> unlink(@Body String json);

    @POST("/v1/account/info")
    Call<SDKServerResponse> info(@Body String json);

    @POST("/v1/account/delete")
    Call<SDKServerResponse> delete(@Body String json);

    @POST("/v1/account/logout")
    Call<SDKServerResponse> logout(@Body String json);

    /**
     * Checks whether a session_token is still valid; its answer carries the account, just as a
     * login does.
     */
    @POST("/v1/account/session")
    Call<SDKServerResponse> verifySession(@Body String json);

    /** Sends a code to {"mobile": number} or {"email": address}. */
    @POST("/v1/account/code")
    Call<SDKServerResponse> sendCode(@Body String json);

    @POST("/v1/account/password/reset")
    Call<SDKServerResponse> resetPassword(@Body String json);

    @POST("/v1/account/password/change")
    Call<SDKServerResponse> changePassword(@Body String json);
}
