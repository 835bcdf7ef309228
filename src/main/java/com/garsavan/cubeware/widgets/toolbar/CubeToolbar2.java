/*
 * Title bar built on RelativeLayout around the same ToolbarContent as CubeToolbar. The left group
 * is pinned to the parent's left, the centre group is centred and the right group is pinned right,
 * and each ICubeToolbar method forwards to that content. The View methods ICubeToolbar also
 * requires, such as setBackgroundResource, addView and getLayoutParams, are met by
 * RelativeLayout's own.
 */
package com.garsavan.cubeware.widgets.toolbar;

import android.content.Context;
import android.widget.RelativeLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;

/**
 * 基于 RelativeLayout 的标题栏（放进页面自己的布局里）
 */
public class CubeToolbar2 extends RelativeLayout implements ICubeToolbar {

    private final ToolbarContent mContent;

    public CubeToolbar2(Context context) {
        this(context, null);
    }

    public CubeToolbar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.toolbar_background);
        mContent = new ToolbarContent(context);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The groups are added left, centre, then right, so where they overlap the later one is
        // drawn on top.
        addView(mContent.left, leftParams);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // CENTER_IN_PARENT centres the title on the whole bar, not in the space between the side
        // groups, so a long title can overlap them.
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mContent.center, centerParams);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mContent.right, rightParams);
    }

    @Override
    public void setOptions(ToolBarOptions options) {
        mContent.apply(options);
    }

    @Override
    public void setOnTitleItemClickListener(OnTitleItemClickListener listener) {
        mContent.setListener(listener);
    }

    @Override
    public void setTitle(String title) {
        mContent.title.setText(title);
    }

    public CharSequence getTitle() {
        return mContent.title.getText();
    }

    @Override
    public void setTitleTextSize(int sizeSp) {
        mContent.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // GONE hides the progress view and frees its space.
        mContent.progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBackText(String text) {
        mContent.back.setText(text);
    }

    @Override
    public void setBackText(int resId) {
        mContent.back.setText(resId);
    }

    @Override
    public String getBackText() {
        return mContent.back.getText().toString();
    }

    @Override
    public void setClsoeText(String text) {
        mContent.close.setText(text);
    }

    @Override
    public void setRightVisible(boolean visible) {
        mContent.right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRightEnabled(boolean enabled) {
        // Disabling the right group stops its clicks. A color selector given to setRightTextColor
        // can show that state.
        mContent.right.setEnabled(enabled);
    }

    @Override
    public void setRightText(String text) {
        mContent.right.setText(text);
    }

    @Override
    public void setRightTextColor(int colorResId) {
        mContent.setRightTextColor(colorResId);
    }
}
