package com.valderia.core.utils.text;

import org.json.JSONObject;

/**
 * JSON helpers that never throw.
 */
public class JsonUtil {
    private JsonUtil() {
    }

    /**
     * The value under key as a string, or defValue when the object is null, the key is absent or
     * its value is JSON null.
     */
    public static String getString(JSONObject json, String key, String defValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defValue;
        }
        Object value = json.opt(key);
        return value == null ? defValue : value.toString();
    }
}
