package io.realm;

/**
 * Accessors of the fields of RealmLong, each a realmGet$/realmSet$ pair named after the field.
 */
public interface RealmLongRealmProxyInterface {
    public long realmGet$realmLong();
    public void realmSet$realmLong(long value);
}
