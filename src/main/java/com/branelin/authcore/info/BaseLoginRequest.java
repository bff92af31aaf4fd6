/*
 * Base of all login requests. Both fields are mutable and start at false and null, so a request
 * that never calls setCreateAccount asks for no account creation.
 */
package com.branelin.authcore.info;

import com.IPublic;

/**
 * What every login request carries: whether the SDK server may create an account when the
 * credential has none yet, and the activation code sent along with such a creation.
 */
public class BaseLoginRequest implements IPublic {
    private boolean createAccount;
    private String activeCode;

    public boolean isCreateAccount() {
        return createAccount;
    }

    public void setCreateAccount(boolean createAccount) {
        this.createAccount = createAccount;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }
}
