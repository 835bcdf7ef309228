/*
 * Message that wraps a list of other messages. Each serialization form adds a "histories" array
 * holding every non-null inner message in its full toJSON form, so a nested message keeps all of
 * its own fields.
 */
package cube.service.message;

import cube.core.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史消息包：转发的一组完整消息，写在 JSON 的 "histories" 数组。
 */
public class HistoryMessage extends MessageEntity {

    private static final long serialVersionUID = 6371928740215586314L;

    private List<MessageEntity> messages;

    public HistoryMessage(List<MessageEntity> messages, long sn) {
        super(MessageType.History, sn);
        // A null list becomes an empty one, so serialization always writes an array.
        this.messages = (null != messages) ? messages : new ArrayList<MessageEntity>();
    }

    /**
     * Returns the live list; changes made to it show up in the next serialization.
     */
    public List<MessageEntity> getMessages() {
        return this.messages;
    }

    @Override
    public JSONObject toContentJSON() {
        JSONObject json = super.toContentJSON();
        this.putHistories(json);
        return json;
    }

    @Override
    public JSONObject toReplySourceJSON() {
        JSONObject json = super.toReplySourceJSON();
        this.putHistories(json);
        return json;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        this.putHistories(json);
        return json;
    }

    /**
     * Unlike RichContentMessage, which writes each part's content form, this writes each inner
     * message's full form, nested one level per history.
     */
    private void putHistories(JSONObject json) {
        try {
            JSONArray array = new JSONArray();
            for (MessageEntity message : this.messages) {
                if (null != message) {
                    array.put(message.toJSON());
                }
            }
            json.put("histories", array);
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }
}
