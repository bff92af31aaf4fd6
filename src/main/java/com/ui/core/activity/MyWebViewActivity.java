/*
 * Shows a web page in a WebView under a title bar whose text and colors the caller picks.
 * startActivity stores the two colors in static fields and passes the URL and title as intent
 * extras, and onCreate reads both back, applies them, configures the WebView and loads the URL.
 * Every link then stays inside the same view, and a loading view is visible from each page start
 * to its finish. The back key walks the WebView history before leaving, and the lifecycle methods
 * pause, resume and tear down the WebView and notify JMData.
 */
package com.ui.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.func.analysis.JMData;
import com.ui.core.R;

public class MyWebViewActivity extends Activity {
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Static so that the value set in startActivity is seen by the onCreate that follows. It stays
     * set for later launches until startActivity runs again, and 0 means "keep the layout's
     * color".
     */
    private static int textColor = 0;
    private static int titleBgColor = 0;

    /**
     * The colors travel through the static fields rather than the intent, so they are assigned
     * before the intent is sent and therefore before onCreate can read them.
     */
    public static void startActivity(Context context,String uri, String title, int titleTextColor, int titleBackgroundColor) {
        textColor = titleTextColor;
        titleBgColor = titleBackgroundColor;
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        final View loadingView = findViewById(R.id.in_loading);
        final TextView titleView = findViewById(R.id.tv_title);
        final ImageView backView = findViewById(R.id.iv_back);
        final RelativeLayout titleLayout = findViewById(R.id.rl_webview_title);
        // Zero is the "not set" value, so a color argument of 0 keeps the color from the layout.
        if (textColor != 0) {
            titleView.setTextColor(textColor);
        }
        if (titleBgColor != 0) {
            titleLayout.setBackgroundColor(titleBgColor);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWebViewActivity.this.finish();
            }
        });
        Intent intent = getIntent();
        String uri = intent.getStringExtra("uri");
        String title = intent.getStringExtra("title");
        titleView.setText(title);
        webView = findViewById(R.id.wv_webview);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setInitialScale(100);
        webView.loadUrl(uri);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load, as WebView does when a client does not
                // override this callback.
                handler.cancel(); // Android默认的处理方式
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps navigation inside the
                // activity instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanking the page before detaching and destroying the WebView stops the old page's
            // content. Nulling the field afterwards makes the null checks in onPause and onResume
            // skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While history exists, Back goes to the previous page; only on the first page does it
        // fall through to the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
        JMData.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
        JMData.onResume();
    }
}
