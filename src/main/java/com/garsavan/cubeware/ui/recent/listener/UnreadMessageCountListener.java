package com.garsavan.cubeware.ui.recent.listener;

/**
 * 未读消息总数变化的监听（CubeUI.addUnreadMessageCountListener 注册，UnReadMessageManager 通知）
 */
public interface UnreadMessageCountListener {

    /**
     * @param unreadCount      所有会话的未读消息总数
     * @param showNotification 是否因新收到的消息而变化（可用于提示）
     */
    void setUnreadMessageCount(int unreadCount, boolean showNotification);
}
