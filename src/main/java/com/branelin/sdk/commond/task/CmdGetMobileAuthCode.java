/*
 * Uses the same sendCode endpoint as the email task and differs only in the key, {"mobile":
 * number}. No session is sent, so it needs no login, and the task ends with the server's message.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;

/**
 * Has the SDK server text a code to the number; ends with the server's message.
 */
public class CmdGetMobileAuthCode extends AccountTask<MobileAuthCodeStartInfo, String> {
    @Override
    protected void onStart(MobileAuthCodeStartInfo info, CallbackHelper helper) {
        sendForMessage(manager.api(info.getContext()).sendCode(CommonLoginManager.json("mobile", info.getPhoneNumber()).toString()), helper);
    }
}
