package com.branelin.sdk.commond.task;

import com.valderia.core.network.SDKServerResponse;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;

/**
 * Has the SDK server email a code to the address; ends with the server's message.
 */
public class CmdFetchEmailAuthCode extends AccountTask<EmailAuthCodeStartInfo, String> {
    @Override
    protected void onStart(EmailAuthCodeStartInfo info, final CallbackHelper helper) {
        if (blank(helper, "email", info.getEmail())) {
            return;
        }
        send(manager.api(info.getContext()).sendCode(CommonLoginManager.json("email", info.getEmail()).toString()), helper, new Answer() {
            @Override
            public void onAnswer(SDKServerResponse response) {
                helper.onFinish(response.getMessage());
            }
        });
    }
}
