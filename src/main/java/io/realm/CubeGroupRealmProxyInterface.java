/*
 * Declares realmGet$ and realmSet$ accessor pairs for a group record, each setter taking the same
 * type its getter returns.
 */
package io.realm;

public interface CubeGroupRealmProxyInterface {
    public String realmGet$cubeId();
    public void realmSet$cubeId(String value);
    public String realmGet$groupName();
    public void realmSet$groupName(String value);
    public String realmGet$groupFace();
    public void realmSet$groupFace(String value);
    /**
     * delGroup is an int, not a boolean like isInGroup, so it can hold more than two values.
     */
    public int realmGet$delGroup();
    public void realmSet$delGroup(int value);
    public boolean realmGet$isInGroup();
    public void realmSet$isInGroup(boolean value);
}
