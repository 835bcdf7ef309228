/*
 * Stand-in for io.realm.annotations.Required (Realm Java 3.5, not served by any registry).
 * A field marked with it may not hold null: storing such an object fails.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {
}
