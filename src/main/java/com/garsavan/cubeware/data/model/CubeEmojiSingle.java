/*
 * Realm-stored record of one emoji in a package, keyed by key. Every public getter and setter goes
 * through a realmGet$ or realmSet$ accessor. A managed Realm proxy can override those accessors to
 * read and write the database, while an unmanaged instance simply uses the fields here.
 */
package com.garsavan.cubeware.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.CubeEmojiSingleRealmProxyInterface;

import java.io.Serializable;

/**
 * Description：单个表情
 */
public class CubeEmojiSingle extends RealmObject implements CubeEmojiSingleRealmProxyInterface, Serializable {

    /**
     * Primary key: a plain insert refuses a second object with the same key, and only an
     * update-style copy replaces the existing one.
     */
    @PrimaryKey
    private String key;

    /**
     * Same name as the primary key of CubeEmojiStructure, whose emojis list holds objects of this
     * class.
     */
    private String packageId;

    private String name;

    private String path;

    private int size;

    private int prefixName;

    public CubeEmojiSingle() {
        // Only a managed proxy subclass passes this check; plain instances made with new skip it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Use these public accessors rather than the fields, because a managed object does not fill
     * the fields.
     */
    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getPackageId() {
        return realmGet$packageId();
    }

    public void setPackageId(String packageId) {
        realmSet$packageId(packageId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getPath() {
        return realmGet$path();
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    public int getSize() {
        return realmGet$size();
    }

    public void setSize(int size) {
        realmSet$size(size);
    }

    public int getPrefixName() {
        return realmGet$prefixName();
    }

    public void setPrefixName(int prefixName) {
        realmSet$prefixName(prefixName);
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public String realmGet$packageId() {
        return packageId;
    }

    @Override
    public void realmSet$packageId(String packageId) {
        this.packageId = packageId;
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
    public String realmGet$path() {
        return path;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public int realmGet$size() {
        return size;
    }

    @Override
    public void realmSet$size(int size) {
        this.size = size;
    }

    @Override
    public int realmGet$prefixName() {
        return prefixName;
    }

    @Override
    public void realmSet$prefixName(int prefixName) {
        this.prefixName = prefixName;
    }
}
