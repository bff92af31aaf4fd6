/*
 * Immutable email-link request whose three values are fixed at construction. The parameter order
 * is email, password, code, so swapping the last two still compiles but passes the code as the
 * password.
 */
package com.branelin.authcore.info;

import com.IPublic;

/**
 * An email, the code it was sent and the password the account gets with it.
 */
public class LinkWithEmailRequest implements IPublic {
    private final String email;
    private final String password;
    private final String code;

    public LinkWithEmailRequest(String email, String password, String code) {
        this.email = email;
        this.password = password;
        this.code = code;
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
}
