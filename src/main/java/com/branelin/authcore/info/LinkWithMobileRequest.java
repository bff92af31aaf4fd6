/*
 * Immutable mobile-link request; one constructor sets all five values. The caller decides whether
 * code, oneClick or authCode proves the number, and the proofs not chosen may be null.
 */
package com.branelin.authcore.info;

import com.IPublic;

/**
 * A phone number proved by its SMS code, by one-click, or by the auth code of an earlier
 * verification. forceLink moves the number over when another account holds it.
 */
public class LinkWithMobileRequest implements IPublic {
    private final boolean oneClick;
    private final String phoneNumber;
    private final String code;
    private final boolean forceLink;
    private final String authCode;

    public LinkWithMobileRequest(boolean oneClick, String phoneNumber, String code, boolean forceLink, String authCode) {
        this.oneClick = oneClick;
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.forceLink = forceLink;
        this.authCode = authCode;
    }

    public boolean isOneClick() {
        return oneClick;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCode() {
        return code;
    }

    public boolean isForceLink() {
        return forceLink;
    }

    public String getAuthCode() {
        return authCode;
    }

    /**
     * A link proves the number, never the password, so it carries none.
     */
    public String getPwd() {
        // Always null. The name matches LoginWithMobileRequest.getPwd, which a password login
        // fills.
        return null;
    }
}
