/*
 * Stand-in for the Cell Cloud action dialect (net.cellcloud.talk.dialect.ActionDialect), which no
 * package registry serves. An action name plus named parameters (JSON objects, strings or
 * numbers), kept in the order they were appended.
 */
package net.cellcloud.talk.dialect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDialect extends Dialect {

    public static final String DIALECT_NAME = "ActionDialect";

    /** JSON keys of the body. */
    public static final String KEY_ACTION = "action";
    public static final String KEY_PARAMS = "params";

    private String action;
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public ActionDialect() {
        super(DIALECT_NAME);
    }

    public ActionDialect(String action) {
        super(DIALECT_NAME);
        this.action = action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    public synchronized void appendParam(String name, JSONObject value) {
        this.params.put(name, value);
    }

    public synchronized void appendParam(String name, String value) {
        this.params.put(name, value);
    }

    public synchronized void appendParam(String name, long value) {
        this.params.put(name, value);
    }

    public synchronized void appendParam(String name, int value) {
        this.params.put(name, value);
    }

    public synchronized void appendParam(String name, boolean value) {
        this.params.put(name, value);
    }

    public synchronized boolean existParam(String name) {
        return this.params.containsKey(name);
    }

    public synchronized List<String> getParamNames() {
        return new ArrayList<>(this.params.keySet());
    }

    /**
     * The parameter as a JSON object, or null when there is none of that name.
     *
     * @throws JSONException when the parameter is not a JSON object or JSON object text
     */
    public synchronized JSONObject getParamAsJSON(String name) throws JSONException {
        Object value = this.params.get(name);
        if (null == value || JSONObject.NULL.equals(value)) {
            return null;
        }
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return new JSONObject(value.toString());
    }

    /**
     * The parameter as text (a JSON object gives its JSON text), or null when there is none.
     */
    public synchronized String getParamAsString(String name) {
        Object value = this.params.get(name);
        return (null == value) ? null : value.toString();
    }

    /**
     * The parameter as a number, or the default when missing or not a number.
     */
    public synchronized long getParamAsLong(String name, long defaultValue) {
        Object value = this.params.get(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (null != value) {
            try {
                return Long.parseLong(value.toString());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    @Override
    protected synchronized void write(JSONObject json) throws JSONException {
        json.put(KEY_ACTION, this.action);
        JSONObject p = new JSONObject();
        for (String key : this.params.keySet()) {
            p.put(key, this.params.get(key));
        }
        json.put(KEY_PARAMS, p);
    }

    /**
     * Reads the action and parameters of a received body.
     */
    protected synchronized void read(JSONObject json) throws JSONException {
        this.action = json.optString(KEY_ACTION, null);
        this.params.clear();
        JSONObject p = json.optJSONObject(KEY_PARAMS);
        if (null != p) {
            Iterator<String> keys = p.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                this.params.put(key, p.get(key));
            }
        }
    }

    @Override
    public String toString() {
        return "ActionDialect[" + this.action + " " + this.getParamNames() + "]";
    }
}
