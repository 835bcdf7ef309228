/*
 * Names the media kinds of a message, each paired with the string code that MessageEntity writes
 * as "type" in its JSON, and maps such strings back to kinds.
 */
package cube.service.message;

/**
 * 描述消息类型，即消息的媒介类型。
 */
public enum MessageType {

    UnKnown("unknown"),
    /**
     * 文本类消息
     */
    Text("text"),
    /**
     * 卡片消息
     */
    Card("card"),
    /**
     * 文件类消息
     */
    File("file"),
    /**
     * 图片类消息
     */
    Image("image"),
    /**
     * 自定义类型消息
     */
    Custom("custom"),
    /**
     * 语音类消息
     */
    VoiceClip("voice"),
    /**
     * 视频类消息
     */
    VideoClip("video"),
    /**
     * 白板消息
     */
    Whiteboard("whiteboard"),
    /**
     * 白板回放
     */
    WhiteboardClip("whiteboardclipe"),
    /**
     * 音视频记录消息
     */
    History("history"),
    Location("location"),
    /**
     * 富文本消息
     */
    RichContent("richcontent"),
    /**
     * 回复消息
     */
    Reply("reply");

    /**
     * This code is what toJSON, toContentJSON and toReplySourceJSON write under "type".
     */
    public String type;

    MessageType(String type) {
        this.type = type;
    }

    /**
     * 根据指定字符串返回消息类型。
     *
     * @param value 指定字符串值。
     * @return 返回消息类型。
     */
    public static MessageType parse(String value) {
        // Compares against literal copies of each constant's code rather than the type fields, so
        // a new constant needs its own branch here. Any unmatched string, such as "audio", gives
        // UnKnown, as does "unknown" itself, and a null value throws NullPointerException.
        if (value.equals("text")) {
            return Text;
        } else if (value.equals("card")) {
            return Card;
        } else if (value.equals("file")) {
            return File;
        } else if (value.equals("image")) {
            return Image;
        } else if (value.equals("voice")) {
            return VoiceClip;
        } else if (value.equals("video")) {
            return VideoClip;
        } else if (value.equals("custom")) {
            return Custom;
        } else if (value.equals("whiteboard")) {
            return Whiteboard;
        } else if (value.equals("whiteboardclipe")) {
            return WhiteboardClip;
        } else if (value.equals("location")) {
            return Location;
        } else if (value.equals("history")){
            return History;
        } else if (value.equals("richcontent")){
            return MessageType.RichContent;
        } else if (value.equals("reply")){
            return MessageType.Reply;
        } else if (value.equals("unknown")) {
            return UnKnown;
        }

        return UnKnown;
    }
}
