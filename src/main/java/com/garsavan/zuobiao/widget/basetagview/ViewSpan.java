/*
 * Lets an ordinary Android View stand in for a run of characters in styled text, acting as a
 * ReplacementSpan. getSize and draw both measure and lay out the view first, with width capped at
 * maxWidth and height unbounded, so its size is current whenever the text layout asks. getSize
 * reports the width and stretches the line's font metrics to fit a taller view. draw paints the
 * view onto the text canvas at the span's position.
 */
package com.garsavan.zuobiao.widget.basetagview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

public class ViewSpan extends ReplacementSpan {
    /**
     * Protected so subclasses such as CountSpan can reach and configure the view.
     */
    protected View view;
    private int maxWidth;

    public ViewSpan(View view,int maxWidth) {
        this.maxWidth = maxWidth;
        this.view = view;
        this.view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void prepView() {

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth , View
                .MeasureSpec.AT_MOST);

        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View
                .MeasureSpec.UNSPECIFIED);

        view.measure(widthMeasureSpec, heightMeasureSpec);
        // Lays out at offset 10, so getRight and getBottom are the measured size plus 10. getSize
        // returns that right edge, which gives the span 10 extra pixels of width.
        view.layout(10, 10, 10 + view.getMeasuredWidth(),
                10 + view.getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        prepView();
        // save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        // With line top 0, bottom 60 and a measured height of 30, getBottom is 40 and shift is 10,
        // so the canvas moves down by 60 - 40 - 10 = 10.
        int shift = (bottom - top - view.getBottom()) / 2;
        canvas.translate(x, bottom - view.getBottom() - shift);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        prepView();

        if (fm != null) {
            // d is how much taller the view is than the font. Half goes above and the rest below:
            // height 31 against 20 gives d = 11, ascent and top move up by 5, and descent and
            // bottom move down by 6.
            int d = view.getMeasuredHeight() - (fm.descent - fm.ascent);
            if (d>0) {
                int htop = d / 2;
                fm.descent += d - htop;
                fm.ascent -= htop;
                fm.bottom += d - htop;
                fm.top -= d / 2;
            }
        }
        return view.getRight();

    }
}
