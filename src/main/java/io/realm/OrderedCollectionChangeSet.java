package io.realm;

/**
 * Declares no members; OrderedRealmCollectionChangeListener passes one to its callback.
 */
public interface OrderedCollectionChangeSet {
}
