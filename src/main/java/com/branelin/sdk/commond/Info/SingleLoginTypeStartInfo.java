/*
 * Holds the options a login or link task passes along with its context: two are fixed at
 * construction and three are set afterwards when needed. Tasks that start from a plain
 * BaseTaskStartInfo build one with createAccount false and no activation code. The auto-login
 * builds one with createAccount true for the device account.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * What a login or link sends to the SDK server beside the account: whether it may create an
 * account, the activation code, whether it only verifies the credential (userVerify), the auth
 * code of an earlier verification that stands for the credential, and whether a link takes the
 * credential over from another account (forceLink).
 */
public class SingleLoginTypeStartInfo extends BaseTaskStartInfo {
    /**
     * Fixed for the task's life; only the constructor sets this and activeCode.
     */
    private final boolean createAccount;
    private final String activeCode;
    /**
     * The three mutable options default to false, null and false until a setter runs, so a start
     * that never calls a setter sends none of them.
     */
    private boolean userVerify;
    /**
     * CmdLinkWeChat picks its route on whether this is blank, and the mobile tasks turn one-click
     * off when it is set.
     */
    private String authCode;
    private boolean forceLink;

    public SingleLoginTypeStartInfo(Context context, boolean createAccount, String activeCode) {
        super(context);
        this.createAccount = createAccount;
        this.activeCode = activeCode;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public boolean isUserVerify() {
        return userVerify;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public boolean isForceLink() {
        return forceLink;
    }

    public void setForceLink(boolean forceLink) {
        this.forceLink = forceLink;
    }
}
