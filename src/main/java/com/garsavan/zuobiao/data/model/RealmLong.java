/*
 * Wraps one long in a Realm object so that lists of ids can be stored as RealmList<RealmLong>, as
 * Group does for managers and members. Unlike the other models, it does not implement BaseModel.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.RealmLongRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class RealmLong extends RealmObject implements RealmLongRealmProxyInterface {
    public long realmLong;

    public RealmLong() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmLong(long realmLong) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$realmLong(realmLong);
    }

    @Override
    public long realmGet$realmLong() {
        return realmLong;
    }

    @Override
    public void realmSet$realmLong(long realmLong) {
        this.realmLong = realmLong;
    }
}
