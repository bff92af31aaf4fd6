/*
 * Delivers newly seen unconsumed orders to the game as one list per call.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import java.util.List;

/**
 * Called by the polling when new unconsumed orders appear.
 */
public interface BranelinSDKUnconsumedItemUpdatedCallback extends IPublic {
    void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> items);
}
