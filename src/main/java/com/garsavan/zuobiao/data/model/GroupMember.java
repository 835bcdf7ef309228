/*
 * Represents one member's record in one group, stored in Realm under a string id. It holds member
 * and group ids and cube strings, the member's group remark, a role code, join and update times
 * and a face. Besides the realmGet$/realmSet$ accessors required by the Realm proxy interface, it
 * exposes ordinary getX/setX methods that simply delegate to them. Callers using the plain getters
 * and setters therefore still reach the stored row when the instance is a Realm proxy that
 * overrides the accessors.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.GroupMemberRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

/**
 * 群成员
 */
public class GroupMember extends RealmObject implements BaseModel, GroupMemberRealmProxyInterface {
    /**
     * The primary key is a String, unlike the long ids used for members and groups, so at most one
     * stored GroupMember has a given id string. Nothing in this class builds that string from
     * memberId and groupId.
     */
    @PrimaryKey
    public String id; //群成员记录id

    /**
     * memberId and groupId are plain long values, not Realm links to Group or user objects.
     */
    public long memberId; //成员id
    public String memberCube; //成员cube信息
    public long groupId; //群组id
    public String groupCube; //群组cube信息
    public String memberRemark; //成员群昵称
    /**
     * Stored as any int; this class does not check it against the listed codes.
     */
    public int memberRole; //成员在群中的角色(0-普通成员 1-管理员，2-群主)
    public long joinGroupTime; //入群时间
    public long updateTimestamp; //更新时间
    public String smallFace; //群小头像

    public GroupMember() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Prints every stored field, reading each through its realmGet$ accessor.
     */
    @Override
    public String toString() {
        return "GroupMember{" +
                "id='" + realmGet$id() + '\'' +
                ", memberId=" + realmGet$memberId() +
                ", memberCube='" + realmGet$memberCube() + '\'' +
                ", groupId=" + realmGet$groupId() +
                ", groupCube='" + realmGet$groupCube() + '\'' +
                ", memberRemark='" + realmGet$memberRemark() + '\'' +
                ", memberRole=" + realmGet$memberRole() +
                ", joinGroupTime=" + realmGet$joinGroupTime() +
                ", updateTimestamp=" + realmGet$updateTimestamp() +
                ", smallFace='" + realmGet$smallFace() + '\'' +
                '}';
    }

    @Override
    public String realmGet$groupCube() {
        return groupCube;
    }

    @Override
    public long realmGet$groupId() {
        return groupId;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$joinGroupTime() {
        return joinGroupTime;
    }

    @Override
    public String realmGet$memberCube() {
        return memberCube;
    }

    @Override
    public long realmGet$memberId() {
        return memberId;
    }

    @Override
    public String realmGet$memberRemark() {
        return memberRemark;
    }

    @Override
    public int realmGet$memberRole() {
        return memberRole;
    }

    @Override
    public String realmGet$smallFace() {
        return smallFace;
    }

    @Override
    public long realmGet$updateTimestamp() {
        return updateTimestamp;
    }

    /**
     * These accessors touch only the Java fields. A Realm proxy overrides them to read and write
     * the row, and writing a managed row needs an open write transaction.
     */
    @Override
    public void realmSet$groupCube(String groupCube) {
        this.groupCube = groupCube;
    }

    @Override
    public void realmSet$groupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$joinGroupTime(long joinGroupTime) {
        this.joinGroupTime = joinGroupTime;
    }

    @Override
    public void realmSet$memberCube(String memberCube) {
        this.memberCube = memberCube;
    }

    @Override
    public void realmSet$memberId(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void realmSet$memberRemark(String memberRemark) {
        this.memberRemark = memberRemark;
    }

    @Override
    public void realmSet$memberRole(int memberRole) {
        this.memberRole = memberRole;
    }

    @Override
    public void realmSet$smallFace(String smallFace) {
        this.smallFace = smallFace;
    }

    @Override
    public void realmSet$updateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * The getters from here on read through realmGet$ instead of the fields. That keeps them
     * correct on a proxy, whose values live in the stored row rather than in the Java fields.
     */
    public String getGroupCube() {
        return realmGet$groupCube();
    }

    public long getGroupId() {
        return realmGet$groupId();
    }

    public String getId() {
        return realmGet$id();
    }

    public long getJoinGroupTime() {
        return realmGet$joinGroupTime();
    }

    public String getMemberCube() {
        return realmGet$memberCube();
    }

    public long getMemberId() {
        return realmGet$memberId();
    }

    public String getMemberRemark() {
        return realmGet$memberRemark();
    }

    public int getMemberRole() {
        return realmGet$memberRole();
    }

    public String getSmallFace() {
        return realmGet$smallFace();
    }

    public long getUpdateTimestamp() {
        return realmGet$updateTimestamp();
    }

    /**
     * The setters likewise write through realmSet$; on a managed instance each call is a database
     * write and needs a write transaction.
     */
    public void setGroupCube(String groupCube) {
        realmSet$groupCube(groupCube);
    }

    public void setGroupId(long groupId) {
        realmSet$groupId(groupId);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setJoinGroupTime(long joinGroupTime) {
        realmSet$joinGroupTime(joinGroupTime);
    }

    public void setMemberCube(String memberCube) {
        realmSet$memberCube(memberCube);
    }

    public void setMemberId(long memberId) {
        realmSet$memberId(memberId);
    }

    public void setMemberRemark(String memberRemark) {
        realmSet$memberRemark(memberRemark);
    }

    public void setMemberRole(int memberRole) {
        realmSet$memberRole(memberRole);
    }

    public void setSmallFace(String smallFace) {
        realmSet$smallFace(smallFace);
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        realmSet$updateTimestamp(updateTimestamp);
    }
}
