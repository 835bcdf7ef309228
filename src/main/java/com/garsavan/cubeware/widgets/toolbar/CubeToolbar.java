/*
 * Title bar built on the support Toolbar. The constructor clears the content insets and adds the
 * three groups from ToolbarContent: left-aligned, centred and right-aligned. Every ICubeToolbar
 * method forwards to a view inside that ToolbarContent. getTitle overrides Toolbar's own, so it
 * returns the text of ToolbarContent's title rather than Toolbar's.
 */
package com.garsavan.cubeware.widgets.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;

/**
 * 基于 support Toolbar 的标题栏（可放进 AppBarLayout 随列表滚动）
 */
public class CubeToolbar extends Toolbar implements ICubeToolbar {

    private final ToolbarContent mContent;

    public CubeToolbar(Context context) {
        this(context, null);
    }

    public CubeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero insets let the left group start at the very edge instead of after Toolbar's default
        // start inset.
        setContentInsetsAbsolute(0, 0);
        setBackgroundResource(R.color.toolbar_background);
        mContent = new ToolbarContent(context);
        // Toolbar.LayoutParams gravity places each group: left and right hug their sides, and the
        // centre group sits in the middle of the bar.
        addView(mContent.left, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        addView(mContent.center, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mContent.right, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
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

    @Override
    public CharSequence getTitle() {
        // Because this overrides Toolbar.getTitle, callers of the platform method also get the
        // custom title's text.
        return mContent.title.getText();
    }

    @Override
    public void setTitleTextSize(int sizeSp) {
        mContent.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden progress view takes no space.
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
        // GONE lets the right group give up its space entirely.
        mContent.right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRightEnabled(boolean enabled) {
        // With a color selector from setRightTextColor, the disabled state can also change how the
        // right text looks.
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
