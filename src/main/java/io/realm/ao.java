package io.realm;

/**
 * Accessors for the four GroupNotice fields that GroupNoticeRealmProxy persists.
 */
public interface ao {

    String realmGet$content();

    void realmSet$content(String value);

    long realmGet$createTimestamp();

    void realmSet$createTimestamp(long value);

    long realmGet$updateUserId();

    void realmSet$updateUserId(long value);

    long realmGet$updateTimestamp();

    void realmSet$updateTimestamp(long value);
}
