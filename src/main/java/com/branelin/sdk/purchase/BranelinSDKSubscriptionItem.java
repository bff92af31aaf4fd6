/*
 * Reads one subscription order into fixed fields at construction, keeping the server's times and
 * state as numbers.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * A subscription order of a character, as the SDK server reports it.
 */
public class BranelinSDKSubscriptionItem implements IPublic {
    private final String sdkOrderID;
    private final String itemID;
    private final long validTime;
    private final long invalidTime;
    private final int state;

    /**
     * @param json "sdk_order_id", "item_id", "valid_time" and "invalid_time" (when the
     *             subscription starts and ends, in ms) and "state"
     */
    public BranelinSDKSubscriptionItem(JSONObject json) {
        sdkOrderID = json.optString("sdk_order_id");
        itemID = json.optString("item_id");
        // Absent times read as 0, and so does an absent state, so a zero start or end may mean the
        // server sent none. Missing ids become empty strings.
        validTime = json.optLong("valid_time");
        invalidTime = json.optLong("invalid_time");
        state = json.optInt("state");
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    public long getValidTime() {
        return validTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public int getState() {
        return state;
    }
}
