/*
 * Stand-in for the Cell Cloud dialect base (net.cellcloud.talk.dialect.Dialect), which no package
 * registry serves. A dialect is one typed message on a talk connection; each kind writes itself
 * to and reads itself from the JSON body of a frame (see net.cellcloud.talk.Frame).
 */
package net.cellcloud.talk.dialect;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Dialect {

    /** The key of the dialect kind in the JSON body. */
    public static final String KEY_NAME = "name";
    /** The key of the tracker (the tag of the side that made the dialect). */
    public static final String KEY_TRACKER = "tracker";

    private final String name;
    private String tracker;

    protected Dialect(String name) {
        this.name = name;
        this.tracker = null;
    }

    /**
     * The kind, which is also the name its factory is registered under in DialectEnumerator.
     */
    public String getName() {
        return this.name;
    }

    public String getTracker() {
        return this.tracker;
    }

    public void setTracker(String tracker) {
        this.tracker = tracker;
    }

    /**
     * Writes this dialect, with its name and tracker, as a JSON object.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_NAME, this.name);
        if (null != this.tracker) {
            json.put(KEY_TRACKER, this.tracker);
        }
        this.write(json);
        return json;
    }

    /**
     * Writes the kind's own fields.
     */
    protected abstract void write(JSONObject json) throws JSONException;
}
