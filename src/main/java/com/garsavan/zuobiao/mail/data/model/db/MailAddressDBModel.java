/*
 * Stores one mail address as a Realm row keyed by a unique addressId, along with the owning
 * account string and a display name. Columns go through the Realm proxy accessor pairs, and
 * toString reads them through those accessors.
 */
package com.garsavan.zuobiao.mail.data.model.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.MailAddressDBModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * 邮箱地址
 */

public class MailAddressDBModel extends RealmObject implements Serializable, MailAddressDBModelRealmProxyInterface {
    /**
     * As the primary key, saving a second address with the same id collides with the existing row
     * instead of adding a new one.
     */
    @PrimaryKey
    public String addressId; // 邮箱地址id,唯一
    public String mailAccount;
    public String displayName;//显示的名称

    /**
     * Injects Realm context only when the instance is a managed proxy; an instance made with new
     * just holds its fields.
     */
    public MailAddressDBModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$addressId() {
        return addressId;
    }

    @Override
    public void realmSet$addressId(String addressId) {
        this.addressId = addressId;
    }

    @Override
    public String realmGet$mailAccount() {
        return mailAccount;
    }

    @Override
    public void realmSet$mailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }

    @Override
    public String realmGet$displayName() {
        return displayName;
    }

    @Override
    public void realmSet$displayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "MailAddressDBModel{" +
                "addressId='" + realmGet$addressId() + '\'' +
                ", mailAccount='" + realmGet$mailAccount() + '\'' +
                ", displayName='" + realmGet$displayName() + '\'' +
                '}';
    }
}
