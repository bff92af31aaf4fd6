package com.branelin.core.transform;

import com.valderia.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Copies one object into another through JSON: the source's JSON goes to the target's onGetData.
 */
public class BranelinTransMaker {
    private BranelinTransMaker() {
    }

    /**
     * Hands source's JSON to target. Nothing happens when either is null; a source whose text
     * is not a JSON object reaches the target as null.
     */
    public static void transform(BranelinTransformTargetAction target, BranelinTransformSourceAction source) {
        if (target == null || source == null) {
            return;
        }
        JSONObject json = null;
        try {
            String text = source.toJsonString();
            if (text != null) {
                json = new JSONObject(text);
            }
        } catch (Exception e) {
            LogUtil.e("BranelinTransMaker transform error:" + e);
        }
        Map<String, Object> outsideMap = new HashMap<String, Object>();
        target.onGetData(json, outsideMap);
    }
}
