/*
 * ScrollView subclass with no added behavior. The three constructors pass straight through, so it
 * can be declared in layouts or created in code.
 */
package com.garsavan.zuobiao.mail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 邮件详情的头部（主题、收件人、附件列表）滚动容器
 */
public class MailScrollView extends ScrollView {

    public MailScrollView(Context context) {
        super(context);
    }

    public MailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
