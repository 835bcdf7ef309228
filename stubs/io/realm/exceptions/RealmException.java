/*
 * Stand-in for io.realm.exceptions.RealmException (Realm Java 3.5, not served by any registry):
 * the general failure of the in-memory Realm replacement (a model it cannot build or read).
 */
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
