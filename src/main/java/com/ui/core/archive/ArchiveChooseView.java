/*
 * Lets the user settle a clash between the save of the current account and that of a second
 * account. showArchive parses a JSON reply and branches on its "state". "none" finishes at once
 * with "bind", "same" finishes with an "error-" message, and "diff" builds a LevelInfo from the
 * "curr" and "peer" objects, fills the two cards through refreshView and adds the view. Tapping a
 * card only selects "bind" or "switch" and enables the next button. Next opens a confirmation
 * toast whose confirm button calls finishChoice, which passes choice to the listener, removes the
 * views and logs an event; the close button finishes with "close" without asking.
 */
package com.ui.core.archive;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.ui.core.CommonListener;
import com.ui.core.login.CommonLoginView;
import com.ui.core.utils.ResourceIdUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveChooseView extends CommonLoginView implements View.OnClickListener {
    TextView account1Label;
    TextView account2Label;
    RelativeLayout card1Layout;
    RelativeLayout card2Layout;
    TextView cultivation1Text;
    TextView cultivation2Text;
    LevelInfo archiveData;
    /**
     * Set by showArchive and nulled by clearViewContent, so one showArchive call delivers at most
     * one result.
     */
    private CommonListener<String, Object> choiceListener;
    View archiveView;
    TextView nextButton;
    TextView realm1Text;
    TextView realm2Text;
    View toastView;
    TextView toastText;
    TextView time1Text;
    TextView time2Text;
    TextView tipText;
    /**
     * Holds "bind", "switch", "close" or an "error-" message, and is the value handed to the
     * listener. It stays null until a card tap, the close button or showArchive sets it.
     */
    private String choice;

    public ArchiveChooseView(Context context) {
        super(context);
    }

    /**
     * Notifies the listener before clearViewContent, because that call nulls choiceListener; once
     * cleared, a later call reaches no listener. choice must be non-null on entry.
     */
    private void finishChoice() {
        if (this.choiceListener != null) {
            this.choiceListener.success(choice);
        }
        clearViewContent();
        // The default covers every other choice, including the "error-" text from the "same"
        // state. For example, that text logs "archive_choose_error".
        String eventName = "archive_choose_error";
        switch (this.choice) {
            case "bind":
                eventName = "archive_choose_curr";
                break;
            case "switch":
                eventName = "archive_choose_peer";
                break;
            case "close":
                eventName = "archive_choose_close";
                break;
        }
        BranelinSDKEvents.logCustomEvent(eventName, null);
    }

    @Override
    public void clearViewContent() {
        removeLoadingView();
        removeView(this.toastView);
        removeView(this.archiveView);
        // Because clearViewContent is public, calling it directly drops the pending listener
        // without giving any result.
        this.choiceListener = null;
    }

    @Override
    public void initView() {
        // Views are found by resource name through ResourceIdUtil, and onClick resolves ids the
        // same way, so the names used here and in onClick must match.
        this.archiveView = View.inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(), "view_archive1"), null);
        this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_archive_close1")).setOnClickListener(this);
        this.nextButton = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_archive_next"));
        this.nextButton.setOnClickListener(this);
        this.tipText = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_1"));
        ImageView avatar1 = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "iv_touxiang1"));
        ImageView avatar2 = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "iv_touxiang2"));
        if (chenzong_spaceagent()) {
            avatar1.setVisibility(View.INVISIBLE);
        }
        if (chenzong_spaceagent()) {
            avatar2.setVisibility(View.INVISIBLE);
        }
        this.card1Layout = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "rl_cundang1"));
        this.card1Layout.setOnClickListener(this::onClick);
        this.cultivation1Text = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_cundan1_xiuwei"));
        this.realm1Text = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_cundan1_denji"));
        this.time1Text = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_cundan1_shijian"));
        this.card2Layout = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "rl_cundang2"));
        this.card2Layout.setOnClickListener(this::onClick);
        this.cultivation2Text = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_cundan2_xiuwei"));
        this.realm2Text = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_cundan2_denji"));
        this.time2Text = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_cundan2_shijian"));
        this.account1Label = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "ar_tv_zhanghao1"));
        this.account2Label = this.archiveView.findViewById(ResourceIdUtil.getIdId(getContext(), "ar_tv_zhanghao2"));
        // The toast is inflated once and reused: next adds it, and its cancel button or
        // clearViewContent removes it.
        this.toastView = View.inflate(getContext(),  ResourceIdUtil.getLayoutId(getContext(), "view_toast"), null);
        this.toastText = this.toastView.findViewById(ResourceIdUtil.getIdId(getContext(), "toast_tv0"));
        this.toastView.findViewById(ResourceIdUtil.getIdId(getContext(), "toast_btn0")).setOnClickListener(this::onClick);
        this.toastView.findViewById(ResourceIdUtil.getIdId(getContext(), "toast_btn1")).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        // A card tap only records the selection and swaps the highlight backgrounds of both cards;
        // nothing reaches the listener until the toast is confirmed. Tapping card 1 and then card
        // 2 leaves choice as "switch" with only card 2 highlighted.
        if (view.getId() == ResourceIdUtil.getIdId(getContext(), "rl_cundang1")) {
            this.nextButton.setEnabled(true);
            this.nextButton.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"btn_red")));
            this.choice = "bind";
            this.card1Layout.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"listbj_xz")));
            this.account1Label.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"biaoqian")));
            this.card2Layout.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"listbj")));
            this.account2Label.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"bq_wx1")));
            this.tipText.setText("继续操作将成功绑定当前账号存档，\n 但可能导致账号2的存档丢失，请谨慎选择！");
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "rl_cundang2")) {
            this.nextButton.setEnabled(true);
            this.nextButton.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"btn_red")));
            this.choice = "switch";
            this.card2Layout.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"listbj_xz")));
            this.account2Label.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"biaoqian")));
            this.card1Layout.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"listbj")));
            this.account1Label.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"bq_wx1")));
            this.tipText.setText("继续操作将切换至账号2和对应存档，\n 且可能导致当前账号1的存档丢失，请谨慎选择！");
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "tv_archive_close1")) {
            // Close finishes at once, with no confirmation toast.
            this.choice = "close";
            finishChoice();
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "tv_archive_next")) {
            // refreshView disables next until a card is tapped, so in that flow choice is "bind"
            // or "switch" here. Any other value leaves the toast text as it was.
            if ("bind".equals(this.choice)) {
                this.toastText.setText("继续操作将成功绑定当前账号存档，\n 但可能导致账号2的存档丢失，请谨慎选择！");
            } else if ("switch".equals(this.choice)) {
                this.toastText.setText("继续操作将切换至账号2和对应存档，\n 且可能导致当前账号1的存档丢失，请谨慎选择！");
            }
            addView(this.toastView);
            BranelinSDKEvents.logCustomEvent("archive_choose_next", null);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "toast_btn1")) {
            // Cancel only hides the toast, so the card selection stays and the user can pick
            // again.
            removeView(this.toastView);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "toast_btn0")) {
            // Confirm delivers whatever choice the last card tap set.
            finishChoice();
        }
    }

    @Override
    public void refreshView() {
        // The level name is looked up by the sum of the two level fields: a meditateLevel of 3 and
        // a totalPeakLevel of 2 pick entry 5 of LevelInfo.getLevelNames(). Card 1 always shows the
        // current account and card 2 the peer.
        String levelName = LevelInfo.getLevelNames().get(this.archiveData.getCurr().getMeditateLevel() + this.archiveData.getCurr().getTotalPeakLevel());
        int riftProgress = this.archiveData.getCurr().getRiftProgress();
        this.cultivation1Text.setText("修为:" + levelName);
        this.realm1Text.setText("仙踪秘境等级:" + riftProgress);
        // A blank updated time shows the "none" form of the label instead of a time.
        this.time1Text.setText(StringUtil.isBlank(this.archiveData.getCurr().getUpdatedTime()) ? "存档上次保存时间:无" : "存档上次保存时间:" + this.archiveData.getCurr().getUpdatedTime());
        String levelName2 = LevelInfo.getLevelNames().get(this.archiveData.getPeer().getMeditateLevel() + this.archiveData.getPeer().getTotalPeakLevel());
        int riftProgress2 = this.archiveData.getPeer().getRiftProgress();
        this.cultivation2Text.setText("修为:" + levelName2);
        this.realm2Text.setText("仙踪秘境等级:" + riftProgress2);
        this.time2Text.setText(StringUtil.isBlank(this.archiveData.getPeer().getUpdatedTime()) ? "存档上次保存时间:无" : "存档上次保存时间:" + this.archiveData.getPeer().getUpdatedTime());
        // Both cards are reset to unselected and next is disabled and grey, so every display
        // starts with no selection. The choice field itself is not reset here.
        this.card1Layout.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), "listbj")));
        this.account1Label.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), "bq_wx1")));
        this.card2Layout.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), "listbj")));
        this.account2Label.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(), "bq_wx1")));
        this.tipText.setText("");
        this.nextButton.setEnabled(false);
        this.nextButton.setBackground(getContext().getResources().getDrawable(ResourceIdUtil.getDrawableId(getContext(),"btn_hui")));
    }

    @Override
    public void showArchive(String archiveInfo, CommonListener<String, Object> callBack) {
        // The listener is stored first so that the "none" and "same" branches below, which finish
        // at once, reach it.
        this.choiceListener = callBack;
        JSONObject json = new JSONObject();
        try {
            // When parsing fails, json stays empty, getJSONObject fails too, and state becomes "".
            // That matches no branch, so nothing is shown, no result is given and the listener
            // stays set.
            json = new JSONObject(archiveInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject data = new JSONObject();
        try {
            data = json.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String state = data.optString("state");
        // The state is logged for every reply before any branching, including an empty state.
        BranelinSDKEvents.logCustomEvent("sp_getGameFileDigests_succ", new HashMap() {
            {
                put("state", state);
            }
        });

        if ("none".equals(state)) {
            this.choice = "bind";
            finishChoice();
        } else if ("same".equals(state)) {
            // This message becomes the listener's result, and finishChoice logs it as
            // "archive_choose_error".
            this.choice = "error-操作失败，已经绑定该类型账号";
            finishChoice();
        } else if ("diff".equals(state)) {
            //peer
            LevelInfo.Progress peerProgress = new LevelInfo.Progress();
            // Each side keeps this no-argument Progress when its key is missing or is not an
            // object.
            LevelInfo.Progress currProgress = new LevelInfo.Progress();
            if (data.has("peer")) {
                try {
                    JSONObject peerJSONObject = data.getJSONObject("peer");
                    // The opt getters give 0 for absent or non-numeric fields, so a partial object
                    // still builds a Progress.
                    long updatedTime = peerJSONObject.optLong("updatedTime");
                    int meditateLevel = peerJSONObject.optInt("meditateLevel");
                    int riftProgress = peerJSONObject.optInt("riftProgress");
                    int totalPeakLevel = peerJSONObject.optInt("totalPeakLevel");
                    peerProgress = new LevelInfo.Progress(updatedTime, meditateLevel, riftProgress, totalPeakLevel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (data.has("curr")) {
                try {
                    JSONObject currJSONObject = data.getJSONObject("curr");
                    long updatedTime = currJSONObject.optLong("updatedTime");
                    int meditateLevel = currJSONObject.optInt("meditateLevel");
                    int riftProgress = currJSONObject.optInt("riftProgress");
                    int totalPeakLevel = currJSONObject.optInt("totalPeakLevel");
                    currProgress = new LevelInfo.Progress(updatedTime, meditateLevel, riftProgress, totalPeakLevel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            this.archiveData = new LevelInfo(peerProgress, currProgress);
            // The cards are filled and the selection reset before the view is added, so it never
            // appears with stale content.
            refreshView();
            addView(this.archiveView);
            BranelinSDKEvents.logCustomEvent("archive_choose_view_show", null);
        }
    }

    @Override
    public String uiType() {
        return null;
    }
}
