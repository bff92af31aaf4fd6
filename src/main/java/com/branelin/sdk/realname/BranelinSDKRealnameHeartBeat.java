/*
 * Each parse overwrites the one static status, so getStatus follows the latest heartbeat while
 * instances carry no data of their own.
 */
package com.branelin.sdk.realname;

import org.json.JSONObject;

/**
 * A play-time heartbeat's answer. The status of the latest one is kept for the whole SDK.
 */
public class BranelinSDKRealnameHeartBeat {
    public enum Status {
        /** play time is left */
        NORMAL,
        /** no play time is left */
        LIMITED
    }

    private static volatile Status status;

    private BranelinSDKRealnameHeartBeat() {
    }

    /**
     * From the answer's data {"status"}; anything but NORMAL limits play.
     */
    static BranelinSDKRealnameHeartBeat parse(JSONObject data) {
        // The comparison is exact: "normal" or a missing status counts as LIMITED.
        status = "NORMAL".equals(data.optString("status")) ? Status.NORMAL : Status.LIMITED;
        return new BranelinSDKRealnameHeartBeat();
    }

    /**
     * The status of the latest heartbeat answer; null before the first.
     */
    public static Status getStatus() {
        return status;
    }
}
