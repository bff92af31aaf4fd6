/*
 * Receives the outcome of queryRealnameInfo or realnameAuthentication: the parsed answer, or the
 * SDK error on failure.
 */
package com.branelin.sdk.realname;

import com.branelin.core.info.BranelinSDKError;

/**
 * The result of a real-name query or verification, on the main thread.
 */
public interface BranelinSDKRealNameInfoCallback {
    void onSuccess(BranelinSDKRealNameInfo realnameInfo);

    void onFail(BranelinSDKError error);
}
