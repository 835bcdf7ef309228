/*
 * Maps each local message kind to a fixed lowercase string returned by getType. parse turns a
 * stored string back into the enum by exact match. Any string that matches no constant becomes
 * Unknown rather than null.
 */
package com.garsavan.cubeware.data.model.enmu;

/**
 * 本地消息类型；getType 是存进 CubeMessage.messageType 的值（引擎消息类型用引擎的名字，自定义消息带 custom_ 前缀）
 */
public enum CubeMessageType {

    Text("text"),
    File("file"),
    Image("image"),
    Video("video"),
    Voice("voice"),
    Emoji("emoji"),
    Card("card"),
    Reply("reply"),
    RichText("rich_text"),
    CustomCallAudio("custom_call_audio"),
    CustomCallVideo("custom_call_video"),
    CustomShake("custom_shake"),
    CustomShare("custom_share"),
    Unknown("unknown");

    private final String type;

    CubeMessageType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The type stored as value, or Unknown.
     */
    public static CubeMessageType parse(String value) {
        // A linear scan over the constants with a case-sensitive equals: "rich_text" gives
        // RichText, "Rich_Text" and null give Unknown, because equals(null) is false.
        for (CubeMessageType type : values()) {
            if (type.type.equals(value)) {
                return type;
            }
        }
        return Unknown;
    }
}
