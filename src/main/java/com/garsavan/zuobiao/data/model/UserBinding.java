/*
 * Holds the email and mobile bound to a user as a small Realm object, referenced from
 * User.binding. Values enter through the two-argument constructor or the realmSet$ accessors and
 * leave through the realmGet$ accessors and toString.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.RealmObject;
import io.realm.UserBindingRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserBinding extends RealmObject implements BaseModel, UserBindingRealmProxyInterface {
    public String email;
    public String mobile;

    public UserBinding() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Injects the proxy context first, then stores both values, either of which may be null.
     */
    public UserBinding(String email, String mobile) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$email(email);
        realmSet$mobile(mobile);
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
    public String realmGet$mobile() {
        return mobile;
    }

    @Override
    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        // Prints each value in quotes, so a null field shows as 'null'.
        return "UserBinding{" +
                "email='" + realmGet$email() + '\'' +
                ", mobile='" + realmGet$mobile() + '\'' +
                '}';
    }
}
