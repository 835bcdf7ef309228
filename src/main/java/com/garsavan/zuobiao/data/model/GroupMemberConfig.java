/*
 * Holds one user's settings for one group, such as notification muting, as a Realm object; Group
 * links to one through selfConfig. There is no primary-key field, so stored copies are not kept
 * unique by configId or by the group and user pair. The accessors follow the shared model pattern:
 * they assign fields directly, while a Realm proxy overrides them to reach the stored row.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.GroupMemberConfigRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * 群成员对群的配置信息
 */
public class GroupMemberConfig extends RealmObject implements BaseModel, GroupMemberConfigRealmProxyInterface {
    public String configId; //群成员记录id
    public long groupId; //群组id
    public long userId; //用户id
    /**
     * An int value as stored; this class attaches no meaning to particular values.
     */
    public int muteNotifications; //消息免打扰设置
    public long updateTime; //修改设置的时间

    public GroupMemberConfig() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Prints groupId and userId before configId, an order that differs from the field
     * declarations.
     */
    @Override
    public String toString() {
        return "GroupMemberConfig{" +
                "groupId=" + realmGet$groupId() +
                ", userId=" + realmGet$userId() +
                ", configId='" + realmGet$configId() + '\'' +
                ", muteNotifications=" + realmGet$muteNotifications() +
                ", updateTime=" + realmGet$updateTime() +
                '}';
    }

    @Override
    public String realmGet$configId() {
        return configId;
    }

    @Override
    public long realmGet$groupId() {
        return groupId;
    }

    @Override
    public int realmGet$muteNotifications() {
        return muteNotifications;
    }

    @Override
    public long realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public long realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$configId(String configId) {
        this.configId = configId;
    }

    @Override
    public void realmSet$groupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void realmSet$muteNotifications(int muteNotifications) {
        this.muteNotifications = muteNotifications;
    }

    @Override
    public void realmSet$updateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void realmSet$userId(long userId) {
        this.userId = userId;
    }
}
