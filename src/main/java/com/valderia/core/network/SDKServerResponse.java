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
        return new SDKServerResponse(json.getInt("code"), json.optString("message"), json.optJSONObject("data"));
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

    public JSONObject getData() {
        return data;
    }
}
