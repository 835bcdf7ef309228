package io.realm;

/**
 * Accessor pairs for a session record. CubeRecentSessionRealmProxyInterface repeats all five and
 * adds two more.
 */
public interface CubeRecentSecretSessionRealmProxyInterface {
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
}
