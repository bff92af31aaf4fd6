/*
 * Wraps the Play Billing BillingClient behind callback interfaces that all receive a
 * GooglePayBillResult. startSetup must run first: it builds the client and connects it, and every
 * other method checks that the client exists and is ready. When it isn't, the method calls its
 * listener synchronously with code -11 and the disconnect message instead of calling the library.
 * Purchases made through launchBillingFlow come back asynchronously through
 * purchasesUpdatedListener, which passes them to the callback given to the constructor. Each
 * library result is converted into a GooglePayBillResult before it reaches a listener.
 */
package com.branelin.sdk.purchase.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.valderia.core.utils.LogUtil;

import java.util.List;

public class GooglePayBilling {

    /**
     * These two values form the synthetic result used whenever the client is missing or not ready,
     * and when the service disconnects.
     */
    public static final String BILLINGCLIENT_DISSCONNECT_MSG = "Billing service disconnected";
    public static final int BILLINGCLIENT_DISSCONNECT_CODE = -11;
    /**
     * Product type strings passed to queryPurchasesAsync.
     */
    public static final String BILLING_SUBS = "subs";
    public static final String BILLING_INAPP = "inapp";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final String TAG = "billing";
    private final Context mContext;
    /**
     * Null until startSetup runs; each call to startSetup replaces it with a newly built client.
     */
    private BillingClient billingClient;

    /**
     * 构建BillingClient实例并设置OnPurchasesUpdatedListener。
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // Receives purchase outcomes from billing flows. If the client is no longer ready when the
        // callback arrives, the purchase list is still forwarded, but with the -11 disconnect
        // result instead of the library's code.
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
            LogUtil.d(TAG, "onPurchasesUpdated is begin");
            if (billingClient != null && billingClient.isReady()) {
                GooglePayBillResult result = new GooglePayBillResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
                LogUtil.d(TAG, "onPurchasesUpdated result is " + result);
                purchasesUpdatedCallBackListener.PurchasesUpdatedCallBackOnFinish(list, result);
            } else {
                LogUtil.d(TAG, "queryPurchasesINAPP is billingClient null");
                purchasesUpdatedCallBackListener.PurchasesUpdatedCallBackOnFinish(list,
                        new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG));
            }
        }
    };
    /**
     * Declared after the anonymous listener that reads it; the read happens only when a callback
     * fires, by which time the constructor has assigned it.
     */
    private final PurchasesUpdatedCallBackListener purchasesUpdatedCallBackListener;

    /**
     * Builds no billing client; nothing works until startSetup is called.
     */
    public GooglePayBilling(Context context, PurchasesUpdatedCallBackListener listener) {
        this.mContext = context;
        this.purchasesUpdatedCallBackListener = listener;
    }

    /**
     * startup
     **/
    public void startSetup(final OnSetupFinishedListener listener) {
        // A new client is built on every call, so calling startSetup again drops the previous
        // client reference.
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(purchasesUpdatedListener)
                // 允许客户将待处理的购买交易返回给延期处理购买的流程中（如使用现金填充或分期付款）
                .enablePendingPurchases()
                .build();
        // If the client is already ready, the else branch reports OK (0) with an empty message
        // without connecting.
        if (!billingClient.isReady()) {
            LogUtil.d(TAG, "Starting in-app billing setup.");
            BillingClientStateListener stateListener = new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Passes the connection code through unchanged, so a non-zero setup code
                    // reaches the listener as a failure result.
                    int billResultCode = billingResult.getResponseCode();
                    String billResultMsg = billingResult.getDebugMessage();
                    GooglePayBillResult result = new GooglePayBillResult(billResultCode, billResultMsg);
                    LogUtil.d(TAG, "Billing service connected state:" + result);
                    if (listener != null) {
                        listener.onSetupFinished(result);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect is reported as another setup result with code -11, so a
                    // listener can hear from the same setup again when the connection drops later.
                    LogUtil.d(TAG, "Billing service disconnected.");
                    if (listener != null) {
                        listener.onSetupFinished(
                                new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG));
                    }
                }
            };
            billingClient.startConnection(stateListener);
        } else {
            LogUtil.d(TAG, "billingClient is alReady");
            if (listener != null) {
                listener.onSetupFinished(new GooglePayBillResult(BILLING_RESPONSE_RESULT_OK, ""));
            }
        }
    }

    /**
     * Runs two queries in sequence, in-app first and then subscriptions, and answers with both
     * lists at once; if the client is not ready, both lists are null.
     */
    public void queryPurchasesAll(@NonNull final QueryPurchaseFinishedListener queryPurchaseFinishedListener) {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.queryPurchasesAsync(BILLING_INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResultInApp
                        , @NonNull List<Purchase> purchasesListInApp) {
                    // Subscriptions are queried after in-app purchases; only the subs result is reported.
                    billingClient.queryPurchasesAsync(BILLING_SUBS, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResultSubs
                                , @NonNull List<Purchase> purchasesListSubs) {
                            GooglePayBillResult result = new GooglePayBillResult(billingResultSubs.getResponseCode(), billingResultSubs.getDebugMessage());
                            // The in-app list from the outer query is passed alongside the
                            // subscription list, while the result code comes only from the
                            // subscription query.
                            queryPurchaseFinishedListener.onQueryPurchaseFinished(result, purchasesListInApp, purchasesListSubs);
                        }
                    });
                }
            });
        } else {
            LogUtil.d(TAG, "queryPurchasesINAPP is billingClient null");
            queryPurchaseFinishedListener.onQueryPurchaseFinished(
                    new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG), null, null);
        }
    }

    /**
     * Acknowledges by purchase token; the listener may be null and receives the same Purchase
     * object it was given, with the result.
     */
    public void acknowledgePurchase(final Purchase purchase, final AcknowledgePurchaseListen acknowledgePurchaseListen) {
        if (billingClient != null && billingClient.isReady()) {
            LogUtil.d(TAG, "acknowledgePurchase billingClient connect successful");
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            AcknowledgePurchaseResponseListener purchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    GooglePayBillResult result = new GooglePayBillResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    LogUtil.d(TAG, "onAcknowledgePurchaseResponse " + result);
                    if (acknowledgePurchaseListen != null) {
                        acknowledgePurchaseListen.onAcknowledgePurchaseFinish(purchase, result);
                    }
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseResponseListener);
        } else {
            LogUtil.d(TAG, "acknowledgePurchase billingClient isReady is false");
            if (acknowledgePurchaseListen != null) {
                acknowledgePurchaseListen.onAcknowledgePurchaseFinish(purchase, new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG));
            }
        }
    }

    /**
     * Consumes by purchase token. The listener may be null and receives the original Purchase, so
     * it can be matched to the request.
     */
    public void consumePurchases(final Purchase purchase, final OnConsumeFinishedListener onConsumeFinishedListener) {
        if (billingClient != null && billingClient.isReady()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            ConsumeResponseListener onConsumeResponseListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult result, @NonNull String purchaseToken) {
                    GooglePayBillResult billResult = new GooglePayBillResult(result.getResponseCode(), result.getDebugMessage());
                    LogUtil.d(TAG, "MyBilling handlePurchase onConsumeResponse result is " + billResult);
                    if (onConsumeFinishedListener != null) {
                        onConsumeFinishedListener.onConsumeFinished(purchase, billResult);
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, onConsumeResponseListener);
        } else {
            LogUtil.d(TAG, "MyBilling handlePurchase billingClient is null");
            if (onConsumeFinishedListener != null) {
                onConsumeFinishedListener.onConsumeFinished(purchase, new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG));
            }
        }
    }

    /**
     * Only a not-ready client calls the listener. When the flow is launched, the launch result is
     * only logged, and the purchase outcome arrives later through purchasesUpdatedListener.
     */
    public void launchBillingFlow(@NonNull String userId, @NonNull SkuDetails skuDetails, LaunchBillingFlowListener launchBillingFlowListener) {
        LogUtil.e(TAG, " skuDetails:" + skuDetails + " setObfuscatedAccountId: " + userId);
        if (billingClient != null && billingClient.isReady()) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(userId)
                    .build();
            // Casts the constructor's Context to Activity, so this class must be built with an
            // Activity context to launch a flow.
            BillingResult billingResult = billingClient.launchBillingFlow((Activity) mContext, flowParams);
            GooglePayBillResult result = new GooglePayBillResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
            LogUtil.d(TAG, "launchBillingFlow billResult is " + result);
        } else {
            LogUtil.d(TAG, "launchBillingFlow billingClient is null");
            launchBillingFlowListener.launchBillingFlowFinish(new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE, BILLINGCLIENT_DISSCONNECT_MSG));
        }
    }

    /**
     * skuType is expected to be BILLING_INAPP or BILLING_SUBS and decides which catalog the
     * skuList is looked up in.
     */
    public void querySkuDetails(@BillingClient.SkuType String skuType,
                                @NonNull List<String> skuList,
                                @NonNull QuerySkuDetailsFinishedListener querySkuDetailsFinishedListener) {
        if (billingClient != null && billingClient.isReady()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setType(skuType)
                    .setSkusList(skuList)
                    .build();
            SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billResult, List<SkuDetails> skuDetailsList) {
                    GooglePayBillResult result = new GooglePayBillResult(billResult.getResponseCode(), billResult.getDebugMessage());
                    LogUtil.d(TAG, "MyBilling onSkuDetailsResponse " + result);
                    if (querySkuDetailsFinishedListener != null) {
                        querySkuDetailsFinishedListener.onQuerySkuDetailsFinished(result, skuDetailsList);
                    }
                }
            };
            billingClient.querySkuDetailsAsync(params, listener);
        } else {
            LogUtil.d(TAG, "MyBilling querySkuDetails billingClient is null");
            // On the not-ready path the details list is null, and the listener is called without a
            // null check.
            querySkuDetailsFinishedListener.onQuerySkuDetailsFinished(new GooglePayBillResult(BILLINGCLIENT_DISSCONNECT_CODE
                    , BILLINGCLIENT_DISSCONNECT_MSG), null);
        }
    }

    /**
     * Called only when the client is not ready; a launched flow reports through
     * PurchasesUpdatedCallBackListener instead.
     */
    public interface LaunchBillingFlowListener {
        /**
         * 谷歌发起支付响应监听
         */
        void launchBillingFlowFinish(GooglePayBillResult billResult);
    }

    /**
     * Receives the connection result, and a -11 result later if the service disconnects.
     */
    public interface OnSetupFinishedListener {
        void onSetupFinished(GooglePayBillResult billResult);
    }

    /**
     * Fed by purchasesUpdatedListener for every purchase update.
     */
    public interface PurchasesUpdatedCallBackListener {
        void PurchasesUpdatedCallBackOnFinish(List<Purchase> purchasesList, GooglePayBillResult billResult);
    }

    /**
     * The result reflects the subscription query; either list is null when the client was not
     * ready.
     */
    public interface QueryPurchaseFinishedListener {
        void onQueryPurchaseFinished(GooglePayBillResult billResult,
                                     List<Purchase> purchasesListInApp,
                                     List<Purchase> purchasesListSubs);
    }

    public interface OnConsumeFinishedListener {
        /**
         * This method is called after the Consume Async call returns.
         *
         * @param purchase The {@link Purchase} as it existed before the consumption.
         * @param result   The {@link GooglePayBillResult} from consumption.
         */
        public void onConsumeFinished(Purchase purchase, GooglePayBillResult result);
    }

    /**
     * Receives the purchase that was acknowledged, with the result.
     */
    public interface AcknowledgePurchaseListen {
        void onAcknowledgePurchaseFinish(Purchase purchase, GooglePayBillResult billResult);
    }

    /**
     * skuDetailsList comes straight from the library, or is null when the client was not ready.
     */
    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(GooglePayBillResult billResult,
                                       List<SkuDetails> skuDetailsList);
    }

}
