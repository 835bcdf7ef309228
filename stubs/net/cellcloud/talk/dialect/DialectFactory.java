/*
 * Stand-in for the Cell Cloud dialect factory base (net.cellcloud.talk.dialect.DialectFactory),
 * which no package registry serves. A factory rebuilds dialects of its kind from frame bodies.
 */
package net.cellcloud.talk.dialect;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DialectFactory {

    /**
     * The dialect kind this factory makes.
     */
    public abstract String getName();

    /**
     * Rebuilds a received dialect from its JSON body.
     */
    public abstract Dialect create(JSONObject json) throws JSONException;
}
