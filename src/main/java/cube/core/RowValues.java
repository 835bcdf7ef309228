package cube.core;

import java.util.LinkedHashMap;

/**
 * One result row as column name to text value.
 */
public class RowValues extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public RowValues() {
        super();
    }

    public long getLong(String column, long defaultValue) {
        String v = get(column);
        if (null == v) {
            return defaultValue;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
