/*
 * Realm-stored link between one user and one group, carrying the member's remark and small face.
 * The full constructor builds the primary key memberId by joining the user cubeId and the group
 * cubeId. The accessors then pass values through the realmGet$/realmSet$ methods to the plain
 * fields. The key is not recomputed later, so changing cubeId or groupCubeId afterwards leaves
 * memberId as it was.
 */
package com.garsavan.cubeware.data.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.CubeGroupMemberRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Description：群组成员
 */
public class CubeGroupMember extends RealmObject implements CubeGroupMemberRealmProxyInterface, Serializable {

    //成员id（用户cubeId + 群cubeId）
    @PrimaryKey
    private String memberId;

    //用户cubeId
    private String cubeId;

    //所在群组的cubeId
    private String groupCubeId;

    //备注名称
    private String remark;

    //小头像
    private String smallFace;

    /**
     * All fields stay null here, including the primary key, until they are set.
     */
    public CubeGroupMember() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public CubeGroupMember(String cubeId, String groupCubeId, String remark, String smallFace) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The two ids are joined with no separator, so user "u1" in group "g9" gives "u1g9". A
        // null id is rendered by Java string concatenation as the text "null".
        realmSet$memberId(cubeId + groupCubeId);
        realmSet$cubeId(cubeId);
        realmSet$groupCubeId(groupCubeId);

        realmSet$remark(remark);

        realmSet$smallFace(smallFace);
    }

    public String getMemberId() {
        return realmGet$memberId();
    }

    /**
     * This replaces the key directly and does not check that it still equals cubeId plus
     * groupCubeId.
     */
    public void setMemberId(String memberId) {
        realmSet$memberId(memberId);
    }

    public String getCubeId() {
        return realmGet$cubeId();
    }

    public void setCubeId(String cubeId) {
        realmSet$cubeId(cubeId);
    }

    public String getGroupCubeId() {
        return realmGet$groupCubeId();
    }

    public void setGroupCubeId(String groupCubeId) {
        realmSet$groupCubeId(groupCubeId);
    }

    public String getRemark() {
        return realmGet$remark();
    }

    public void setRemark(String remark) {
        realmSet$remark(remark);
    }

    @Override
    public String toString() {
        // smallFace is not printed.
        return "CubeGroupMember{" +
                "memberId='" + realmGet$memberId() + '\'' +
                ", cubeId='" + realmGet$cubeId() + '\'' +
                ", groupCubeId='" + realmGet$groupCubeId() + '\'' +
                ", remark='" + realmGet$remark() + '\'' +
                '}';
    }

    /**
     * There is no plain setter, so after construction smallFace changes only through
     * realmSet$smallFace.
     */
    public String getSmallFace() {
        return realmGet$smallFace();
    }

    @Override
    public String realmGet$cubeId() {
        return cubeId;
    }

    @Override
    public String realmGet$groupCubeId() {
        return groupCubeId;
    }

    @Override
    public String realmGet$memberId() {
        return memberId;
    }

    @Override
    public String realmGet$remark() {
        return remark;
    }

    @Override
    public String realmGet$smallFace() {
        return smallFace;
    }

    @Override
    public void realmSet$cubeId(String cubeId) {
        this.cubeId = cubeId;
    }

    @Override
    public void realmSet$groupCubeId(String groupCubeId) {
        this.groupCubeId = groupCubeId;
    }

    @Override
    public void realmSet$memberId(String memberId) {
        this.memberId = memberId;
    }

    @Override
    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    @Override
    public void realmSet$smallFace(String smallFace) {
        this.smallFace = smallFace;
    }
}
