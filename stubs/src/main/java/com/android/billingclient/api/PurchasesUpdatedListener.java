// Stand-in for Google Play Billing's PurchasesUpdatedListener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /**
     * @param purchases the purchases made, or null when none was (a cancelled flow)
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
