package com.garsavan.cubeware.service.listener;

import cube.service.message.FileMessage;

/**
 * 接收发送状态
 */
public interface FileMessageSentListener {

    /**
     * 文件发送
     *
     * @param message
     */
    void onSent(FileMessage message);
}
