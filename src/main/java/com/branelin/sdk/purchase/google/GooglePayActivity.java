/*
 * Runs one Google Play payment step inside a masked activity, in one of three modes chosen from
 * intent extras: resuming subscriptions, restoring subscriptions from Google, or a regular
 * purchase. Each static start method stores its listener or callback in a static field and then
 * launches the activity. onCreate reads the extras and configures the shared
 * GooglePayManager.nativePayment with the pay info, flags, listeners and this activity as its UI
 * action, then passes every later lifecycle event to it. GooglePayManager must have created
 * nativePayment before the activity starts, because onCreate casts and calls it directly.
 */
package com.branelin.sdk.purchase.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class GooglePayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction{

    /**
     * Intent extra keys for the mode flags; the pay info travels under the literal key "payInfo",
     * which start and onCreate must keep in step.
     */
    private static final String IS_FROM_INIT_KEY = "isFromInit";
    private static final String IS_IN_APP = "isInApp";
    private static final String RETURN_SUBS_KEY = "returnSubs";
    private static final String RESUME_SUBS_KEY = "resumeSubs";
    /**
     * Listener objects reach the activity through static fields rather than the Intent; each start
     * method sets its field and onCreate reads it, so the latest start call wins.
     */
    private static GooglePayManager.OnRestoreSubsResultListener subsListener = null;
    private static BranelinSDKCallback<String> resumeSubsCallback;

    /**
     * @param context set context。
     * @param info pay information。
     * @param isInApp google pay Inapp or Subs
     * @param isFromInit Whether to initiate a payment when initializing.
     * @param listener pay result listener。
     */
    public static void start(Context context, BranelinPayInfo info,boolean isInApp,boolean isFromInit,BasePayManager.OnPayResultInternalListener listener){
        // Set before launching so that onCreate can hand this listener to the payment.
        resultListener = listener;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY,isFromInit);
        intent.putExtra(IS_IN_APP,isInApp);
        intent.putExtra("payInfo",info);
        context.startActivity(intent);
    }

    /**
     * Restore mode: only RETURN_SUBS_KEY is set, with no pay info.
     */
    public static void start(Context context,GooglePayManager.OnRestoreSubsResultListener listener){
        subsListener = listener;
        Intent intent = new Intent(context,GooglePayActivity.class);
        intent.putExtra(RETURN_SUBS_KEY,true);
        context.startActivity(intent);
    }

    /**
     * Resume mode: sends the pay info together with RESUME_SUBS_KEY.
     */
    public static void start(Context context, BranelinSDKCallback<String> callback,BranelinPayInfo info){
        resumeSubsCallback = callback;
        Intent intent = new Intent(context,GooglePayActivity.class);
        intent.putExtra(RESUME_SUBS_KEY,true);
        intent.putExtra("payInfo",info);
        context.startActivity(intent);
    }

    private PaymentAction payment;
    /**
     * Cleared by exit() but not by onDestroy.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            BranelinPayInfo info = null;
            boolean isFromInit = false;
            boolean isInApp = false;

            // resumeSubs is checked first, so it wins if both flags are true; with neither flag
            // set the activity takes the purchase path.
            boolean returnSubs = intent.getBooleanExtra(RETURN_SUBS_KEY,false);
            boolean resumeSubs = intent.getBooleanExtra(RESUME_SUBS_KEY,false);

            if(resumeSubs){
                info = intent.getParcelableExtra("payInfo");
                // All three branches reuse the same payment instance, and the setters overwrite
                // whatever an earlier run left in it.
                payment = GooglePayManager.nativePayment;
                ((GoogleNativePayment)payment).setResumeSubsCallBack(resumeSubsCallback);
                ((GoogleNativePayment)payment).setInfo(info);
                ((GoogleNativePayment)payment).setUiAction(this);

            }else if(!returnSubs){
                info = intent.getParcelableExtra("payInfo");
                isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY,false);
                isInApp = intent.getBooleanExtra(IS_IN_APP,false);

                // Purchase launched from startPay always arrives with isFromInit false.
                payment = GooglePayManager.nativePayment;
                ((GoogleNativePayment)payment).setInfo(info);
                ((GoogleNativePayment)payment).setInApp(isInApp);
                ((GoogleNativePayment)payment).setFromInit(isFromInit);
                ((GoogleNativePayment)payment).setUiAction(this);
                ((GoogleNativePayment)payment).setListener(resultListener);

            }else{
                // Restore mode sets only the UI action and the subscription listener; info and the
                // in-app and init flags stay as they were.
                payment = GooglePayManager.nativePayment;
                ((GoogleNativePayment)payment).setUiAction(this);
                ((GoogleNativePayment)payment).setSubListener(subsListener);
            }

            // Runs after all the setters so the payment starts with this run's settings.
            payment.onActivityCreate(this, savedInstanceState);

            BranelinSDKEvents.logSDKInfo("GooglePayActivityCreated",new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_activity_payment_progress;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity to the payment so it can react to this activity becoming visible.
        payment.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payment.onActivityPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the payment, which decides whether the
        // result belongs to it.
        payment.onActivityResult(this,requestCode,resultCode,data);
    }

    // Activity被销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the payment's own teardown, unsets the UI action and info so the shared payment
        // stops holding this finished activity and the completed order.
        payment.onActivityDestroy(this);
        ((GoogleNativePayment)payment).setUiAction(null);
        ((GoogleNativePayment)payment).setInfo(null);
    }

    @Override
    public void exit() {
        // Called back through PaymentUIAction; clearing the static listener stops a later launch
        // from inheriting it, and finish() then leads to the onDestroy cleanup.
        resultListener = null;
        this.finish();
    }

    // Back key is ignored while the payment is running.
    @Override
    public void onBackPressed() {
    }



}
