/*
 * Shared contract of CubeToolbar and CubeToolbar2, so a page can drive either one. Besides the
 * title-bar calls, it declares View methods such as addView, getLayoutParams and getHeight, which
 * both classes already inherit from their ViewGroup base.
 */
package com.garsavan.cubeware.widgets.toolbar;

import android.view.View;
import android.view.ViewGroup;

import com.garsavan.cubeware.common.ToolBarOptions;

/**
 * cubeware 的标题栏：左侧返回（图标和文字）与关闭，中间标题（可带加载圈），右侧文字或图标按钮。
 * 点击返回、关闭、标题、右侧按钮都交给 OnTitleItemClickListener，按 id（R.id.back、close、title、right）区分
 */
public interface ICubeToolbar {

    interface OnTitleItemClickListener {
        void onTitleItemClick(View view);
    }

    void setOptions(ToolBarOptions options);

    void setOnTitleItemClickListener(OnTitleItemClickListener listener);

    void setTitle(String title);

    void setTitleTextSize(int sizeSp);

    void setProgressVisible(boolean visible);

    void setBackText(String text);

    void setBackText(int resId);

    String getBackText();

    void setClsoeText(String text);

    void setRightVisible(boolean visible);

    void setRightEnabled(boolean enabled);

    void setRightText(String text);

    /**
     * @param colorResId 颜色或颜色选择器资源
     */
    void setRightTextColor(int colorResId);

    /**
     * Declared here so code holding only the interface can size, fill and style the bar without a
     * cast.
     */
    void setBackgroundResource(int resId);

    void addView(View child);

    void addView(View child, ViewGroup.LayoutParams params);

    void setLayoutParams(ViewGroup.LayoutParams params);

    ViewGroup.LayoutParams getLayoutParams();

    int getHeight();
}
