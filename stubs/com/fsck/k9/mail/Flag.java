/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a message flag; the first five are the IMAP system flags, FORWARDED the $Forwarded keyword, the
 * X_ ones are kept by the app only.
 */
package com.fsck.k9.mail;

public enum Flag {
    DELETED,
    SEEN,
    ANSWERED,
    FLAGGED,
    DRAFT,
    FORWARDED,
    X_SEND_FAILED,
    X_SEND_IN_PROGRESS,
    X_DOWNLOADED_PARTIAL
}
