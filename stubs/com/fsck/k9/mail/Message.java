/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a mail message as a store or transport sees it: its uid in a folder, flags, size and the
 * envelope fields read from its headers.
 */
package com.fsck.k9.mail;

import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

public abstract class Message implements Part {

    public enum RecipientType {
        TO, CC, BCC
    }

    protected String mUid;
    private final Set<Flag> mFlags = EnumSet.noneOf(Flag.class);
    private Date mInternalDate;
    protected Folder mFolder;

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public abstract String getSubject();

    public abstract void setSubject(String subject);

    public abstract Date getSentDate();

    public abstract void setSentDate(Date sentDate, boolean hideTimeZone);

    /** The arrival date the server keeps (IMAP INTERNALDATE), null when it was not fetched. */
    public Date getReceivedDate() {
        return mInternalDate;
    }

    public void setInternalDate(Date internalDate) {
        mInternalDate = internalDate;
    }

    public abstract Address[] getRecipients(RecipientType type);

    public abstract void setRecipients(RecipientType type, Address[] addresses);

    public abstract Address[] getFrom();

    public abstract void setFrom(Address from);

    public abstract Address[] getSender();

    public abstract Address[] getReplyTo();

    public abstract String getMessageId();

    public abstract String[] getReferences();

    public abstract long getSize();

    public Set<Flag> getFlags() {
        return Collections.unmodifiableSet(mFlags);
    }

    public void setFlag(Flag flag, boolean set) {
        if (set) {
            mFlags.add(flag);
        } else {
            mFlags.remove(flag);
        }
    }

    public boolean isSet(Flag flag) {
        return mFlags.contains(flag);
    }

    @Override
    public String toString() {
        return "Message{uid=" + mUid + ", subject=" + getSubject() + "}";
    }
}
