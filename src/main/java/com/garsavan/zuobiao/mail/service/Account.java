/*
 * Holds the settings for one mail account and hands them to the mail library through StoreConfig:
 * server URIs, folder names, credentials and a few fixed behaviour switches. The same instance,
 * together with its Android Context, is passed to RemoteStore and TransportProvider, so
 * getRemoteStore, checkIncoming and checkOutgoing work from whatever URIs and credentials are set
 * at that moment. Folder names start from the public INBOX, DRAFTS, SENT, DELETE and JUNK values,
 * and the has*Folder checks treat the "-NONE-" marker as no folder. Most accessors are
 * synchronized on the instance.
 */
package com.garsavan.zuobiao.mail.service;

import android.content.Context;

import com.fsck.k9.mail.store.RemoteStore;
import com.fsck.k9.mail.store.StoreConfig;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.NetworkType;
import com.fsck.k9.mail.Store;
import com.fsck.k9.mail.Transport;
import com.fsck.k9.mail.TransportProvider;
import com.garsavan.zuobiao.mail.data.model.MailServerModel;

public class Account implements StoreConfig {
    /**
     * Fixed name returned by getErrorFolderName; it cannot be changed per account.
     */
    private static final String ERROR_FOLDER_NAME = "-errors-";
    /**
     * Marker meaning a folder is turned off; the has*Folder methods compare it ignoring case, so
     * "-none-" counts too.
     */
    private static final String FOLDER_NONE = "-NONE-";
    /**
     * Default folder names copied into the per-account fields below when an Account is created;
     * changing these statics later does not touch existing accounts, except that
     * getOutboxFolderName reads SENT at call time.
     */
    public static String INBOX = "INBOX";
    public static String SENT = "Sent";
    public static String DELETE = "Delete";
    public static String DRAFTS = "Drafts";
    public static String JUNK = "Junk";
    private String description;

    /**
     * 收邮件服务器配置
     */
    public MailServerModel imap;
    /**
     * imap, pop3 and smtp are public and none of them is read inside this class; callers set and
     * use them directly.
     */
    public MailServerModel pop3;

    /**
     * 发送邮件服务器配置
     */
    public MailServerModel smtp;

    private String inboxFolderName = Account.INBOX;
    /**
     * The auto-expand and archive names have no default, so they stay null until set.
     */
    private String autoExpandFolderName;
    private String archiveFolderName;
    private boolean subscribedFoldersOnly;

    private String draftsFolderName = Account.DRAFTS;
    private String sentFolderName = Account.SENT;
    private String trashFolderName = Account.DELETE;
    private String spamFolderName = Account.JUNK;

    /**
     * isSearchByDateCapable calls startsWith on this value, so it must be set before that call.
     */
    private String storeUri;
    private String transportUri;

    private int displayCount;

    private long latestOldMessageSeenTime;

    private int automaticCheckIntervalMinutes;

    private String alwaysBcc;

    private Context mContext;

    private String email;

    private String password;

    public Account(Context context) {
        mContext = context;
    }

    @Override
    public synchronized String getStoreUri() {
        return storeUri;
    }

    public synchronized void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
    }

    @Override
    public synchronized String getTransportUri() {
        return transportUri;
    }

    public synchronized void setTransportUri(String transportUri) {
        this.transportUri = transportUri;
    }

    public synchronized String getDescription() {
        return description;
    }

    public synchronized void setDescription(String description) {
        this.description = description;
    }

    public synchronized String getAlwaysBcc() {
        return alwaysBcc;
    }

    public synchronized void setAlwaysBcc(String alwaysBcc) {
        this.alwaysBcc = alwaysBcc;
    }

    public synchronized int getAutomaticCheckIntervalMinutes() {
        return automaticCheckIntervalMinutes;
    }

    /**
     * Returns true only when the value actually changed: 15 then 15 gives false, 15 then 30 gives
     * true.
     */
    public synchronized boolean setAutomaticCheckIntervalMinutes(int automaticCheckIntervalMinutes) {
        int oldValue = this.automaticCheckIntervalMinutes;
        this.automaticCheckIntervalMinutes = automaticCheckIntervalMinutes;
        return oldValue != automaticCheckIntervalMinutes;
    }

    public synchronized int getDisplayCount() {
        return displayCount;
    }

    /**
     * -1 is taken as a request for the default and stored as 5; any other value, including 0 or
     * other negatives, is stored as given.
     */
    public synchronized void setDisplayCount(int displayCount) {
        if (displayCount != -1) {
            this.displayCount = displayCount;
        } else {
            this.displayCount = 5;
        }
    }

    public synchronized long getLatestOldMessageSeenTime() {
        return latestOldMessageSeenTime;
    }

    public synchronized void setLatestOldMessageSeenTime(long latestOldMessageSeenTime) {
        this.latestOldMessageSeenTime = latestOldMessageSeenTime;
    }

    /**
     * Null gives false. The inbox is matched ignoring case, so "inbox" counts, while the other
     * names must match exactly; the outbox check compares against the SENT value and the error
     * check against "-errors-".
     */
    public boolean isSpecialFolder(String folderName) {
        return (folderName != null && (folderName.equalsIgnoreCase(getInboxFolderName()) || folderName
                .equals(getTrashFolderName()) || folderName.equals(getDraftsFolderName())
                || folderName.equals(getArchiveFolderName()) || folderName.equals(getSpamFolderName())
                || folderName.equals(getOutboxFolderName()) ||
                folderName.equals(getSentFolderName()) || folderName.equals(getErrorFolderName())));
    }

    @Override
    public String getInboxFolderName() {
        return inboxFolderName;
    }

    @Override
    public void setInboxFolderName(String name) {
        inboxFolderName = name;
    }


    @Override
    public synchronized String getDraftsFolderName() {
        return draftsFolderName;
    }

    @Override
    public synchronized void setDraftsFolderName(String name) {
        draftsFolderName = name;
    }

    public synchronized boolean hasDraftsFolder() {
        // True for any name except the "-NONE-" marker in any letter case; the other has*Folder
        // methods follow the same rule.
        return !FOLDER_NONE.equalsIgnoreCase(draftsFolderName);
    }

    public synchronized String getSentFolderName() {
        return sentFolderName;
    }

    public synchronized String getErrorFolderName() {
        return ERROR_FOLDER_NAME;
    }

    @Override
    public synchronized void setSentFolderName(String name) {
        sentFolderName = name;
    }

    public synchronized boolean hasSentFolder() {
        return !FOLDER_NONE.equalsIgnoreCase(sentFolderName);
    }

    public synchronized String getTrashFolderName() {
        return trashFolderName;
    }

    @Override
    public synchronized void setTrashFolderName(String name) {
        trashFolderName = name;
    }

    public synchronized boolean hasTrashFolder() {
        return !FOLDER_NONE.equalsIgnoreCase(trashFolderName);
    }

    public synchronized String getArchiveFolderName() {
        return archiveFolderName;
    }

    @Override
    public synchronized void setArchiveFolderName(String name) {
        archiveFolderName = name;
    }

    /**
     * archiveFolderName starts as null, and equalsIgnoreCase(null) is false, so this returns true
     * before any archive folder is set.
     */
    public synchronized boolean hasArchiveFolder() {
        return !FOLDER_NONE.equalsIgnoreCase(archiveFolderName);
    }

    public synchronized String getSpamFolderName() {
        return spamFolderName;
    }

    @Override
    public synchronized void setSpamFolderName(String name) {
        spamFolderName = name;
    }

    public synchronized boolean hasSpamFolder() {
        return !FOLDER_NONE.equalsIgnoreCase(spamFolderName);
    }

    /**
     * Returns the SENT value, not sentFolderName, so renaming the sent folder leaves the outbox
     * name unchanged.
     */
    @Override
    public synchronized String getOutboxFolderName() {
        return SENT;
    }

    public synchronized String getAutoExpandFolderName() {
        return autoExpandFolderName;
    }

    @Override
    public synchronized void setAutoExpandFolderName(String name) {
        autoExpandFolderName = name;
    }

    /**
     * Each call asks RemoteStore for a store built from this account and its Context; failures
     * reach the caller as MessagingException.
     */
    public Store getRemoteStore() throws MessagingException {
        return RemoteStore.getInstance(mContext, this);
    }

    public boolean isSearchByDateCapable() {
        return getStoreUri().startsWith("imap");
    }

    @Override
    public synchronized String toString() {
        // Returns the description, which is null until setDescription is called.
        return description;
    }

    public synchronized void setSubscribedFoldersOnly(boolean subscribedFoldersOnly) {
        this.subscribedFoldersOnly = subscribedFoldersOnly;
    }

    @Override
    public boolean subscribedFoldersOnly() {
        return subscribedFoldersOnly;
    }


    /**
     * This and the overrides below give fixed answers whatever the settings: no compression on any
     * network type, idle refresh every 5 minutes, an auto-download limit of 32 * 1024 = 32768, no
     * remote search, no full-text search and no poll on push connect.
     */
    @Override
    public boolean useCompression(NetworkType type) {
        return  false;
    }

    public int getIdleRefreshMinutes() {
        return 5;
    }

    @Override
    public int getMaximumAutoDownloadMessageSize() {
        return 32 * 1024;
    }

    /**
     * 是否允许云端搜索
     */
    @Override
    public boolean allowRemoteSearch() {
        return false;
    }

    /**
     * 是否支持全文搜索
     */
    @Override
    public boolean isRemoteSearchFullText() {
        return false;
    }

    public boolean isPushPollOnConnect() {
        return false;
    }

    /**
     * close() is called both before and after open(). The second call is in finally, so it runs even when
     * open() throws.
     */
    public void checkOutgoing() throws MessagingException {
        // Built from this account on each call, so the check uses the transport settings current
        // at that moment.
        Transport sender = TransportProvider.getInstance().getTransport(mContext, this);
        sender.close();
        try {
            sender.open();
        } finally {
            sender.close();
        }
    }




    /**
     * Delegates to the store's own settings check; a failure is thrown to the caller as
     * MessagingException rather than returned.
     */
    public void checkIncoming() throws MessagingException {
        RemoteStore.getInstance(mContext, this).checkSettings();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Replaces the Context used by later getRemoteStore and check calls.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Kept as a plain string field in memory.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
