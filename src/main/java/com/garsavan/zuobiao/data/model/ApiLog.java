/*
 * Keeps, as a Realm object keyed by apiKey, a hash string together with the times of the last
 * request and the last response. Every constructor first injects the Realm object context when the
 * instance is a proxy. Only then does it write fields through the realmSet$ accessors. toString
 * likewise reads through realmGet$, so the same code serves standalone and managed instances.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.ApiLogRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

public class ApiLog extends RealmObject implements BaseModel, ApiLogRealmProxyInterface {
    /**
     * apiKey is the primary key, so at most one stored ApiLog exists for a given apiKey value.
     */
    @PrimaryKey
    public String apiKey;
    public String hashCode;
    public long lastRequestTimestamp;
    public long lastResponseTimestamp;

    public ApiLog() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Both timestamps stay at their default of 0 until a caller sets them.
     */
    public ApiLog(String apiKey, String hashCode) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$apiKey(apiKey);
        realmSet$hashCode(hashCode);
    }

    /**
     * The timestamp argument becomes lastRequestTimestamp; the fourth argument becomes
     * lastResponseTimestamp.
     */
    public ApiLog(String apiKey, String hashCode, long timestamp, long lastResponseTimestamp) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$apiKey(apiKey);
        realmSet$hashCode(hashCode);
        realmSet$lastRequestTimestamp(timestamp);
        realmSet$lastResponseTimestamp((lastResponseTimestamp));
    }

    @Override
    public String toString() {
        return "ApiLog{" +
                "apiKey='" + realmGet$apiKey() + '\'' +
                ", hashCode='" + realmGet$hashCode() + '\'' +
                ", lastRequestTimestamp=" + realmGet$lastRequestTimestamp() +
                ", lastResponseTimestamp=" + realmGet$lastResponseTimestamp() +
                '}';
    }

    @Override
    public String realmGet$apiKey() {
        return apiKey;
    }

    @Override
    public String realmGet$hashCode() {
        return hashCode;
    }

    @Override
    public long realmGet$lastRequestTimestamp() {
        return lastRequestTimestamp;
    }

    @Override
    public long realmGet$lastResponseTimestamp() {
        return lastResponseTimestamp;
    }

    /**
     * In this class the accessors touch only the Java fields. A Realm proxy overrides them to read
     * and write the stored row, which is why the constructors and toString call them instead of
     * using the fields.
     */
    @Override
    public void realmSet$apiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public void realmSet$hashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    @Override
    public void realmSet$lastRequestTimestamp(long lastRequestTimestamp) {
        this.lastRequestTimestamp = lastRequestTimestamp;
    }

    @Override
    public void realmSet$lastResponseTimestamp(long lastResponseTimestamp) {
        this.lastResponseTimestamp = lastResponseTimestamp;
    }
}
