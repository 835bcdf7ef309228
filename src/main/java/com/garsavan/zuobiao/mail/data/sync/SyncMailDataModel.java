/*
 * Carries one sync request to the worker: the key picks the kind of sync, and the optional
 * account, folder name and limit narrow it. The three key checks compare that key against the
 * constant keys.
 */
package com.garsavan.zuobiao.mail.data.sync;

import com.garsavan.zuobiao.mail.service.Account;

import java.io.Serializable;

public class SyncMailDataModel implements Serializable {
    public String apiKey;
    public Account account;
    public String folderName;
    public int syncLimit;

    public boolean isForceSync = false;

    /**
     * Full form, used for message-list requests that name a folder and a limit.
     */
    public SyncMailDataModel(String apiKey, Account account, String folderName, int syncLimit, boolean isForceSync) {
        this.apiKey = apiKey;
        this.account = account;
        this.folderName = folderName;
        this.syncLimit = syncLimit;
        this.isForceSync = isForceSync;
    }

    /**
     * Folder-list style request: folderName stays null and syncLimit stays 0.
     */
    public SyncMailDataModel(String apiKey, Account account, boolean isForceSync) {
        this.apiKey = apiKey;
        this.account = account;
        this.isForceSync = isForceSync;
    }

    /**
     * Account-list style request, with no account or folder.
     */
    public SyncMailDataModel(String apiKey, boolean isForceSync) {
        this.apiKey = apiKey;
        this.isForceSync = isForceSync;
    }

    @Override
    public String toString() {
        return "SyncMailDataModel{" +
                "apiKey='" + apiKey + '\'' +
                ", account=" + account +
                ", folderName='" + folderName + '\'' +
                ", syncLimit=" + syncLimit +
                ", isForceSync=" + isForceSync +
                '}';
    }

    /**
     * Throws NullPointerException if apiKey is null, since equals is called on it.
     */
    public boolean isSyncMailAccountList() {
        return apiKey.equals(SyncMailDataApiKey.MAIL_ACCOUNT_LIST);
    }

    public boolean isSyncMailFolderList() {
        return apiKey.equals(SyncMailDataApiKey.MAIL_FOLDER_LIST);
    }

    public boolean isSyncMailMessageList() {
        return apiKey.equals(SyncMailDataApiKey.MAIL_MESSAGE_LIST);
    }
}
