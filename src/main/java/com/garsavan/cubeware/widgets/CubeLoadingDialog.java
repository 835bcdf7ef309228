/*
 * Dialog whose whole layout is built in code: a vertical, centered container with a 40 dp progress
 * spinner above a white 14 sp label that starts with the loading string. The label is kept in a
 * field so setLoadingText can change it after construction.
 */
package com.garsavan.cubeware.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.utils.ScreenUtil;

/**
 * 加载中的对话框：转圈加一行文字
 */
public class CubeLoadingDialog extends Dialog {

    private final TextView mLoadingTv;

    public CubeLoadingDialog(Context context) {
        // The window's look comes from this style resource.
        super(context, R.style.CubeLoadingDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dip2px(20);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundResource(R.drawable.shape_loading_dialog_background);
        root.addView(new ProgressBar(context), new LinearLayout.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40)));
        mLoadingTv = new TextView(context);
        // A resource id is set so the label can also be found with findViewById.
        mLoadingTv.setId(R.id.loading_text_tv);
        mLoadingTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        mLoadingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLoadingTv.setText(R.string.loading);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Puts a 10 dp gap between the spinner and the label.
        textParams.topMargin = ScreenUtil.dip2px(10);
        root.addView(mLoadingTv, textParams);
        setContentView(root);
    }

    public void setLoadingText(String text) {
        // Replaces the default loading text, whether or not the dialog is showing.
        mLoadingTv.setText(text);
    }
}
