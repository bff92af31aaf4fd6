/*
 * Immutable task start data for a password change. It passes the context to BaseTaskStartInfo and
 * keeps both passwords as given, matching ChangePasswordRequest with a context added.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class ChangePasswordStartInfo extends BaseTaskStartInfo {
    private final String oldPassword;
    private final String newPassword;

    public ChangePasswordStartInfo(Context context, String oldPassword, String newPassword) {
        super(context);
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
