/*
 * One entry of the input panel's function bar: a fixed icon and title resource id plus a click
 * handler given the Activity and current chat id. It is Serializable, so every subclass field must
 * be serializable too.
 */
package com.garsavan.cubeware.ui.chat.panel.input.function;

import android.app.Activity;

import java.io.Serializable;

/**
 * 输入面板功能栏的一项（ChatCustomization.functionViewList），随定制一起序列化传给聊天界面
 */
public abstract class BaseFunction implements Serializable {

    /**
     * 图标
     */
    public final int iconResId;
    /**
     * 名称
     */
    public final int titleResId;

    protected BaseFunction(int iconResId, int titleResId) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    /**
     * 点击功能项
     *
     * @param chatId 当前会话的id
     */
    public abstract void onClick(Activity activity, String chatId);
}
