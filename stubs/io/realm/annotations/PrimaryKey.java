/*
 * Stand-in for io.realm.annotations.PrimaryKey (Realm Java 3.5, not served by any registry).
 * Marks the field the in-memory Realm replacement uses as the primary key: upserts find the
 * stored object by it, and a second object with the same key replaces the first.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
