/*
 * Message sender: a Peer identified by its cube ID, with an optional display name and a toJSON
 * that writes only the values that are set.
 */
package cube.service.message;

import cube.core.Logger2;
import cube.service.call.Peer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述消息的发送者。
 */
public class Sender extends Peer {

    private static final long serialVersionUID = -5287213406935624723L;

    private String displayName;

    /**
     * 构造函数。
     *
     * @param cubeId 联系人 ID。
     */
    public Sender(String cubeId) {
        super(cubeId);
    }

    public Sender(String cubeId, String displayName) {
        super(cubeId);
        this.displayName = displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * 转换为 JSONObject，键与 {@link Receiver#toJSON()} 相同。
     *
     * @return 返回 JSONObject。
     */
    public JSONObject toJSON() {
        // The ID goes under "name"; a null ID or display name leaves its key out, so a sender
        // built with only "u1" yields {"name":"u1"}.
        JSONObject json = new JSONObject();

        try {
            if (null != this.getCubeId()) {
                json.put("name", this.getCubeId());
            }
            if (null != this.displayName) {
                json.put("displayName", this.displayName);
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }

        return json;
    }
}
