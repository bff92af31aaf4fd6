/*
 * Declares the calls a pay activity forwards to the payment it hosts: its lifecycle and
 * activity-result hooks, plus onPaymentParamsFetch. PaymentUIAction runs the other way and lets
 * the payment close its activity. GoogleNativePayment, for example, starts billing in
 * onActivityCreate and calls exit when its run ends.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A payment run inside a pay activity (GooglePayActivity, ChnH5PayActivity), which forwards its
 * lifecycle here.
 */
public interface PaymentAction {
    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Fetches from the SDK server what the pay service needs to start this payment.
     */
    void onPaymentParamsFetch();

    /**
     * The pay activity, as the payment sees it.
     */
    interface PaymentUIAction {
        /**
         * Closes the pay activity once the payment is over.
         */
        void exit();
    }
}
