/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * told as each message of a fetch starts and finishes.
 */
package com.fsck.k9.mail;

public interface MessageRetrievalListener<T extends Message> {
    void messageStarted(String uid, int number, int ofTotal);

    void messageFinished(T message, int number, int ofTotal);

    void messagesFinished(int total);
}
