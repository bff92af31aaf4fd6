/*
 * Start data for the auto-login task. setLoginType returns this so it can chain onto the
 * constructor, and loginType stays null when it is never set.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * The auto-login's start: the name of the account type to try first.
 */
public class LoginInfo extends BaseTaskStartInfo {
    private String loginType;

    public LoginInfo(Context context) {
        super(context);
    }

    public String getLoginType() {
        return loginType;
    }

    public LoginInfo setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }
}
