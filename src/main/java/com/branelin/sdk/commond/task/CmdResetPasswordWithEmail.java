/*
 * Resets the password of an email account, proved by the code sent to that address, and finishes
 * with the server's message.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;

/**
 * Sets a new password on the account of the email, proved by the code sent to it.
 */
public class CmdResetPasswordWithEmail extends AccountTask<EmailAuthCodeStartInfo, String> {
    @Override
    protected void onStart(EmailAuthCodeStartInfo info, CallbackHelper helper) {
        // Only the salted MD5 hash from hashPassword is sent, the same form the other password
        // calls use, never the plain password.
        String body = CommonLoginManager.json("email", info.getEmail(), "code", info.getCode(),
                "password", CommonLoginManager.hashPassword(info.getPassword())).toString();
        sendForMessage(manager.api(info.getContext()).resetPassword(body), helper);
    }
}
