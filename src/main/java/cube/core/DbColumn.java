/*
 * Marks an entity field for EntityMapper, giving its column name and whether it is the table's key
 * and auto-increments.
 */
package cube.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps an entity field to a column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {
    String value();

    boolean primaryKey() default false;

    boolean autoIncrement() default false;
}
