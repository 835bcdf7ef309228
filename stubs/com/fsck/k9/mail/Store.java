/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a server's folders.
 */
package com.fsck.k9.mail;

import java.util.List;

public abstract class Store {
    public abstract Folder<? extends Message> getFolder(String name);

    /** The folders that hold messages (all of them when forceListAll, else the subscribed ones if so set). */
    public abstract List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException;

    /** Logs in and out once, so wrong settings surface as an exception. */
    public abstract void checkSettings() throws MessagingException;
}
