package com.ui.core;

import com.branelin.core.info.BranelinSDKError;
import com.ui.core.login.BranelinSDKUILoginAccessToken;

/**
 * The common login view's result: the account logged in, as the UI's login token.
 */
public interface CommonLoginListener extends CommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> {
}
