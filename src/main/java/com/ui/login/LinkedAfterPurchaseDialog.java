/*
 * Builds the content view of a post-purchase prompt from a layout with two buttons. Both buttons
 * dismiss the prompt first, and only the link button then hands off to the login manager's link
 * account view.
 */
package com.ui.login;

import android.content.Context;
import android.view.View;

import com.ui.core.CommonListener;
import com.ui.core.R;
import com.ui.core.login.BaseLinkedAfterPurchaseView;
import com.ui.core.login.BranelinSDKUILoginManager;

/**
 * After a purchase, asks the player to link an account: its link button closes it and opens the
 * link account view.
 */
public class LinkedAfterPurchaseDialog extends BaseLinkedAfterPurchaseView {

    public LinkedAfterPurchaseDialog(Context context) {
        super(context);
    }

    @Override
    public View initLayout(final Context context) {
        // The layout is inflated without a parent and returned, so the base view decides where it
        // is attached.
        View view = View.inflate(context, R.layout.view_linked_after_purchase, null);
        view.findViewById(R.id.linked_after_purchase_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the prompt is gone before the link account view is
                // opened.
                dismiss();
                // Both callback methods are empty, so the link result is not passed back through
                // this prompt.
                BranelinSDKUILoginManager.getInstance().showLinkAccountView(context, new CommonListener<Object, Object>() {
                    @Override
                    public void success(Object result) {
                    }

                    @Override
                    public void failed(Object result) {
                    }
                });
            }
        });
        view.findViewById(R.id.linked_after_purchase_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
