package io.realm;

/**
 * Accessors of the fields of ApiLog, each a realmGet$/realmSet$ pair named after the field.
 */
public interface ApiLogRealmProxyInterface {
    public String realmGet$apiKey();
    public void realmSet$apiKey(String value);
    public String realmGet$hashCode();
    public void realmSet$hashCode(String value);
    public long realmGet$lastRequestTimestamp();
    public void realmSet$lastRequestTimestamp(long value);
    public long realmGet$lastResponseTimestamp();
    public void realmSet$lastResponseTimestamp(long value);
}
