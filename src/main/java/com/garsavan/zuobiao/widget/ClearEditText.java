package com.garsavan.zuobiao.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's input with a clear icon: the chat module's ClearEditText under the name the app's
 * screens import.
 */
public class ClearEditText extends com.garsavan.cubeware.widgets.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
