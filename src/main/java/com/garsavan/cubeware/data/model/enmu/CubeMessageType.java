package com.garsavan.cubeware.data.model.enmu;

/**
 * 本地消息类型；getType 是存进 CubeMessage.messageType 的值（引擎消息类型用引擎的名字，自定义消息带 custom_ 前缀）
 */
public enum CubeMessageType {

    Unknown("unknown"),
    Text("text"),
    File("file"),
    Image("image"),
    Voice("voice"),
    Video("video"),
    Card("card"),
    RichText("richcontent"),
    Reply("reply"),
    Emoji("emoji"),
    CustomCallAudio("custom_call_audio"),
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

    /**
     * 由存储的值得到类型，未知值为 Unknown
     */
    public static CubeMessageType parse(String type) {
        for (CubeMessageType value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return Unknown;
    }
}
