/*
 * Immutable credentials layered on BaseLoginRequest's mutable create-account settings. The
 * two-argument constructor is the plain game-account login: it delegates with no email and
 * customAccount false.
 */
package com.branelin.authcore.info;

/**
 * An account and its password. The account is the game account id, or, for a custom account, a
 * login name of the player's choosing, which createAccount registers (with the email).
 */
public class LoginWithAccountRequest extends BaseLoginRequest {
    private final String account;
    private final String password;
    private final String email;
    private final boolean customAccount;

    public LoginWithAccountRequest(String account, String password) {
        this(account, password, null, false);
    }

    /**
     * email may be null, as the two-argument constructor and LoginWithNameRequest pass it.
     */
    public LoginWithAccountRequest(String account, String password, String email, boolean customAccount) {
        this.account = account;
        this.password = password;
        this.email = email;
        this.customAccount = customAccount;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public boolean isCustomAccount() {
        return customAccount;
    }
}
