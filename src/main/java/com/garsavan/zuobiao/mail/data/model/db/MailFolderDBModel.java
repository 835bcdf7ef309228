/*
 * Persists one folder of a mail account as a Realm row keyed by folderId. The row holds the
 * folder's name, a separate display name, a default-folder flag and an int of folder flags.
 * Columns are read and written through the Realm proxy accessor pairs. The trailing helpers expose
 * the id and let callers change the folder name and display name.
 */
package com.garsavan.zuobiao.mail.data.model.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.MailFolderDBModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * 邮箱文件夹模型
 */
public class MailFolderDBModel extends RealmObject implements Serializable, MailFolderDBModelRealmProxyInterface {
    /**
     * Primary key: folders from different accounts still need distinct folderId values, because
     * mailAccount is not part of the key.
     */
    @PrimaryKey
    public String folderId;
    public String mailAccount;
    public String folderName;
    public String displayName;
    public boolean defaultFolder;//是否默认邮箱文件夹
    /**
     * Flags are kept as one int, and this class does not define what any bit means.
     */
    public int folderFlags;//文件夹的标志

    /**
     * Context injection happens only for a managed proxy; a folder made with new is a plain
     * object.
     */
    public MailFolderDBModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$folderId() {
        return folderId;
    }

    @Override
    public void realmSet$folderId(String folderId) {
        this.folderId = folderId;
    }

    @Override
    public String realmGet$mailAccount() {
        return mailAccount;
    }

    @Override
    public void realmSet$mailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }

    @Override
    public String realmGet$folderName() {
        return folderName;
    }

    @Override
    public void realmSet$folderName(String folderName) {
        this.folderName = folderName;
    }

    @Override
    public String realmGet$displayName() {
        return displayName;
    }

    @Override
    public void realmSet$displayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean realmGet$defaultFolder() {
        return defaultFolder;
    }

    /**
     * The parameter is named isDefault but writes the defaultFolder column.
     */
    @Override
    public void realmSet$defaultFolder(boolean isDefault) {
        this.defaultFolder = isDefault;
    }

    @Override
    public int realmGet$folderFlags() {
        return folderFlags;
    }

    @Override
    public void realmSet$folderFlags(int folderFlags) {
        this.folderFlags = folderFlags;
    }

    @Override
    public String toString() {
        return "MailFolderDBModel{" +
                "folderId='" + realmGet$folderId() + '\'' +
                ", mailAccount='" + realmGet$mailAccount() + '\'' +
                ", folderName='" + realmGet$folderName() + '\'' +
                ", displayName='" + realmGet$displayName() + '\'' +
                ", defaultFolder=" + realmGet$defaultFolder() +
                ", folderFlags=" + realmGet$folderFlags() +
                '}';
    }

    /**
     * The helpers route through the proxy accessors, so on a managed folder they act on the stored
     * row and any write needs an open transaction.
     */
    public String getFolderId() {
        return realmGet$folderId();
    }

    public void setDisplayName(String displayName) {
        realmSet$displayName(displayName);
    }

    public void setFolderName(String folderName) {
        realmSet$folderName(folderName);
    }
}
