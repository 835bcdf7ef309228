/*
 * Getter and setter pairs for path, cubeId and updateTime, through which the proxy's static
 * helpers read and write any instance.
 */
package io.realm;

public interface CubeEmojiCollectRealmProxyInterface {
    public String realmGet$path();
    public void realmSet$path(String value);
    public String realmGet$cubeId();
    public void realmSet$cubeId(String value);
    public long realmGet$updateTime();
    public void realmSet$updateTime(long value);
}
