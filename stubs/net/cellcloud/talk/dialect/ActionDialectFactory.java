/*
 * Stand-in for the Cell Cloud action dialect factory
 * (net.cellcloud.talk.dialect.ActionDialectFactory), which no package registry serves. Rebuilds
 * received actions, and keeps the names of the actions that must reach listeners one by one in
 * arrival order (the talk service hands every other action to listeners in parallel).
 */
package net.cellcloud.talk.dialect;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDialectFactory extends DialectFactory {

    private final Set<String> orderedActions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public ActionDialectFactory() {
    }

    @Override
    public String getName() {
        return ActionDialect.DIALECT_NAME;
    }

    @Override
    public Dialect create(JSONObject json) throws JSONException {
        ActionDialect dialect = new ActionDialect();
        dialect.read(json);
        return dialect;
    }

    /**
     * Received actions of this name are delivered in arrival order, each after the previous one's
     * listeners have returned.
     */
    public void openOrderedQueue(String action) {
        this.orderedActions.add(action);
    }

    public void closeOrderedQueue(String action) {
        this.orderedActions.remove(action);
    }

    public boolean isOrdered(String action) {
        return null != action && this.orderedActions.contains(action);
    }
}
