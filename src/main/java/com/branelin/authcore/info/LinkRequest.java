/*
 * Holds an auth code and a forceLink flag, both set in the constructor and only read through
 * getters.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class LinkRequest implements IPublic {
    private boolean forceLink;
    private String authCode;

    public LinkRequest(boolean forceLink, String authCode) {
        this.forceLink = forceLink;
        this.authCode = authCode;
    }

    public boolean isForceLink() {
        return forceLink;
    }

    public String getAuthCode() {
        return authCode;
    }
}
