/*
 * Stand-in for io.realm.RealmList (Realm Java 3.5, not served by any registry): the list of linked
 * models a model field holds. In the in-memory Realm replacement it is a plain list; a stored
 * object's list holds the stored (managed) elements.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmModel> extends AbstractList<E> {
    private final List<E> elements = new ArrayList<>();

    public RealmList() {
    }

    /** Realm lists hold no null elements. */
    private static void checkElement(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
    }

    @Override
    public E get(int location) {
        return elements.get(location);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public E set(int location, E object) {
        checkElement(object);
        return elements.set(location, object);
    }

    @Override
    public void add(int location, E object) {
        checkElement(object);
        elements.add(location, object);
    }

    @Override
    public E remove(int location) {
        return elements.remove(location);
    }

    @Override
    public void clear() {
        elements.clear();
    }
}
