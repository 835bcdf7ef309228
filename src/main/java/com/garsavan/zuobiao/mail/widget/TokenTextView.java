/*
 * A text view that only passes its two constructors and setSelected straight to AppCompatTextView,
 * so it behaves like the parent class.
 */
package com.garsavan.zuobiao.mail.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TokenTextView extends AppCompatTextView {
    public TokenTextView(Context context) {
        super(context);
    }

    public TokenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
}
