/*
 * Stand-in for io.realm.exceptions.RealmPrimaryKeyConstraintException (Realm Java 3.5, not served
 * by any registry): thrown when copyToRealm would store a second object with a primary key that
 * is already stored.
 */
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
