/*
 * Asks the SDK server whether a session token is live and finishes with the game account id of the
 * account it belongs to.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.SDKServerResponse;
import com.branelin.sdk.commond.Info.TokenStartInfo;
import com.branelin.sdk.login.CommonLoginManager;

/**
 * Asks the SDK server whether a session token is live; ends with its account's id.
 */
public class CmdValidateToken extends AccountTask<TokenStartInfo, String> {
    @Override
    protected void onStart(TokenStartInfo info, final CallbackHelper helper) {
        // The token goes in a JSON body under session_token; a null token leaves the key out.
        send(manager.api(info.getContext()).verifySession(CommonLoginManager.json("session_token", info.getToken()).toString()), helper, new Answer() {
            @Override
            public void onAnswer(SDKServerResponse response) {
                // The answer's account is only read for its id; the current account is not
                // changed.
                helper.onFinish(CommonLoginManager.account(response).getGameAccountId());
            }
        });
    }
}
