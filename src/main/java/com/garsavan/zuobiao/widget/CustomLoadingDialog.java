/*
 * Wraps a Dialog in the app_LoadingDialog style. Its content view is inflated at construction and
 * can be swapped later. setLoadingText writes to whichever text view the current layout supplies.
 */
package com.garsavan.zuobiao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garsavan.zuobiao.R;

/**
 * 加载中的对话框：转圈和一行提示文字，也可以换成别的布局
 */
public class CustomLoadingDialog extends Dialog {
    private TextView mLoadingTv;

    public CustomLoadingDialog(Context context) {
        super(context, R.style.app_LoadingDialog);
        // Inflated with no parent and set as the whole content. The found text view is cached for
        // setLoadingText.
        View view = LayoutInflater.from(context).inflate(R.layout.app_dialog_loading, null);
        mLoadingTv = (TextView) view.findViewById(R.id.app_loading_tv);
        setContentView(view);
    }

    /**
     * 设置提示文字
     */
    public void setLoadingText(String text) {
        // Null when the current layout has no view with app_loading_tv, and the text is then
        // dropped.
        if (mLoadingTv != null) {
            mLoadingTv.setText(text);
            mLoadingTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 换成别的布局
     */
    public void setLoadingView(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        // Replaces the cached text view as well, so a substitute layout needs its own
        // app_loading_tv for setLoadingText to keep showing text.
        mLoadingTv = (TextView) view.findViewById(R.id.app_loading_tv);
        setContentView(view);
    }
}
