/*
 * Sends shared login-UI actions to one view per manager type, which is kept and reused. getView
 * picks the real-name view for REALNAME and the login view for every other type. It makes the view
 * through ClassUtils and stores the result back in the field. Each public action then calls that
 * view, or logs an error and does nothing when no view could be made.
 */
package com.ui.core;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.ui.core.login.CommonLoginView;
import com.ui.core.realname.CommonRealNameView;
import com.ui.core.utils.ClassUtils;

/**
 * What the login and real-name managers share: their views, and the guide page, customer service
 * and tourist check, each run on the view of the asking manager's type.
 */
public class BranelinSDKUICommon {

    public enum ManagerType {
        LOGING,
        REALNAME
    }

    /**
     * Each getView call passes the current value into ClassUtils and replaces it with the result,
     * so the field holds the latest view for that type.
     */
    protected CommonLoginView commonLoginView;
    protected CommonRealNameView commonRealNameView;

    /**
     * The manager's view for the context, made when there is none yet; null when it can't be made.
     */
    private BaseView getView(Context context, ManagerType type) {
        if (type == ManagerType.REALNAME) {
            commonRealNameView = ClassUtils.getCommonRealNameView(context, commonRealNameView, false);
            return commonRealNameView;
        }
        commonLoginView = ClassUtils.getCommonLoginView(context, commonLoginView, false);
        return commonLoginView;
    }

    public void openCustomerServicePage(Context context, ManagerType type) {
        BaseView view = getView(context, type);
        if (view != null) {
            view.openCustomer();
        } else {
            LogUtil.e("openCustomerServicePage inner config error");
        }
    }

    /**
     * True when the current account has no login but the tourist one, or there is no account.
     */
    public boolean isAccountOnlyTourist(Context context, ManagerType type) {
        BaseView view = getView(context, type);
        if (view == null) {
            LogUtil.e("isAccountOnlyTourist inner config error");
            // With no view the check answers true, as if only the tourist account existed.
            return true;
        }
        // Passing null clears the view's token before the tourist check runs.
        view.updateAccessToken(null);
        return view.isTouristOnly();
    }

    public void showGuidPageView(Context context, CommonListener<Object, Object> listener, ManagerType type) {
        BaseView view = getView(context, type);
        if (view != null) {
            view.showGuidPage(listener);
        } else {
            LogUtil.e("showGuidPageView inner config error");
        }
    }
}
