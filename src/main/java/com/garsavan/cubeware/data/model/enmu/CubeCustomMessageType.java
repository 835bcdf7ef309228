package com.garsavan.cubeware.data.model.enmu;

/**
 * 自定义消息的 "operate" 头（通话记录）和分享消息的 "typ" 值
 */
public enum CubeCustomMessageType {

    AudioCall("audio_call"),
    VideoCall("video_call"),
    UserShareQr("user_share_qr"),
    GroupShareQr("group_share_qr");

    public final String type;

    CubeCustomMessageType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
