package io.realm;

public interface bh<T> {
        /**
         * A single callback that receives an object of type T and a bg.
         */
        void a(T object, bg details);
    }
