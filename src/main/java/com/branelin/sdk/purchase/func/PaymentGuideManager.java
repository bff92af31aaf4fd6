/*
 * An eagerly built singleton with no state that shows a new one-button MessagePopup with the
 * finish-guide text on each call. Calls from different activities are independent.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;

import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.MessagePopup;

/**
 * What the player is told when a payment is finished: the item comes to the game shortly.
 */
public class PaymentGuideManager {
    private static final PaymentGuideManager instance = new PaymentGuideManager();

    private PaymentGuideManager() {
    }

    public static PaymentGuideManager getInstance() {
        return instance;
    }

    public void showPaymentFinishGuidePopup(Activity activity) {
        new MessagePopup(activity, R.string.mobile_payment_finish_guide, R.string.mobile_payment_ok, 0, null).show();
    }
}
