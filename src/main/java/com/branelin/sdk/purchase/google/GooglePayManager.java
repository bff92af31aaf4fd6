/*
 * Implements BasePayManager for Google Play as a lazily created singleton, and keeps one
 * package-wide GoogleNativePayment that GooglePayActivity also reads and configures. paymentInit
 * and resumeSubs create that payment only if it does not exist yet. startPay and
 * getSubscriptionFromGoogle hand the work to GooglePayActivity, while resumeSubs drives the
 * payment directly on the caller's activity. The payment has to exist before any activity launch,
 * because the activity uses it without creating it.
 */
package com.branelin.sdk.purchase.google;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class GooglePayManager extends BasePayManager {

    /**
     * Package-private and static so GooglePayActivity can use it; whichever call creates it first
     * fixes the context and listener it was built with.
     */
    static GoogleNativePayment nativePayment;

    /**
     * Holder class: the instance is created when Instance is first initialized, which getInstance
     * triggers.
     */
    public static class Instance{
        static GooglePayManager instance = new GooglePayManager();
    }

    public static GooglePayManager getInstance() {
        return Instance.instance;
    }

    private GooglePayManager(){ }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener){
        // Later calls reuse the existing payment, so their listener argument does not replace the
        // one given at creation.
        if(nativePayment == null){
            // Placeholder UI action; GooglePayActivity swaps in itself when it starts.
            nativePayment = new GoogleNativePayment(context, new PaymentAction.PaymentUIAction() {
                @Override
                public void exit() {
                }
            }, listener);
        }
        // Set on every call, even when the payment already existed.
        nativePayment.setFromInit(true);
    }

    /**
     * start payment
     * @param context set context
     * @param payInfo pay info
     * @param isInApp whether it is in app.
     * @param listener pay result listener
     */
    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isInApp, OnPayResultInternalListener listener) {
        // isFromInit is always false for a payment started here.
        GooglePayActivity.start(context,payInfo,isInApp,false,listener);
    }


    /**
     * @param context activity context
     * @param listener Callback
     */
    public void getSubscriptionFromGoogle(Context context,OnRestoreSubsResultListener listener){
        // Restores subscriptions through GooglePayActivity in restore mode, which passes the
        // listener to the payment.
        GooglePayActivity.start(context,listener);
    }

    /**
     * @param context activity context
     * @param callback Callback
     */
    public void resumeSubs(Context context,BranelinSDKCallback<String> callback){
        // A payment created here has no pay-result listener, and its exit action tears the payment
        // down on the calling activity.
        if(nativePayment == null){
            nativePayment = new GoogleNativePayment(context, new PaymentAction.PaymentUIAction() {
                @Override
                public void exit() {
                    nativePayment.onActivityDestroy((Activity) context);
                }
            },null);
        }
        // Runs with no pay info on the caller's activity, with no saved state. The context is cast
        // to Activity here and in exit(), so it must be an Activity.
        nativePayment.setInfo(null);
        nativePayment.setResumeSubsCallBack(callback);
        nativePayment.onActivityCreate((Activity) context , null);
    }

    public interface OnRestoreSubsResultListener{
        void onSuccess();
        void onFail(BranelinSDKError error);
    }
}
