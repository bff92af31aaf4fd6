/*
 * Fixes customAccount true and email null, so account holds the login name.
 */
package com.branelin.authcore.info;

/**
 * A login name and its password: the custom-account login.
 */
public class LoginWithNameRequest extends LoginWithAccountRequest {
    public LoginWithNameRequest(String name, String password) {
        super(name, password, null, true);
    }
}
