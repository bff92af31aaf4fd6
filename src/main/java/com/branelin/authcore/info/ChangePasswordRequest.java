/*
 * Immutable pair of the current and the new password for a password change; both are fixed at
 * construction and read back unchanged.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class ChangePasswordRequest implements IPublic {
    private final String oldPassword;
    private final String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
