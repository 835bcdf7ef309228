/*
 * Declares ten read and write pairs, sorted by field name, for one stored record: five String
 * fields, four long fields and a single int field, memberRole. An implementer has to supply both
 * the getter and the setter of every pair.
 */
package io.realm;

/**
 * Accessors of the fields of GroupMember, each a realmGet$/realmSet$ pair named after the field.
 */
public interface GroupMemberRealmProxyInterface {
    public String realmGet$groupCube();
    public void realmSet$groupCube(String value);
    public long realmGet$groupId();
    public void realmSet$groupId(long value);
    /**
     * id is a String, unlike the long groupId and memberId next to it.
     */
    public String realmGet$id();
    public void realmSet$id(String value);
    public long realmGet$joinGroupTime();
    public void realmSet$joinGroupTime(long value);
    public String realmGet$memberCube();
    public void realmSet$memberCube(String value);
    public long realmGet$memberId();
    public void realmSet$memberId(long value);
    public String realmGet$memberRemark();
    public void realmSet$memberRemark(String value);
    /**
     * memberRole is the only int here, so a long value needs an explicit narrowing cast first.
     */
    public int realmGet$memberRole();
    public void realmSet$memberRole(int value);
    public String realmGet$smallFace();
    public void realmSet$smallFace(String value);
    public long realmGet$updateTimestamp();
    public void realmSet$updateTimestamp(long value);
}
