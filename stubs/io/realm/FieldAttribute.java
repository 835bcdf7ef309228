/*
 * Stand-in for io.realm.FieldAttribute (Realm Java 3.5, not served by any registry): attributes a
 * migration gives a field it adds to a schema of the in-memory Realm replacement.
 */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
