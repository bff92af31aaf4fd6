/*
 * Runs an H5 wallet payment inside a masked activity. start keeps the result listener in a static
 * field and passes the pay info and init flag as intent extras. onCreate rebuilds these into a
 * ChnH5Payment and forwards each lifecycle callback and activity result to it. The payment closes
 * this screen through the PaymentUIAction exit method.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * 微信或支付宝H5页面支付.
 */
public class ChnH5PayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction {

    private PaymentAction payment;
    private static final String IS_FROM_INIT_KEY = "isFromInit";
    /**
     * Static because a listener cannot travel in an Intent; each start call replaces it, and
     * onCreate picks up whichever listener was stored last.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;

    public static void start(final Context context,
                             final BranelinPayInfo payInfo,
                             boolean isFromInit,
                             BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        final Intent intent = new Intent(context, ChnH5PayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to false when the extra is absent.
            boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
            final BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            // payment is created only when an intent is present, and the lifecycle methods below
            // call it without a null check.
            payment = new ChnH5Payment(payInfo, this, isFromInit, resultListener);
            payment.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        payment.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payment.onActivityPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the wallet apps that the payment opens with startActivityForResult arrive
        // here, and the payment decides what each request code means.
        payment.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payment.onActivityDestroy(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_activity_payment_progress;
    }

    @Override
    public void exit() {
        // Zero for both animation resources closes the screen with no transition.
        overridePendingTransition(0, 0);
        finish();
    }
}
