/*
 * Reads one delivered order into fixed fields at construction.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * A consumable order the SDK server has delivered to a character.
 */
public class BranelinSDKPurchasedItem implements IPublic {
    private final String sdkOrderID;
    private final String itemID;
    /**
     * Only 0 has a stated meaning; other values are passed on as the server sent them.
     */
    private final int consumeState;

    /**
     * @param json "sdk_order_id", "item_id" and "consume_state" (0 while not consumed)
     */
    public BranelinSDKPurchasedItem(JSONObject json) {
        sdkOrderID = json.optString("sdk_order_id");
        itemID = json.optString("item_id");
        // optInt defaults to 0, so an entry without consume_state reads as not consumed. Missing
        // ids read as empty strings.
        consumeState = json.optInt("consume_state");
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    public int getConsumeState() {
        return consumeState;
    }
}
