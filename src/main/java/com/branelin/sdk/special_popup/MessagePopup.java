/*
 * Subclasses override onPositive or onNegative to act on a button. createView wires each button to
 * run its hook and then dismiss, after which the base OnDismissListener runs. The popup is not
 * cancelable, so only a button closes it.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branelin.sdk.R;

/**
 * A message with one or two buttons; each button closes the popup after its action.
 */
public class MessagePopup extends BasePopup {
    private final int messageRes;
    private final int positiveRes;
    private final int negativeRes;

    /**
     * @param negativeRes 0 for no second button
     */
    public MessagePopup(Activity activity, int messageRes, int positiveRes, int negativeRes, OnDismissListener onDismissListener) {
        // false: the back key can't close it, so the player has to press a button.
        super(activity, false, onDismissListener);
        this.messageRes = messageRes;
        this.positiveRes = positiveRes;
        this.negativeRes = negativeRes;
    }

    /**
     * Runs on the main thread just before the popup closes; it does nothing by default.
     */
    protected void onPositive() {
    }

    protected void onNegative() {
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.mobile_popup_message, null);
        ((TextView) view.findViewById(R.id.mobile_popup_message)).setText(messageRes);
        TextView positive = view.findViewById(R.id.mobile_popup_positive);
        positive.setText(positiveRes);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositive();
                dismiss();
            }
        });
        TextView negative = view.findViewById(R.id.mobile_popup_negative);
        // 0 counts as no resource and hides the second button, leaving a one-button message.
        if (negativeRes == 0) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setText(negativeRes);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNegative();
                    dismiss();
                }
            });
        }
        return view;
    }
}
