/*
 * Exposes the login screens through a process-wide singleton. Most public methods follow one path:
 * check the arguments, resolve a CommonLoginView with ClassUtils.getCommonLoginView (passing the
 * currently cached view), store the result back into commonLoginView, then hand the callback to
 * that view. The cached view is the state shared between calls. setOpenViewListener, showCurrView
 * and dismissCurrView act only on whatever view an earlier call stored there. When an argument is
 * missing or no view can be resolved, the method logs and returns, and the callback is not called
 * here.
 */
package com.ui.core.login;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.info.BranelinSDKError;
import com.ui.core.AccountCenterListener;
import com.ui.core.BaseView;
import com.ui.core.CommonListener;
import com.ui.core.CommonLoginListener;
import com.ui.core.LoginHomeViewListener;
import com.ui.core.BranelinSDKUICommon;
import com.ui.core.ViewId;
import com.ui.core.utils.ClassUtils;

public class BranelinSDKUILoginManager extends BranelinSDKUICommon {

    private static BranelinSDKUILoginManager instance;

    private BranelinSDKUILoginManager() {

    }

    /**
     * Double-checked locking. The first, unlocked check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static BranelinSDKUILoginManager getInstance() {
        if (instance == null) {
            synchronized (BranelinSDKUILoginManager.class) {
                if (instance == null) {
                    instance = new BranelinSDKUILoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 显示customerService界面
     */
    public void openCustomerServicePage(Context context) {
        // Delegates to the parent's implementation, passing ManagerType.LOGING to identify this
        // manager.
        super.openCustomerServicePage(context, ManagerType.LOGING);
    }


    /**
     * 自动以游客账号登录
     *
     * @param context  上下文对象
     * @param listener 回调
     */
    public void autoLoginTouristWithUI(Context context, final CommonListener<BranelinSDKAccessToken, BranelinSDKError> listener) {
        if (context == null) {
            LogUtil.e("context must be require");
            return;
        }

        // The cached view is passed in and the returned one is stored back, so later calls and the
        // view-control methods below reuse or replace the same instance. A null result also clears
        // the cache.
        CommonLoginView loginView = ClassUtils.getCommonLoginView(context, commonLoginView, false);
        commonLoginView = loginView;
        if (loginView != null) {
            loginView.autoLoginTouristWithUI(listener);
        } else {
            LogUtil.e("loginType inner config error2");
        }
    }

    /**
     * 弹出登录主页面
     *
     * @param context  上下文对象
     * @param callback 回调
     */
    public void showHomeView(Context context, final LoginHomeViewListener callback) {
        // This overload takes a LoginHomeViewListener, and the next one takes a CommonListener of
        // the UI token. Java picks between them by the static type of the callback argument.
        if (context == null || callback == null) {
            LogUtil.e("context and callback must be require");
            return;
        }

        CommonLoginView loginView = ClassUtils.getCommonLoginView(context, commonLoginView, false);
        commonLoginView = loginView;
        if (loginView != null) {
            loginView.login(callback);
        } else {
            LogUtil.e("loginType inner config error2");
        }
    }

    /**
     * 显示通用登录界面
     *
     * @param context  上下文对象
     * @param callback 回调
     *                 从callback中可以获取登录结果
     */
    public void showCommonLoginView(Context context, CommonLoginListener callback) {
        if (context == null || callback == null) {
            LogUtil.e("context and callback must be require");
            return;
        }
        CommonLoginView loginView = ClassUtils.getCommonLoginView(context, commonLoginView, false);
        commonLoginView = loginView;
        if (loginView != null) {
            loginView.showCommonLoginView(callback);
        } else {
            LogUtil.e("loginType inner config error2");
        }
    }

    /**
     * 登录界面
     *
     * @param context  上下文对象
     * @param callback 回调
     *                 从callback中可以获取登录结果
     */
    public void showHomeView(Context context, final CommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> callback) {
        // Same flow as the other showHomeView overload, but the view's login gets a listener whose
        // success value is a BranelinSDKUILoginAccessToken.
        if (context == null || callback == null) {
            LogUtil.e("context and callback must be require");
            return;
        }
        CommonLoginView loginView = ClassUtils.getCommonLoginView(context, commonLoginView, false);
        commonLoginView = loginView;
        if (loginView != null) {
            loginView.login(callback);
        } else {
            LogUtil.e("loginType inner config error2");
        }
    }

    /**
     * 显示切换界面
     *
     * @param context  上下文对象
     * @param callback 回调
     */
    public void showSwitchAccountView(Context context, final CommonListener<BranelinSDKAccessToken, Object> callback) {
        if (context == null || callback == null) {
            LogUtil.e("context and callback must be require");
            return;
        }
        CommonLoginView loginView = ClassUtils.getCommonLoginView(context, commonLoginView, false);
        commonLoginView = loginView;
        if (loginView != null) {
            // The callback's success type is the raw SDK token, not the UI token that showHomeView
            // delivers.
            loginView.showSwitchAccountView(callback);
        } else {
            LogUtil.e("loginType inner config error2");
        }
    }

    /**
     * 显示账号绑定界面
     *
     * @param context  上下文对象
     * @param callback 回调
     */
    public void showLinkAccountView(Context context, CommonListener<Object, Object> callback) {
        if (context == null || callback == null) {
            LogUtil.e("showLinkAccountView context and callback must be require");
            return;
        }
        CommonLoginView loginView = ClassUtils.getCommonLoginView(context, commonLoginView, false);
        commonLoginView = loginView;
        if (loginView != null) {
            loginView.showLinkAccountView(callback);
        } else {
            LogUtil.e("loginType inner config error2");
        }
    }

    /**
     * 显示充值后绑定界面
     *
     * @param context 上下文对象
     */
    public void showLinkedAfterPurchaseView(Context context) {
        // Resolves its own view through ClassUtils and shows it directly. Nothing is stored in
        // commonLoginView, so the view-control methods below never reach this view.
        BaseLinkedAfterPurchaseView baseLinkedAfterPurchaseView = ClassUtils.getBaseLinkedAfterPurchaseView(context);
        if (baseLinkedAfterPurchaseView != null) {
            baseLinkedAfterPurchaseView.show();
        } else {
            LogUtil.e("showLinkedAfterPurchaseView inner config error2");
        }
    }

    /**
     * 显示删除界面
     *
     * @param context  上下文对象
     * @param callback 回调
     */
    public void showDeleteAccountView(Context context, CommonListener<Object, Object> callback) {
        if (context == null || callback == null) {
            LogUtil.e("context and callback must be require");
            return;
        }
        CommonLoginView loginView = ClassUtils.getCommonLoginView(context, commonLoginView, false);
        commonLoginView = loginView;
        if (loginView != null) {
            loginView.showDeleteAccountView(callback);
        } else {
            LogUtil.e("loginType inner config error2");
        }
    }

    /**
     * 显示账号中心界面
     *
     * @param context  上下文对象
     * @param callback 回调
     */
    public void showAccountCenter(Context context, AccountCenterListener callback) {
        if (context == null || callback == null) {
            LogUtil.e("context and callback must be require");
            return;
        }
        CommonLoginView loginView = ClassUtils.getCommonLoginView(context, commonLoginView, false);
        commonLoginView = loginView;
        if (loginView != null) {
            loginView.showAccountCenter(callback);
        } else {
            LogUtil.i("loginType inner config error2");
        }
    }

    /**
     * Needs only a context. archiveInfo is passed through as given, and null is passed as the
     * view's second argument.
     */
    public void showArchive(Context context, String archiveInfo) {
        if (context == null) {
            LogUtil.e("context and callback must be require");
            return;
        }

        CommonLoginView loginView = ClassUtils.getCommonLoginView(context, commonLoginView, false);
        commonLoginView = loginView;
        if (loginView != null) {
            loginView.showArchive(archiveInfo, null);
        } else {
            LogUtil.i("loginType inner config error2");
        }
    }


    /**
     * Reads the cached view only and does nothing while it is null. A listener set before any view
     * has been cached is therefore dropped.
     */
    public void setOpenViewListener(ViewId id, CommonListener<Object, Object> listener) {
        BaseView loginView = commonLoginView;
        if (loginView != null) {
            loginView.setClickViewListener(id, listener);
        }
    }

    /**
     * 判断当前账号是否是临时账号
     *
     * @param context 上下文对象
     */
    public boolean isAccountOnlyTourist(Context context) {
        // Answered by the parent implementation with ManagerType.LOGING; the context is forwarded
        // without a null check.
        return super.isAccountOnlyTourist(context, ManagerType.LOGING);
    }

    /**
     * Adds the cached view's currView back, for example after dismissCurrView removed it. Like
     * setOpenViewListener, it does nothing while no view is cached.
     */
    public void showCurrView() {
        BaseView loginView = commonLoginView;
        if (loginView != null) {
            loginView.addView(loginView.currView);
        }
    }

    /**
     * Removes currView from the cached view but keeps the cache, so showCurrView can add the same
     * view back later.
     */
    public void dismissCurrView() {
        BaseView loginView = commonLoginView;
        if (loginView != null) {
            loginView.removeView(loginView.currView);
        }
    }
}
