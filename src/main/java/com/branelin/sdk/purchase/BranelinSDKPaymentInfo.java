/*
 * Carries a game's purchase request unchanged into the payment flow. Every field is the string the
 * game passed, and only characterID and region can change afterwards, so that startPayment can
 * fill in the blank ones.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

/**
 * What a game asks to buy through SDKPurchaseDelegate.startPayment. A blank characterID or region
 * is filled in there, from the current account and from the device's locale.
 */
public class BranelinSDKPaymentInfo implements IPublic {
    private final String itemID;
    private final String cpOrderID;
    /**
     * The price stays a string, so no rounding or parsing happens here. The currency is likewise
     * passed through as given.
     */
    private final String price;
    private final String currency;
    private final String characterName;
    private String characterID;
    private final String serverName;
    private final String serverID;
    private String region;

    /**
     * No field is checked; nulls and blanks are stored as given.
     */
    public BranelinSDKPaymentInfo(String itemID, String cpOrderID, String price, String currency,
                                  String characterName, String characterID, String serverName,
                                  String serverID, String region) {
        this.itemID = itemID;
        this.cpOrderID = cpOrderID;
        this.price = price;
        this.currency = currency;
        this.characterName = characterName;
        this.characterID = characterID;
        this.serverName = serverName;
        this.serverID = serverID;
        this.region = region;
    }

    public String getItemID() {
        return itemID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCharacterName() {
        return characterName;
    }

    public String getCharacterID() {
        return characterID;
    }

    public void setCharacterID(String characterID) {
        this.characterID = characterID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String toString() {
        // The text lists the ids, price, currency and region, but leaves out characterName and
        // serverName.
        return "BranelinSDKPaymentInfo{" +
                "itemID='" + itemID + '\'' +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", characterID='" + characterID + '\'' +
                ", serverID='" + serverID + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
