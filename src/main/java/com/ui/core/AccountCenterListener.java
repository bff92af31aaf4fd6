/*
 * Callbacks from the account center: link, delete and switch results, the switch carrying the new
 * access token, and userVerify with the verified account's uid.
 */
package com.ui.core;

import com.IPublic;
import com.branelin.authcore.BranelinSDKAccessToken;

/**
 * What happens in the account center: an account linked, the account deleted, a switch to another
 * account, or (for games that choose the archive themselves) the uid of the account whose
 * credential was just verified.
 */
public interface AccountCenterListener extends IPublic {
    void linkSuccess();

    void deleteSuccess();

    void switchSuccess(BranelinSDKAccessToken accessToken);

    void userVerify(String uid);
}
