/*
 * Image view for a title bar icon; setIcon only forwards to setImageResource.
 */
package com.garsavan.cubeware.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 标题栏右侧的图标按钮
 */
public class NotifyImageView extends AppCompatImageView {

    public NotifyImageView(Context context) {
        this(context, null);
    }

    public NotifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }
}
