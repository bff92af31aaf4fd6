/*
 * Carries a token string beside the context; it is set once at construction and read back
 * unchanged through getToken.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class TokenStartInfo extends BaseTaskStartInfo {
    private final String token;

    public TokenStartInfo(Context context, String token) {
        super(context);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
