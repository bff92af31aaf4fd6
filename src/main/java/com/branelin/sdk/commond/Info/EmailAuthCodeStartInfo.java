/*
 * Task start data for an email login. The email is fixed at construction, while password and code
 * are set afterwards and stay null until then, matching LoginWithEmailRequest, whose code is also
 * optional.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

public class EmailAuthCodeStartInfo extends SingleLoginTypeStartInfo {
    private final String email;
    private String password;
    private String code;

    public EmailAuthCodeStartInfo(Context context, boolean createAccount, String activeCode, String email) {
        super(context, createAccount, activeCode);
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
