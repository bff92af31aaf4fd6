/*
 * BranelinSDKRealNameManager calls one of these per heartbeat that has a callback: the parsed
 * answer on success, the SDK error otherwise.
 */
package com.branelin.sdk.realname;

import com.branelin.core.info.BranelinSDKError;

/**
 * The result of a play-time heartbeat, on the main thread.
 */
public interface BranelinSDKRealNameHeartBeatCallback {
    void onSuccess(BranelinSDKRealnameHeartBeat heartBeat);

    void onFail(BranelinSDKError error);
}
