/*
 * Declares getter and setter pairs for five String fields (cubeId, memberId, groupCubeId, remark,
 * smallFace), so an implementer must supply all ten methods.
 */
package io.realm;

public interface CubeGroupMemberRealmProxyInterface {
    public String realmGet$cubeId();
    public void realmSet$cubeId(String value);
    public String realmGet$memberId();
    public void realmSet$memberId(String value);
    public String realmGet$groupCubeId();
    public void realmSet$groupCubeId(String value);
    public String realmGet$remark();
    public void realmSet$remark(String value);
    public String realmGet$smallFace();
    public void realmSet$smallFace(String value);
}
