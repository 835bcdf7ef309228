/*
 * Plain text message; each of the three serialization forms extends the parent's JSON with the
 * text through one shared helper.
 */
package cube.service.message;

import cube.core.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息。正文写在 JSON 的 "content" 键。
 */
public class TextMessage extends MessageEntity {

    private static final long serialVersionUID = 3418609471726355170L;

    private String content;

    public TextMessage(long sn) {
        super(MessageType.Text, sn);
    }

    /**
     * Passes 0 as the serial number and leaves its handling to the parent; the other constructor
     * takes an explicit serial number but no text.
     */
    public TextMessage(String content) {
        super(MessageType.Text, 0);
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public JSONObject toContentJSON() {
        JSONObject json = super.toContentJSON();
        this.putContent(json);
        return json;
    }

    @Override
    public JSONObject toReplySourceJSON() {
        JSONObject json = super.toReplySourceJSON();
        this.putContent(json);
        return json;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        this.putContent(json);
        return json;
    }

    /**
     * A null text writes no "content" key at all rather than an empty string, and the exception
     * path leaves the object as the parent built it.
     */
    private void putContent(JSONObject json) {
        try {
            if (null != this.content) {
                json.put("content", this.content);
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }
}
