/*
 * Every public call goes through send, which posts the current session token plus named params to
 * a real-name action. send brings the answer back to the main thread through a Reply. Query and
 * verify turn the answer into BranelinSDKRealNameInfo. Heartbeats report seconds played and keep
 * the parsed answer for getHeatBeat. openPrevention arms a main-thread Runnable that reposts
 * itself every minute. reportedUntil tracks how far play time has been reported, so each heartbeat
 * sends only the new whole seconds.
 */
package com.branelin.sdk.realname;

import android.os.SystemClock;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.info.BranelinSDKError;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.SDKServerClient;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.utils.app.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name verification and play-time limits (anti-addiction) for the logged-in account, through
 * the SDK server. Callbacks run on the main thread; without a logged-in account they fail with
 * 100004.
 */
public class BranelinSDKRealNameManager {
    private static final long HEARTBEAT_INTERVAL_MS = 60000L;
    private static final BranelinSDKRealNameManager instance = new BranelinSDKRealNameManager();

    /**
     * volatile so a read from any thread sees the answer last stored by a main-thread reply.
     */
    private volatile BranelinSDKRealnameHeartBeat heatBeat;
    /**
     * Up to when play time has been reported (elapsedRealtime); 0 until prevention is opened.
     */
    private long reportedUntil;
    /**
     * Sends a heartbeat without a callback, then posts itself again a minute later. Once started,
     * it repeats until it is removed from the main queue.
     */
    private final Runnable periodicHeartBeat = new Runnable() {
        @Override
        public void run() {
            heartBeat(null);
            ThreadUtil.runOnMainThread(this, HEARTBEAT_INTERVAL_MS);
        }
    };

    private interface Reply {
        void onData(JSONObject data);

        void onFail(BranelinSDKError error);
    }

    private BranelinSDKRealNameManager() {
    }

    public static BranelinSDKRealNameManager getInstance() {
        return instance;
    }

    public void queryRealnameInfo(final BranelinSDKRealNameInfoCallback callback) {
        send("query", infoReply(callback));
    }

    public void realnameAuthentication(String name, String idCard, final BranelinSDKRealNameInfoCallback callback) {
        send("verify", infoReply(callback), "name", name, "id_card", idCard);
    }

    /**
     * Starts counting play time and reporting it in a heartbeat every minute; opening it again
     * restarts both.
     */
    public void openPrevention() {
        // Counting from now means the first periodic heartbeat reports about 60 seconds.
        reportedUntil = SystemClock.elapsedRealtime();
        // Removing first keeps a second call from leaving two loops posted.
        ThreadUtil.removeCallbackOnMain(periodicHeartBeat);
        ThreadUtil.runOnMainThread(periodicHeartBeat, HEARTBEAT_INTERVAL_MS);
    }

    public void heartBeatOnceImmediately(BranelinSDKRealNameHeartBeatCallback callback) {
        heartBeat(callback);
    }

    /**
     * The latest heartbeat answer, or null before the first.
     */
    public BranelinSDKRealnameHeartBeat getHeatBeat() {
        return heatBeat;
    }

    private void heartBeat(final BranelinSDKRealNameHeartBeatCallback callback) {
        long playSec = 0;
        // Before openPrevention, reportedUntil is 0, so the heartbeat reports 0 seconds.
        if (reportedUntil != 0) {
            // Whole seconds since the last report; for example, 61500 ms elapsed gives 61.
            playSec = (SystemClock.elapsedRealtime() - reportedUntil) / 1000;
            // Advancing by whole seconds only keeps the leftover 500 ms for the next heartbeat, so
            // rounding never drops time.
            reportedUntil += playSec * 1000;
        }
        send("heartbeat", new Reply() {
            @Override
            public void onData(JSONObject data) {
                // Stored before the callback, so the callback and getHeatBeat see the same answer;
                // periodic beats update it with no callback at all.
                heatBeat = BranelinSDKRealnameHeartBeat.parse(data);
                if (callback != null) {
                    callback.onSuccess(heatBeat);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        }, "play_sec", playSec);
    }

    private static Reply infoReply(final BranelinSDKRealNameInfoCallback callback) {
        return new Reply() {
            @Override
            public void onData(JSONObject data) {
                callback.onSuccess(BranelinSDKRealNameInfo.parse(data));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callback.onFail(error);
            }
        };
    }

    /**
     * Posts the session token and the params (names and values in turn) to the action.
     */
    private static void send(String action, final Reply reply, Object... params) {
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        if (token == null) {
            // Without a login, the reply fails at once on the calling thread, and no request is
            // made.
            reply.onFail(BranelinSDKError.newBuilder(100004).setClientMessage("Not Login").build());
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("session_token", token.getSessionToken());
            // params alternate name and value; for example, ("name", n, "id_card", c) adds two
            // fields next to session_token.
            for (int i = 0; i < params.length; i += 2) {
                body.put((String) params[i], params[i + 1]);
            }
        } catch (JSONException e) {
            // The names are literals and the values are strings or a long, so a JSONException here
            // is treated as a programming error.
            throw new IllegalStateException(e);
        }
        RealNameApi api = SDKServerClient.create(ApplicationContextHolder.get(), RealNameApi.class);
        // The action fills the last path segment of /v1/realname/{action}.
        SDKServerClient.enqueue(api.send(action, body.toString()), new SDKServerClient.Listener() {
            @Override
            public void onSuccess(final SDKServerResponse response) {
                // Both outcomes move to the main thread, which the callback interfaces promise.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        reply.onData(response.getData());
                    }
                });
            }

            @Override
            public void onError(final BranelinSDKError error) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        reply.onFail(error);
                    }
                });
            }
        });
    }
}
