/*
 * Draws a filled shape in the builder's color, then a text centered in the bounds and sized from
 * them. Callers reach it only through builder().round().build(text, textColor, color), which picks
 * an oval shape and then constructs the drawable from the builder's fields.
 */
package com.garsavan.zuobiao.widget.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

/**
 * 文字头像：纯色的圆形上居中画一段文字
 */
public class TextDrawable extends ShapeDrawable {
    private final Paint mTextPaint;
    private final String mText;

    private TextDrawable(Builder builder) {
        // The shape has to go to the ShapeDrawable constructor. The shape's own paint then carries
        // the background color, and a separate paint draws the text.
        super(builder.shape);
        mText = builder.text;
        getPaint().setColor(builder.color);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(builder.textColor);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // With null text only the shape is drawn.
        if (mText == null) {
            return;
        }
        Rect r = getBounds();
        // The saved count lets restoreToCount undo the translate, so later drawing on this canvas
        // sees its original state.
        int count = canvas.save();
        canvas.translate(r.left, r.top);
        // Text size is half the shorter side, for example 40 for bounds of 120 by 80.
        mTextPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // Ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down far enough to center the glyphs. With height 80, ascent -37 and descent 10 the
        // baseline is 40 + 13.5 = 53.5.
        float y = r.height() / 2f - ((mTextPaint.descent() + mTextPaint.ascent()) / 2);
        canvas.drawText(mText, r.width() / 2f, y, mTextPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 reports no intrinsic size, so the drawable takes whatever bounds its host gives it.
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    public interface IShapeBuilder {
        /**
         * 圆形
         */
        IBuilder round();
    }

    public interface IBuilder {
        /**
         * @param text      文字
         * @param textColor 文字颜色
         * @param color     背景色
         */
        TextDrawable build(String text, int textColor, int color);
    }

    private static class Builder implements IShapeBuilder, IBuilder {
        private android.graphics.drawable.shapes.Shape shape = new RectShape();
        private String text;
        private int textColor;
        private int color;

        @Override
        public IBuilder round() {
            shape = new OvalShape();
            return this;
        }

        @Override
        public TextDrawable build(String text, int textColor, int color) {
            this.text = text;
            this.textColor = textColor;
            this.color = color;
            return new TextDrawable(this);
        }
    }
}
