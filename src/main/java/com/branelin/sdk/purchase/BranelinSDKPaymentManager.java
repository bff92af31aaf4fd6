package com.branelin.sdk.purchase;

/**
 * Its class object is the lock under which SDKPurchaseDelegate refills the item catalog.
 */
public final class BranelinSDKPaymentManager {
}
