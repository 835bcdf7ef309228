/*
 * A `Where` that also carries column values for a write, built in one chain of `set`, condition
 * and `from` calls.
 */
package cube.core;

import java.util.LinkedHashMap;

/**
 * Column values to write, with the conditions of the rows they go to.
 */
public class Row extends Where {

    /**
     * Keeps columns in the order they were first set; setting a column again replaces its value
     * but keeps its place.
     */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public static Row create() {
        return new Row();
    }

    public Row set(String column, Object value) {
        values.put(column, value);
        return this;
    }

    public LinkedHashMap<String, Object> getValues() {
        return values;
    }

    /**
     * The overrides only narrow the return type to `Row`, so a chain can go on to `set` after
     * adding a condition.
     */
    @Override
    public Row where(String column, String operator, Object value) {
        super.where(column, operator, value);
        return this;
    }

    @Override
    public Row and(String column, String operator, Object value) {
        super.and(column, operator, value);
        return this;
    }

    @Override
    public Row or(String column, String operator, Object value) {
        super.or(column, operator, value);
        return this;
    }

    @Override
    public Row from(Class<?> type) {
        super.from(type);
        return this;
    }
}
