/*
 * Declares paired realmGet$ and realmSet$ accessors for ten fields: id, memberCube, groupCube,
 * memberRemark and smallFace as String; memberId, groupId, updateTimestamp and joinGroupTime as
 * long; and memberRole as int. Each setter takes the type its getter returns.
 */
package io.realm;

public interface am {

    String realmGet$id();

    void realmSet$id(String value);

    long realmGet$memberId();

    void realmSet$memberId(long value);

    long realmGet$groupId();

    void realmSet$groupId(long value);

    String realmGet$memberCube();

    void realmSet$memberCube(String value);

    String realmGet$groupCube();

    void realmSet$groupCube(String value);

    String realmGet$memberRemark();

    void realmSet$memberRemark(String value);

    int realmGet$memberRole();

    void realmSet$memberRole(int value);

    String realmGet$smallFace();

    void realmSet$smallFace(String value);

    long realmGet$updateTimestamp();

    void realmSet$updateTimestamp(long value);

    long realmGet$joinGroupTime();

    void realmSet$joinGroupTime(long value);
}
