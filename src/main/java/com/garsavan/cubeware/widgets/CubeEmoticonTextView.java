/*
 * Chat text view. Its three-argument setText picks the link color from who sent the message, then
 * turns web URLs into clickable links.
 */
package com.garsavan.cubeware.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;

import com.garsavan.cubeware.R;

/**
 * 聊天气泡里的文字：网址可点；自己发的（isMine）链接用浅色，收到的用主题色
 */
public class CubeEmoticonTextView extends AppCompatTextView {

    public CubeEmoticonTextView(Context context) {
        this(context, null);
    }

    public CubeEmoticonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(CharSequence text, BufferType type, boolean isMine) {
        setLinkTextColor(ContextCompat.getColor(getContext(), isMine ? R.color.white : R.color.primary));
        setText(text, type);
        // addLinks returns true only when it found at least one URL, and only then is the movement
        // method that makes links clickable installed.
        if (Linkify.addLinks(this, Linkify.WEB_URLS)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
