/*
 * BaseRealm subclass with private constructors, so instances come only from its static methods. b
 * rejects a null configuration and otherwise obtains the instance through RealmCache; a and c
 * construct directly.
 */
package io.realm;

public class aa extends BaseRealm {

    private aa(RealmCache realmCache) {
        super(realmCache);
    }

    private aa(RealmConfiguration realmConfiguration) {
        super(realmConfiguration);
    }

    public static aa b(RealmConfiguration realmConfiguration) {
        // The null check throws IllegalArgumentException before RealmCache is consulted.
        if (realmConfiguration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return RealmCache.createRealmOrGetFromCache(realmConfiguration, aa.class);
    }

    static aa a(RealmCache realmCache) {
        return new aa(realmCache);
    }

    static aa c(RealmConfiguration realmConfiguration) {
        return new aa(realmConfiguration);
    }
}
