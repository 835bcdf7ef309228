package com.garsavan.cubeware.data.model.enmu;

/**
 * 本地消息类型；getType 是存进 CubeMessage.messageType 的值（引擎消息类型用引擎的名字，自定义消息带 custom_ 前缀）
 */
public enum CubeMessageType {

    Text("text"),
    File("file"),
    Image("image"),
    Video("video"),
    CustomCallVideo("custom_call_video"),
    CustomShake("custom_shake"),
    CustomShare("custom_share");

    private final String type;

    CubeMessageType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
