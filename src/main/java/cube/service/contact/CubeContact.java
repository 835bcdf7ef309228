/*
 * Holds a contact's name, display text, icon, pin flag and timestamps, and compares contacts by
 * name alone. The shown code has getters but no setters, so the only shown way to fill a contact
 * is convertJson2Entity.
 */
package cube.service.contact;

import org.json.JSONException;
import org.json.JSONObject;

public class CubeContact {
    private String name;

    private String display;

    private String icon;

    private int top;

    private long timestamp;

    private long topTimestamp;

    private long sn;

    public String getName() {
        return name;
    }

    public String getDisplay() {
        return display;
    }

    public String getIcon() {
        return icon;
    }

    public int getTop() {
        return top;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTopTimestamp() {
        return topTimestamp;
    }

    public long getSn() {
        return sn;
    }

    @Override
    public boolean equals(Object obj) {
        // Two contacts are equal when their names are equal; top, timestamps and sn are ignored.
        if (obj instanceof CubeContact) {
            CubeContact cc = (CubeContact)obj;
            return cc.getName().equals(this.name);
        }
        else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the name, which keeps it consistent with equals; a null name hashes to 0.
        return (this.name != null) ? this.name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CubeContact{" +
                "name='" + name + '\'' +
                ", display='" + display + '\'' +
                ", icon='" + icon + '\'' +
                ", top=" + top +
                ", timestamp=" + timestamp +
                ", topTimestamp=" + topTimestamp +
                ", sn=" + sn +
                '}';
    }

    /**
     * 将 JSON 数据转成本地实体。
     */
    public static CubeContact convertJson2Entity(JSONObject json) {
        // Only name, top and topTimestamp are read from JSON, so display, icon, timestamp and sn
        // keep their default values.
        CubeContact cc = new CubeContact();
        try {
            // Missing keys fall back to "", 0 and 0. If a present value has the wrong type, the
            // JSONException is printed and fields set before it are kept, so a partly filled
            // contact is returned.
            cc.name = json.has("name")?json.getString("name"):"";
            cc.top = json.has("top")?json.getInt("top"):0;
            cc.topTimestamp = json.has("topTimestamp")?json.getLong("topTimestamp"):0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cc;
    }
}
