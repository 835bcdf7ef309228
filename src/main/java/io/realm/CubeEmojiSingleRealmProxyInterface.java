/*
 * Declares getter and setter pairs for six fields: key, packageId, name and path as strings, and
 * size and prefixName as ints, with no other members.
 */
package io.realm;

public interface CubeEmojiSingleRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$packageId();
    public void realmSet$packageId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$path();
    public void realmSet$path(String value);
    public int realmGet$size();
    public void realmSet$size(int value);
    public int realmGet$prefixName();
    public void realmSet$prefixName(int value);
}
