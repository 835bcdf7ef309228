package com.garsavan.cubeware.service.listener;

/**
 * 消息同步监听
 */
public interface IMessageSyncListener {
    /**
     * 消息同步成功
     */
    void onMessageSyncEnd();
}
