/*
 * Message made of an ordered list of other messages. Each serialization form adds a "contents"
 * array in list order. Each part contributes only what its own toContentJSON returns, not its full
 * form.
 */
package cube.service.message;

import cube.core.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 富文本消息：按顺序排列的一组消息。各部分以正文形式写在 JSON 的 "contents" 数组。
 */
public class RichContentMessage extends MessageEntity {

    private static final long serialVersionUID = -1093845201764419253L;

    private List<MessageEntity> messages;

    public RichContentMessage(List<MessageEntity> messages, long sn) {
        super(MessageType.RichContent, sn);
        // A null list becomes an empty one, so "contents" is always written.
        this.messages = (null != messages) ? messages : new ArrayList<MessageEntity>();
    }

    public List<MessageEntity> getMessages() {
        return this.messages;
    }

    @Override
    public JSONObject toContentJSON() {
        JSONObject json = super.toContentJSON();
        this.putContents(json);
        return json;
    }

    @Override
    public JSONObject toReplySourceJSON() {
        JSONObject json = super.toReplySourceJSON();
        this.putContents(json);
        return json;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        this.putContents(json);
        return json;
    }

    /**
     * Array positions follow list order; for example, parts [text, null, image] become the
     * two-element array [text, image].
     */
    private void putContents(JSONObject json) {
        try {
            JSONArray array = new JSONArray();
            for (MessageEntity message : this.messages) {
                // A part that failed to parse is kept as null in the list and is not written.
                if (null != message) {
                    array.put(message.toContentJSON());
                }
            }
            json.put("contents", array);
        } catch (JSONException e) {
            // On a JSONException the error is only logged, and "contents" may be missing from the
            // result.
            Logger2.logError(e);
        }
    }
}
