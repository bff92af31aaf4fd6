/*
 * Small view helpers: dp-to-pixel conversion, a click throttle, layout-size updates, keyboard
 * hiding and a password visibility toggle. The throttle keeps one static timestamp, so every
 * caller in the process shares the same cooldown.
 */
package com.ui.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

public class ViewUtil {
    /**
     * One timestamp for the whole process, starting at 0, so the first click always passes.
     */
    private static long  lastClickTime;
    /**
     * The cast truncates: 10 dp at density 2.75 gives 27.5, which is returned as 27.
     */
    public static int dp2px(Context context,float dipValue){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,context.getResources().getDisplayMetrics());
    }
    /**
     * 防止快速点击
     *
     * @return 是否允许点击
     */
    public static boolean clickChilling() {
        // 默认不允许快速点击
        return clickChilling(1000);
    }

    /**
     * 防止快速点击
     *
     * @param timeLimit 时间间隔
     * @return 是否允许点击
     */
    public static boolean clickChilling(long timeLimit) {
        // The comparison is strictly greater: with a limit of 1000, a click 800 ms after the last
        // allowed one is refused and does not reset the timestamp, so a click at 1001 ms passes.
        long time = System.currentTimeMillis();
        if (time - lastClickTime > timeLimit) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    public static void setViewLayoutParams(View view, int width, int height) {
        // The view must already have layout params; setLayoutParams is called only when the width
        // or height differs, which avoids a needless layout pass.
        if(view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if(params.height != height || params.width != width) {
                params.width = width;
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }
    /**
     * Uses the view's window token to hide the keyboard, so the view should be attached; its focus
     * is cleared in either case.
     */
    public static void hideKeyboard(Context mContext, View mView) {
        //从系统服务中获取输入法模块
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm!=null){
            //将输入法模块隐藏
            imm.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        mView.clearFocus();



    }
    /**
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD is the value the else branch sets, so each call toggles
     * between hidden and visible.
     */
    public static void transformPwdEye(Context context,EditText etPwd, ImageView imgPwd, int eyeDrawable, int eyeDiscloseDrawable) {
        // The check below is exact equality: a type that also carries the text class bit, such as
        // 145, counts as hidden and is switched to visible.
        Drawable drawable;
        //先判断EditText中 文本的输入类型
        if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == etPwd.getInputType()) {
            //将可见密码转变为不可见密码       （129也是不可见密码）
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());    //该方法设置文本以密码形式显示。
            drawable = context.getResources().getDrawable(eyeDiscloseDrawable);//切换图片
        } else {
            //将不可见密码转变为可见密码
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Both new input types are bare variations without TYPE_CLASS_TEXT, which is why later
            // calls match the equality check.
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());     //设置 密码为可见的
            drawable = context.getResources().getDrawable(eyeDrawable);
        }
        imgPwd.setImageDrawable(drawable);
        // Puts the cursor after the last character.
        etPwd.setSelection(etPwd.getText().toString().length()); //setSelection 设置光标位置

    }

}
