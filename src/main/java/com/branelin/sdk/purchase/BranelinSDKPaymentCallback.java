/*
 * Reports how a payment request ended on the client side: failed with an error, or handed over and
 * waiting for the server. Delivery of the item itself comes through polling.
 */
package com.branelin.sdk.purchase;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * The outcome of SDKPurchaseDelegate.startPayment. A paid item does not arrive here: it reaches
 * the game through the BranelinSDKUnconsumedItemUpdatedCallback of the polling.
 */
public interface BranelinSDKPaymentCallback extends IPublic {
    void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error);

    /**
     * The payment was handed to the pay service; its item follows once the server confirms it.
     */
    void paymentProcessing(BranelinSDKPaymentInfo paymentInfo);
}
