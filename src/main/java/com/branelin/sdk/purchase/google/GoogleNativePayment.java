/*
 * One instance serves three kinds of run, chosen by which of listener, subListener and
 * resumeSubsCallBack was set last, because each setter clears the other two. The hosting
 * activity's onActivityCreate opens a GooglePayBilling; once setup succeeds it either settles the
 * held purchases or calls pay, whose outcome returns through PurchasesUpdatedCallBackOnFinish.
 * validate is the shared step that sends one receipt and then consumes or acknowledges it, and
 * settle with settleFrom walks a list of purchases one receipt at a time. Every ending goes
 * through fail or exit, which closes the activity through uiAction.
 */
package com.branelin.sdk.purchase.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdValidateReceipt;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.func.PaymentAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play payments; GooglePayManager keeps one. It runs in GooglePayActivity for a payment or a
 * subscription restore, and on its own to settle purchases after login and to resume
 * subscriptions. A purchase's receipt goes to the SDK server, which delivers its order; then an
 * in-app product is consumed, and a subscription acknowledged, at Google Play.
 */
public class GoogleNativePayment implements PaymentAction, GooglePayBilling.PurchasesUpdatedCallBackListener {
    /**
     * This pay type is sent with every Google receipt, in the slot where NativePayManager sends
     * its platform string.
     */
    private static final String PAY_TYPE = "GOOGLE_PLAY_STORE";

    private final Context context;
    /**
     * Fixed at construction; only the after-login settling in setFromInit reports to it.
     */
    private final BasePayManager.OnPayResultInternalListener initListener;
    private PaymentUIAction uiAction;
    private BasePayManager.OnPayResultInternalListener listener;
    private GooglePayManager.OnRestoreSubsResultListener subListener;
    private BranelinSDKCallback<String> resumeSubsCallBack;
    /**
     * A payment run needs info and isInApp set before the activity is created, because pay reads
     * both.
     */
    private BranelinPayInfo info;
    private boolean isInApp;
    /**
     * The client for the activity run, replaced on each onActivityCreate; setFromInit uses a
     * separate client.
     */
    private GooglePayBilling billing;
    /**
     * Saved when pay starts, because the purchase update carries no SDK order and is validated
     * against this id.
     */
    private String payingOrderId;

    /**
     * @param initListener hears of the purchases settled after each login
     */
    GoogleNativePayment(Context context, PaymentUIAction uiAction, BasePayManager.OnPayResultInternalListener initListener) {
        this.context = context;
        this.uiAction = uiAction;
        this.initListener = initListener;
    }

    private interface Settled {
        /**
         * @param items the products delivered
         * @param error the first refusal, or null
         */
        void onSettled(List<String> items, BranelinSDKError error);
    }

    /**
     * Lets a reused instance close a new activity; exit does nothing while this is null.
     */
    public void setUiAction(PaymentUIAction uiAction) {
        this.uiAction = uiAction;
    }

    public void setInfo(BranelinPayInfo info) {
        this.info = info;
    }

    public void setInApp(boolean inApp) {
        isInApp = inApp;
    }

    /**
     * The next run pays info's item, reporting to listener.
     */
    public void setListener(BasePayManager.OnPayResultInternalListener listener) {
        this.listener = listener;
        subListener = null;
        resumeSubsCallBack = null;
    }

    /**
     * The next run restores the subscriptions Google Play holds to the current account.
     */
    public void setSubListener(GooglePayManager.OnRestoreSubsResultListener subListener) {
        this.subListener = subListener;
        listener = null;
        resumeSubsCallBack = null;
    }

    /**
     * The next run resumes the subscriptions Google Play holds: the server delivers those not yet
     * delivered and renews those that ran out. The callback gets their product ids, comma-joined.
     */
    public void setResumeSubsCallBack(BranelinSDKCallback<String> resumeSubsCallBack) {
        this.resumeSubsCallBack = resumeSubsCallBack;
        listener = null;
        subListener = null;
    }

    /**
     * true (after each login) settles the purchases left open: in-app products not consumed and
     * subscriptions not acknowledged; the init listener hears 104 when any was delivered.
     */
    public void setFromInit(boolean fromInit) {
        if (!fromInit) {
            return;
        }
        // A separate client from billing, so settling after login never touches a payment run's
        // client.
        final GooglePayBilling initBilling = new GooglePayBilling(context, this);
        initBilling.startSetup(new GooglePayBilling.OnSetupFinishedListener() {
            // Guards against setup reporting more than once. A failure doesn't set it, so a later
            // successful report can still settle.
            private boolean answered;

            @Override
            public void onSetupFinished(GooglePayBillResult billResult) {
                if (answered || billResult.isFailure()) {
                    return;
                }
                answered = true;
                // afterLogin is true and restore false, so this covers in-app purchases plus
                // unacknowledged subscriptions. Refusals are dropped here; only whether anything
                // was delivered matters.
                settle(initBilling, true, false, new Settled() {
                    @Override
                    public void onSettled(List<String> items, BranelinSDKError error) {
                        if (!items.isEmpty() && initListener != null) {
                            initListener.onSuccess(104);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // The client is bound to the activity so the purchase screen can be launched from it.
        billing = new GooglePayBilling(activity, this);
        billing.startSetup(new GooglePayBilling.OnSetupFinishedListener() {
            private boolean answered;

            @Override
            public void onSetupFinished(GooglePayBillResult billResult) {
                // Only the first report starts a run, even when that report was a failure.
                if (answered) {
                    return;
                }
                answered = true;
                if (billResult.isFailure()) {
                    fail(100, error(billResult));
                } else if (subListener != null || resumeSubsCallBack != null) {
                    // restore is true only for a restore; a resume sends the subscriptions without
                    // it. In both, any refusal ends the run as a failure, though the subscriptions
                    // already delivered stay delivered.
                    settle(billing, false, subListener != null, new Settled() {
                        @Override
                        public void onSettled(List<String> items, BranelinSDKError error) {
                            if (error != null) {
                                fail(0, error);
                                return;
                            }
                            if (subListener != null) {
                                subListener.onSuccess();
                            } else {
                                // Example: delivered products sub_a and sub_b give "sub_a,sub_b";
                                // none delivered gives an empty string.
                                resumeSubsCallBack.success(TextUtils.join(",", items));
                            }
                            exit();
                        }
                    });
                } else {
                    pay();
                }
            }
        });
    }

    /**
     * Reports 207 when Google Play doesn't sell the item, 102 when the purchase screen can't open;
     * the purchase's outcome comes to PurchasesUpdatedCallBackOnFinish.
     */
    private void pay() {
        // Saved before the query so that the later purchase update is tied to this order.
        payingOrderId = info.getSdkOrderId();
        billing.querySkuDetails(isInApp ? GooglePayBilling.BILLING_INAPP : GooglePayBilling.BILLING_SUBS,
                Collections.singletonList(info.getItemId()), new GooglePayBilling.QuerySkuDetailsFinishedListener() {
                    @Override
                    public void onQuerySkuDetailsFinished(GooglePayBillResult billResult, List<SkuDetails> skuDetailsList) {
                        // A null or empty detail list counts as not sold; otherwise only the first
                        // detail is bought.
                        if (billResult.isFailure() || skuDetailsList == null || skuDetailsList.isEmpty()) {
                            fail(207, error(billResult));
                            return;
                        }
                        billing.launchBillingFlow(BranelinSDKAccessToken.currentAccessToken().getUid(), skuDetailsList.get(0),
                                new GooglePayBilling.LaunchBillingFlowListener() {
                                    @Override
                                    public void launchBillingFlowFinish(GooglePayBillResult billResult) {
                                        fail(102, error(billResult));
                                    }
                                });
                    }
                });
    }

    /**
     * A paid purchase reports 104 once the server delivered it, 109 when the server refuses it and
     * 103 when the server can't be asked (the next login's settling delivers it then); a cancel
     * reports 105, any other failure 108.
     */
    @Override
    public void PurchasesUpdatedCallBackOnFinish(List<Purchase> purchasesList, GooglePayBillResult billResult) {
        // Only the first purchase in the update is validated, against payingOrderId.
        if (billResult.isSuccess() && purchasesList != null && !purchasesList.isEmpty()) {
            validate(billing, purchasesList.get(0), payingOrderId, false, isInApp, new CmdValidateReceipt.ReceiptListener() {
                @Override
                public void onSuccess() {
                    BasePayManager.reportPaid(listener, 104);
                    exit();
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    // An error in the server's domain means the server answered and refused,
                    // giving 109. Any other domain means it couldn't be reached, giving 103; the
                    // purchase then stays unconsumed for the after-login settling.
                    fail(BranelinSDKError.DOMAIN_SDK_SERVER.equals(error.getErrorDomain()) ? 109 : 103, error);
                }
            });
        } else if (billResult.getResponse() == BillingClient.BillingResponseCode.USER_CANCELED) {
            fail(105, BranelinSDKError.newBuilder(100001).setErrorDomain("SDKErrorDomainSDKClient")
                    .setClientMessage("Operate Canceled").build());
        } else {
            // This also covers a success that arrives with no purchases.
            fail(108, error(billResult));
        }
    }

    /**
     * Sends the purchase's receipt to the server; once it is delivered, consumes an in-app product
     * or acknowledges a subscription (a failure there is left to the next settling).
     */
    private void validate(final GooglePayBilling billing, final Purchase purchase, String sdkOrderId, boolean restore,
                          final boolean inApp, final CmdValidateReceipt.ReceiptListener done) {
        // The order id and the restore flag travel with the receipt; settling passes a null order
        // id, because held purchases belong to no current order.
        new CmdValidateReceipt().validateReceipt(PAY_TYPE, new CmdValidateReceipt.ReceiptListener() {
            @Override
            public void onSuccess() {
                if (inApp) {
                    // Consuming happens only after the server accepted, so a refused or unsent
                    // purchase stays in Google Play's list for the next settling.
                    billing.consumePurchases(purchase, new GooglePayBilling.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase, GooglePayBillResult result) {
                            // The consume result is ignored, and done succeeds either way.
                            done.onSuccess();
                        }
                    });
                } else if (!purchase.isAcknowledged()) {
                    billing.acknowledgePurchase(purchase, new GooglePayBilling.AcknowledgePurchaseListen() {
                        @Override
                        public void onAcknowledgePurchaseFinish(Purchase purchase, GooglePayBillResult billResult) {
                            done.onSuccess();
                        }
                    });
                } else {
                    // An already acknowledged subscription, as in a restore or resume, needs no
                    // further call.
                    done.onSuccess();
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                done.onFail(error);
            }
        }, "sdk_order_id", sdkOrderId, "purchase", purchase.getOriginalJson(), "signature", purchase.getSignature(), "restore", restore);
    }

    /**
     * Sends the purchases Google Play holds to the server one by one: after login the in-app ones
     * and the subscriptions not acknowledged, otherwise every subscription (with restore, to move
     * it to the current account). A refused one doesn't stop the rest.
     */
    private void settle(final GooglePayBilling billing, final boolean afterLogin, final boolean restore, final Settled settled) {
        billing.queryPurchasesAll(new GooglePayBilling.QueryPurchaseFinishedListener() {
            @Override
            public void onQueryPurchaseFinished(GooglePayBillResult billResult, List<Purchase> purchasesListInApp, List<Purchase> purchasesListSubs) {
                // A failed query sends nothing and reports an empty list with the billing error.
                if (billResult.isFailure()) {
                    settled.onSettled(new ArrayList<String>(), error(billResult));
                    return;
                }
                List<Purchase> open = new ArrayList<Purchase>();
                if (afterLogin) {
                    // In-app purchases go first, so indices below inAppCount mark them; settleFrom
                    // consumes those and acknowledges the rest as subscriptions.
                    open.addAll(purchasesListInApp);
                }
                // Example: after login with 2 in-app purchases and 3 subscriptions, one of them
                // acknowledged, open holds 4 and inAppCount is 2, so indices 0 and 1 are consumed
                // and 2 and 3 acknowledged. Outside login inAppCount is 0.
                int inAppCount = open.size();
                for (Purchase purchase : purchasesListSubs) {
                    // After login, an acknowledged subscription was already delivered and is
                    // skipped; restore and resume send every subscription.
                    if (!afterLogin || !purchase.isAcknowledged()) {
                        open.add(purchase);
                    }
                }
                settleFrom(billing, open, inAppCount, 0, restore, new ArrayList<String>(), null, settled);
            }
        });
    }

    private void settleFrom(final GooglePayBilling billing, final List<Purchase> open, final int inAppCount, final int index,
                            final boolean restore, final List<String> items, final BranelinSDKError error, final Settled settled) {
        // The walk advances inside the asynchronous callbacks, so only one receipt is in flight at
        // a time and settled fires once; an empty list settles at once.
        if (index == open.size()) {
            settled.onSettled(items, error);
            return;
        }
        final Purchase purchase = open.get(index);
        validate(billing, purchase, null, restore, index < inAppCount, new CmdValidateReceipt.ReceiptListener() {
            @Override
            public void onSuccess() {
                items.addAll(purchase.getSkus());
                settleFrom(billing, open, inAppCount, index + 1, restore, items, error, settled);
            }

            @Override
            public void onFail(BranelinSDKError e) {
                // Keeps the first error; later refusals are dropped, but the walk goes on.
                settleFrom(billing, open, inAppCount, index + 1, restore, items, error != null ? error : e, settled);
            }
        });
    }

    /**
     * Ends the run: a payment's listener hears code and error, a restore or resume hears error.
     */
    private void fail(int code, BranelinSDKError error) {
        // The setters leave at most one target set; with none set, the run just closes.
        if (subListener != null) {
            subListener.onFail(error);
        } else if (resumeSubsCallBack != null) {
            resumeSubsCallBack.failure(error);
        } else if (listener != null) {
            listener.onFail(code, error);
        }
        // The activity closes on every failure, including a setup failure before any purchase.
        exit();
    }

    private void exit() {
        if (uiAction != null) {
            uiAction.exit();
        }
    }

    /**
     * Wraps Google Play's response code and message as the domain code and message of client error
     * 10052.
     */
    private static BranelinSDKError error(GooglePayBillResult billResult) {
        return BranelinSDKError.newBuilder(10052).setErrorDomain("SDKErrorDomainSDKClient")
                .setDomainCode(billResult.getResponse()).setDomainMessage(billResult.getMessage()).build();
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    /**
     * Nothing to release: the billing client holds no connection of its own.
     */
    @Override
    public void onActivityDestroy(Activity activity) {
    }

    /**
     * Google Play answers through the billing client, not through activity results.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Google Play needs nothing from the SDK server to start a payment.
     */
    @Override
    public void onPaymentParamsFetch() {
    }
}
