/*
 * TextView that counts down whole seconds with a CountDownTimer and writes "N秒" on each tick.
 * initTime cancels any running timer before starting a new one, and stop cancels it. Detaching
 * from the window also stops the timer, so no callbacks reach a removed view. onFinish shows 0 and
 * then notifies the listener.
 */
package com.garsavan.cubeware.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 倒计时文字：initTime(秒) 后开始每秒减一，显示 "N秒"，到 0 时回调 onTimeComplete
 */
public class CountdownChronometer extends AppCompatTextView {

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    private CountDownTimer mTimer;
    private OnTimeCompleteListener mListener;

    public CountdownChronometer(Context context) {
        this(context, null);
    }

    public CountdownChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mListener = listener;
    }

    /**
     * 从 seconds 秒开始倒数（之前的倒计时作废）
     */
    public void initTime(long seconds) {
        stop();
        // Shows the full value at once, before the first tick arrives.
        showSeconds(seconds);
        // Sets the total duration in milliseconds, with a one-second tick interval.
        mTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the display never shows one second too few: 4200 ms left shows 5,
                // 4000 ms shows 4, and 1 ms shows 1.
                showSeconds((millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                showSeconds(0);
                if (mListener != null) {
                    mListener.onTimeComplete();
                }
            }
        };
        mTimer.start();
    }

    private void showSeconds(long seconds) {
        setText(seconds + "秒");
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            // Clearing the field lets stop be called repeatedly and marks that no timer is
            // running.
            mTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
