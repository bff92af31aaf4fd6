/*
 * Reads one payment option offered by the server once, at construction, into fixed fields.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * One way to pay for an order, as the SDK server offers it.
 */
public class BranelinSDKPaymentMethods implements IPublic {
    private final String type;
    private final String storeItemId;
    private final String payload;
    /**
     * This can differ from the catalog item's price, since it is what this method charges in its
     * own currency.
     */
    private final double price;
    private final String currency;

    /**
     * @param json "type" (GOOGLE_PLAY_STORE, WEB_ALI_PAY, XSOLLA_PAY, ...), "store_item_id" (the
     *             item's id in that store, when it differs from the game's), "payload", and the
     *             "price" and "currency" this method charges
     */
    public BranelinSDKPaymentMethods(JSONObject json) {
        // Absent strings become empty strings, never null, so a missing store_item_id reads as "".
        // An absent or non-numeric price reads as 0.
        type = json.optString("type");
        storeItemId = json.optString("store_item_id");
        payload = json.optString("payload");
        price = json.optDouble("price", 0);
        currency = json.optString("currency");
    }

    public String getType() {
        return type;
    }

    public String getStoreItemId() {
        return storeItemId;
    }

    public String getPayload() {
        return payload;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
