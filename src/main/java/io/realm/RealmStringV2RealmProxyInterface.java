package io.realm;

/**
 * Accessors of the fields of RealmStringV2, each a realmGet$/realmSet$ pair named after the field.
 */
public interface RealmStringV2RealmProxyInterface {
    public String realmGet$realmString();
    public void realmSet$realmString(String value);
}
