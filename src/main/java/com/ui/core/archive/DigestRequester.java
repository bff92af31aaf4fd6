/*
 * Builds a JSON body from the session token and auth code and posts it through a Retrofit
 * interface made by SDKServerClient. It hands the server's data back to the caller. Both the
 * success path and the error path move to the main thread before calling the callback, so the
 * caller may touch UI from either one.
 */
package com.ui.core.archive;

import android.content.Context;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.valderia.core.network.SDKServerClient;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.app.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Asks the SDK server how the current account's archive compares with the archive of the account
 * a user-verify auth code stands for.
 */
public class DigestRequester {

    public interface DigestApi {
        /**
         * {"session_token", "auth_code"}; answers {"state": "none", "same" or "diff", and for
         * "diff" the "curr" and "peer" progress}.
         */
        @POST("/v1/archive/digests")
        Call<SDKServerResponse> digests(@Body String json);
    }

    /**
     * The callback runs on the main thread with the answer's text, {"data": {...}}.
     */
    public static void fetchGameFileDigests(Context context, String sessionToken, String authCode, final BranelinSDKCallback<String> callback) {
        JSONObject body = new JSONObject();
        try {
            // A null value makes put remove the key, so a null token or code is sent without that
            // field instead of failing.
            body.put("session_token", sessionToken).put("auth_code", authCode);
        } catch (JSONException e) {
            // string values always go in
        }
        SDKServerClient.enqueue(SDKServerClient.create(context, DigestApi.class).digests(body.toString()), new SDKServerClient.Listener() {
            @Override
            public void onSuccess(final SDKServerResponse response) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The data's string form is spliced in unchanged by concatenation; for a
                        // data of {"state":"same"} the callback receives
                        // {"data":{"state":"same"}}.
                        callback.success("{\"data\":" + response.getData() + "}");
                    }
                });
            }

            @Override
            public void onError(final BranelinSDKError error) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK error from the client is passed through as is, only moved onto
                        // the main thread.
                        callback.failure(error);
                    }
                });
            }
        });
    }
}
