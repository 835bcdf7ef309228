/*
 * Part of the stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * the failure of a mail operation (a folder or message not found, a server refusing).
 */
package com.fsck.k9.mail;

public class MessagingException extends Exception {

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
