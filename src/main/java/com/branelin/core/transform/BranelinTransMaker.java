/*
 * Round-trips the source through its JSON text into a JSONObject that is handed to the target.
 */
package com.branelin.core.transform;

import com.valderia.core.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies one object into another through JSON: the source's JSON goes to the target's onGetData.
 */
public class BranelinTransMaker {
    /**
     * Hands source's JSON to target; a source whose text is not a JSON object reaches the target
     * as null.
     */
    public static void transform(BranelinTransformTargetAction target, BranelinTransformSourceAction source) {
        JSONObject json = null;
        // A parse failure, such as toJsonString returning an array's text, is logged and
        // swallowed; target.onGetData still runs, with json left null.
        try {
            json = new JSONObject(source.toJsonString());
        } catch (JSONException e) {
            LogUtil.e("BranelinTransMaker transform error:" + e);
        }
        target.onGetData(json, new HashMap<String, Object>());
    }
}
