/*
 * Reads one key from an org.json object and falls back to a given default when the key is absent.
 */
package com.valderia.core.utils.text;

import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JsonUtil {
    /**
     * The value under key as a string, or defValue when the key is absent.
     */
    public static String getString(JSONObject json, String key, String defValue) {
        return json.optString(key, defValue);
    }
}
