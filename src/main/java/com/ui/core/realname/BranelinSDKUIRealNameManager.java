/*
 * Exposes one lazily created shared instance that routes real-name UI requests. The guide page
 * goes to the superclass with the REALNAME manager type. showRealNameView gets a
 * CommonRealNameView through ClassUtils, keeps it in the inherited field and gives it the caller's
 * listener.
 */
package com.ui.core.realname;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.ui.core.CommonListener;
import com.ui.core.BranelinSDKUICommon;
import com.ui.core.utils.ClassUtils;

public class BranelinSDKUIRealNameManager extends BranelinSDKUICommon {

    private static BranelinSDKUIRealNameManager instance = null;//内部私有化的实例

    /**
     * The outer null test skips locking once the instance exists; the second test inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static BranelinSDKUIRealNameManager getInstance() {
        if (instance == null) {
            synchronized (BranelinSDKUIRealNameManager.class) {
                if (instance == null) {
                    instance = new BranelinSDKUIRealNameManager();
                }
            }
        }
        return instance;
    }


    private BranelinSDKUIRealNameManager() {
        super();
    }

    public void showGuidPageView(Context activity, CommonListener<Object, Object> listener) {
        super.showGuidPageView(activity, listener, ManagerType.REALNAME);
    }

    public void showRealNameView(Context context, CommonListener<Object, Object> listener) {
        // Returns early only when both arguments are null; with just one of them null, the lookup
        // below still runs.
        if (listener == null && context == null) {
            LogUtil.e("showRealNameView context or listener is null");
            return;
        }

        commonRealNameView = ClassUtils.getCommonRealNameView(context, commonRealNameView, true);
        if (commonRealNameView != null) {
            LogUtil.e("invoke start");
            commonRealNameView.queryRealName(listener);
        } else {
            LogUtil.e("invoke showRealNameView commonRealNameView is null");
        }
    }

}
