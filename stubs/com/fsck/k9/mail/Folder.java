/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * one mailbox of a store, opened, read and changed on the server.
 */
package com.fsck.k9.mail;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Folder<T extends Message> {
    public static final int OPEN_MODE_RW = 0;
    public static final int OPEN_MODE_RO = 1;

    public enum FolderType {
        HOLDS_FOLDERS, HOLDS_MESSAGES
    }

    public abstract void open(int mode) throws MessagingException;

    public abstract void close();

    public abstract boolean isOpen();

    public abstract boolean exists() throws MessagingException;

    public abstract boolean create(FolderType type) throws MessagingException;

    /** Deletes the folder on the server; true when it is gone. */
    public abstract boolean delete(FolderType type) throws MessagingException;

    /** Renames the folder on the server; true when it succeeded. */
    public abstract boolean rename(FolderType type, String newName) throws MessagingException;

    public abstract String getName();

    public abstract int getMessageCount() throws MessagingException;

    public abstract int getUnreadMessageCount() throws MessagingException;

    /** A message of this folder by uid; nothing is fetched yet. */
    public abstract T getMessage(String uid) throws MessagingException;

    /** The messages from number start to end (1-based, inclusive), newer than earliestDate if given. */
    public abstract List<T> getMessages(int start, int end, Date earliestDate, MessageRetrievalListener<T> listener) throws MessagingException;

    public abstract List<T> search(String queryString, Set<Flag> requiredFlags, Set<Flag> forbiddenFlags) throws MessagingException;

    public abstract void fetch(List<T> messages, FetchProfile fp, MessageRetrievalListener<T> listener) throws MessagingException;

    public abstract void fetchPart(Message message, Part part, MessageRetrievalListener<Message> listener, BodyFactory bodyFactory) throws MessagingException;

    /** fetchPart keeping the data in memory as DefaultBodyFactory does. */
    public void fetchPart(Message message, Part part, MessageRetrievalListener<Message> listener) throws MessagingException {
        fetchPart(message, part, listener, new DefaultBodyFactory());
    }

    public abstract boolean supportsFetchingFlags();

    public abstract void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value) throws MessagingException;

    /** Appends the messages; maps each message's uid to its new uid on the server. */
    public abstract Map<String, String> appendMessages(List<? extends Message> messages) throws MessagingException;

    /** Copies the messages; maps old uid to the uid in the target folder. */
    public abstract Map<String, String> copyMessages(List<? extends Message> messages, Folder folder) throws MessagingException;

    /** Moves the messages; maps old uid to the uid in the target folder. */
    public abstract Map<String, String> moveMessages(List<? extends Message> messages, Folder folder) throws MessagingException;

    /** Moves the messages to the trash folder, or deletes them for good when this is the trash. */
    public abstract Map<String, String> delete(List<? extends Message> messages, String trashFolderName) throws MessagingException;

    private long lastChecked;
    private long lastPush;

    public long getLastChecked() {
        return lastChecked;
    }

    public void setLastChecked(long lastChecked) {
        this.lastChecked = lastChecked;
    }

    public long getLastPush() {
        return lastPush;
    }

    public void setLastPush(long lastPush) {
        this.lastPush = lastPush;
    }

    public long getLastUpdate() {
        return Math.max(lastChecked, lastPush);
    }

    @Override
    public String toString() {
        return getName();
    }
}
