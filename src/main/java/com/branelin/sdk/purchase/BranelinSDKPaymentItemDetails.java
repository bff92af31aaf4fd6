/*
 * Reads one catalog entry once, at construction, into fixed fields.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * One item of the SDK server's catalog.
 */
public class BranelinSDKPaymentItemDetails implements IPublic {
    private final String itemID;
    private final String displayName;
    private final String type;
    private final double price;
    private final double usd;

    /**
     * @param json a catalog entry: "item_id", "display_name", "type" ("1" for a consumable, any
     *             other value for a subscription), "price" (in the item's own currency) and "usd"
     */
    public BranelinSDKPaymentItemDetails(JSONObject json) {
        // Missing string fields become empty strings. A missing or non-numeric price or usd
        // becomes 0, and a numeric string such as "4.99" is read as 4.99.
        itemID = json.optString("item_id");
        displayName = json.optString("display_name");
        // Kept as text, so a consumable check compares it with "1" rather than with a number.
        type = json.optString("type");
        price = json.optDouble("price", 0);
        usd = json.optDouble("usd", 0);
    }

    public String getItemID() {
        return itemID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    public double getUsd() {
        return usd;
    }
}
