/*
 * Bridges static entry points, called from the game engine, to the login and real-name UI
 * managers. Outcomes go back through callBackToUnity with a fixed receiver name, one method name
 * per event and a string payload. Most entry points post their work to the main thread with
 * ThreadUtil.runOnMainThread. autoLoginTouristWithUI, showAccountCenter, isAccountOnlyTourist and
 * showArchive instead call the manager on the caller's thread. Login, auto-login and switch
 * successes send JSON built from a token, login and auto-login failures send the error converted
 * by BranelinSDKErrorToJson, userVerify forwards its result string, and the other events send an
 * empty string.
 */
package com.ui.core.plugin;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.mopub.MopubUnityPlugin;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.info.BranelinSDKError;
import com.ui.core.AccountCenterListener;
import com.ui.core.CommonListener;
import com.ui.core.login.BranelinSDKUILoginAccessToken;
import com.ui.core.login.BranelinSDKUILoginManager;
import com.ui.core.realname.BranelinSDKUIRealNameManager;

public class UICoreUnityPlugin {

    /**
     * Read once, when this class is initialized, from the plugin's mActivity field. Later changes
     * to that field are not seen here, and a null value at that moment stays null for every call
     * below.
     */
    private static Context context = MopubUnityPlugin.mActivity;

    public static void showHomeView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Uses the overload that takes a UI-token listener, so success gets the flattened
                // token and info2Json turns it into the payload. A null token would produce a null
                // payload.
                BranelinSDKUILoginManager.getInstance().showHomeView(context, new CommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError>() {
                    @Override
                    public void failed(BranelinSDKError info) {
                        LogUtil.e("UICoreUnityPlugin loginFailed:" + info);
                        MopubUnityPlugin.callBackToUnity("MopubManager", "loginUIFailed", MopubUnityPlugin.BranelinSDKErrorToJson(info));
                    }

                    @Override
                    public void success(BranelinSDKUILoginAccessToken info) {
                        LogUtil.e("UICoreUnityPlugin loginSuccess");
                        MopubUnityPlugin.callBackToUnity("MopubManager", "loginUISuccess", BranelinSDKUILoginAccessToken.info2Json(info));
                    }
                });
            }
        });
    }

    public static void autoLoginTouristWithUI() {
        // Not wrapped in runOnMainThread, so the manager and view are reached on whichever thread
        // the engine called from.
        BranelinSDKUILoginManager.getInstance().autoLoginTouristWithUI(context, new CommonListener<BranelinSDKAccessToken, BranelinSDKError>() {
            @Override
            public void failed(BranelinSDKError sdkError) {
                LogUtil.e("UICoreUnityPlugin autoLoginTouristWithUI failed");
                MopubUnityPlugin.callBackToUnity("MopubManager", "autoLoginTouristFailed", MopubUnityPlugin.BranelinSDKErrorToJson(sdkError));
            }

            @Override
            public void success(BranelinSDKAccessToken sdkAccessToken) {
                LogUtil.e("UICoreUnityPlugin autoLoginTouristWithUI success");
                MopubUnityPlugin.callBackToUnity("MopubManager", "autoLoginTouristSuccess", MopubUnityPlugin.AccessTokenToJsonStr(sdkAccessToken));
            }
        });
    }

    public static void showSwitchAccountView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BranelinSDKUILoginManager.getInstance().showSwitchAccountView(context, new CommonListener<BranelinSDKAccessToken, Object>() {

                    // Failure is left empty, so the engine gets no message when the switch view
                    // reports a failure; only success is forwarded.
                    @Override
                    public void failed(Object info) {

                    }

                    @Override
                    public void success(BranelinSDKAccessToken info) {
                        LogUtil.e("UICoreUnityPlugin showSwitchAccountView successful");
                        MopubUnityPlugin.callBackToUnity("MopubManager", "switchAccountSuccess", MopubUnityPlugin.AccessTokenToJsonStr(info));
                    }
                });
            }
        });
    }

    public static void showLinkedAfterPurchaseView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BranelinSDKUILoginManager.getInstance().showLinkedAfterPurchaseView(context);
            }
        });
    }

    public static void showDeleteAccountView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BranelinSDKUILoginManager.getInstance().showDeleteAccountView(context, new CommonListener<Object, Object>() {
                    @Override
                    public void failed(Object info) {

                    }

                    @Override
                    public void success(Object info) {
                        LogUtil.e("UICoreUnityPlugin showDeleteAccountView successful");
                        // Uses the same method name as the account center's deleteSuccess, so one
                        // engine handler covers both paths.
                        MopubUnityPlugin.callBackToUnity("MopubManager", "deleteAccountSuccess", "");
                    }
                });
            }
        });

    }

    public static void showAccountCenter() {
        // Runs on the caller's thread. Link, delete and switch outcomes use the same method names
        // as the standalone views, so one engine handler serves both paths.
        BranelinSDKUILoginManager.getInstance().showAccountCenter(context, new AccountCenterListener() {
            @Override
            public void linkSuccess() {
                LogUtil.e("UICoreUnityPlugin showAccountCenter linkSuccess");
                MopubUnityPlugin.callBackToUnity("MopubManager", "linkAccountViewSuccess", "");
            }

            @Override
            public void deleteSuccess() {
                LogUtil.e("UICoreUnityPlugin showAccountCenter deleteSuccess");
                MopubUnityPlugin.callBackToUnity("MopubManager", "deleteAccountSuccess", "");
            }

            @Override
            public void switchSuccess(BranelinSDKAccessToken accessToken) {
                LogUtil.e("UICoreUnityPlugin showAccountCenter switchSuccess");
                MopubUnityPlugin.callBackToUnity("MopubManager", "switchAccountSuccess", MopubUnityPlugin.AccessTokenToJsonStr(accessToken));
            }

            @Override
            public void userVerify(String result) {
                LogUtil.e("UICoreUnityPlugin showAccountCenter userVerify");
                // The verification result string is forwarded unchanged as the payload.
                MopubUnityPlugin.callBackToUnity("MopubManager", "userVerify", result);

            }
        });
    }

    public static boolean isAccountOnlyTourist() {
        // Returns synchronously on the caller's thread, so the engine gets the answer as a return
        // value rather than through a callback.
        return BranelinSDKUILoginManager.getInstance().isAccountOnlyTourist(context);
    }


    public static void showLinkAccountView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BranelinSDKUILoginManager.getInstance().showLinkAccountView(context, new CommonListener<Object, Object>() {
                    @Override
                    public void failed(Object info) {

                    }

                    @Override
                    public void success(Object info) {
                        LogUtil.e("UICoreUnityPlugin showLinkAccountView successful");
                        MopubUnityPlugin.callBackToUnity("MopubManager", "linkAccountViewSuccess", "");
                    }
                });
            }
        });
    }

    public static void showRealNameView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Both outcomes are reported, each with an empty payload, unlike the link, delete
                // and switch views, whose failures send nothing.
                BranelinSDKUIRealNameManager.getInstance().showRealNameView(context, new CommonListener<Object, Object>() {
                    @Override
                    public void failed(Object info) {
                        LogUtil.e("UICoreUnityPlugin showRealNameView failed");
                        MopubUnityPlugin.callBackToUnity("MopubManager", "showRealNameViewFailed", "");
                    }

                    @Override
                    public void success(Object info) {
                        LogUtil.e("UICoreUnityPlugin showRealNameView successful");
                        MopubUnityPlugin.callBackToUnity("MopubManager", "showRealNameViewSuccess", "");
                    }
                });
            }
        });
    }

    public static void showGuidPageView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BranelinSDKUIRealNameManager.getInstance().showGuidPageView(context, new CommonListener<Object, Object>() {
                    @Override
                    public void failed(Object info) {
                    }

                    @Override
                    public void success(Object info) {
                        LogUtil.e("UICoreUnityPlugin showGuidPageView successful");
                        MopubUnityPlugin.callBackToUnity("MopubManager", "showGuidPageViewSuccess", "");
                    }
                });
            }
        });
    }

    public static void showArchive(String info) {
        // Runs on the caller's thread with no result callback; the info string goes straight to
        // the login manager's showArchive.
        BranelinSDKUILoginManager.getInstance().showArchive(context, info);
    }
}
