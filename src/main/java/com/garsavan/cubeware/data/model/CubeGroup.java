/*
 * Realm-stored group keyed by the group cubeId, with face, name, a delGroup number and a
 * membership flag. The public getters and setters pass every value through the realmGet$/realmSet$
 * methods, and those methods touch the fields directly. delGroup and isInGroup have public getters
 * but no plain setters, so outside code sets them only through the constructor or the realmSet$
 * methods.
 */
package com.garsavan.cubeware.data.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.CubeGroupRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Description：群组
 */
public class CubeGroup extends RealmObject implements CubeGroupRealmProxyInterface, Serializable {

    //群cubeId
    @PrimaryKey
    private String cubeId;

    //群头像
    private String groupFace;

    //群名称
    private String groupName;

    /**
     * This value is read only through getDelGroup and set only by the full constructor or
     * realmSet$delGroup. It does not appear in toString.
     */
    private int delGroup;

    //是否已加入为群成员
    private boolean isInGroup;

    /**
     * A group built with no arguments starts with isInGroup true, so it counts as joined until it
     * is set otherwise.
     */
    public CubeGroup() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$isInGroup(true);
    }

    public CubeGroup(String cubeId, String groupFace, String groupName, int delGroup, boolean isInGroup) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$isInGroup(true);

        realmSet$cubeId(cubeId);
        realmSet$groupFace(groupFace);
        realmSet$groupName(groupName);

        realmSet$delGroup(delGroup);
        // This call runs after the default of true set above, so the caller's argument decides the
        // final value. Passing false gives a group that is not joined.
        realmSet$isInGroup(isInGroup);
    }

    public String getCubeId() {
        return realmGet$cubeId();
    }

    public void setCubeId(String cubeId) {
        realmSet$cubeId(cubeId);
    }

    public String getGroupFace() {
        return realmGet$groupFace();
    }

    public void setGroupFace(String groupFace) {
        realmSet$groupFace(groupFace);
    }

    public String getGroupName() {
        return realmGet$groupName();
    }

    public void setGroupName(String groupName) {
        realmSet$groupName(groupName);
    }

    @Override
    public String toString() {
        // delGroup and isInGroup are left out, so two groups that differ only in those fields
        // print the same.
        return "CubeGroup{" +
                "cubeId='" + realmGet$cubeId() + '\'' +
                ", groupFace='" + realmGet$groupFace() + '\'' +
                ", groupName='" + realmGet$groupName() + '\'' +
                '}';
    }

    public int getDelGroup() {
        return realmGet$delGroup();
    }

    public boolean isInGroup() {
        return realmGet$isInGroup();
    }

    @Override
    public String realmGet$cubeId() {
        return cubeId;
    }

    @Override
    public int realmGet$delGroup() {
        return delGroup;
    }

    @Override
    public String realmGet$groupFace() {
        return groupFace;
    }

    @Override
    public String realmGet$groupName() {
        return groupName;
    }

    @Override
    public boolean realmGet$isInGroup() {
        return isInGroup;
    }

    @Override
    public void realmSet$cubeId(String cubeId) {
        this.cubeId = cubeId;
    }

    @Override
    public void realmSet$delGroup(int delGroup) {
        this.delGroup = delGroup;
    }

    @Override
    public void realmSet$groupFace(String groupFace) {
        this.groupFace = groupFace;
    }

    @Override
    public void realmSet$groupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public void realmSet$isInGroup(boolean isInGroup) {
        this.isInGroup = isInGroup;
    }
}
