package com.ui.core;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.info.BranelinSDKError;

/**
 * The login home view's result: the SDK's access token of the account logged in.
 */
public interface LoginHomeViewListener extends CommonListener<BranelinSDKAccessToken, BranelinSDKError> {
}
