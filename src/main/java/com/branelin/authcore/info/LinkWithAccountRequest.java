/*
 * Immutable link request whose three values are all fixed at construction. customAccount tells the
 * receiver whether account is a player-chosen login name rather than a game account id.
 */
package com.branelin.authcore.info;

import com.IPublic;

/**
 * A login name (customAccount) or account and the password to link to the current account.
 */
public class LinkWithAccountRequest implements IPublic {
    private final String account;
    private final String password;
    private final boolean customAccount;

    public LinkWithAccountRequest(String account, String password, boolean customAccount) {
        this.account = account;
        this.password = password;
        this.customAccount = customAccount;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isCustomAccount() {
        return customAccount;
    }
}
