/*
 * Stores a user's administrative region as three strings, province, city and county, in a Realm
 * object that User links to through its area field. Like the other models, it reads and writes
 * through realmGet$/realmSet$ accessors so a managed proxy's overrides take effect.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.RealmObject;
import io.realm.UserAreaRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserArea extends RealmObject implements BaseModel, UserAreaRealmProxyInterface {
    public String province; //省
    public String city;     //市
    public String county;   //县或县级市

    public UserArea() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Context injection comes before the realmSet$ calls so a proxy is bound before it stores
     * values; any argument may be null and is stored as given.
     */
    public UserArea(String province, String city, String county) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$province(province);
        realmSet$city(city);
        realmSet$county(county);
    }

    @Override
    public String realmGet$province() {
        return province;
    }

    @Override
    public void realmSet$province(String province) {
        this.province = province;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public String realmGet$county() {
        return county;
    }

    @Override
    public void realmSet$county(String county) {
        this.county = county;
    }

    @Override
    public String toString() {
        // Each value is quoted, so an unset field prints as 'null'.
        return "UserArea{" +
                "province='" + realmGet$province() + '\'' +
                ", city='" + realmGet$city() + '\'' +
                ", county='" + realmGet$county() + '\'' +
                '}';
    }

    /**
     * These getters read through the accessors so a managed proxy returns stored values, and each
     * may return null.
     */
    public String getCity() {
        return realmGet$city();
    }

    public String getProvince() {
        return realmGet$province();
    }
}
