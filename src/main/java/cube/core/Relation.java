package cube.core;

import java.util.Arrays;
import java.util.List;

/**
 * One condition of a where clause, "column op ?", and how it joins the conditions before it
 * (AND or OR). The value goes in as a parameter, a null value as SQL null.
 */
public class Relation {

    private static final List<String> OPERATORS = Arrays.asList(
            "=", "==", "!=", "<>", "<", "<=", ">", ">=", "like", "not like", "is", "is not");

    public static final String AND = "AND";
    public static final String OR = "OR";

    private final String join;
    private final String column;
    private final String operator;
    private final Object value;

    public Relation(String join, String column, String operator, Object value) {
        String op = operator.trim().toLowerCase();
        if (!OPERATORS.contains(op)) {
            throw new DatabaseException("Unsupported operator: " + operator);
        }
        this.join = OR.equalsIgnoreCase(join) ? OR : AND;
        this.column = column;
        this.operator = op;
        this.value = value;
    }

    public static Relation and(String column, String operator, Object value) {
        return new Relation(AND, column, operator, value);
    }

    public static Relation or(String column, String operator, Object value) {
        return new Relation(OR, column, operator, value);
    }

    public String getJoin() {
        return join;
    }

    public String getColumn() {
        return column;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * The value as SQLite compares it: booleans as 1/0, enums by name; null for null.
     */
    public String getArgument() {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return String.valueOf(value);
    }
}
