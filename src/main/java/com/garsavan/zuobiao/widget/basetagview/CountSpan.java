/*
 * Inline span that draws a TextView reading 等N人, measured and drawn as one replacement unit
 * through ViewSpan. setCount updates both the public text field and the view.
 */
package com.garsavan.zuobiao.widget.basetagview;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class CountSpan extends ViewSpan {
    public String text = "";

    public CountSpan(int num, Context context, int textColor, int textSize, int maxWidth) {
        super(new TextView(context), maxWidth);
        TextView tv = (TextView) view;
        tv.setTextColor(textColor);
        // The size is applied as raw pixels, so callers pass a pixel value rather than sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setCount(num);
    }

    public void setCount(int num) {
        text = "等" + num + "人";
        ((TextView) view).setText(text);
    }
}
