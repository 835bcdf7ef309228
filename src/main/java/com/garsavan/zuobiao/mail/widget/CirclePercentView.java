/*
 * Draws a progress ring: a full background circle, and over it an arc whose sweep is proportional
 * to mCurPercent. setCurPercent clamps the value and requests a redraw. onDraw recomputes the oval
 * from the current size and padding on every pass, so the ring follows layout changes without a
 * size callback. Both paints use the same stroke width.
 */
package com.garsavan.zuobiao.mail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.garsavan.zuobiao.R;

/**
 * 环形进度：灰色底环上从 12 点钟方向顺时针画出当前百分比（0 - 100）
 */
public class CirclePercentView extends View {
    private static final float MAX_PERCENT = 100f;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mCurPercent;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3dp in pixels, e.g. 9px at density 3.
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(strokeWidth);
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.mailapp_percent_ring_bg));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.mailapp_percent_ring));
    }

    /**
     * 当前百分比，小于 0 按 0，大于 100 按 100
     */
    public void setCurPercent(float percent) {
        // Example: 150 becomes 100 and -5 becomes 0; invalidate then schedules onDraw with the new
        // value.
        mCurPercent = Math.max(0f, Math.min(MAX_PERCENT, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on the oval's edge, so insetting by half its width keeps the ring
        // inside the padded area instead of clipped at the view's border.
        float inset = mBackgroundPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(mOval, 0, 360, false, mBackgroundPaint);
        // 0 degrees points to 3 o'clock, so -90 starts at the top. The sweep is percent times 3.6,
        // e.g. 25 gives 90 degrees.
        canvas.drawArc(mOval, -90, 360 * mCurPercent / MAX_PERCENT, false, mProgressPaint);
    }
}
