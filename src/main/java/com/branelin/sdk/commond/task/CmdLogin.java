/*
 * Chains a base login and an optional platform step through listeners. onStart first tries to
 * revive the last account in the history by verifying its session, and falls back to the device
 * login; both routes feed the then listener. then passes the resulting account to loginPriority.
 * loginPriority tries the platform's silent sign-in, authorizes without linking, and on 5003 links
 * instead. Every outcome of that step goes through keep, which ends the task successfully either
 * way.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.network.SDKServerClient;
import com.valderia.core.network.SDKServerResponse;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.BaseAdditionAccount.AccountType;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.device.DeviceLoginManager;

/**
 * The auto-login. The last account of the history comes back while the SDK server still knows
 * its session; otherwise this install's device account logs in (created when new). Then, with
 * a priority type that signs in silently, the player's account on that platform wins: it is
 * logged in when it has a game account, and linked to the one logged in otherwise. A failed
 * priority sign-in or link leaves the login as it is.
 */
public class CmdLogin extends AccountTask<LoginInfo, CommonAccount> {
    @Override
    protected void onStart(final LoginInfo info, final CallbackHelper helper) {
        final Context context = info.getContext();
        // Base login errors end the task, and a cancel becomes the 100001 error from finishWith;
        // only success moves on to the priority step.
        final CommonLoginManager.LoginListener then = new CommonLoginManager.LoginListener() {
            @Override
            public void onSucceed(CommonAccount account) {
                // The login type string from the start picks the priority platform.
                loginPriority(context, AccountType.parse(info.getLoginType()), account, helper);
            }

            @Override
            public void onFail(BranelinSDKError e) {
                helper.onError(e);
            }

            @Override
            public void onCancel() {
                finishWith(helper).onCancel();
            }
        };
        // With no history, the server is skipped and the device login runs at once.
        CommonAccount last = CommonAccountManager.getInstance(context).getLastAccount();
        if (last == null) {
            loginDevice(context, then);
            return;
        }
        // The body is just {"session_token": ...} for the stored account.
        manager.send(manager.api(context).verifySession(session(last)), new SDKServerClient.Listener() {
            @Override
            public void onSuccess(SDKServerResponse response) {
                CommonAccount account = CommonLoginManager.account(response);
                // The verified answer, not the stored copy, becomes current.
                manager.setCurrentAccount(context, account, true);
                then.onSucceed(account);
            }

            @Override
            public void onError(BranelinSDKError error) {
                // only a session the server ended starts over; an unreachable server fails
                if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                    loginDevice(context, then);
                } else {
                    then.onFail(error);
                }
            }
        });
    }

    private void loginDevice(Context context, CommonLoginManager.LoginListener then) {
        // createAccount set to true lets a first install get a device account.
        manager.login(new SingleLoginTypeStartInfo(context, true, null), DeviceLoginManager.getInstance(), true, false, then);
    }

    private void loginPriority(final Context context, AccountType type, final CommonAccount account, final CallbackHelper helper) {
        // Having no manager for the type, or a token that already holds an account of that type,
        // means there is nothing to add, so the base account is the result.
        BaseAdditionLoginManager platform = manager.getLoginManager(type);
        BranelinSDKAccessToken token = BranelinSDKAccessToken.parse(account);
        if (platform == null || token.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.parse(type.getName())) != null) {
            helper.onFinish(account);
            return;
        }
        // keep never reports an error: a failed or cancelled priority step still finishes with the
        // base login's account.
        final CommonLoginManager.LoginListener keep = new CommonLoginManager.LoginListener() {
            @Override
            public void onSucceed(CommonAccount result) {
                helper.onFinish(result);
            }

            @Override
            public void onFail(BranelinSDKError e) {
                helper.onFinish(account);
            }

            @Override
            public void onCancel() {
                helper.onFinish(account);
            }
        };
        // The silent sign-in gets the Activity when the start context is one, and null otherwise.
        platform.silentLogin(context instanceof Activity ? (Activity) context : null, new BaseAdditionLoginManager.AdditionLoginListener<BaseAdditionAccount>() {
            @Override
            public void onSucceed(final BaseAdditionAccount platformAccount) {
                final SingleLoginTypeStartInfo start = new SingleLoginTypeStartInfo(context, false, null);
                // Linking is off on the first try, so a game account that already owns this
                // platform account replaces the base login.
                manager.authorize(start, platformAccount, false, new CommonLoginManager.LoginListener() {
                    @Override
                    public void onSucceed(CommonAccount result) {
                        keep.onSucceed(result);
                    }

                    @Override
                    public void onFail(BranelinSDKError e) {
                        // 5003: no game account has this platform account yet
                        if (e.getDomainCode() == 5003) {
                            // The same start and platform account go out with linking on, so the
                            // platform account joins the base account; a failure here also falls
                            // back to the base account through keep.
                            manager.authorize(start, platformAccount, true, keep);
                        } else {
                            keep.onFail(e);
                        }
                    }

                    @Override
                    public void onCancel() {
                        keep.onCancel();
                    }
                });
            }

            @Override
            public void onFail(BranelinSDKError e) {
                keep.onFail(e);
            }

            @Override
            public void onCancel() {
                keep.onCancel();
            }
        });
    }
}
