/*
 * Builds a BasePopup whose view is the payment-progress layout, passing false and the dismiss
 * listener through to BasePopup unchanged.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.BasePopup;

/**
 * A progress mask over the game while a payment gets ready; the player can't close it.
 */
public class MaskedPopup extends BasePopup {

    public MaskedPopup(Activity activity, OnDismissListener onDismissListener) {
        super(activity, false, onDismissListener);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated with no parent, so BasePopup decides where the view is placed.
        return inflater.inflate(R.layout.mobile_activity_payment_progress, null);
    }
}
