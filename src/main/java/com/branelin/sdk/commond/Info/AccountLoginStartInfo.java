/*
 * Task start data for an account login. The constructor takes only the create-account settings,
 * and the credentials are filled in through the setters afterwards, so they stay null (and
 * customAccount false) until set. Its fields match the four values of LoginWithAccountRequest.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

public class AccountLoginStartInfo extends SingleLoginTypeStartInfo {
    private boolean customAccount;
    private String account;
    private String password;
    private String email;

    public AccountLoginStartInfo(Context context, boolean createAccount, String activeCode) {
        super(context, createAccount, activeCode);
    }

    public boolean isCustomAccount() {
        return customAccount;
    }

    public void setCustomAccount(boolean customAccount) {
        this.customAccount = customAccount;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
