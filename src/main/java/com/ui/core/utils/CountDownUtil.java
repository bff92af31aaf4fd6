/*
 * Builds CountDownTimers that turn a TextView into a per-second countdown, blocking clicks while
 * counting and restoring the given text when done. The timer is returned unstarted, so the caller
 * must call start().
 */
package com.ui.core.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownUtil {
    public static CountDownTimer startCountDown(Context context, TextView textView, String textContent, int timeout){
        // Passing 0 for both colours leaves the text colour unchanged.
        return CountDownUtil.createCountDown(context, textView, textContent, 0, 0, timeout);
    }
    /**
     * 创建一个  CountDownTimer
     * @param timeout (单位秒)
     */
    public static CountDownTimer createCountDown(Context context, TextView textView, String textContent, int timeColor, int textColor, int timeout){
        // timeout is in seconds: 60 gives a 60000 ms timer that ticks every 1000 ms; a very large
        // value overflows the int multiplication.
        return new CountDownTimer(timeout*1000, 1000) {
            // The remaining time is truncated to whole seconds, so 5500 ms left shows 5s followed
            // by the code_resend string.
            @Override
            public void onTick(long millisUntilFinished) {
                //onTick方法每隔我们在new CountDownTimer()中设置的间隔回调一次
                textView.setText(String.format("%ds " + context.getResources().getString(ResourceIdUtil.getStringId(context,"code_resend")), millisUntilFinished / 1000));
                textView.setClickable(false);
                if (timeColor != 0){
                    textView.setTextColor(timeColor);
                }
            }

            @Override
            public void onFinish() {
                //onFinish一直到CountDownTimer最后一个倒计时执行结束之后，会回调这个方法，即可以认为是CountDownTimer已经倒计时完成！
                textView.setText(textContent);
                // onFinish undoes onTick's changes; a textColor of 0 keeps the colour from the
                // last tick.
                textView.setClickable(true);
                if (textColor != 0){
                    textView.setTextColor(textColor);
                }
            }
        };
    }

}
