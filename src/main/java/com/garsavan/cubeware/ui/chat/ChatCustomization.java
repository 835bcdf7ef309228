/*
 * Holds the per-chat settings a chat screen reads: the status type, the title-bar option buttons,
 * the input-panel functions and an optional top-button listener. It travels as a Serializable
 * Intent extra, so every object stored in it must itself be serializable.
 */
package com.garsavan.cubeware.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garsavan.cubeware.ui.chat.panel.input.function.BaseFunction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 聊天界面的定制：标题栏按钮、功能栏、顶部按钮
 * 以 Serializable 随 Intent 传给聊天界面
 */
public class ChatCustomization implements Serializable {

    /**
     * 会话的状态类型
     */
    public enum ChatStatusType {
        Normal,
        Group,
        NotFriend,
        NonRegistration
    }

    /**
     * Stays Normal unless it is set.
     */
    public ChatStatusType typ = ChatStatusType.Normal;

    /**
     * 标题栏右侧的按钮
     */
    public ArrayList<OptionButton> optionButtonList;

    /**
     * 输入面板的功能栏
     */
    public ArrayList<BaseFunction> functionViewList;

    /**
     * 顶部按钮的点击（为空则不显示顶部按钮）
     */
    public TopBtnClickListener mTopBtnClickListener;

    public ChatCustomization() {
    }

    /**
     * 聊天界面的onActivityResult会转给定制
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 标题栏按钮
     */
    public abstract static class OptionButton implements Serializable {

        /**
         * BaseChatActivity passes this to the toolbar as its right icon.
         */
        public int iconId;

        public OptionButton(int iconId) {
            this.iconId = iconId;
        }

        /**
         * @param chatId 当前会话的id
         */
        public abstract void onClick(Context context, View view, String chatId);
    }

    /**
     * 顶部按钮的点击
     */
    public interface TopBtnClickListener extends Serializable {
        /**
         * Receives the screen's activity, the clicked view and the current chat id.
         */
        void onTopBtnClick(Activity activity, View view, String chatId);
    }
}
