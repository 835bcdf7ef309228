/*
 * Realm-stored emoji package keyed by packageId. It holds display data, counters and two related
 * lists: the single emojis and CubeEmojiCollect entries. Each public accessor delegates to a
 * realmGet$/realmSet$ pair, which a managed proxy overrides to work against the database. On an
 * unmanaged object the lists are whatever reference was last set, or null.
 */
package com.garsavan.cubeware.data.model;

import io.realm.RealmObject;
import io.realm.RealmList;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.CubeEmojiStructureRealmProxyInterface;

import java.io.Serializable;

/**
 * Description：表情包
 */
public class CubeEmojiStructure extends RealmObject implements CubeEmojiStructureRealmProxyInterface, Serializable {

    /**
     * Primary key. A second package with the same id is either refused or replaces the first,
     * depending on how it is copied into Realm.
     */
    @PrimaryKey
    private String packageId;

    /**
     * Keeps its underscore name in getPc_banner and setPc_banner, and Realm uses the field name as
     * the column name, so renaming it changes the stored schema.
     */
    private String pc_banner;

    private String name;

    private String packagePath;

    private String chatPanel;

    private String cover;

    private int category;

    private int size;

    private int count;

    private long date;

    private int type;

    /**
     * Starts null on a new unmanaged object, so code that adds emojis before storing must create
     * the RealmList first.
     */
    private RealmList<CubeEmojiSingle> emojis;

    /**
     * Like emojis, this is null until set on an unmanaged object. Once stored, CubeEmojiCollect
     * objects are linked rows rather than copies kept inside this package.
     */
    private RealmList<CubeEmojiCollect> collects;

    /**
     * Only a managed proxy subclass passes this check, so plain new instances skip the context
     * injection.
     */
    public CubeEmojiStructure() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getPackageId() {
        return realmGet$packageId();
    }

    public void setPackageId(String packageId) {
        realmSet$packageId(packageId);
    }

    public String getPc_banner() {
        return realmGet$pc_banner();
    }

    public void setPc_banner(String pc_banner) {
        realmSet$pc_banner(pc_banner);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getPackagePath() {
        return realmGet$packagePath();
    }

    public void setPackagePath(String packagePath) {
        realmSet$packagePath(packagePath);
    }

    public String getChatPanel() {
        return realmGet$chatPanel();
    }

    public void setChatPanel(String chatPanel) {
        realmSet$chatPanel(chatPanel);
    }

    public String getCover() {
        return realmGet$cover();
    }

    public void setCover(String cover) {
        realmSet$cover(cover);
    }

    public int getCategory() {
        return realmGet$category();
    }

    public void setCategory(int category) {
        realmSet$category(category);
    }

    public int getSize() {
        return realmGet$size();
    }

    public void setSize(int size) {
        realmSet$size(size);
    }

    public int getCount() {
        return realmGet$count();
    }

    public void setCount(int count) {
        realmSet$count(count);
    }

    public long getDate() {
        return realmGet$date();
    }

    public void setDate(long date) {
        realmSet$date(date);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    /**
     * On a managed object this returns the live list from the database, so edits to it need a
     * write transaction.
     */
    public RealmList<CubeEmojiSingle> getEmojis() {
        return realmGet$emojis();
    }

    /**
     * On an unmanaged object this stores the list reference itself, so later changes to that list
     * show up here too.
     */
    public void setEmojis(RealmList<CubeEmojiSingle> emojis) {
        realmSet$emojis(emojis);
    }

    public RealmList<CubeEmojiCollect> getCollects() {
        return realmGet$collects();
    }

    public void setCollects(RealmList<CubeEmojiCollect> collects) {
        realmSet$collects(collects);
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
    public String realmGet$pc_banner() {
        return pc_banner;
    }

    @Override
    public void realmSet$pc_banner(String pc_banner) {
        this.pc_banner = pc_banner;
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
    public String realmGet$packagePath() {
        return packagePath;
    }

    @Override
    public void realmSet$packagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    @Override
    public String realmGet$chatPanel() {
        return chatPanel;
    }

    @Override
    public void realmSet$chatPanel(String chatPanel) {
        this.chatPanel = chatPanel;
    }

    @Override
    public String realmGet$cover() {
        return cover;
    }

    @Override
    public void realmSet$cover(String cover) {
        this.cover = cover;
    }

    @Override
    public int realmGet$category() {
        return category;
    }

    @Override
    public void realmSet$category(int category) {
        this.category = category;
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
    public int realmGet$count() {
        return count;
    }

    @Override
    public void realmSet$count(int count) {
        this.count = count;
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(long date) {
        this.date = date;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    /**
     * The proxy overrides these list accessors as well; this body serves unmanaged objects.
     */
    @Override
    public RealmList<CubeEmojiSingle> realmGet$emojis() {
        return emojis;
    }

    @Override
    public void realmSet$emojis(RealmList<CubeEmojiSingle> emojis) {
        this.emojis = emojis;
    }

    @Override
    public RealmList<CubeEmojiCollect> realmGet$collects() {
        return collects;
    }

    @Override
    public void realmSet$collects(RealmList<CubeEmojiCollect> collects) {
        this.collects = collects;
    }
}
