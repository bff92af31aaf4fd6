/*
 * Immutable start data for an unlink or deletion task, with the account type and the mode fixed at
 * construction.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.IPublic;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * An unlink of the linked account of one type from the current account, or, with unLink set,
 * the deletion of the current account itself. The finished task hands it back.
 */
public class LogUnlinkInfo extends BaseTaskStartInfo implements IPublic {
    private final AccountType type;
    private final boolean unLink;

    public LogUnlinkInfo(Context context, AccountType type, boolean unLink) {
        super(context);
        this.type = type;
        this.unLink = unLink;
    }

    public AccountType getType() {
        return type;
    }

    public boolean isUnLink() {
        return unLink;
    }

    /**
     * Implements IPublic, so its constant names stay intact and getType returns them as written.
     */
    public enum AccountType implements IPublic {
        GOOGLE_PLAY_GAME, DEVICE, OPPO_NET, VIVO_NET, WECHAT, FACEBOOK, TWITTER, MOBILE, EMAIL, TOURIST, CUSTOM_SVC, ACCOUNT, UNKNOW;

        /**
         * Returns the constant's own name, so MOBILE gives "MOBILE", and renaming a constant
         * changes the string it reports.
         */
        public String getType() {
            return name();
        }
    }
}
