/*
 * Reports a subscription restore as plain success, or as a failure carrying an SDK error.
 */
package com.branelin.sdk.purchase;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * The outcome of SDKPurchaseDelegate.restoreSubscription.
 */
public interface RestoreSubscriptionListener extends IPublic {
    void restoreSuccess();

    void restoreFailed(BranelinSDKError error);
}
