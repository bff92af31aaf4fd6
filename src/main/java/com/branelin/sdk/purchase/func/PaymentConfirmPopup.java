/*
 * Wraps MessagePopup with the confirm message and two buttons, paid and problem. The positive
 * button goes to the listener's onConfirm and the negative one to onDismiss.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;

import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.MessagePopup;

/**
 * Asks the player, back from a payment page, whether they paid or had a problem.
 */
public class PaymentConfirmPopup extends MessagePopup {

    public interface OnConfirmListener {
        void onConfirm();

        void onDismiss();
    }

    private final OnConfirmListener listener;

    public PaymentConfirmPopup(Activity activity, OnConfirmListener listener) {
        super(activity, R.string.mobile_payment_confirm_message, R.string.mobile_payment_confirm_paid,
                R.string.mobile_payment_confirm_problem, null);
        // The listener is stored only after super returns, so nothing it handles may fire while
        // MessagePopup's constructor runs.
        this.listener = listener;
    }

    @Override
    protected void onPositive() {
        listener.onConfirm();
    }

    @Override
    protected void onNegative() {
        listener.onDismiss();
    }
}
