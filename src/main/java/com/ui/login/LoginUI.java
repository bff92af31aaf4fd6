/*
 * Sends every login-facing request to one of three screens made on demand, and keeps its own
 * currView in step with whichever screen last added a view. The home view and the switch view are
 * separate UIReLogin objects, so their views and state are independent. The account center serves
 * link and delete requests, and CenterResult filters its events so that each caller hears only the
 * one it asked for. Results pass through unchanged, except that login converts the SDK token into
 * the UI access token type.
 */
package com.ui.login;

import android.content.Context;
import android.view.View;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.info.BranelinSDKError;
import com.ui.core.AccountCenterListener;
import com.ui.core.BaseView;
import com.ui.core.CommonListener;
import com.ui.core.CommonLoginListener;
import com.ui.core.LoginHomeViewListener;
import com.ui.core.login.BranelinSDKUILoginAccessToken;
import com.ui.core.login.CommonLoginView;
import com.ui.core.login.UIAccountCenter;
import com.ui.core.login.UIReLogin;
import com.valderia.core.utils.app.ThreadUtil;

/**
 * The login UI that ClassUtils builds by name. The login home view and auto tourist login go to
 * one UIReLogin, switching to another; the account center, linking, deleting and the archive
 * choice go to UIAccountCenter. Each screen is made on first use, and the view a screen shows
 * last becomes this UI's currView, which dismissCurrView and showCurrView act on.
 */
public class LoginUI extends CommonLoginView {
    /**
     * Each screen stays null until first requested; clearViewContent skips any screen that was
     * never made.
     */
    private UIReLogin reLogin;
    private UIReLogin switchView;
    private UIAccountCenter accountCenter;

    public LoginUI(Context context) {
        super(context);
    }

    private UIReLogin getReLogin() {
        if (reLogin == null) {
            reLogin = newReLogin();
        }
        return reLogin;
    }

    private UIReLogin getSwitchView() {
        if (switchView == null) {
            switchView = newReLogin();
        }
        return switchView;
    }

    /**
     * Each screen overrides addView so that adding a view also updates this UI's currView; without
     * this, dismissCurrView and showCurrView would act on an older view.
     */
    private UIReLogin newReLogin() {
        return new UIReLogin(getContext()) {
            @Override
            public void addView(View view) {
                super.addView(view);
                follow(this);
            }
        };
    }

    private UIAccountCenter getAccountCenter() {
        if (accountCenter == null) {
            // Same addView hook as newReLogin, so account center views also become this UI's
            // currView.
            accountCenter = new UIAccountCenter(getContext()) {
                @Override
                public void addView(View view) {
                    super.addView(view);
                    follow(this);
                }
            };
        }
        return accountCenter;
    }

    /**
     * Takes the screen's currView, once its addView has set it, as this UI's.
     */
    private void follow(final BaseView screen) {
        // The change is made on the main thread, and the screen's currView is read when the
        // runnable runs, not when addView was called.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                currView = screen.currView;
            }
        });
    }

    @Override
    public void initView() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void clearViewContent() {
        // Only screens that already exist are cleared, so clearing never creates one.
        if (reLogin != null) {
            reLogin.clearViewContent();
        }
        if (switchView != null) {
            switchView.clearViewContent();
        }
        if (accountCenter != null) {
            accountCenter.clearViewContent();
        }
    }

    @Override
    public String uiType() {
        return null;
    }

    /**
     * The home view, shown unless the stored session is still good, which logs in at once.
     */
    @Override
    public void autoLoginTouristWithUI(CommonListener<BranelinSDKAccessToken, BranelinSDKError> callBack) {
        getReLogin().autoLoginTouristWithUI(callBack);
    }

    @Override
    public void login(LoginHomeViewListener listener) {
        // The listener is passed straight in as the token callback; the compiler accepts this only
        // because it is a CommonListener of access token and error.
        autoLoginTouristWithUI(listener);
    }

    @Override
    public void login(final CommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> callBack) {
        // Wraps the caller's listener: a success is converted to the UI token with a null second
        // argument and this UI's context, and errors are passed on unchanged.
        autoLoginTouristWithUI(new CommonListener<BranelinSDKAccessToken, BranelinSDKError>() {
            @Override
            public void success(BranelinSDKAccessToken result) {
                callBack.success(BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(result, null, getContext()));
            }

            @Override
            public void failed(BranelinSDKError result) {
                callBack.failed(result);
            }
        });
    }

    @Override
    public void showCommonLoginView(CommonLoginListener callBack) {
        // Routed to the UI-token overload of login, so it ends at the same home view.
        login(callBack);
    }

    @Override
    public void showSwitchAccountView(CommonListener<BranelinSDKAccessToken, Object> callBack) {
        // Uses the second UIReLogin, not the home view's, so switching works on its own instance.
        getSwitchView().showSwitchAccountView(callBack);
    }

    @Override
    public void showAccountCenter(AccountCenterListener listener) {
        getAccountCenter().showAccountCenter(listener);
    }

    /**
     * The account center, where the player links an account; callBack hears of the link.
     */
    @Override
    public void showLinkAccountView(CommonListener<Object, Object> callBack) {
        // true makes CenterResult forward only the link event to callBack.
        showAccountCenter(new CenterResult(callBack, true));
    }

    /**
     * The account center, where the player deletes the account; callBack hears of the deletion.
     */
    @Override
    public void showDeleteAccountView(CommonListener<Object, Object> callBack) {
        showAccountCenter(new CenterResult(callBack, false));
    }

    /**
     * The archive choice of the account center's bind: "bind", "switch", "close" or "error-...".
     */
    @Override
    public void showArchive(String filePath, CommonListener<String, Object> callBack) {
        // Uses the same account center instance as the link and delete views.
        getAccountCenter().showArchive(filePath, callBack);
    }

    /**
     * Hands one account-center result, the link or the deletion, to a view's callback.
     */
    private static class CenterResult implements AccountCenterListener {
        /**
         * link picks the single event that reaches callBack; all other account center events are
         * dropped.
         */
        private final CommonListener<Object, Object> callBack;
        private final boolean link;

        CenterResult(CommonListener<Object, Object> callBack, boolean link) {
            this.callBack = callBack;
            this.link = link;
        }

        @Override
        public void linkSuccess() {
            if (link) {
                // success is called with null, because a link carries no result data here.
                callBack.success(null);
            }
        }

        @Override
        public void deleteSuccess() {
            if (!link) {
                callBack.success(null);
            }
        }

        @Override
        public void switchSuccess(BranelinSDKAccessToken accessToken) {
        }

        @Override
        public void userVerify(String uid) {
        }
    }
}
