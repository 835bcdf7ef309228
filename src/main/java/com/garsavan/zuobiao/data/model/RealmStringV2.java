/*
 * Wraps one string in a Realm object so that Contact can keep its emails and phones as
 * RealmList<RealmStringV2>. The one-argument constructor injects the Realm context on proxy
 * instances before setting the value through realmSet$. toString reads the value back through
 * realmGet$.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.RealmObject;
import io.realm.RealmStringV2RealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmStringV2 extends RealmObject implements BaseModel, RealmStringV2RealmProxyInterface {

    /**
     * May be null; toString then prints null inside the quotes.
     */
    public String realmString;

    public RealmStringV2() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmStringV2(String realmString) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$realmString(realmString);
    }

    @Override
    public String toString() {
        return "RealmStringV2{" +
                "realmString='" + realmGet$realmString() + '\'' +
                '}';
    }

    @Override
    public String realmGet$realmString() {
        return realmString;
    }

    @Override
    public void realmSet$realmString(String realmString) {
        this.realmString = realmString;
    }
}
