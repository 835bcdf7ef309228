/*
 * Stand-in for io.realm.Case (Realm Java 3.5, not served by any registry): whether string
 * conditions of the in-memory Realm replacement's queries compare case.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
