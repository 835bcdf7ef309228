/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * the account settings a store and a transport read.
 */
package com.fsck.k9.mail.store;

import com.fsck.k9.mail.NetworkType;

public interface StoreConfig {
    String getStoreUri();

    String getTransportUri();

    boolean subscribedFoldersOnly();

    boolean useCompression(NetworkType type);

    String getInboxFolderName();

    void setInboxFolderName(String name);

    String getOutboxFolderName();

    String getDraftsFolderName();

    void setDraftsFolderName(String name);

    void setSentFolderName(String name);

    void setTrashFolderName(String name);

    void setArchiveFolderName(String name);

    void setSpamFolderName(String name);

    void setAutoExpandFolderName(String name);

    int getMaximumAutoDownloadMessageSize();

    boolean allowRemoteSearch();

    boolean isRemoteSearchFullText();
}
