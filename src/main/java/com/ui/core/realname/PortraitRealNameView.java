/*
 * Drives a portrait-oriented real-name verification flow built from three inflated panels: the
 * name and ID form, a hint panel with one confirm button, and a limit panel. initView must run
 * first, because it inflates the panels, binds their widgets and routes their clicks to onClick.
 * Submitting the form calls realnameAuthentication, and both that call and queryRealName react to
 * InternalError outcomes by adding one of the panels. realnameState records which message the hint
 * panel shows, so its confirm button knows whether to query again, apply the time limit or send
 * the user back to the form.
 */
package com.ui.core.realname;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.ui.core.CommonListener;
import com.ui.core.inner.InnerListener;
import com.ui.core.inner.InternalError;
import com.ui.core.utils.CountDownUtil;
import com.ui.core.utils.ResourceIdUtil;
import com.ui.core.utils.ViewUtil;

/**
 * Clicks are dispatched by comparing view ids against names resolved at run time through
 * ResourceIdUtil, so each branch in onClick depends on the layout defining that exact id name.
 */
public class PortraitRealNameView extends CommonRealNameView implements View.OnClickListener {
    private final static String TAG = "realname$1";

    /**
     * 0 means the hint panel reports success or nothing special, 1 means the login-time limit was
     * reached, and 2 means the name and ID did not match; onClick reads it when the hint panel's
     * confirm button is pressed.
     */
    private int realnameState = 0;
    //协议是否勾选
    private boolean protocolAgree = false;

    private ImageView protocolCheckIcon;
    private TextView userProtocolText;
    private TextView privacyProtocolText;
    public EditText nameInput;
    public EditText idNumInput;
    private Button confirmButton;
    private Button lowerConfirmButton;
    private TextView heightConfirmButton;
    private TextView lowerHintText;
    private LinearLayout rootLayout;
    /**
     * The three panels are created in initView and then shown or hidden with addView and
     * removeView, so the same instances and their widget contents are reused across attempts.
     */
    public View realnameView;
    public View lowerHintView;
    public View heightHintView;

    public PortraitRealNameView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Inflating with a null parent leaves each panel detached until addView is called with it.
        lowerHintView = View.inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(), "view_lower_hint_portrait"), null);
        heightHintView = View.inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(), "view_height_hint_portrait"), null);
        realnameView = View.inflate(getContext(), ResourceIdUtil.getLayoutId(getContext(), "view_realname_portrait"), null);
        LinearLayout showRealnameLayout = realnameView.findViewById(ResourceIdUtil.getIdId(getContext(), "ll_realname"));
        LinearLayout heightHintLayout = heightHintView.findViewById(ResourceIdUtil.getIdId(getContext(), "ll_height_hint"));
        LinearLayout lowerHintLayout = lowerHintView.findViewById(ResourceIdUtil.getIdId(getContext(), "ll_lower_hint"));
        protocolCheckIcon = realnameView.findViewById(ResourceIdUtil.getIdId(getContext(), "iv_read"));
        userProtocolText = realnameView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_user"));
        privacyProtocolText = realnameView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_privacy"));
        rootLayout = realnameView.findViewById(ResourceIdUtil.getIdId(getContext(), "ll_root"));
        nameInput = realnameView.findViewById(ResourceIdUtil.getIdId(getContext(), "et_name"));
        idNumInput = realnameView.findViewById(ResourceIdUtil.getIdId(getContext(), "et_idnum"));
        confirmButton = realnameView.findViewById(ResourceIdUtil.getIdId(getContext(), "btn_confirm_realName"));
        // The join link is bound to the same handler through a method reference, which behaves the
        // same as passing this.
        realnameView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_join_qq")).setOnClickListener(this::onClick);
        lowerHintText = lowerHintView.findViewById(ResourceIdUtil.getIdId(getContext(), "tv_lower_hint"));
        lowerConfirmButton = lowerHintView.findViewById(ResourceIdUtil.getIdId(getContext(), "btn_confirm_lower"));
        heightConfirmButton = heightHintView.findViewById(ResourceIdUtil.getIdId(getContext(), "btn_confirm_height"));

        // All clickable widgets share one listener; the root layout is included so that a tap
        // outside the inputs hides the keyboard.
        confirmButton.setOnClickListener(this);
        heightConfirmButton.setOnClickListener(this);
        lowerConfirmButton.setOnClickListener(this);
        protocolCheckIcon.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        privacyProtocolText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        viewAutoOrientation(showRealnameLayout, 290f, 320f, 355f, 325f);//设置实名窗口大小
        viewAutoOrientation(heightHintLayout, 290f, 370f, 460f, 280f);
        viewAutoOrientation(lowerHintLayout, 310f, 230f, 350f, 230f);

    }

    @Override
    public void onClick(View view) {
        // Submit: the keyboard is hidden first, so it is dismissed even when submission is refused
        // because the agreement box is unchecked.
        if (view.getId() == ResourceIdUtil.getIdId(getContext(), "btn_confirm_realName")) {
            ViewUtil.hideKeyboard(getContext(), nameInput);
            if (!protocolAgree) {
                ToastUtil.center("请勾选用户协议", getContext());

                return;
            }
            // The texts are passed on exactly as typed, and no check for empty input is made here.
            String realName = nameInput.getText().toString();
            String idNum = idNumInput.getText().toString();

            // Success is ignored, an Integer failure starts a cooldown, and InternalError values
            // pick the panel to show; a passed verification also arrives through this error
            // callback as REALNAME_SUCC.
            realnameAuthentication(realnameView, realName, idNum, new InnerListener<Object, Integer>() {
                @Override
                public void onSuccessful(Object succMsg) {

                }

                @Override
                public void onFailed(Integer time) {
                    // The Integer is treated as seconds: with 30, the confirm button shows a
                    // per-second countdown, cannot be clicked, and reads 确定 again after 30
                    // seconds.
                    CountDownTimer countDownTimer = CountDownUtil.startCountDown(getContext(), confirmButton, "确定", time);
                    countDownTimer.start();
                }

                @Override
                public void onFailed(InternalError internalError) {
                    LogUtil.e("UI", "realnameAuthentication onFailed:" + internalError);
                    switch (internalError) {
                        case LIMIT_LOGIN:
                            lowerHintText.setText("您已超出可登录时间，将强制下线。");
                            realnameState = 1;
                            addView(lowerHintView);
                            break;
                        // Success resets the state to 0, so the hint's confirm button then queries
                        // the real-name status again.
                        case REALNAME_SUCC:
                            lowerHintText.setText("恭喜您！实名认证成功");
                            realnameState = 0;
                            addView(lowerHintView);
                            break;
                        case REALNAME_NAMENOT_MATCH_ID:
                            realnameState = 2;
                            lowerHintText.setText("姓名和身份证号不符，请正确填写实名信息才能进入游戏");
                            // Neither this colour nor the 14sp size is reset by the other cases,
                            // so both stay on the hint text for later messages.
                            lowerHintText.setTextColor(getContext().getResources().getColor(ResourceIdUtil.getColorId(getContext(), "black_3333")));
                            lowerHintText.setTextSize(14);
                            addView(lowerHintView);
                            break;
                        // No state change here; the limit panel's own button calls limitTime.
                        case LIMIT_NOT_LOGIN:
                            addView(heightHintView);
                            break;
                    }
                }
            });
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "btn_confirm_height")) {
            // limitTime receives the panel to act on; the same call is made with the hint panel
            // when the state is 1.
            limitTime(heightHintView);
        } else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "btn_confirm_lower")) {
            // The state set by the last message decides what dismissing the hint panel does.
            switch (realnameState) {
                case 0:
                    // After a success, the hint is closed and the status is queried again, and the
                    // outcomes are routed the same way as in queryRealName.
                    removeView(lowerHintView);
                    queryRealnameInfo(new InnerListener<Object, Integer>() {
                        @Override
                        public void onSuccessful(Object succMsg) {

                        }

                        @Override
                        public void onFailed(Integer failedMsg) {

                        }

                        @Override
                        public void onFailed(InternalError internalError) {
                            LogUtil.e("UI", "queryRealnameInfo onFailed:" + internalError);
                            switch (internalError) {
                                case LIMIT_LOGIN:
                                    lowerHintText.setText("您已超出可登录时间，将强制下线。");
                                    realnameState = 1;
                                    addView(lowerHintView);
                                    break;

                                case NOT_REALNAME:
                                    addView(realnameView);
                                    break;
                                case LIMIT_NOT_LOGIN:
                                    addView(heightHintView);
                                    break;
                            }
                        }
                    });
                    break;
                // Login-time limit reached: limitTime acts on the hint panel.
                case 1:
                    limitTime(lowerHintView);
                    break;
                // Mismatch: only a toast and closing the hint, leaving the user on the form to
                // correct the entries.
                case 2:
                    ToastUtil.center("请正确填写您本人的实名信息", getContext());
                    removeView(lowerHintView);
                    break;
            }
            // This runs after every state, so the hint panel is also removed in state 1 after
            // limitTime.
            removeView(lowerHintView);
        }
        //qq
        else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "tv_join_qq")) {
            openCustomer();
        }
        //勾选框
        else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "iv_read")) {
            // readProtocol gets the current flag, the icon and the unchecked and checked
            // drawables; its result becomes the new flag that the submit branch checks.
            protocolAgree = readProtocol(protocolAgree, protocolCheckIcon, ResourceIdUtil.getDrawableId(getContext(), "weixuanzhong"), ResourceIdUtil.getDrawableId(getContext(), "xuanzhong"));

        }
        //用户协议
        else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "tv_user")) {
            openUserProtocol(0, -6550);

        }
        //隐私政策
        else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "tv_privacy")) {
            openPrivacyProtocol(0, -6550);
        }
        //键盘隐藏
        else if (view.getId() == ResourceIdUtil.getIdId(getContext(), "ll_root")) {
            // view here is the root layout itself, and hideKeyboard also clears its focus.
            ViewUtil.hideKeyboard(getContext(), view);

        }
    }


    /**
     * Calls the base implementation first, then queries the status: not yet verified shows the
     * form, the time limits show the hint panel (state 1) or the limit panel, and every other
     * outcome, including success, adds no panel.
     */
    @Override
    public void queryRealName(CommonListener<Object, Object> callBackListener) {
        super.queryRealName(callBackListener);
        queryRealnameInfo(new InnerListener<Object, Integer>() {
            @Override
            public void onSuccessful(Object succMsg) {

            }

            @Override
            public void onFailed(Integer failedMsg) {

            }

            @Override
            public void onFailed(InternalError internalError) {
                LogUtil.e("UI", "queryRealnameInfo onFailed:" + internalError);
                switch (internalError) {
                    case LIMIT_LOGIN:
                        lowerHintText.setText("您已超出可登录时间，将强制下线。");
                        realnameState = 1;
                        addView(lowerHintView);
                        break;
                    case NOT_REALNAME:
                        addView(realnameView);
                        break;
                    case LIMIT_NOT_LOGIN:
                        addView(heightHintView);
                        break;
                }
            }
        });
    }

    @Override
    public void refreshView() {
    }

    @Override
    public String uiType() {
        // Returns TAG as this view's type string.
        return TAG;
    }

    //清除界面上的内容
    @Override
    public void clearViewContent() {
        // Only the two text fields are emptied; the agreement flag and realnameState keep their
        // values.
        nameInput.setText("");
        idNumInput.setText("");
    }
}
