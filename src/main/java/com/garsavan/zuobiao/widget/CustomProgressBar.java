/*
 * Draws the current progress as a whole-number percentage in white, centered over the standard
 * bar. setProgress recomputes the text, and onDraw paints it after the bar itself.
 */
package com.garsavan.zuobiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public  class CustomProgressBar extends ProgressBar {

    private String text_progress;
    private Paint mPaint;

    public CustomProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        setTextProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 在进度条中央绘制百分比文字
        Rect rect = new Rect();
        mPaint.getTextBounds(text_progress, 0, text_progress.length(), rect);
        // The text bounds' center is subtracted, not half the text width, because drawText places
        // text by its baseline, so the glyphs end up centered.
        int x = getWidth() / 2 - rect.centerX();
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(text_progress, x, y, mPaint);
    }

    private void initPaint(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    private void setTextProgress(int progress){
        // The result is truncated, not rounded: progress 37 of max 200 gives 18.5, shown as 18%.
        text_progress = String.valueOf((int) (progress * 1f / getMax() * 100)) + "%";
    }
}
