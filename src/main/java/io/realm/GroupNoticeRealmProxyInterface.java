package io.realm;

/**
 * Accessors of the fields of GroupNotice, each a realmGet$/realmSet$ pair named after the field.
 */
public interface GroupNoticeRealmProxyInterface {
    public String realmGet$content();
    public void realmSet$content(String value);
    public long realmGet$createTimestamp();
    public void realmSet$createTimestamp(long value);
    public long realmGet$updateTimestamp();
    public void realmSet$updateTimestamp(long value);
    public long realmGet$updateUserId();
    public void realmSet$updateUserId(long value);
}
