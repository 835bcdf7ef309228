package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
        /**
         * A single callback that receives an object of type T and an OrderedCollectionChangeSet.
         */
        void a(T object, OrderedCollectionChangeSet details);
    }
