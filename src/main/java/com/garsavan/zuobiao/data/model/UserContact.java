/*
 * Holds a user's contact email and mobile as a Realm object referenced from User.contact, with the
 * same fields as UserBinding but kept as a separate type. The setEmail and setMobile helpers
 * forward to the realmSet$ accessors, so they work on both managed and unmanaged instances.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.RealmObject;
import io.realm.UserContactRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserContact extends RealmObject implements BaseModel, UserContactRealmProxyInterface {
    public String email;
    public String mobile;

    public UserContact() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Binds a proxy to its context before storing either value; null arguments are stored as
     * given.
     */
    public UserContact(String email, String mobile) {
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
        return "UserContact{" +
                "email='" + realmGet$email() + '\'' +
                ", mobile='" + realmGet$mobile() + '\'' +
                '}';
    }

    /**
     * On a managed UserContact this must run inside a Realm write transaction.
     */
    public void setEmail(String email) {
        realmSet$email(email);
    }

    public void setMobile(String mobile) {
        realmSet$mobile(mobile);
    }
}
