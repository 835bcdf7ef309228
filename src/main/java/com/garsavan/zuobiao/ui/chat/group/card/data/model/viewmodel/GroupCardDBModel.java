/*
 * Realm entity that stores one group card locally. Each field has a realmGet$ and realmSet$ pair
 * from the Realm proxy interface. When the object is managed, Realm's generated proxy overrides
 * these accessors to read and write the database, so code outside the class should go through them
 * and not the public fields.
 */
package com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel;

import io.realm.RealmObject;
import io.realm.GroupCardDBModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class GroupCardDBModel extends RealmObject implements GroupCardDBModelRealmProxyInterface, Serializable {
    /**
     * The composite key lets a later save of the same user, group and card overwrite the earlier
     * row instead of adding a new one.
     */
    @PrimaryKey
    public String groupCardId;//主键， userId_groupId_cardId组合

    public long cardId;//群名片ID

    public long groupId;//所属群组ID

    public long userId;//所属用户ID

    public String name;//名字

    public String mobile;//手机号

    public String email;//邮箱地址

    public String job;//职位

    public String company;//公司

    public String address;//公司地址

    public GroupCardDBModel() {
        // Only a Realm proxy subclass passes this check. It needs its object context set up before
        // its accessors are used.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * On a managed object the proxy overrides this getter, so reading the field directly would not
     * give the stored value.
     */
    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public long realmGet$cardId() {
        return cardId;
    }

    @Override
    public void realmSet$cardId(long cardId) {
        this.cardId = cardId;
    }

    @Override
    public String realmGet$company() {
        return company;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public String realmGet$groupCardId() {
        return groupCardId;
    }

    @Override
    public void realmSet$groupCardId(String groupCardId) {
        this.groupCardId = groupCardId;
    }

    @Override
    public long realmGet$groupId() {
        return groupId;
    }

    @Override
    public void realmSet$groupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public String realmGet$job() {
        return job;
    }

    @Override
    public void realmSet$job(String job) {
        this.job = job;
    }

    @Override
    public String realmGet$mobile() {
        return mobile;
    }

    @Override
    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public long realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Uses the accessors and not the fields, so a managed proxy prints its stored values.
        return "GroupCardDBModel{" +
                "groupCardId='" + realmGet$groupCardId() + '\'' +
                ", cardId=" + realmGet$cardId() +
                ", groupId=" + realmGet$groupId() +
                ", userId=" + realmGet$userId() +
                ", name='" + realmGet$name() + '\'' +
                ", mobile='" + realmGet$mobile() + '\'' +
                ", email='" + realmGet$email() + '\'' +
                ", job='" + realmGet$job() + '\'' +
                ", company='" + realmGet$company() + '\'' +
                ", address='" + realmGet$address() + '\'' +
                '}';
    }
}
