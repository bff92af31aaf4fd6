package com.valderia.core.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK server's answer: {"code": 0 on success, "message": text, "data": the answer's object}.
 */
public class SDKServerResponse {
    private final int code;
    private final String message;
    private final JSONObject data;

    private SDKServerResponse(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * @throws JSONException when text is not a JSON object with a code
     */
    public static SDKServerResponse parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        JSONObject data = json.optJSONObject("data");
        return new SDKServerResponse(json.getInt("code"), json.optString("message"), data != null ? data : new JSONObject());
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The answer's data object; empty when the server sent none.
     */
    public JSONObject getData() {
        return data;
    }
}
