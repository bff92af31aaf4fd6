/*
 * Posts a one-key JSON body {"email": address} to the sendCode endpoint with no session, so it
 * needs no login, and finishes with the server's message.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;

/**
 * Has the SDK server email a code to the address; ends with the server's message.
 */
public class CmdFetchEmailAuthCode extends AccountTask<EmailAuthCodeStartInfo, String> {
    @Override
    protected void onStart(EmailAuthCodeStartInfo info, CallbackHelper helper) {
        sendForMessage(manager.api(info.getContext()).sendCode(CommonLoginManager.json("email", info.getEmail()).toString()), helper);
    }
}
