/*
 * RichEditor subclass with no added behavior. Its three constructors forward to RichEditor, so it
 * works in layouts or in code, and all editing and HTML access comes from the parent class.
 */
package com.garsavan.zuobiao.mail.widget;

import android.content.Context;
import android.util.AttributeSet;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 邮件正文：写信时是富文本编辑器（setHtml / getHtml），详情里只用来显示 html
 */
public class MailWebView extends RichEditor {

    public MailWebView(Context context) {
        super(context);
    }

    public MailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
