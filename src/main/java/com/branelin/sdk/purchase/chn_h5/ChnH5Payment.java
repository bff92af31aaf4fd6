/*
 * Takes a purchase from server parameters to a validated receipt. On activity creation it fetches
 * payment parameters, then loads the returned URL (sent with a Referer header) or form HTML into
 * an invisible WebView laid over the decor view. Redirects to the weixin or alipay schemes are
 * caught and opened in the wallet app for a result. When that result comes back, the receipt is
 * validated on the server with the stored payment id, the listener gets the outcome, and the
 * hosting screen is closed. onActivityCreate must run first, because it sets the activity and
 * layout that every later step uses.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateAliPayReceipt;
import com.branelin.sdk.commond.task.CmdValidateWeChatReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;
import java.util.Map;

public class ChnH5Payment implements PaymentAction {

    /**
     * Points back to the hosting screen; its exit method is the only way this class closes the
     * page.
     */
    private PaymentUIAction uiAction;
    private BasePayManager.OnPayResultInternalListener listener;

    private BranelinPayInfo info;
    /**
     * Taken from the fetched parameters and later sent with receipt validation; it stays null
     * until the fetch succeeds.
     */
    private String mPaymentId;
    private static final String TAG = "ChnH5Payment";
    /**
     * The request codes tell onActivityResult which wallet app was opened.
     */
    private static final int REQUEST_WECHAT_PAY = 1;
    private static final int REQUEST_ALI_PAY = 2;
    private boolean isFromInit;

    /**
     * The last wallet URI that was caught. A non-null value means a launch of that wallet was
     * attempted, so its receipt should be validated.
     */
    private Uri mWechatPayUri;
    private Uri mAliPayUri;
    private Activity mActivity;
    private FrameLayout m_layout;
    /**
     * Becomes true once a wallet launch is attempted. checkFinishPage closes the page only when it
     * is true, so an activity result that arrives before any redirect leaves the screen open.
     */
    private boolean firstVisitH5PayUrl = false;

    ChnH5Payment(BranelinPayInfo info, PaymentUIAction uiAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.mActivity = activity;
        // The decor view is treated as a FrameLayout so that the hidden WebView can be added to
        // it.
        m_layout = (FrameLayout) mActivity.getWindow().getDecorView();
        // The parameter fetch starts at once, so payment begins as soon as the activity exists.
        onPaymentParamsFetch();
    }

    @Override
    public void onActivityResume(Activity activity) {

    }


    @Override
    public void onActivityDestroy(Activity activity) {
        uiAction.exit();
    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Each wallet request code leads to its own receipt check. Any other code only closes the
        // page if a wallet was already opened.
        if (requestCode == REQUEST_WECHAT_PAY) {
            checkWechatPayResult();
        } else if (requestCode == REQUEST_ALI_PAY){
            checkAliPayResult();
        } else {
            checkFinishPage();
        }

    }

    @Override
    public void onPaymentParamsFetch() {
        new CmdPurchaseGetPaymentParams().getPaymentParams(new CmdPurchaseGetPaymentParams.PaymentParamsListener() {

            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                LogUtil.d("微信支付宝H5——拉取支付参数成功，发起支付");
                // The payment id is saved before the page loads, so validation can use it after
                // the user comes back from the wallet.
                mPaymentId = params.getPaymentId();
                LogUtil.d("支付ID为:" + mPaymentId);
                String payUrl = params.getMweb_url();
                // mweb_url is preferred and form is the fallback. buyInventory chooses between URL
                // and HTML loading based on whether referer is null, not on which field was used.
                if (payUrl == null) {
                    payUrl = params.getForm();
                }
                buyInventory(payUrl, params.getReferer_domain());
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap() {{
                    put("sdkOrderID", info.getSdkOrderId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // Reports failure with code 101 and closes the screen; no WebView is created on
                // this path.
                listener.onFail(101, error);
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap() {{
                    put("sdkOrderID", info.getSdkOrderId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                uiAction.exit();
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }


    private void buyInventory(final String payUrl, final String referer) {
        // Creating the WebView and changing views happen on the UI thread through runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView mWebView = new WebView(mActivity);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setDefaultTextEncodingName("utf-8");
                mWebView.setWebChromeClient(new WebChromeClient());
                mWebView.getSettings().setSupportZoom(true);
                mWebView.getSettings().setBuiltInZoomControls(true);

                LogUtil.d("payUrl:" + payUrl);
                // With a referer the string is loaded as a URL and the Referer header is sent;
                // without one it is rendered as inline HTML that has no base URL.
                if (referer != null) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    mWebView.loadUrl(payUrl, extraHeaders);
                } else {
                    // 没有 Referer 时 payUrl 为表单 HTML
                    mWebView.loadDataWithBaseURL(null, payUrl, "text/html", "utf-8", null);
                }
                mWebView.requestFocus();
                // WebView 不可见，仅用于跳转到微信或支付宝
                mWebView.setAlpha(0.0f);
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The WebView fills the whole decor view but stays fully transparent, so the
                // progress layout underneath remains visible.
                m_layout.addView(mWebView, frameLayoutParams);

                mWebView.setWebViewClient(new WebViewClient() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        Uri uri = request.getUrl();
                        LogUtil.d("shouldOverrideUrlLoading(WebView view, WebResourceRequest request)" + uri.getHost() + " " + uri.getScheme());
                        LogUtil.d("shouldOverrideUrlLoading->url:" + uri.toString());
                        // Both overloads pass the URI to handleOverrideUrlLoading. A return of
                        // true stops the WebView from loading that URL itself.
                        return handleOverrideUrlLoading(uri);

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LogUtil.d("shouldOverrideUrlLoading(WebView view, String url)" + url);
                        return handleOverrideUrlLoading(Uri.parse(url));
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {//页面加载完成后执行的回调
                        super.onPageFinished(view, url);
                        LogUtil.e("onPageFinished");
                        if (m_layout != null) {
                            // Takes the hidden WebView off the decor view once a page has finished
                            // loading.
                            m_layout.removeView(view);
                        }
                    }


                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        LogUtil.i("onReceivedHttpError---code:" + errorResponse.getStatusCode() + "---reason:" + errorResponse.getReasonPhrase());
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        LogUtil.e("onReceivedSslError---" + error);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        LogUtil.e("onReceivedError---" + description);
                        // A load error is reported with code 108 and client error 10052, carrying
                        // the WebView error code and description, and the screen is then closed.
                        listener.onFail(108,
                                BranelinSDKError.newBuilder(10052)
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .setDomainCode(errorCode).setClientMessage(description).build());
                        uiAction.exit();
                    }
                });
            }
        });
    }



    /**
     * Returns true, so the WebView does not load the URI, for weixin, alipays, alipay and any
     * other scheme that is not http or https. It returns false for http, https or a null scheme.
     * For example, a weixin scheme URI opens the wallet with REQUEST_WECHAT_PAY and returns true,
     * while an https page returns false and keeps loading in the WebView.
     */
    private boolean handleOverrideUrlLoading(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme != null && scheme.equals("weixin")) {
            mWechatPayUri = uri;
            try {
                // The flag is set before the launch, so the later result or failure path treats
                // the wallet as visited.
                firstVisitH5PayUrl = true;
                mActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_WECHAT_PAY);
                return true;
            } catch (Exception e) {
                ToastUtil.center("未安装微信", mActivity);
                listener.onFail(108,
                        BranelinSDKError.newBuilder(10052)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .setClientMessage("该手机没有安装微信").build());
                uiAction.exit();
                return true;
            }
        } else if (scheme != null && (scheme.equals("alipays") || scheme.equals("alipay"))) {
            mAliPayUri = uri;
            try {
                firstVisitH5PayUrl = true;
                mActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_ALI_PAY);
                return true;
            } catch (Exception e) {
                ToastUtil.center("未安装支付宝", mActivity);
                listener.onFail(108,
                        BranelinSDKError.newBuilder(10052)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .setClientMessage("该手机没有安装支付宝").build());
                uiAction.exit();
                return true;
            }

        } else if (scheme != null && !scheme.equals("http") && !scheme.equals("https")) {
            // Other custom schemes are consumed without any action, so the WebView never tries to
            // load them.
            return true;
        }
        return false;
    }


    private void checkWechatPayResult() {
        if (mWechatPayUri == null) {
            // A null URI means no wallet redirect was caught for this request code, so the only
            // step left is the conditional close.
            checkFinishPage();
        } else {
            //发送请求验证微信是否支付成功
            validateWechatPayReceipt(mPaymentId, null);
        }
    }

    private void checkAliPayResult() {
        if (mAliPayUri == null) {
            checkFinishPage();
        } else {//发送请求验证支付宝是否支付成功
            validateAliPayReceipt(mPaymentId, null);
        }
    }


    /**
     * 已跳转过微信或支付宝时结束页面，否则继续.
     */
    private void checkFinishPage() {
            // Before any wallet launch this does nothing, so the screen stays open.
            if (firstVisitH5PayUrl) {
                uiAction.exit();
            }
    }


    /**
     * 验证微信支付结果.
     */

    private void validateWechatPayReceipt(String paymentId, String transactionId) {
        LogUtil.d("微信开始验证" + paymentId + "  " + transactionId);
        new CmdValidateWeChatReceipt().validateWeChatPayReceipt(new CmdValidateWeChatReceipt.ValidateWeChatPayReceiptListener() {
            @Override
            public void onSuccess() {
                BranelinSDKEvents.logSDKInfo("SDK_validateWeChatPayReceiptSuccess", new HashMap() {{
                    put("itemID", info != null ? info.getItemId() : "");
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateWeChatPayReceiptSuccess");
                // Reports success with code 107. checkFinishPage then closes the screen, because
                // the flag is always set on the path that leads here.
                listener.onSuccess(107);

                checkFinishPage();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateWeChatPayReceiptFail", new HashMap() {{
                    put("itemID", info != null ? info.getItemId() : "");
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                // A failed validation is reported with code 109 and still closes the page through
                // checkFinishPage.
                listener.onFail(109, error);
                checkFinishPage();
            }

        }, paymentId, transactionId, "WEB_WECHAT_PAY");
    }

    private void validateAliPayReceipt(String paymentId, String transactionId) {
        LogUtil.d("支付宝开始验证" + paymentId + "  " + transactionId);
        new CmdValidateAliPayReceipt().validateAliPayReceipt(new CmdValidateAliPayReceipt.ValidateAliPayReceiptListener() {
            @Override
            public void onSuccess() {
                BranelinSDKEvents.logSDKInfo("SDK_validateAliPayReceiptSuccess", new HashMap() {{
                    put("itemID", info != null ? info.getItemId() : "");
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateAliPayReceiptSuccess");
                listener.onSuccess(107);

                checkFinishPage();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateAliPayReceiptFail", new HashMap() {{
                    put("itemID", info != null ? info.getItemId() : "");
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                listener.onFail(109, error);
                checkFinishPage();
            }

        }, paymentId, transactionId, "WEB_ALI_PAY");
    }
}
