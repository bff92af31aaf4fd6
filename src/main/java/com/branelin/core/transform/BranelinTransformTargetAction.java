package com.branelin.core.transform;

import java.util.Map;

import org.json.JSONObject;

/**
 * An object that fills itself from another object's JSON, through BranelinTransMaker.
 */
public interface BranelinTransformTargetAction {
    /**
     * @param jsonObject the source's JSON
     * @param outsideMap extra values the transform passes along (never null; empty when none)
     */
    void onGetData(JSONObject jsonObject, Map<String, Object> outsideMap);
}
