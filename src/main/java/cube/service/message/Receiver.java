/*
 * Describes a message recipient as a peer id plus an optional display name, with a JSON form and a
 * copy method that MessageEntity uses when rewriting "to" with a group id.
 */
package cube.service.message;

import cube.core.Logger2;
import cube.service.call.Peer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述消息的接收者。
 */
public class Receiver extends Peer {

    private static final long serialVersionUID = 2117016670654658923L;

    private String displayName;

    /**
     * 构造函数。
     *
     * @param cubeId 联系人 ID。
     */
    public Receiver(String cubeId) {
        super(cubeId);
    }

    public Receiver(String cubeId, String displayName) {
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
     * 转换为 JSONObject。
     *
     * @return 返回 JSONObject。
     */
    public JSONObject toJSON() {
        // "name" (the cube id) and "displayName" are each written only when non-null, so a
        // receiver with neither gives an empty object.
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

    /**
     * 获取一个数据拷贝对象。
     *
     * @return 返回一个新的对象。
     */
    public Receiver getClone() {
        // Relies on clone from the parent chain; if that throws CloneNotSupportedException, the
        // trace is printed and null is returned.
        try {
            return (Receiver) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
