package io.realm;

/**
 * Accessor pairs for four String fields, with cubeId first as in
 * CubeGroupMemberRealmProxyInterface.
 */
public interface CubeUserRealmProxyInterface {
    public String realmGet$cubeId();
    public void realmSet$cubeId(String value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$userFace();
    public void realmSet$userFace(String value);
    public String realmGet$userRemarkName();
    public void realmSet$userRemarkName(String value);
}
