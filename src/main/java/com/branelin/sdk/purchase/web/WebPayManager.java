/*
 * Fetches payment params for an order from the SDK server, then shows a popup whose web view loads
 * the params' page address. Reaching RETURN_PATH in that page closes the popup. Every close,
 * whether by the return address or by the back key, starts a receipt check keyed by the params'
 * payment id. Only that check decides which listener call runs. startPay's context must be an
 * Activity, since the popup is built over one.
 */
package com.branelin.sdk.purchase.web;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.special_popup.BasePopup;

/**
 * Web payments (Xsolla, PayPal): the SDK server's payment page for the order, in a web view over
 * the game. When the page goes to the return address, or the player closes it, the server is
 * asked whether the order was paid: 107 when it was, 109 when not; 101 when there is no page.
 */
public class WebPayManager extends BasePayManager {
    /**
     * The path of the address a payment page goes to when the payment is over.
     */
    static final String RETURN_PATH = "/v1/payment/web/return";

    private static final WebPayManager instance = new WebPayManager();

    private WebPayManager() {
    }

    public static WebPayManager getInstance() {
        return instance;
    }

    @Override
    public void startPay(final Context context, BranelinPayInfo payInfo, boolean isInApp, final OnPayResultInternalListener listener) {
        // The request carries payInfo's order id, payload, price, currency and region. A popup is
        // made only on success, so a failed request shows nothing.
        new CmdPurchaseGetPaymentParams().getPaymentParams(new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                // From here the popup owns the listener: it is called from the dismiss hook, not
                // from this callback.
                new WebPayPopup((Activity) context, params, listener).show();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                listener.onFail(101, error);
            }
        }, payInfo.getSdkOrderId(), payInfo.getPayLoad(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getRegion());
    }

    private static class WebPayPopup extends BasePopup {
        private final String url;

        WebPayPopup(Activity activity, final BranelinSDKPaymentParams params, final OnPayResultInternalListener listener) {
            // true makes the popup cancelable, so the back key also closes it and still runs the
            // receipt check below.
            super(activity, true, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // This runs on every close, so even a close before paying asks the server and
                    // ends in reportPaid with 107 or onFail with 109, as the server answers.
                    new CmdValidateReceipt().validateReceipt(null, new CmdValidateReceipt.ReceiptListener() {
                        @Override
                        public void onSuccess() {
                            reportPaid(listener, 107);
                        }

                        @Override
                        public void onFail(BranelinSDKError error) {
                            listener.onFail(109, error);
                        }
                    }, "payment_id", params.getPaymentId());
                }
            });
            url = params.getMweb_url();
        }

        @Override
        protected View createView(LayoutInflater inflater) {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only the path is compared, so any host or query counts. A path of
                    // /v1/payment/web/return matches, while the same path with a trailing slash
                    // does not.
                    if (RETURN_PATH.equals(Uri.parse(url).getPath())) {
                        // Returning true stops the web view from loading the return page, and
                        // dismiss then fires the receipt check.
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
            webView.loadUrl(url);
            return webView;
        }
    }
}
