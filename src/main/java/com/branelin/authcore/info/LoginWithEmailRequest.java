/*
 * Email and password are fixed at construction. The code is set afterwards through setCode and
 * stays null for a plain login.
 */
package com.branelin.authcore.info;

/**
 * Email and password; with the code the email was sent, the login registers the email.
 */
public class LoginWithEmailRequest extends BaseLoginRequest {
    private final String email;
    private final String password;
    /**
     * Not final, unlike the other two fields, so a request can be built first and given a code
     * later.
     */
    private String code;

    public LoginWithEmailRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
