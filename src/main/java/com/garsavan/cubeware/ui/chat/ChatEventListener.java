package com.garsavan.cubeware.ui.chat;

import android.content.Context;

import com.garsavan.cubeware.data.model.CubeMessage;

/**
 * 聊天界面的事件监听（CubeUI.addChatEventListener 注册）
 */
public interface ChatEventListener {

    /**
     * 点击消息的头像
     */
    void onAvatarClicked(Context context, CubeMessage message);

    /**
     * 长按消息的头像
     */
    void onAvatarLongClicked(Context context, CubeMessage message);
}
