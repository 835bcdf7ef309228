/*
 * Holds a user's industry as an integer code plus a name, stored in Realm and linked from
 * User.industry. A new instance starts with code -1 rather than Java's default 0, so an industry
 * built without a code carries -1.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.RealmObject;
import io.realm.UserIndustryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserIndustry extends RealmObject implements BaseModel, UserIndustryRealmProxyInterface {
    public int code;
    public String name;

    public UserIndustry() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Only the code gets a default here; name stays null until set.
        realmSet$code(-1);
    }

    public UserIndustry(int code, String name) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The -1 default is written first and then replaced by the argument, so the stored code is
        // always the one given; for example, new UserIndustry(3, name) ends with code 3.
        realmSet$code(-1);
        realmSet$code(code);
        realmSet$name(name);
    }

    @Override
    public int realmGet$code() {
        return code;
    }

    @Override
    public void realmSet$code(int code) {
        this.code = code;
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
    public String toString() {
        // The numeric code is wrapped in quotes, so code 3 prints as code='3'.
        return "UserIndustry{" +
                "code='" + realmGet$code() + '\'' +
                ", name='" + realmGet$name() + '\'' +
                '}';
    }

    public void setCode(int code) {
        realmSet$code(code);
    }

    public void setName(String name) {
        realmSet$name(name);
    }
}
