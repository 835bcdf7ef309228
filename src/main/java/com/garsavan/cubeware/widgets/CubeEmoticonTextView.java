package com.garsavan.cubeware.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 显示带表情文字的 TextView（回复消息里的原文）
 */
public class CubeEmoticonTextView extends AppCompatTextView {

    public CubeEmoticonTextView(Context context) {
        this(context, null);
    }

    public CubeEmoticonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
