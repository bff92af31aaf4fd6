/*
 * The constructor routes a single input into either code or pwd according to isMobile, so at most
 * one of the two is non-null and the other stays null.
 */
package com.branelin.authcore.info;

/**
 * A phone number with the SMS code it was sent (isMobile) or with the account's password
 * (otherwise), or a one-click login, where the carrier vouches for the number.
 */
public class LoginWithMobileRequest extends VerifyLoginRequest {
    private final String phoneNumber;
    private final String code;
    private final String pwd;
    private final boolean isOneClickLogin;

    public LoginWithMobileRequest(String phoneNumber, String codeOrPassword, boolean isMobile, boolean isOneClickLogin) {
        this.phoneNumber = phoneNumber;
        // For example, isMobile true with "1234" stores code "1234" and pwd null, while isMobile
        // false stores pwd "1234" and code null.
        this.code = isMobile ? codeOrPassword : null;
        this.pwd = isMobile ? null : codeOrPassword;
        this.isOneClickLogin = isOneClickLogin;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCode() {
        return code;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean getIsOneClickLogin() {
        return isOneClickLogin;
    }
}
