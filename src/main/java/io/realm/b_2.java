/*
 * Realm accessor pairs for one model with two string fields and two long timestamps, each read and
 * written through its realmGet$/realmSet$ method.
 */
package io.realm;

public interface b_2 {
    public String realmGet$apiKey();
    public void realmSet$apiKey(String value);
    public String realmGet$hashCode();
    public void realmSet$hashCode(String value);
    public long realmGet$lastRequestTimestamp();
    public void realmSet$lastRequestTimestamp(long value);
    public long realmGet$lastResponseTimestamp();
    public void realmSet$lastResponseTimestamp(long value);
}
