/*
 * Result delivered on a successful login, wrapping the access token fixed at construction and
 * returning it through getAccessToken.
 */
package com.branelin.authcore.info;

import com.IPublic;
import com.branelin.authcore.BranelinSDKAccessToken;

public class BranelinSDKLoginResult implements IPublic {
    private final BranelinSDKAccessToken accessToken;

    public BranelinSDKLoginResult(BranelinSDKAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public BranelinSDKAccessToken getAccessToken() {
        return accessToken;
    }
}
