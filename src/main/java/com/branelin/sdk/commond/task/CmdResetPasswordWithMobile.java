/*
 * Resets the password of a mobile account, proved by the code texted to that number, and finishes
 * with the server's message.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;

/**
 * Sets a new password on the account of the number, proved by the code texted to it.
 */
public class CmdResetPasswordWithMobile extends AccountTask<MobileAuthCodeStartInfo, String> {
    @Override
    protected void onStart(MobileAuthCodeStartInfo info, CallbackHelper helper) {
        // Only the salted MD5 hash from hashPassword is sent, the same form the other password
        // calls use, never the plain password.
        String body = CommonLoginManager.json("mobile", info.getPhoneNumber(), "code", info.getCode(),
                "password", CommonLoginManager.hashPassword(info.getPwd())).toString();
        sendForMessage(manager.api(info.getContext()).resetPassword(body), helper);
    }
}
