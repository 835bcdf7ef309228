/*
 * Realm-stored record of one collected emoji, keyed by its path and holding an owner cubeId and an
 * update time. The realmGet$/realmSet$ methods read and write the plain fields directly, and
 * toString goes through those getters.
 */
package com.garsavan.cubeware.data.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.CubeEmojiCollectRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class CubeEmojiCollect extends RealmObject implements CubeEmojiCollectRealmProxyInterface, Serializable {

    /**
     * The path is the primary key, so within one Realm no two records can share a path.
     */
    @PrimaryKey
    public String path;

    public String cubeId; //用户ID
    public long updateTime;

    /**
     * The check is true only when Realm builds this object as its proxy subclass, which then gets
     * its object context injected. A plain `new` instance skips it.
     */
    public CubeEmojiCollect() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String toString() {
        // Fields are read through the realmGet$ methods, so a proxy that overrides them prints its
        // own values.
        return "CubeEmojiCollect{" +
                "path='" + realmGet$path() + '\'' +
                ", cubeId='" + realmGet$cubeId() + '\'' +
                ", updateTime=" + realmGet$updateTime() +
                '}';
    }

    @Override
    public String realmGet$cubeId() {
        return cubeId;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public long realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public void realmSet$cubeId(String cubeId) {
        this.cubeId=cubeId;
    }

    @Override
    public void realmSet$path(String path) {
        this.path=path;
    }

    @Override
    public void realmSet$updateTime(long updateTime) {
        this.updateTime=updateTime;
    }
}
