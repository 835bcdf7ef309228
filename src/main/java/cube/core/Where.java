/*
 * Builds the parts of one SQLite query from chained calls: each condition is stored as a Relation
 * in call order, and getSelection, getSelectionArgs, getOrderBy and getLimit turn that state into
 * a where clause, its arguments, an order clause and a limit string. The clause and the arguments
 * are built by walking the same list in the same order, so each ? lines up with its argument.
 */
package cube.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one entity's table: conditions joined left to right with AND/OR (SQLite's
 * precedence applies), an order and a limit.
 */
public class Where {

    protected Class<?> type;
    protected final List<Relation> relations = new ArrayList<>();
    protected String orderBy;
    protected boolean descending;
    /**
     * A negative value means no limit, and getLimit then returns null; limit(0) is kept and gives
     * "0".
     */
    protected int limit = -1;

    public Where() {
    }

    public Where(Class<?> type) {
        this.type = type;
    }

    public Where from(Class<?> type) {
        this.type = type;
        return this;
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * Adds an AND relation exactly as and does. Because the first relation's join is never
     * written, a query can start with either method.
     */
    public Where where(String column, String operator, Object value) {
        relations.add(Relation.and(column, operator, value));
        return this;
    }

    public Where and(String column, String operator, Object value) {
        relations.add(Relation.and(column, operator, value));
        return this;
    }

    public Where or(String column, String operator, Object value) {
        relations.add(Relation.or(column, operator, value));
        return this;
    }

    public Where add(Relation... more) {
        for (Relation r : more) {
            relations.add(r);
        }
        return this;
    }

    public Where orderBy(String column) {
        return orderBy(column, false);
    }

    public Where orderBy(String column, boolean descending) {
        this.orderBy = column;
        this.descending = descending;
        return this;
    }

    public Where limit(int limit) {
        this.limit = limit;
        return this;
    }

    public List<Relation> getRelations() {
        return relations;
    }

    /**
     * The where clause with ? placeholders (SQL null for a null value), or null when there are
     * no conditions.
     */
    public String getSelection() {
        if (relations.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < relations.size(); i++) {
            Relation r = relations.get(i);
            if (i > 0) {
                // The join of the first relation is left out, so a leading or(...) reads like and.
                // Example: where(a, "=", x).or(b, "=", y) gives a = ? OR b = ?, which SQLite
                // evaluates with its own AND/OR precedence.
                sb.append(' ').append(r.getJoin()).append(' ');
            }
            // A null argument is written as the word null, not a placeholder. getSelectionArgs
            // skips it too, so the count of ? always equals the count of arguments; for instance,
            // "is" with null gives "is null".
            sb.append(EntityMapper.quote(r.getColumn())).append(' ').append(r.getOperator())
                    .append((null == r.getArgument()) ? " null" : " ?");
        }
        return sb.toString();
    }

    public String[] getSelectionArgs() {
        if (relations.isEmpty()) {
            return null;
        }
        List<String> args = new ArrayList<>();
        for (Relation r : relations) {
            String arg = r.getArgument();
            // Skipped because getSelection wrote null rather than ? for this relation.
            if (null != arg) {
                args.add(arg);
            }
        }
        return args.toArray(new String[args.size()]);
    }

    public String getOrderBy() {
        // Ascending unless orderBy(column, true) was called. The column is quoted the same way as
        // in the where clause.
        return (null == orderBy) ? null : EntityMapper.quote(orderBy) + (descending ? " DESC" : " ASC");
    }

    public String getLimit() {
        return (limit < 0) ? null : String.valueOf(limit);
    }
}
