/*
 * Stand-in for io.realm.RealmMigration (Realm Java 3.5, not served by any registry): run by
 * Realm.getInstance of the in-memory replacement when the stored schema version is older than
 * the configured one.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
