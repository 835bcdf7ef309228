/*
 * Stand-in for io.realm.annotations.RealmModule (Realm Java 3.5, not served by any registry).
 * Names a group of model classes for a configuration; the in-memory replacement stores any
 * model class, so the annotation only marks the module.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
}
