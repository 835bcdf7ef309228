package io.realm;

/**
 * Accessors of the fields of GroupMemberConfig, each a realmGet$/realmSet$ pair named after the field.
 */
public interface GroupMemberConfigRealmProxyInterface {
    public String realmGet$configId();
    public void realmSet$configId(String value);
    public long realmGet$groupId();
    public void realmSet$groupId(long value);
    public int realmGet$muteNotifications();
    public void realmSet$muteNotifications(int value);
    public long realmGet$updateTime();
    public void realmSet$updateTime(long value);
    public long realmGet$userId();
    public void realmSet$userId(long value);
}
