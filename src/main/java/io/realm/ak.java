/*
 * Declares paired realmGet$ and realmSet$ accessors for five fields: userId, groupId and
 * updateTime as long, configId as String, and muteNotifications as int.
 */
package io.realm;

public interface ak {

    long realmGet$userId();

    void realmSet$userId(long value);

    long realmGet$groupId();

    void realmSet$groupId(long value);

    String realmGet$configId();

    void realmSet$configId(String value);

    int realmGet$muteNotifications();

    void realmSet$muteNotifications(int value);

    long realmGet$updateTime();

    void realmSet$updateTime(long value);
}
