/*
 * Defines what every pay service offers SDKPurchaseDelegate: an optional setup after login, a
 * start call for each payment, and numeric result codes reported through one listener interface.
 * reportPaid is the shared way to announce a confirmed payment.
 */
package com.branelin.sdk.purchase.func;

import android.content.Context;

import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;

/**
 * A pay service (Google, Chinese H5, web, native apps). SDKPurchaseDelegate initialises the one
 * its distributor uses after login and starts the one the player picks from the payment list.
 */
public abstract class BasePayManager {

    /**
     * Prepares the service after login, for example to settle purchases left open. Nothing to do
     * unless a manager overrides it.
     */
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
    }

    /**
     * @param isInApp true for a consumable, false for a subscription
     */
    public abstract void startPay(Context context, BranelinPayInfo payInfo, boolean isInApp, OnPayResultInternalListener listener);

    /**
     * Reports a payment the SDK server confirmed with code, and then 110 when the game's region
     * is under Japan's recharge limit, so that SDKPurchaseDelegate counts its price.
     */
    public static void reportPaid(OnPayResultInternalListener listener, int code) {
        // The given code always goes first, so the delegate sees the confirmation before the 110
        // that makes it count the price toward the recharge limit.
        listener.onSuccess(code);
        // The match is on a lowercase substring: a region of "JP" or "jp" sends both codes, while
        // "CN" sends only the first.
        if (BranelinSDKCore.getInstance().getRegion().toLowerCase().contains("jp")) {
            listener.onSuccess(110);
        }
    }

    /**
     * Result codes as SDKPurchaseDelegate reads them. onSuccess: 104 receipt validated by the
     * server, 106 paid and waiting for the server, 107 H5 payment validated, 110 paid under the
     * JP recharge limit. onFail: 100 pay service init failed, 101 payment parameters not fetched,
     * 102 launch failed or timed out and 103 still pending (both reported as processing), 105
     * cancelled, 108 pay page or app failed, 109 receipt refused, 207 product not found in the
     * store.
     */
    public interface OnPayResultInternalListener {
        void onSuccess(int code);

        void onFail(int code, BranelinSDKError error);
    }
}
