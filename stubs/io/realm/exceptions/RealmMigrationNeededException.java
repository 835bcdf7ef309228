/*
 * Stand-in for io.realm.exceptions.RealmMigrationNeededException (Realm Java 3.5, not served by
 * any registry): thrown by Realm.getInstance when the stored schema version is older than the
 * configured one and the configuration has no migration.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage + " (" + canonicalRealmPath + ")");
    }

}
