/*
 * Real-name and playtime-limit logic for a view: it queries identity status from the SDK manager,
 * submits name and ID checks, and decides whether the game may be entered. On a verified status it
 * requests an immediate heartbeat. If that reports NORMAL, it allows entry and schedules a
 * HeartBeatChecker that rechecks every minute on the main thread until removeRunnable cancels it.
 * The fields alreadyLogin and canEntryGame are shared with that checker. The callback stored by
 * queryRealName is answered by allowEntryGame on first entry or by limitTime when play is limited.
 */
package com.ui.core.realname;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;
import com.branelin.sdk.realname.BranelinSDKRealNameHeartBeatCallback;
import com.ui.core.BaseView;
import com.ui.core.CommonListener;
import com.ui.core.inner.InnerListener;
import com.ui.core.inner.InternalError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonRealNameView extends BaseView {

    /**
     * Set by the first allowEntryGame call and never cleared here; it makes later calls skip the
     * entry steps, and it selects LIMIT_LOGIN rather than LIMIT_NOT_LOGIN when play is restricted.
     */
    protected boolean alreadyLogin = false;

    /**
     * The periodic heartbeat check scheduled most recently; removeRunnable uses it to cancel the
     * repeating task.
     */
    Runnable heartBeatTask;
    /**
     * Name and ID pairs the server rejected, stored as maps with the keys name and idCard; they
     * are checked before each submission, so the same pair is not sent again while this view
     * lives.
     */
    private List<Map<String, String>> failedAuthRecords = new ArrayList<Map<String, String>>();
    // 是否能进入游戏
    @Keep
    protected boolean canEntryGame = true;
    /**
     * Callback stored by queryRealName; allowEntryGame sends success on first entry, limitTime
     * sends failure, and each then clears the view content.
     */
    @Keep
    protected CommonListener<Object, Object> addictionCallBack;

    public CommonRealNameView(Context context) {
        super(context);
    }


    /**
     * Shows a loading view, then asks the SDK for the current real-name status and branches on it;
     * a failure of the request itself goes to parseBranelinSDKError.
     */
    public void queryRealnameInfo(final InnerListener<Object, Integer> listener) {
        addLoadingView();

        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new BranelinSDKRealNameInfoCallback() {

            @Override
            public void onSuccess(BranelinSDKRealNameInfo realnameInfo) {
                LogUtil.e("UI", "queryRealnameInfo--身份验证成功：" + realnameInfo);
                removeLoadingView();
                switch (realnameInfo.getStatus()) {
                    case IDExist:
                    case Verified:


                        BranelinSDKRealNameManager.getInstance().openPrevention();

                        LogUtil.e("UI", "queryRealnameInfo Verified IDExist");
                        BranelinSDKRealNameManager.getInstance().heartBeatOnceImmediately(new BranelinSDKRealNameHeartBeatCallback() {

                            @Override
                            public void onSuccess(BranelinSDKRealnameHeartBeat heartBeat) {
                                BranelinSDKRealnameHeartBeat.Status status = BranelinSDKRealnameHeartBeat.getStatus();
                                // NORMAL allows entry now and starts the recheck loop; any other
                                // status blocks entry and reports LIMIT_LOGIN if the player had
                                // already entered, otherwise LIMIT_NOT_LOGIN.
                                if (status == BranelinSDKRealnameHeartBeat.Status.NORMAL) {
                                    LogUtil.i("UI", "queryRealnameInfo--NORMAL-1");
                                    allowEntryGame(null);
                                    heartBeatTask = new HeartBeatChecker(CommonRealNameView.this, listener);
                                    // The first recheck runs 60000 ms (one minute) later;
                                    // HeartBeatChecker then posts itself again at the same
                                    // interval.
                                    ThreadUtil.runOnMainThread(heartBeatTask, 60000L);
                                } else {
                                    canEntryGame = false;
                                    listener.onFailed(alreadyLogin ? InternalError.LIMIT_LOGIN : InternalError.LIMIT_NOT_LOGIN);
                                }
                            }

                            @Override
                            public void onFail(BranelinSDKError error) {
                                parseBranelinSDKError(error, true);

                            }
                        });

                        break;

                    case NotAuthentication:
                    case VerifyFailed:
                    case IDIllegal:

                        // Unverified, rejected or illegal IDs get a prompt to verify, and the
                        // caller receives NOT_REALNAME.
                        ToastUtil.center("您还没实名认证，请认证！", getContext());
                        BranelinSDKEvents.logCustomEvent("realname_show_view", null);
                        listener.onFailed(InternalError.NOT_REALNAME);
                        break;

                    // Here and in the busy cases only a toast is shown; the listener is not
                    // called, so the caller gets no result for these statuses.
                    case VerifyFailedOverTimes:
                        ToastUtil.center("身份正在审核，请稍后重试", getContext());
                        break;

                    // A pending review lets the player enter, but without a heartbeat or a
                    // scheduled recheck.
                    case Verifying:
                        LogUtil.d("UI", "queryRealnameInfo--Verifying");
                        allowEntryGame(null);
                        break;

                    case SysBusy:
                    case UnDefined:
                        ToastUtil.center("系统繁忙，请稍后重试", getContext());
                        break;

                    default:
                        break;

                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                parseBranelinSDKError(error, true);
            }
        });
    }


    /**
     * Validates input locally before sending it, in this order: blank ID, blank name, a pair
     * rejected before, then ID format; each failed check shows a toast and returns before any
     * request.
     */
    public void realnameAuthentication(final View rootView, String name, String id, final InnerListener<Object, Integer> listener) {
        if (StringUtil.isBlank(id)) {
            ToastUtil.center("身份证号不能为空", getContext());
            return;
        }
        if (StringUtil.isBlank(name)) {
            ToastUtil.center("姓名不能为空", getContext());
            return;
        }

        // Spaces are removed before comparing and submitting, so "A B" and "AB" count as the same
        // name.
        name = name.replaceAll(" ", "");
        id = id.replaceAll(" ", "");

        // 校验过，没有通过认证的，不发请求
        for (Map<String, String> record : failedAuthRecords) {
            if (id.equals(record.get("idCard")) && name.equals(record.get("name"))) {
                ToastUtil.center("身份证号和名字不匹配,请重新输入", getContext());
                return;
            }
        }

        // Uppercasing turns a trailing lowercase x into X, so the submitted and recorded ID uses
        // one form.
        id = id.toUpperCase();
        // Accepts 18 characters: a non-zero digit and five more digits, a birth date whose year
        // starts with 18, 19, 20 or 3 plus a digit, a month from 01 to 12 and a day from 01 to 31,
        // three digits, and a final digit or X.
        if (!id.matches("^[1-9]\\d{5}(18|19|20|(3\\d))\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$")) {
            ToastUtil.center("身份证格式有误", getContext());
            return;
        }

        // Copies are needed because the anonymous class below can only capture effectively final
        // locals.
        final String name_copy = name;
        final String id_copy = id;
        // The click is logged without the name and the ID number: they stay out of analytics.
        BranelinSDKEvents.logCustomEvent("realname_click_auth_ui", null);

        addLoadingView();

        BranelinSDKRealNameManager.getInstance().realnameAuthentication(name, id, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.e("UI", "realnameAuthentication--身份验证失败:" + error);
                parseBranelinSDKError(error, true);
            }

            @Override
            public void onSuccess(final BranelinSDKRealNameInfo realnameInfo) {
                removeLoadingView();
                LogUtil.e("UI", "realnameAuthentication onSuccess--info:" + realnameInfo.toString());
                BranelinSDKRealNameInfo.BranelinSDKRealNameStatus status = realnameInfo.getStatus();
                String msg = realnameInfo.getMsg();
                // Both the verified and the pending outcome are reported through onFailed with the
                // REALNAME_SUCC code; only the verified case also removes the form view.
                switch (status) {
                    case IDExist:
                    case Verified:

                        LogUtil.e("UI", "realnameAuthentication Verified IDExist");
                        removeView(rootView);
                        listener.onFailed(InternalError.REALNAME_SUCC);
                        break;
                    case Verifying:
                        LogUtil.d("UI", "realnameAuthentication--Verifying");
                        listener.onFailed(InternalError.REALNAME_SUCC);
                        break;
                    // Retryable outcomes pass the server's wait seconds to the listener and toast
                    // the server message when there is one, otherwise a generic retry text.
                    case NotAuthentication:
                    case SysBusy:
                    case UnDefined:
                        listener.onFailed(realnameInfo.getWaitSec());
                        LogUtil.e("UI", "realnameAuthentication UnDefined SysBusy NotAuthentication Verifying");
                        if (!StringUtil.isBlank(msg)) {
                            ToastUtil.center("实名认证失败:" + msg, getContext());
                        } else {
                            ToastUtil.center("实名认证失败,请重试", getContext());
                        }

                        break;
                    // A mismatch sends the wait seconds, then REALNAME_NAMENOT_MATCH_ID, and
                    // records the cleaned, uppercased pair so the same input is refused locally
                    // next time.
                    case VerifyFailed:
                    case IDIllegal:

                        LogUtil.e("UI", "realnameAuthentication IDIllegal VerifyFailed");
                        listener.onFailed(realnameInfo.getWaitSec());
                        listener.onFailed(InternalError.REALNAME_NAMENOT_MATCH_ID);
                        Map<String, String> record = new HashMap<String, String>();
                        record.put("name", name_copy);
                        record.put("idCard", id_copy);
                        failedAuthRecords.add(record);
                        break;

                    case VerifyFailedOverTimes:
                        LogUtil.e("UI", "realnameAuthentication VerifyFailedOverTimes");
                        ToastUtil.center("您今日已经超过认证次数,请明日再试！", getContext());

                        break;

                    default:
                        break;
                }
            }
        });


    }

    /**
     * Preference key; a stored true value means the first-entry event has already been logged.
     */
    public static final String FIRTH_ENTER = "realname_firth_enter";

    /**
     * Runs the entry steps only while alreadyLogin is false: it removes the view, logs the
     * first-entry event once per stored preference, logs addiction_normal and answers the stored
     * callback. Later calls, such as those from each NORMAL recheck, only keep alreadyLogin true.
     */
    public void allowEntryGame(View rootView) {
        LogUtil.i("UI", "allowEntryGame alreadyLogin:" + alreadyLogin);
        if (!alreadyLogin) {
            LogUtil.e("UI", "allowEntryGame--身份认证成功，且在可玩的时间内，可进入游戏");
            removeView(rootView);
            boolean firthEntered = PreferencesUtil.getBoolean(getContext(), FIRTH_ENTER);
            if (!firthEntered) {
                BranelinSDKEvents.logCustomEvent("realname_first_enter_game_ui", null);
                PreferencesUtil.putBoolean(getContext(), FIRTH_ENTER, true);
            }

            BranelinSDKEvents.logCustomEvent("addiction_normal", null);

            // With no stored callback, the view content stays in place.
            if (this.addictionCallBack != null) {
                addictionCallBack.success(null);
                clearViewContent();
            }
        }
        alreadyLogin = true;
    }

    /**
     * 当前是否能进入游戏
     */
    public boolean isCanEntryGame() {
        return this.canEntryGame;
    }


    /**
     * Has no first-call guard: each call removes the view, logs addiction_limited and, if a
     * callback is stored, reports failure and clears the content.
     */
    public void limitTime(View rootView) {
        LogUtil.e("UI", "limitTime--防成谜到时间");
        removeView(rootView);
        BranelinSDKEvents.logCustomEvent("addiction_limited", null);

        if (this.addictionCallBack != null) {
            addictionCallBack.failed(null);
            clearViewContent();
        }
    }

    /**
     * Only stores the callback for allowEntryGame and limitTime to answer; it does not start a
     * status query.
     */
    public void queryRealName(CommonListener<Object, Object> callback) {
        this.addictionCallBack = callback;
    }

    /**
     * Cancels the pending recheck; because HeartBeatChecker posts itself again on every run, this
     * is what ends the one-minute loop.
     */
    public void removeRunnable() {
        if (heartBeatTask != null) {
            ThreadUtil.removeCallbackOnMain(heartBeatTask);
        }
    }
}
