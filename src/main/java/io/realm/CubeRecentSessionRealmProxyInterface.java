package io.realm;

/**
 * Repeats CubeRecentSecretSessionRealmProxyInterface's five accessors and adds unRead and content,
 * but does not extend it, so the two are not interchangeable by type.
 */
public interface CubeRecentSessionRealmProxyInterface {
    public String realmGet$sessionId();
    public void realmSet$sessionId(String value);
    public int realmGet$sessionType();
    public void realmSet$sessionType(int value);
    public int realmGet$messageDirection();
    public void realmSet$messageDirection(int value);
    public boolean realmGet$isTop();
    public void realmSet$isTop(boolean value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
    public int realmGet$unRead();
    public void realmSet$unRead(int value);
    public String realmGet$content();
    public void realmSet$content(String value);
}
