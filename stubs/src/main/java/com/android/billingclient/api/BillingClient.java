// Stand-in for Google Play Billing's BillingClient: connects at once and answers from BillingStandIn's store,
// where a purchase flow is cancelled unless a test has called BillingStandIn.payNext for its product.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");
    private static final BillingResult NOT_OWNED = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");

    /**
     * Results arrive on the main thread after the call returns, as the real client delivers them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(Builder builder) {
        purchasesUpdatedListener = builder.listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always reports OK, where the real client can report the Play service unavailable.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(OK);
        });
    }

    /**
     * The store sells every product asked for, of the type asked for.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skusList) {
                // Each result carries only productId and type, with no price or title as Play
                // would return.
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.skuType).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(OK, details));
    }

    /**
     * The flow opens (OK) and its outcome arrives through the PurchasesUpdatedListener: the new
     * purchase when a test has set the product paid, otherwise USER_CANCELED with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = BillingStandIn.buy(params.skuDetails, params.obfuscatedAccountId);
        mainHandler.post(() -> {
            if (purchase != null) {
                purchasesUpdatedListener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            }
        });
        // Returns OK without showing any purchase screen.
        return OK;
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = BillingStandIn.held(skuType);
        mainHandler.post(() -> listener.onQueryPurchasesResponse(OK, purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final boolean held = BillingStandIn.acknowledge(params.purchaseToken);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(held ? OK : NOT_OWNED));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final boolean held = BillingStandIn.consume(params.purchaseToken);
        mainHandler.post(() -> listener.onConsumeResponse(held ? OK : NOT_OWNED, params.purchaseToken));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, and build never requires this call or a listener, whereas Play
         * Billing's build throws without either.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(this);
        }
    }
}
