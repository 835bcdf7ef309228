/*
 * Records one recently contacted address as a Realm row keyed by email, with a nickname and the
 * time mail was last sent to it. Columns go through the Realm proxy accessor pairs, and the plain
 * setters at the end route through them as well.
 */
package com.garsavan.zuobiao.mail.data.model.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.MailRecentlyContactDBModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * 最近联系人
 */

public class MailRecentlyContactDBModel extends RealmObject implements Serializable, MailRecentlyContactDBModelRealmProxyInterface {

    public String nickName;
    /**
     * Email is the primary key, so there is one row per address. An update-style save of an
     * address already stored overwrites its nickname and time instead of adding a row.
     */
    @PrimaryKey
    public String email;
    public long recentlySendTime;//最近发邮件的时间

    /**
     * Context injection applies only to a managed proxy; a contact built with new stays unmanaged.
     */
    public MailRecentlyContactDBModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public long realmGet$recentlySendTime() {
        return recentlySendTime;
    }

    /**
     * The setter parameters use generic names, but each one writes its own column.
     */
    @Override
    public void realmSet$nickName(String realmString) {
        this.nickName = realmString;
    }

    @Override
    public void realmSet$email(String realmString) {
        this.email = realmString;
    }

    @Override
    public void realmSet$recentlySendTime(long realmLong) {
        this.recentlySendTime = realmLong;
    }

    @Override
    public String toString() {
        return "MailRecentlyContactDBModel{" +
                "nickName='" + realmGet$nickName() + '\'' +
                ", email='" + realmGet$email() + '\'' +
                ", recentlySendTime=" + realmGet$recentlySendTime() +
                '}';
    }

    /**
     * Email is the primary key and cannot be changed on a managed object, so set it before the
     * contact is stored.
     */
    public void setEmail(String email) {
        realmSet$email(email);
    }

    public void setNickName(String nickName) {
        realmSet$nickName(nickName);
    }

    public void setRecentlySendTime(long recentlySendTime) {
        realmSet$recentlySendTime(recentlySendTime);
    }
}
