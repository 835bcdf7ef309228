/*
 * Part of the stand-in for Realm Java 3.5 (not served by any registry): what Realm and
 * DynamicRealm of the in-memory replacement share: the open store, write transactions (one writer
 * per store at a time, others wait on the store's lock) and close.
 */
package io.realm;

public abstract class BaseRealm implements java.io.Closeable {
    final RealmConfiguration configuration;
    final RealmStore store;
    private boolean closed;
    private boolean inTransaction;

    BaseRealm(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        this.configuration = configuration;
        this.store = RealmStore.open(configuration.getRealmFileName());
    }

    public String getPath() {
        return configuration.getRealmFileName();
    }

    /** The schema version of the store. */
    public long getVersion() {
        synchronized (store) {
            return store.schemaVersion;
        }
    }


    /** Waits until no other Realm of the same store is writing, then starts a write transaction. */
    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
        store.writeLock.unlock();
    }

    /** Closing a Realm ends its write transaction, if one is open. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (inTransaction) {
            inTransaction = false;
            store.writeLock.unlock();
        }
        closed = true;
        store.release();
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
