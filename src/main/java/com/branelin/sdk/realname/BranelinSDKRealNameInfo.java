/*
 * Immutable value built only by parse from the data of a real-name server answer.
 * BranelinSDKRealNameManager hands it to BranelinSDKRealNameInfoCallback.
 */
package com.branelin.sdk.realname;

import org.json.JSONObject;

/**
 * The SDK server's answer about the current account's real name: its status, a message for a
 * failure, and the seconds to wait before trying again.
 */
public class BranelinSDKRealNameInfo {
    public enum BranelinSDKRealNameStatus {
        NotAuthentication, Verifying, Verified, IDExist, IDIllegal, VerifyFailed, VerifyFailedOverTimes, SysBusy, UnDefined
    }

    private final BranelinSDKRealNameStatus status;
    private final String msg;
    /**
     * Seconds to wait before trying again, as the server sent them; 0 when the answer has none.
     */
    private final int waitSec;

    private BranelinSDKRealNameInfo(BranelinSDKRealNameStatus status, String msg, int waitSec) {
        this.status = status;
        this.msg = msg;
        this.waitSec = waitSec;
    }

    /**
     * From the answer's data {"status": a status's name, "msg", "wait_sec"}; an unknown status is
     * UnDefined.
     */
    static BranelinSDKRealNameInfo parse(JSONObject data) {
        BranelinSDKRealNameStatus status;
        try {
            // valueOf needs the exact constant name, case included. A missing status makes
            // optString return an empty string, which also throws and ends as UnDefined.
            status = BranelinSDKRealNameStatus.valueOf(data.optString("status"));
        } catch (IllegalArgumentException e) {
            status = BranelinSDKRealNameStatus.UnDefined;
        }
        // Missing fields fall back to optString's empty text and optInt's 0, so msg is never null.
        return new BranelinSDKRealNameInfo(status, data.optString("msg"), data.optInt("wait_sec"));
    }

    public BranelinSDKRealNameStatus getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getWaitSec() {
        return waitSec;
    }

    @Override
    public String toString() {
        return "BranelinSDKRealNameInfo{status=" + status + ", msg='" + msg + "', waitSec=" + waitSec + '}';
    }
}
