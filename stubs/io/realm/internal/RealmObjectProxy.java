/*
 * Stand-in for io.realm.internal.RealmObjectProxy (Realm Java 3.5, not served by any registry).
 * In Realm the generated proxy subclasses implement it; the in-memory replacement keeps plain
 * model objects and makes no proxies, so no class implements it and the models' guarded
 * realm$injectObjectContext() calls never run.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
