/*
 * Stand-in for io.realm.RealmModel (Realm Java 3.5, not served by any registry): the marker of
 * model classes the in-memory Realm replacement stores.
 */
package io.realm;

public interface RealmModel {
}
