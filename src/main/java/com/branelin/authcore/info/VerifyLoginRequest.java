/*
 * Both fields are mutable and start at false and null, so a request stays an ordinary login unless
 * setUserVerify or setAuthCode is called before it is sent.
 */
package com.branelin.authcore.info;

/**
 * A login that can instead only verify the credential (userVerify) and that can log in with the
 * auth code such a verification answered, in place of the credential.
 */
public class VerifyLoginRequest extends BaseLoginRequest {
    private boolean userVerify;
    private String authCode;

    public boolean isUserVerify() {
        return userVerify;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
