/*
 * Opens the customer service page in the SDK's web view, with the current account's uid added to
 * the configured address.
 */
package com.branelin.sdk.customer;

import android.content.Context;
import android.net.Uri;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.R;
import com.ui.core.activity.MyWebViewActivity;
import com.ui.core.utils.ConfigManager;

/**
 * The customer service page: the settings' customer_service_url, opened in the SDK's web page
 * for the account logged in (its uid as the query parameter uid).
 */
public class BranelinSDKCustomerManager {
    public static void launchCustomer(Context context) {
        String url = ConfigManager.getPropertyContent(context).optString("customer_service_url");
        // appendQueryParameter encodes the uid and keeps any query already in the setting, so an
        // address ending in "?x=1" gains "&uid=" and the uid.
        String page = Uri.parse(url).buildUpon().appendQueryParameter("uid", BranelinSDKAccessToken.currentAccessToken().getUid()).build().toString();
        // The page title comes from the ui_customer_service string resource; the two zeros are
        // passed as they stand.
        MyWebViewActivity.startActivity(context, page, context.getString(R.string.ui_customer_service), 0, 0);
    }
}
