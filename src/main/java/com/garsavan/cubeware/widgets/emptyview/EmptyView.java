/*
 * Lays out a centered icon above a line of text, both created in code with fixed ids. The setters
 * pass through to these two child views and can hide each one. EmptyViewUtil fills it in and draws
 * it over an empty list.
 */
package com.garsavan.cubeware.widgets.emptyview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.utils.ScreenUtil;

/**
 * 列表为空时显示的图标和文字
 */
public class EmptyView extends LinearLayout {

    private final ImageView mIconIv;
    private final TextView mEmptyTv;

    public EmptyView(Context context) {
        // Both constructors end up in the two-argument one, so code-built and XML-inflated views
        // get the same children.
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIconIv = new ImageView(context);
        mIconIv.setId(R.id.empty_icon_iv);
        addView(mIconIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEmptyTv = new TextView(context);
        mEmptyTv.setId(R.id.empty_text_tv);
        mEmptyTv.setGravity(Gravity.CENTER);
        mEmptyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEmptyTv.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Keeps a 12dp gap between icon and text while both are visible.
        textParams.topMargin = ScreenUtil.dip2px(12);
        addView(mEmptyTv, textParams);
    }

    public void setEmptyText(String text) {
        mEmptyTv.setText(text);
    }

    public void setEmptyText(int resId) {
        mEmptyTv.setText(resId);
    }

    public String getEmptyText() {
        return mEmptyTv.getText().toString();
    }

    public void setShowText(boolean show) {
        // GONE rather than INVISIBLE drops the text's space, so the icon alone stays centered.
        mEmptyTv.setVisibility(show ? VISIBLE : GONE);
    }

    public void setIcon(int resId) {
        mIconIv.setImageResource(resId);
    }

    public void setShowIcon(boolean show) {
        mIconIv.setVisibility(show ? VISIBLE : GONE);
    }
}
