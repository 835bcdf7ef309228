/*
 * Stand-in for io.realm.Sort (Realm Java 3.5, not served by any registry): sort order of query
 * results in the in-memory Realm replacement.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
