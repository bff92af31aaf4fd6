/*
 * Periodic playtime check that runs on the main thread and posts itself again every 60000 ms. Each
 * run reads the SDK's last heartbeat. A NORMAL status marks the shared view as enterable and calls
 * allowEntryGame, any other status blocks entry and reports a limit error to the listener, and a
 * missing heartbeat is only logged.
 */
package com.ui.core.realname;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;
import com.ui.core.inner.InnerListener;
import com.ui.core.inner.InternalError;

class HeartBeatChecker implements Runnable {

    private final InnerListener listener;
    private final CommonRealNameView view;

    HeartBeatChecker(CommonRealNameView view, InnerListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        BranelinSDKRealNameManager instance = BranelinSDKRealNameManager.getInstance();
        BranelinSDKRealnameHeartBeat heatBeat = instance.getHeatBeat();
        if (heatBeat != null) {
            if (BranelinSDKRealnameHeartBeat.getStatus() == BranelinSDKRealnameHeartBeat.Status.NORMAL) {
                LogUtil.d("UI", "queryRealnameInfo--NORMAL-2");
                view.canEntryGame = true;
                view.allowEntryGame(null);
            } else {
                LogUtil.d("UI", "queryRealnameInfo--限制进入游戏");
                view.canEntryGame = false;
                listener.onFailed(view.alreadyLogin ? InternalError.LIMIT_LOGIN : InternalError.LIMIT_NOT_LOGIN);
            }
        } else {
            LogUtil.d("UI", "queryRealnameInfo--getHeatBeat is null");
        }
        // Rescheduling happens on every path, even with a null heartbeat, so only the view's
        // removeRunnable ends the loop.
        ThreadUtil.runOnMainThread(this, 60000L);
    }
}
