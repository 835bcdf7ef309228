package com.garsavan.cubeware.data.model;

/**
 * 聊天列表的一条消息
 */
public class CubeMessageViewModel {

    public CubeMessage mMessage;

    /**
     * 是否群聊里的消息
     */
    public boolean isGroupMessage;

    public CubeMessageViewModel(CubeMessage message, boolean isGroupMessage) {
        this.mMessage = message;
        this.isGroupMessage = isGroupMessage;
    }
}
