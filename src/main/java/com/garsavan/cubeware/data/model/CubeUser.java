/*
 * Stores a user as a Realm object keyed by cube id, with name, face and remark name strings. Both
 * constructors inject the Realm object context first when the instance is a proxy, and every
 * accessor goes through realmGet$/realmSet$, so a managed proxy reads and writes the database
 * while a plain instance uses its own fields. The four-argument constructor fills all fields
 * through the realmSet$ setters, so its values land in the same place a later setter call would
 * write.
 */
package com.garsavan.cubeware.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.CubeUserRealmProxyInterface;

import java.io.Serializable;

/**
 * Description：用户
 */
public class CubeUser extends RealmObject implements CubeUserRealmProxyInterface, Serializable {

    /**
     * Realm primary key: one stored user per cubeId; it must be non-empty before saving.
     */
    @PrimaryKey
    private String cubeId;

    private String userName;

    private String userFace;

    /**
     * Kept separately from userName; nothing here picks between the two when a display name is
     * needed.
     */
    private String userRemarkName;

    /**
     * Realm needs a no-argument constructor; the context injection runs only for a
     * RealmObjectProxy instance.
     */
    public CubeUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The parameter order is id, face, name, remark, which differs from the field order; all four
     * are Strings, so swapped arguments still compile.
     */
    public CubeUser(String cubeId, String userFace, String userName, String userRemarkName) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The values are set only after the context injection, so on a proxy the writes go through
        // an initialised context.
        realmSet$cubeId(cubeId);
        realmSet$userFace(userFace);
        realmSet$userName(userName);
        realmSet$userRemarkName(userRemarkName);
    }

    public String getCubeId() {
        return realmGet$cubeId();
    }

    public void setCubeId(String cubeId) {
        realmSet$cubeId(cubeId);
    }

    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    public String getUserFace() {
        return realmGet$userFace();
    }

    public void setUserFace(String userFace) {
        realmSet$userFace(userFace);
    }

    public String getUserRemarkName() {
        return realmGet$userRemarkName();
    }

    public void setUserRemarkName(String userRemarkName) {
        realmSet$userRemarkName(userRemarkName);
    }

    /**
     * A proxy subclass can override this to read the stored column; a plain instance returns the
     * field.
     */
    @Override
    public String realmGet$cubeId() {
        return cubeId;
    }

    @Override
    public void realmSet$cubeId(String cubeId) {
        this.cubeId = cubeId;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }

    @Override
    public String realmGet$userFace() {
        return userFace;
    }

    @Override
    public void realmSet$userFace(String userFace) {
        this.userFace = userFace;
    }

    @Override
    public String realmGet$userRemarkName() {
        return userRemarkName;
    }

    @Override
    public void realmSet$userRemarkName(String userRemarkName) {
        this.userRemarkName = userRemarkName;
    }
}
