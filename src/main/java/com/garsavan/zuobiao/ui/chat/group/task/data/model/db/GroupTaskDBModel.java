/*
 * Realm-stored form of a group task, keyed by taskId, with the same scalar fields as
 * GroupTaskDataModel but the member list held as one String. Every field is reached through a
 * realmGet$ or realmSet$ accessor that implements GroupTaskDBModelRealmProxyInterface. On a plain
 * instance these read and write the public fields directly; a Realm proxy subclass overrides them
 * to work on the stored row. The constructor injects the object context when the instance is such
 * a proxy. Code that may hold a managed object should use the accessors rather than the fields, as
 * toString does.
 */
package com.garsavan.zuobiao.ui.chat.group.task.data.model.db;

import io.realm.RealmObject;
import io.realm.GroupTaskDBModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * 群任务结构
 *
 */

public class GroupTaskDBModel extends RealmObject implements Serializable,GroupTaskDBModelRealmProxyInterface {

    /**
     * Realm keeps taskId unique in this table, so two tasks with the same id cannot exist as
     * separate rows.
     */
    @PrimaryKey
    public String taskId;
    public long createTime;
    public long updateTime;
    public long startTime;
    public long endTime;
    public long groupId;
    public long masterId;
    public int isStar;      //是否关注
    public int permission;
    public String desc;
    public String taskName;
    /**
     * Unlike the list in GroupTaskDataModel, members are kept as a single String value.
     */
    public String taskMemberIds;

    /**
     * Realm needs this public no-argument constructor; only a proxy instance gets its object
     * context injected here.
     */
    public GroupTaskDBModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String toString() {
        // Reading through the accessors makes a managed proxy print its stored values rather than
        // its unused plain fields.
        return "GroupTaskDBModel{" +
                "taskId='" + realmGet$taskId() + '\'' +
                ", createTime=" + realmGet$createTime() +
                ", updateTime=" + realmGet$updateTime() +
                ", startTime=" + realmGet$startTime() +
                ", endTime=" + realmGet$endTime() +
                ", groupId=" + realmGet$groupId() +
                ", masterId=" + realmGet$masterId() +
                ", isStar=" + realmGet$isStar() +
                ", permission=" + realmGet$permission() +
                ", desc='" + realmGet$desc() + '\'' +
                ", taskName='" + realmGet$taskName() + '\'' +
                ", taskMemberIds='" + realmGet$taskMemberIds() + '\'' +
                '}';
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public String realmGet$desc() {
        return desc;
    }

    @Override
    public long realmGet$endTime() {
        return endTime;
    }

    @Override
    public long realmGet$groupId() {
        return groupId;
    }

    @Override
    public int realmGet$isStar() {
        return isStar;
    }

    @Override
    public long realmGet$masterId() {
        return masterId;
    }

    @Override
    public int realmGet$permission() {
        return permission;
    }

    @Override
    public long realmGet$startTime() {
        return startTime;
    }

    @Override
    public String realmGet$taskId() {
        return taskId;
    }

    @Override
    public String realmGet$taskMemberIds() {
        return taskMemberIds;
    }

    @Override
    public String realmGet$taskName() {
        return taskName;
    }

    @Override
    public long realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$desc(String desc) {
        this.desc = desc;
    }

    @Override
    public void realmSet$endTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void realmSet$groupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void realmSet$isStar(int isStar) {
        this.isStar = isStar;
    }

    @Override
    public void realmSet$masterId(long masterId) {
        this.masterId = masterId;
    }

    @Override
    public void realmSet$permission(int permission) {
        this.permission = permission;
    }

    @Override
    public void realmSet$startTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$taskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void realmSet$taskMemberIds(String taskMemberIds) {
        this.taskMemberIds = taskMemberIds;
    }

    @Override
    public void realmSet$taskName(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public void realmSet$updateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
