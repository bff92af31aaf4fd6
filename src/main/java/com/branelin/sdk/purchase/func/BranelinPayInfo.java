/*
 * Holds one order's six strings, fixed once built, and flattens them into a Parcel so an Intent
 * can carry them to a pay activity. CREATOR rebuilds the object on the other side by reading the
 * strings back in the same order writeToParcel wrote them. The getters return each value
 * unchanged, and toString prints all six.
 */
package com.branelin.sdk.purchase.func;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order as a pay manager charges it: the item (its id in the chosen store), the SDK order,
 * the server's payload and the method's price and currency. Parcelable, to travel to the pay
 * activities in their Intents.
 */
public class BranelinPayInfo implements Parcelable {
    private final String itemId;
    private final String sdkOrderId;
    private final String payLoad;
    /**
     * Price stays text as it came; NativePayManager hands it to the pay app without parsing it.
     */
    private final String price;
    private final String currency;
    private final String region;

    public BranelinPayInfo(String itemId, String sdkOrderId, String payLoad, String price, String currency, String region) {
        this.itemId = itemId;
        this.sdkOrderId = sdkOrderId;
        this.payLoad = payLoad;
        this.price = price;
        this.currency = currency;
        this.region = region;
    }

    /**
     * Java evaluates arguments left to right, so the six reads take the strings in exactly the
     * order writeToParcel writes them; a new field must go at the same position in both places or
     * every later value shifts by one.
     */
    protected BranelinPayInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels, so it must stay public and
     * static.
     */
    public static final Creator<BranelinPayInfo> CREATOR = new Creator<BranelinPayInfo>() {
        @Override
        public BranelinPayInfo createFromParcel(Parcel in) {
            return new BranelinPayInfo(in);
        }

        @Override
        public BranelinPayInfo[] newArray(int size) {
            return new BranelinPayInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(sdkOrderId);
        dest.writeString(payLoad);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(region);
    }

    @Override
    public int describeContents() {
        // Only strings are written and no file descriptors, so no content flags are set.
        return 0;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRegion() {
        return region;
    }

    @Override
    public String toString() {
        return "BranelinPayInfo{" +
                "itemId='" + itemId + '\'' +
                ", sdkOrderId='" + sdkOrderId + '\'' +
                ", payLoad='" + payLoad + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
