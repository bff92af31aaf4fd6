/*
 * A singleton that needs initPaymentList before showPaymentListUI, because the stored context
 * looks up each method's label. showPaymentListUI asks CmdPurchaseCreateOrder for a new order, and
 * getPaymentList reports whether the order came with at least one method. Only then is a
 * ChoicePopup shown, titled with the item's display name. The popup returns either the chosen
 * type, which is mapped back to its method and passed with the order id to onItemClick, or null,
 * which becomes onCancel.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseCreateOrder;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.special_popup.ChoicePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment-method list: creates the order at the SDK server, shows the methods the distributor
 * offers for it and reports the player's choice.
 */
public class PaymentListManager {
    private static final PaymentListManager instance = new PaymentListManager();

    /**
     * This is the application context, so the singleton holds nothing tied to a screen's lifetime;
     * it stays null until initPaymentList runs.
     */
    private Context context;

    private PaymentListManager() {
    }

    public static PaymentListManager getInstance() {
        return instance;
    }

    public interface PaymentListAction {
        /**
         * Whether the order and its methods came; on failure nothing is shown.
         */
        void getPaymentList(boolean isSuccess, BranelinSDKError error);

        void onItemClick(String sdkOrderId, BranelinSDKPaymentMethods methods);

        /**
         * The player closed the list without choosing.
         */
        void onCancel(BranelinSDKError error);
    }

    /**
     * Keeps the application context, which names the methods in the list.
     */
    public void initPaymentList(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each method is listed as its name (string "mobile_payment_method_" + its type in lower case,
     * or the type itself) with the price it charges.
     */
    public void showPaymentListUI(final Activity activity, String distributor, final BranelinSDKPaymentItemDetails itemDetails,
                                  BranelinSDKPaymentInfo paymentInfo, final PaymentListAction action) {
        new CmdPurchaseCreateOrder().createOrder(paymentInfo, distributor, new CmdPurchaseCreateOrder.CreateOrderListener() {
            @Override
            public void onSucceed(final String sdkOrderId, final List<BranelinSDKPaymentMethods> methods) {
                // An order with no methods counts as a failure (10076) even though the server
                // created it, and the caller never learns its id.
                if (methods.isEmpty()) {
                    action.getPaymentList(false, BranelinSDKError.newBuilder(10076).setErrorDomain("SDKErrorDomainSDKClient")
                            .setClientMessage("no payment method for the order").build());
                    return;
                }
                action.getPaymentList(true, null);
                // types and labels stay index-aligned with methods, so position i in each
                // describes methods.get(i); the choice handler relies on that to map a type back
                // to its method.
                final List<String> types = new ArrayList<String>();
                List<String> labels = new ArrayList<String>();
                for (BranelinSDKPaymentMethods method : methods) {
                    String name = ResourceUtil.getResourceString(context, "mobile_payment_method_" + method.getType().toLowerCase());
                    types.add(method.getType());
                    // Example: type CARD priced 6.00 in USD with no string
                    // mobile_payment_method_card gives the label "CARD  6.00 USD", with two spaces
                    // between the name and the price.
                    labels.add((StringUtil.isBlank(name) ? method.getType() : name) + "  " + method.getPrice() + " " + method.getCurrency());
                }
                new ChoicePopup(activity, itemDetails.getDisplayName(), types, labels, new ChoicePopup.OnChoiceListener() {
                    @Override
                    public void onChoice(String type) {
                        if (type == null) {
                            action.onCancel(BranelinSDKError.newBuilder(100001).setErrorDomain("SDKErrorDomainSDKClient")
                                    .setClientMessage("Operate Canceled").build());
                        } else {
                            // indexOf maps the chosen type back to the first method in the list
                            // that has that type.
                            action.onItemClick(sdkOrderId, methods.get(types.indexOf(type)));
                        }
                    }
                }).show();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // An order-creation error is passed on as it came, and no popup is shown.
                action.getPaymentList(false, error);
            }
        });
    }
}
