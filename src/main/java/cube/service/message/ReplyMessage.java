/*
 * Wraps a source message and a reply message in one message of type Reply. Its JSON adds the
 * source in its reduced reply-source form and the reply in its content form, on top of everything
 * the base class writes. Both parts are set through the constructors or the setters.
 */
package cube.service.message;

import cube.core.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前消息中包含回复内容。
 */
public class ReplyMessage extends MessageEntity {

    /** 被回复的源消息。 */
    private MessageEntity source;

    /** 回复的内容。 */
    private MessageEntity reply;

    /**
     * 构造函数。
     */
    public ReplyMessage() {
        // Passing 0 lets the base constructor generate a serial number.
        super(MessageType.Reply, 0);
    }

    public ReplyMessage(long sn) {
        super(MessageType.Reply, sn);
    }

    public ReplyMessage(MessageEntity source, MessageEntity reply) {
        super(MessageType.Reply, 0);

        this.source = source;
        this.reply = reply;
    }

    public ReplyMessage(MessageEntity source, MessageEntity reply, String to, String from) {
        super(MessageType.Reply, new Receiver(to), new Sender(from), 0);

        this.source = source;
        this.reply = reply;
    }

    public ReplyMessage(MessageEntity source, MessageEntity reply, Receiver to, Sender from, long sn) {
        super(MessageType.Reply, to, from, sn);

        this.source = source;
        this.reply = reply;
    }

    /**
     * 获取源消息。
     *
     * @return 返回源消息。
     */
    public MessageEntity getSource() {
        return this.source;
    }

    /**
     * 设置源消息。
     *
     * @param source 指定源消息。
     */
    public void setSource(MessageEntity source) {
        this.source = source;
    }

    /**
     * 获取回复消息。
     *
     * @return 返回回复消息。
     */
    public MessageEntity getReply() {
        return this.reply;
    }

    /**
     * 设置回复消息。
     *
     * @param reply 指定回复消息。
     */
    public void setReply(MessageEntity reply) {
        this.reply = reply;
    }

    /**
     * 挟带自己的 JSON 格式信息描述。
     *
     * @return 返回 JSON 格式信息。
     */
    @Override
    public JSONObject toJSON() {
        // Both source and reply are dereferenced here, so each must be set before serializing.
        JSONObject json = super.toJSON();

        try {
            this.source.toContentJSON();
            json.put("source", this.source.toReplySourceJSON());
            json.put("reply", this.reply.toContentJSON());
        } catch (JSONException e) {
            Logger2.logError(e);
        }

        return json;
    }

    /**
     * 返回 JSON 字符串。
     *
     * @return JSON 字符串信息。
     */
    @Override
    public String toString() {
        String jsonStr = null;

        try {
            // super.toString already builds from this class's toJSON, so "source" and "reply" are
            // present before these puts, which replace them with freshly built values. On
            // JSONException the logged result is null.
            JSONObject json = new JSONObject(super.toString());
            json.put("source", this.source.toReplySourceJSON());
            json.put("reply", this.reply.toContentJSON());
            jsonStr = json.toString();
        } catch (JSONException e) {
            Logger2.logError(e);
        }

        return jsonStr;
    }
}
