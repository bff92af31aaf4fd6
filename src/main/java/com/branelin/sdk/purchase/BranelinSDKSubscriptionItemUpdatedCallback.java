/*
 * Receives changed subscriptions as one list per call rather than one call per item.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import java.util.List;

/**
 * Called by the polling with the subscriptions that are new or whose times or state changed.
 */
public interface BranelinSDKSubscriptionItemUpdatedCallback extends IPublic {
    void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> items);
}
