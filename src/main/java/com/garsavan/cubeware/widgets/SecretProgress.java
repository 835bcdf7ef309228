/*
 * Horizontal bar whose filled width is the remaining fraction of mTotalTime. While running,
 * remaining time is computed from SystemClock.uptimeMillis since start. onDraw reschedules itself
 * every 50 ms until the fraction reaches zero, then clears mRunning. setProgressTime stops the
 * countdown and sets a new remaining value, and start must follow it for counting down to resume.
 */
package com.garsavan.cubeware.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 阅后即焚的剩余时间条：满长为 totalTime 秒，start 后随剩余的 progressTime 秒缩短到 0
 */
public class SecretProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults to 30 seconds until setProgressTotalTime is called.
     */
    private int mTotalTime = 30;
    private int mProgressTime;
    /**
     * Uptime, not wall-clock time, so changes to the system clock do not move the bar.
     */
    private long mStartUptime;
    private boolean mRunning;

    public SecretProgress(Context context) {
        this(context, null);
    }

    public SecretProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
    }

    public void setProgressColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * 满长对应的秒数
     */
    public void setProgressTotalTime(int seconds) {
        mTotalTime = seconds;
        invalidate();
    }

    /**
     * 剩余秒数
     */
    public void setProgressTime(int seconds) {
        mProgressTime = seconds;
        mRunning = false;
        invalidate();
    }

    public void start() {
        mStartUptime = SystemClock.uptimeMillis();
        mRunning = true;
        invalidate();
    }

    /**
     * 现在剩余的比例（0 到 1）
     */
    float remainingFraction() {
        // A total of zero or less would divide by zero, so it is treated as empty.
        if (mTotalTime <= 0) {
            return 0;
        }
        float left = mProgressTime;
        if (mRunning) {
            // Subtracts elapsed seconds. With mProgressTime 20 and total 30, five seconds after
            // start this gives 15/30 = 0.5, half the width.
            left -= (SystemClock.uptimeMillis() - mStartUptime) / 1000f;
        }
        // Clamped to 0..1, so a remaining time above the total still draws a full bar.
        return Math.max(0f, Math.min(1f, left / mTotalTime));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fraction = remainingFraction();
        canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), mPaint);
        // While time remains, a redraw is scheduled every 50 ms; the loop ends by itself once the
        // bar is empty.
        if (mRunning && fraction > 0) {
            postInvalidateDelayed(50);
        } else if (fraction <= 0) {
            mRunning = false;
        }
    }
}
