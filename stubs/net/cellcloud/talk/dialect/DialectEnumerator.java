/*
 * Stand-in for the Cell Cloud dialect registry (net.cellcloud.talk.dialect.DialectEnumerator),
 * which no package registry serves. Holds one factory per dialect kind ("ActionDialect",
 * "ChunkDialect"); frames are decoded through it.
 */
package net.cellcloud.talk.dialect;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class DialectEnumerator {

    private static final DialectEnumerator instance = new DialectEnumerator();

    private final ConcurrentHashMap<String, DialectFactory> factories = new ConcurrentHashMap<>();

    private DialectEnumerator() {
        this.addFactory(new ActionDialectFactory());
        this.addFactory(new ChunkDialectFactory());
    }

    public static DialectEnumerator getInstance() {
        return instance;
    }

    public void addFactory(DialectFactory factory) {
        this.factories.put(factory.getName(), factory);
    }

    public DialectFactory getFactory(String name) {
        return this.factories.get(name);
    }

    /**
     * Rebuilds a dialect from its JSON body with the factory of its kind.
     *
     * @throws JSONException when the kind has no factory or the body is malformed
     */
    public Dialect createDialect(JSONObject json) throws JSONException {
        String name = json.getString(Dialect.KEY_NAME);
        DialectFactory factory = this.factories.get(name);
        if (null == factory) {
            throw new JSONException("Unknown dialect: " + name);
        }
        Dialect dialect = factory.create(json);
        if (json.has(Dialect.KEY_TRACKER)) {
            dialect.setTracker(json.getString(Dialect.KEY_TRACKER));
        }
        return dialect;
    }
}
