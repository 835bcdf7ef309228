/*
 * Maps one stored ScheduleDBModel record onto the Realm database row that backs it, and copies
 * such records between plain objects, JSON and the database. Each instance reads and writes its
 * eight columns through a ProxyState and a ScheduleDBModelColumnInfo that
 * realm$injectObjectContext takes from a context object; the create paths fill that context,
 * construct the proxy and then clear it. Static helpers check an existing table against the
 * expected eight-column layout, build or update rows from a JSONObject or a JsonReader, and copy,
 * insert or upsert objects keyed by scheId. Identity-keyed caches passed into these helpers keep
 * any one source object from being written twice in a single call.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.schedule.data.model.db.ScheduleDBModel;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.Row;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of the model: every realmGet$/realmSet$ accessor goes to the database row held by
 * proxyState instead of to fields on the object, and equality is decided by which row is backed,
 * not by field values.
 */
public class ScheduleDBModelRealmProxy extends ScheduleDBModel
        implements RealmObjectProxy, ScheduleDBModelRealmProxyInterface {

    /**
     * Holds the column index for each of the eight fields, so accessors find a column by a stored
     * number instead of looking its name up on every call.
     */
    static final class ScheduleDBModelColumnInfo extends ColumnInfo {
        /**
         * Each index is resolved once, in the table constructor below, and afterwards is only
         * copied; callers must pass them only to rows of the same table.
         */
        long scheIdIndex;
        long contentIndex;
        long startTimestampIndex;
        long endTimestampIndex;
        long createTimestampIndex;
        long updateTimestampIndex;
        long remindTypeJSonIndex;
        long statusIndex;

        /**
         * super(8) sizes the base for exactly eight columns, and each a(table, name, type) call
         * resolves one column by its name and expected type; the order matches FIELD_NAMES and the
         * schema builder.
         */
        ScheduleDBModelColumnInfo(SharedRealm realm, Table table) {
            super(8);
            this.scheIdIndex = this.a(table, "scheId", RealmFieldType.INTEGER);
            this.contentIndex = this.a(table, "content", RealmFieldType.STRING);
            this.startTimestampIndex = this.a(table, "startTimestamp", RealmFieldType.INTEGER);
            this.endTimestampIndex = this.a(table, "endTimestamp", RealmFieldType.INTEGER);
            this.createTimestampIndex = this.a(table, "createTimestamp", RealmFieldType.INTEGER);
            this.updateTimestampIndex = this.a(table, "updateTimestamp", RealmFieldType.INTEGER);
            this.remindTypeJSonIndex = this.a(table, "remindTypeJSon", RealmFieldType.STRING);
            this.statusIndex = this.a(table, "status", RealmFieldType.INTEGER);
        }

        /**
         * Copy constructor: the super call handles the base state and the mutable flag, then
         * a(src, this) copies the eight index fields this subclass adds.
         */
        ScheduleDBModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        /**
         * Returns a new copy that carries the requested mutable flag and the same eight indices,
         * through the copy constructor above.
         */
        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new ScheduleDBModelColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to this subclass, so passing column info for another model fails
         * with ClassCastException before any index is copied.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final ScheduleDBModelColumnInfo srcInfo = (ScheduleDBModelColumnInfo) src;
            final ScheduleDBModelColumnInfo dstInfo = (ScheduleDBModelColumnInfo) dst;
            dstInfo.scheIdIndex = srcInfo.scheIdIndex;
            dstInfo.contentIndex = srcInfo.contentIndex;
            dstInfo.startTimestampIndex = srcInfo.startTimestampIndex;
            dstInfo.endTimestampIndex = srcInfo.endTimestampIndex;
            dstInfo.createTimestampIndex = srcInfo.createTimestampIndex;
            dstInfo.updateTimestampIndex = srcInfo.updateTimestampIndex;
            dstInfo.remindTypeJSonIndex = srcInfo.remindTypeJSonIndex;
            dstInfo.statusIndex = srcInfo.statusIndex;
        }
    }

    /**
     * Built while the class is initialized, before the static block below runs; this only works
     * because createExpectedObjectSchemaInfo does not read FIELD_NAMES.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // Names are added in the same order as the column info constructor and the schema builder
        // use, so position n refers to the same field everywhere.
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("scheId");
        fieldNames.add("content");
        fieldNames.add("startTimestamp");
        fieldNames.add("endTimestamp");
        fieldNames.add("createTimestamp");
        fieldNames.add("updateTimestamp");
        fieldNames.add("remindTypeJSon");
        fieldNames.add("status");
        // Wrapped as unmodifiable because getFieldNames hands out this one shared list; any
        // attempt to add or remove throws UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Stays null until realm$injectObjectContext runs; every accessor reads it, so no accessor may
     * be called before injection.
     */
    private ScheduleDBModelColumnInfo columnInfo;
    /**
     * Also null until injection; the constructor and every accessor dereference it.
     */
    private ProxyState<ScheduleDBModel> proxyState;

    /**
     * Dereferences proxyState, so realm$injectObjectContext must already have set it by the time
     * this body runs, or the call throws NullPointerException.
     */
    ScheduleDBModelRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        // The null guard makes injection happen once per instance; a second call leaves columnInfo
        // and proxyState as they are.
        if (this.proxyState == null) {
            // Reads the context the creating code filled just before calling new
            // ScheduleDBModelRealmProxy() (see the update paths in createOrUpdateUsingJsonObject
            // and copyOrUpdate), so injection must happen while that context is still set.
            final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
            // The context holds column info as the base type; the cast assumes it was filled for
            // ScheduleDBModel and throws ClassCastException if not.
            this.columnInfo = (ScheduleDBModelColumnInfo) context.c();
            this.proxyState = new ProxyState<>(this);
            // Four separate values from the context are handed to proxyState, one per call, before
            // any accessor uses it.
            proxyState.a(context.a());
            proxyState.a(context.b());
            proxyState.a(context.d());
            proxyState.a(context.e());
        }
    }

    /**
     * All getters share this pattern: proxyState.a().e() runs before the row is read, then the
     * value comes straight from row b() at the stored column index, so nothing is cached on the
     * object.
     */
    @SuppressWarnings("cast")
    public long realmGet$scheId() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.scheIdIndex);
    }

    /**
     * The primary key is never written through this setter: when f() is true the value is dropped
     * without error, and otherwise a().e() runs and a RealmException is thrown, so scheId can only
     * be set when the row is created.
     */
    public void realmSet$scheId(long value) {
        if (!proxyState.f()) {
            // Primary Key
            proxyState.a().e();
            throw new RealmException("Primary key field 'scheId' cannot be changed after object was created.");
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$content() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.contentIndex);
    }

    /**
     * String setters have two branches: when f() is true the write goes through the row's table
     * with a trailing true flag, and only if c() is also true; otherwise a().e() runs and the row
     * is written directly.
     */
    public void realmSet$content(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                // A null value takes a separate call in both branches, so null is stored as a real
                // null rather than as the text "null" or an empty string.
                if (value == null) {
                    row.getTable().a(columnInfo.contentIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.contentIndex, row.getIndex(), value, true);
                }
            }
        } else {
            // Runs before the row is touched, the same step every getter takes first.
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.contentIndex);
            } else {
                proxyState.b().setString(columnInfo.contentIndex, value);
            }
        }
    }

    /**
     * Same read pattern as content, but the column is a plain long, so the getter never returns
     * null.
     */
    @SuppressWarnings("cast")
    public long realmGet$startTimestamp() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.startTimestampIndex);
    }

    /**
     * Same two-branch layout as realmSet$content but with no null branch, since a primitive long
     * cannot be null.
     */
    public void realmSet$startTimestamp(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.startTimestampIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.startTimestampIndex, value);
        }
    }

    /**
     * Reads endTimestamp the same way; nothing here checks its value against startTimestamp.
     */
    @SuppressWarnings("cast")
    public long realmGet$endTimestamp() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.endTimestampIndex);
    }

    /**
     * Same write paths as realmSet$startTimestamp, for the endTimestamp column.
     */
    public void realmSet$endTimestamp(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.endTimestampIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.endTimestampIndex, value);
        }
    }

    /**
     * Reads createTimestamp; the value is whatever was last written, because nothing in this class
     * sets it on its own.
     */
    @SuppressWarnings("cast")
    public long realmGet$createTimestamp() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.createTimestampIndex);
    }

    /**
     * Same write paths as the other long setters, for the createTimestamp column.
     */
    public void realmSet$createTimestamp(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.createTimestampIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.createTimestampIndex, value);
        }
    }

    /**
     * Reads updateTimestamp; the setters in this class do not change it when other fields change.
     */
    @SuppressWarnings("cast")
    public long realmGet$updateTimestamp() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.updateTimestampIndex);
    }

    /**
     * Same write paths, for the updateTimestamp column.
     */
    public void realmSet$updateTimestamp(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.updateTimestampIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.updateTimestampIndex, value);
        }
    }

    /**
     * May return null, because this column takes the null path in its setter and in
     * insertOrUpdate.
     */
    @SuppressWarnings("cast")
    public String realmGet$remindTypeJSon() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.remindTypeJSonIndex);
    }

    /**
     * Same null handling as realmSet$content: null goes through the separate null-writing call in
     * either branch.
     */
    public void realmSet$remindTypeJSon(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.remindTypeJSonIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.remindTypeJSonIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.remindTypeJSonIndex);
            } else {
                proxyState.b().setString(columnInfo.remindTypeJSonIndex, value);
            }
        }
    }

    /**
     * The column is stored as a long and narrowed to int here; a stored value outside int range
     * wraps, for example 4294967297 (2^32 + 1) is read as 1.
     */
    @SuppressWarnings("cast")
    public int realmGet$status() {
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.statusIndex);
    }

    /**
     * The int widens to long without loss, so any value written here reads back unchanged through
     * realmGet$status.
     */
    public void realmSet$status(int value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.statusIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.statusIndex, value);
        }
    }

    /**
     * Describes the expected schema under the class name "ScheduleDBModel", one entry per field in
     * FIELD_NAMES order, each with a name, a type and three flags.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ScheduleDBModel");
        // scheId is the only field given true for all three flags, which fits validateTable
        // demanding a primary key and an index on this column alone.
        builder.a("scheId", RealmFieldType.INTEGER, true, true, true);
        // The two string fields get false for the third flag, while the five long and int fields
        // get true, matching which setters accept null.
        builder.a("content", RealmFieldType.STRING, false, false, false);
        builder.a("startTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("endTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("createTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("updateTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("remindTypeJSon", RealmFieldType.STRING, false, false, false);
        builder.a("status", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    /**
     * Returns the instance built once at class initialization; every caller shares the same
     * object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks that an existing table has the layout this class expects and returns the column info
     * to use with it; any mismatch throws RealmMigrationNeededException, and because checks run in
     * order, only the first mismatch is reported.
     */
    public static ScheduleDBModelColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Table names carry the "class_" prefix that getTableName also returns, so the lookup here
        // and that method must change together.
        if (!sharedRealm.a("class_ScheduleDBModel")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'ScheduleDBModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_ScheduleDBModel");
        final long columnCount = table.c();
        // Worked cases: 8 columns skips this block; 7 always throws; 9 with allowExtraColumns true
        // only logs and goes on, while 9 with it false throws.
        if (columnCount != 8) {
            if (columnCount < 8) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 8 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 8 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 8 but was " + columnCount);
            }
        }
        // Collects name to type for every column the table has, extras included, so the checks
        // below can look fields up by name.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // The loop runs columnCount times, so a table with extra columns adds those entries too;
        // they are never checked.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the field checks so they can refer to columns by their resolved index.
        final ScheduleDBModelRealmProxy.ScheduleDBModelColumnInfo columnInfo = new ScheduleDBModelRealmProxy.ScheduleDBModelColumnInfo(sharedRealm, table);

        // Primary-key checks come before the per-field checks, so a table with no primary key
        // fails here even if scheId is otherwise fine.
        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'scheId' in existing Realm file. @PrimaryKey was added.");
        }
        // The table's primary-key column must be the very column resolved for scheId; if not, the
        // message names the column the table uses instead.
        if (table.d() != columnInfo.scheIdIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field scheId");
        }
        // From here on each field goes through the same steps: present in the map, then of the
        // expected RealmFieldType, then a table.b check on its column whose outcome must match
        // that field's nullability.
        if (!columnTypes.containsKey("scheId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'scheId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("scheId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'scheId' in existing Realm file.");
        }
        if (table.b(columnInfo.scheIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'scheId' does support null values in the existing Realm file. Use corresponding boxed type for field 'scheId' or migrate using RealmObjectSchema.setNullable().");
        }
        // Only scheId gets this extra table.l check on its column, looked up again by name here.
        if (!table.l(table.a("scheId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'scheId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("content")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'content' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("content") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'content' in existing Realm file.");
        }
        // For the two string fields the table.b condition is the opposite of the long fields: they
        // fail when it is false, the long and int fields when it is true.
        if (!table.b(columnInfo.contentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'content' is required. Either set @Required to field 'content' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("startTimestamp")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'startTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("startTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'startTimestamp' in existing Realm file.");
        }
        if (table.b(columnInfo.startTimestampIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'startTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'startTimestamp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("endTimestamp")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'endTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("endTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'endTimestamp' in existing Realm file.");
        }
        if (table.b(columnInfo.endTimestampIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'endTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'endTimestamp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("createTimestamp")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'createTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'createTimestamp' in existing Realm file.");
        }
        if (table.b(columnInfo.createTimestampIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'createTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'createTimestamp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("updateTimestamp")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'updateTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updateTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'updateTimestamp' in existing Realm file.");
        }
        if (table.b(columnInfo.updateTimestampIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'updateTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'updateTimestamp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("remindTypeJSon")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'remindTypeJSon' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("remindTypeJSon") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'remindTypeJSon' in existing Realm file.");
        }
        if (!table.b(columnInfo.remindTypeJSonIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'remindTypeJSon' is required. Either set @Required to field 'remindTypeJSon' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("status")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'status' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // status is held as an int in the model but must be an INTEGER column, the same storage
        // type as the long fields.
        if (columnTypes.get("status") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'status' in existing Realm file.");
        }
        if (table.b(columnInfo.statusIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'status' does support null values in the existing Realm file. Use corresponding boxed type for field 'status' or migrate using RealmObjectSchema.setNullable().");
        }
        // Returned only once all eight fields and the primary key have passed; the caller uses it
        // for this table's accessors.
        return columnInfo;
    }

    /**
     * Must stay equal to the name used in validateTable's lookups, or the two would refer to
     * different tables.
     */
    public static String getTableName() {
        return "class_ScheduleDBModel";
    }

    /**
     * Returns the shared unmodifiable list; callers cannot change it.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds a managed ScheduleDBModel from a JSONObject; with update true it first looks for an
     * existing row with the same scheId and changes that row in place, otherwise it creates a new
     * row.
     */
    @SuppressWarnings("cast")
    public static ScheduleDBModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Passed on when a new object is created; being empty, no field is excluded.
        final List<String> excludeFields = Collections.emptyList();
        ScheduleDBModel obj = null;
        if (update) {
            Table table = realm.c(ScheduleDBModel.class);
            long pkColumnIndex = table.d();
            // -1 means no row found; it also stays -1 when scheId is JSON null, so that case falls
            // through to creation.
            long rowIndex = -1L;
            if (!json.isNull("scheId")) {
                rowIndex = table.b(pkColumnIndex, json.getLong("scheId"));
            }
            if (rowIndex != -1L) {
                // The context is filled with the found row just before the proxy is constructed so
                // its injection can read it, and cleared in finally even if construction throws.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
                try {
                    objectContext.a(realm, table.g(rowIndex), realm.f_3.c(ScheduleDBModel.class), false, Collections.<String> emptyList());
                    obj = new io.realm.ScheduleDBModelRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        // Reached when update is false or no matching row exists; creation needs the scheId key,
        // and a missing key throws IllegalArgumentException before any field is written.
        if (obj == null) {
            if (json.has("scheId")) {
                if (json.isNull("scheId")) {
                    // A JSON null scheId is passed on as null; what the creation call does with it
                    // is up to realm.a.
                    obj = (io.realm.ScheduleDBModelRealmProxy) realm.a(ScheduleDBModel.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.ScheduleDBModelRealmProxy) realm.a(ScheduleDBModel.class, json.getLong("scheId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'scheId'.");
            }
        }
        // Each field below is written only if its key is present, so keys absent from the JSON
        // leave an updated row's existing values or a new row's defaults untouched.
        if (json.has("content")) {
            if (json.isNull("content")) {
                ((ScheduleDBModelRealmProxyInterface) obj).realmSet$content(null);
            } else {
                ((ScheduleDBModelRealmProxyInterface) obj).realmSet$content(json.getString("content"));
            }
        }
        // For the long and int fields an explicit JSON null throws; for example
        // {"scheId":1,"status":null} stops here after the row was already found or created and any
        // earlier fields set.
        if (json.has("startTimestamp")) {
            if (json.isNull("startTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'startTimestamp' to null.");
            } else {
                ((ScheduleDBModelRealmProxyInterface) obj).realmSet$startTimestamp(json.getLong("startTimestamp"));
            }
        }
        if (json.has("endTimestamp")) {
            if (json.isNull("endTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'endTimestamp' to null.");
            } else {
                ((ScheduleDBModelRealmProxyInterface) obj).realmSet$endTimestamp(json.getLong("endTimestamp"));
            }
        }
        if (json.has("createTimestamp")) {
            if (json.isNull("createTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createTimestamp' to null.");
            } else {
                ((ScheduleDBModelRealmProxyInterface) obj).realmSet$createTimestamp(json.getLong("createTimestamp"));
            }
        }
        if (json.has("updateTimestamp")) {
            if (json.isNull("updateTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateTimestamp' to null.");
            } else {
                ((ScheduleDBModelRealmProxyInterface) obj).realmSet$updateTimestamp(json.getLong("updateTimestamp"));
            }
        }
        // Like content, a JSON null here is stored as null rather than rejected.
        if (json.has("remindTypeJSon")) {
            if (json.isNull("remindTypeJSon")) {
                ((ScheduleDBModelRealmProxyInterface) obj).realmSet$remindTypeJSon(null);
            } else {
                ((ScheduleDBModelRealmProxyInterface) obj).realmSet$remindTypeJSon(json.getString("remindTypeJSon"));
            }
        }
        if (json.has("status")) {
            if (json.isNull("status")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
            } else {
                ((ScheduleDBModelRealmProxyInterface) obj).realmSet$status(json.getInt("status"));
            }
        }
        // Returns the managed object, either the found row or the newly created one.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a plain ScheduleDBModel, then hands it to realm.a;
     * no existing row is looked up here.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static ScheduleDBModel createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // A plain model rather than a proxy, so the setters below only fill the object and write
        // nothing to the database until realm.a runs.
        ScheduleDBModel obj = new ScheduleDBModel();
        boolean jsonHasPrimaryKey = false;
        // Expects the reader to be positioned at the start of an object; beginObject throws on any
        // other token.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // The null value is consumed with skipValue before throwing, so the reader is left
            // past it; the same happens for every non-nullable field below.
            if (name.equals("scheId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'scheId' to null.");
                } else {
                    ((ScheduleDBModelRealmProxyInterface) obj).realmSet$scheId(reader.nextLong());
                    // Set only when a non-null scheId was read; a null scheId has already thrown,
                    // so the later check only catches a missing key.
                    jsonHasPrimaryKey = true;
                }
            } else if (name.equals("content")) {
                // A JSON null is consumed and stored as null, the same as in the JSONObject path.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ScheduleDBModelRealmProxyInterface) obj).realmSet$content(null);
                } else {
                    ((ScheduleDBModelRealmProxyInterface) obj).realmSet$content(reader.nextString());
                }
            } else if (name.equals("startTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'startTimestamp' to null.");
                } else {
                    ((ScheduleDBModelRealmProxyInterface) obj).realmSet$startTimestamp(reader.nextLong());
                }
            } else if (name.equals("endTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'endTimestamp' to null.");
                } else {
                    ((ScheduleDBModelRealmProxyInterface) obj).realmSet$endTimestamp(reader.nextLong());
                }
            } else if (name.equals("createTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'createTimestamp' to null.");
                } else {
                    ((ScheduleDBModelRealmProxyInterface) obj).realmSet$createTimestamp(reader.nextLong());
                }
            } else if (name.equals("updateTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateTimestamp' to null.");
                } else {
                    ((ScheduleDBModelRealmProxyInterface) obj).realmSet$updateTimestamp(reader.nextLong());
                }
            } else if (name.equals("remindTypeJSon")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ScheduleDBModelRealmProxyInterface) obj).realmSet$remindTypeJSon(null);
                } else {
                    ((ScheduleDBModelRealmProxyInterface) obj).realmSet$remindTypeJSon(reader.nextString());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
                } else {
                    ((ScheduleDBModelRealmProxyInterface) obj).realmSet$status(reader.nextInt());
                }
            } else {
                // Unknown keys have their value skipped, so extra JSON fields are ignored instead
                // of failing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object is read, so scheId may come at any position among
        // the keys.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'scheId'.");
        }
        // Passes the filled plain object to realm.a and returns its result as the managed object.
        return (ScheduleDBModel) realm.a((RealmModel) obj);
    }

    /**
     * Returns a managed object for the given one: unchanged if it already belongs to this Realm,
     * the cached result if this call already handled it, an updated existing row when update is
     * true and a row with the same scheId exists, and a fresh copy otherwise.
     */
    public static ScheduleDBModel copyOrUpdate(Realm realm, ScheduleDBModel object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Runs first so an object tied to a different Realm instance fails fast; the check
        // compares field c of the two realms, and the message describes the case as objects from
        // another thread.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().a();
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
        }
        // When h() of both realms is equal, the object is already managed here and is returned
        // without copying.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
        // The cache is keyed by the source object, so handing the same object twice in one
        // operation gives back the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ScheduleDBModel) cachedRealmObject;
        } else {
            ScheduleDBModel realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.c(ScheduleDBModel.class);
                long pkColumnIndex = table.d();
                // Looks up the existing row by the source's scheId; -1 means no such row.
                long rowIndex = table.b(pkColumnIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId());
                if (rowIndex != -1L) {
                    try {
                        // Same fill, construct, clear sequence as in
                        // createOrUpdateUsingJsonObject, so the new proxy binds to the found row.
                        objectContext.a(realm, table.g(rowIndex), realm.f_3.c(ScheduleDBModel.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.ScheduleDBModelRealmProxy();
                        // Cached before update runs, so a repeat of the same source inside this
                        // operation returns this object.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.f();
                    }
                } else {
                    // No row matches, so the update request turns into a plain copy below.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                // realmObject is non-null here, because canUpdate stays true only when the lookup
                // found a row.
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the source's scheId and copies every other field into it; the
     * update flag is taken but not read here.
     */
    public static ScheduleDBModel copy(Realm realm, ScheduleDBModel newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ScheduleDBModel) cachedRealmObject;
        } else {
            // The primary key is given at creation because realmSet$scheId never writes to a
            // managed row.
            ScheduleDBModel realmObject = realm.a(ScheduleDBModel.class, ((ScheduleDBModelRealmProxyInterface) newObject).realmGet$scheId(), false, Collections.<String>emptyList());
            // Cached before the fields are copied, so the entry exists even while copying is in
            // progress.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ScheduleDBModelRealmProxyInterface realmObjectSource = (ScheduleDBModelRealmProxyInterface) newObject;
            ScheduleDBModelRealmProxyInterface realmObjectCopy = (ScheduleDBModelRealmProxyInterface) realmObject;

            // The seven non-key fields are copied one by one through the proxy setters, in
            // declaration order.
            realmObjectCopy.realmSet$content(realmObjectSource.realmGet$content());
            realmObjectCopy.realmSet$startTimestamp(realmObjectSource.realmGet$startTimestamp());
            realmObjectCopy.realmSet$endTimestamp(realmObjectSource.realmGet$endTimestamp());
            realmObjectCopy.realmSet$createTimestamp(realmObjectSource.realmGet$createTimestamp());
            realmObjectCopy.realmSet$updateTimestamp(realmObjectSource.realmGet$updateTimestamp());
            realmObjectCopy.realmSet$remindTypeJSon(realmObjectSource.realmGet$remindTypeJSon());
            realmObjectCopy.realmSet$status(realmObjectSource.realmGet$status());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table through native calls and returns its row index; an
     * object already managed by this Realm is not written, and its current row index is returned
     * instead.
     */
    public static long insert(Realm realm, ScheduleDBModel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(ScheduleDBModel.class);
        long tableNativePtr = table.getNativePtr();
        ScheduleDBModelColumnInfo columnInfo = (ScheduleDBModelColumnInfo) realm.f_3.c(ScheduleDBModel.class);
        long pkColumnIndex = table.d();
        long rowIndex = -1L;
        // scheId is a primitive long that autoboxes here, so this variable holds a Long.
        Object primaryKeyValue = ((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId());
        }
        // With no row for this scheId, OsObject.b creates one keyed by scheId and returns its
        // index.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, Long.valueOf(((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId()));
        } else {
            // Reached when a row with this scheId already exists; Table.a receives the key value.
            Table.a(primaryKeyValue);
        }
        // Records the source object's row index in the caller's cache.
        cache.put(object, rowIndex);
        String realmGet$content = ((ScheduleDBModelRealmProxyInterface) object).realmGet$content();
        // A null string is left out, so the row keeps whatever value the column already holds,
        // unlike insertOrUpdate, which writes null.
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        }
        // Primitive fields are always written, zero included; each native call is passed the table
        // pointer, column index and row index.
        Table.nativeSetLong(tableNativePtr, columnInfo.startTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$startTimestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.endTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$endTimestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.createTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$createTimestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$updateTimestamp(), false);
        String realmGet$remindTypeJSon = ((ScheduleDBModelRealmProxyInterface) object).realmGet$remindTypeJSon();
        if (realmGet$remindTypeJSon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.remindTypeJSonIndex, rowIndex, realmGet$remindTypeJSon, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$status(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, its native pointer, column info and primary-key column are
     * resolved once before the loop, and objects already in the cache are skipped so a duplicate
     * in the iterator is handled once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.c(ScheduleDBModel.class);
        long tableNativePtr = table.getNativePtr();
        ScheduleDBModelColumnInfo columnInfo = (ScheduleDBModelColumnInfo) realm.f_3.c(ScheduleDBModel.class);
        long pkColumnIndex = table.d();
        ScheduleDBModel object = null;
        while (objects.hasNext()) {
            // The cast assumes the iterator yields only ScheduleDBModel instances; anything else
            // throws ClassCastException.
            object = (ScheduleDBModel) objects.next();
            if(!cache.containsKey(object)) {
                // An object already managed by this Realm is only recorded with its current row
                // index, and nothing is written for it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                // From here the body matches single-object insert, including the Table.a call when
                // a row with that scheId exists.
                long rowIndex = -1L;
                Object primaryKeyValue = ((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, Long.valueOf(((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId()));
                } else {
                    Table.a(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$content = ((ScheduleDBModelRealmProxyInterface) object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.startTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$startTimestamp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.endTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$endTimestamp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.createTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$createTimestamp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$updateTimestamp(), false);
                String realmGet$remindTypeJSon = ((ScheduleDBModelRealmProxyInterface) object).realmGet$remindTypeJSon();
                if (realmGet$remindTypeJSon != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.remindTypeJSonIndex, rowIndex, realmGet$remindTypeJSon, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$status(), false);
            }
        }
    }

    /**
     * Like insert, but when a row with the same scheId exists it writes into that row without the
     * Table.a call, and null strings are written as null instead of being skipped.
     */
    public static long insertOrUpdate(Realm realm, ScheduleDBModel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(ScheduleDBModel.class);
        long tableNativePtr = table.getNativePtr();
        ScheduleDBModelColumnInfo columnInfo = (ScheduleDBModelColumnInfo) realm.f_3.c(ScheduleDBModel.class);
        long pkColumnIndex = table.d();
        long rowIndex = -1L;
        Object primaryKeyValue = ((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId());
        }
        // Only a missing row leads to creation; a found row is overwritten field by field below.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, Long.valueOf(((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId()));
        }
        cache.put(object, rowIndex);
        String realmGet$content = ((ScheduleDBModelRealmProxyInterface) object).realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        } else {
            // Clears the column explicitly so a row being updated does not keep an old content
            // value when the source has none.
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.startTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$startTimestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.endTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$endTimestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.createTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$createTimestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$updateTimestamp(), false);
        String realmGet$remindTypeJSon = ((ScheduleDBModelRealmProxyInterface) object).realmGet$remindTypeJSon();
        if (realmGet$remindTypeJSon != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.remindTypeJSonIndex, rowIndex, realmGet$remindTypeJSon, false);
        } else {
            // Same explicit clearing for remindTypeJSon.
            Table.nativeSetNull(tableNativePtr, columnInfo.remindTypeJSonIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$status(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate with the same one-time table setup and cache skip as the bulk
     * insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.c(ScheduleDBModel.class);
        long tableNativePtr = table.getNativePtr();
        ScheduleDBModelColumnInfo columnInfo = (ScheduleDBModelColumnInfo) realm.f_3.c(ScheduleDBModel.class);
        long pkColumnIndex = table.d();
        ScheduleDBModel object = null;
        while (objects.hasNext()) {
            object = (ScheduleDBModel) objects.next();
            if(!cache.containsKey(object)) {
                // Objects already managed by this Realm are recorded with their existing index and
                // not rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                // The rest of the body repeats single-object insertOrUpdate for each remaining
                // object.
                long rowIndex = -1L;
                Object primaryKeyValue = ((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, Long.valueOf(((ScheduleDBModelRealmProxyInterface) object).realmGet$scheId()));
                }
                cache.put(object, rowIndex);
                String realmGet$content = ((ScheduleDBModelRealmProxyInterface) object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.startTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$startTimestamp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.endTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$endTimestamp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.createTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$createTimestamp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$updateTimestamp(), false);
                String realmGet$remindTypeJSon = ((ScheduleDBModelRealmProxyInterface) object).realmGet$remindTypeJSon();
                if (realmGet$remindTypeJSon != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.remindTypeJSonIndex, rowIndex, realmGet$remindTypeJSon, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.remindTypeJSonIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((ScheduleDBModelRealmProxyInterface) object).realmGet$status(), false);
            }
        }
    }

    /**
     * Copies a managed object into a plain ScheduleDBModel; a null source or a depth above
     * maxDepth gives null, and the cache keeps one plain copy per source along with the depth it
     * was made at.
     */
    public static ScheduleDBModel createDetachedCopy(ScheduleDBModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ScheduleDBModel unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ScheduleDBModel();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse rule: a copy made at depth 2 is returned as is when asked again at depth 2 or
            // 3, but at depth 1 it is refilled and its recorded depth lowered to 1.
            if (currentDepth >= cachedObject.a) {
                return (ScheduleDBModel) cachedObject.b;
            }
            unmanagedObject = (ScheduleDBModel) cachedObject.b;
            // Lowers the recorded depth before the fields are refilled, so later calls compare
            // against the shallowest depth seen.
            cachedObject.a = currentDepth;
        }
        ScheduleDBModelRealmProxyInterface unmanagedCopy = (ScheduleDBModelRealmProxyInterface) unmanagedObject;
        ScheduleDBModelRealmProxyInterface realmSource = (ScheduleDBModelRealmProxyInterface) realmObject;
        // Unlike copy and update, scheId is copied as well, since the target is a plain object
        // whose setter stores the value.
        unmanagedCopy.realmSet$scheId(realmSource.realmGet$scheId());
        unmanagedCopy.realmSet$content(realmSource.realmGet$content());
        unmanagedCopy.realmSet$startTimestamp(realmSource.realmGet$startTimestamp());
        unmanagedCopy.realmSet$endTimestamp(realmSource.realmGet$endTimestamp());
        unmanagedCopy.realmSet$createTimestamp(realmSource.realmGet$createTimestamp());
        unmanagedCopy.realmSet$updateTimestamp(realmSource.realmGet$updateTimestamp());
        unmanagedCopy.realmSet$remindTypeJSon(realmSource.realmGet$remindTypeJSon());
        unmanagedCopy.realmSet$status(realmSource.realmGet$status());

        return unmanagedObject;
    }

    /**
     * Writes every field except scheId from newObject into the managed realmObject; the primary
     * key is left as is because the row was found by it, and the cache argument is not read.
     */
    static ScheduleDBModel update(Realm realm, ScheduleDBModel realmObject, ScheduleDBModel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ScheduleDBModelRealmProxyInterface realmObjectTarget = (ScheduleDBModelRealmProxyInterface) realmObject;
        ScheduleDBModelRealmProxyInterface realmObjectSource = (ScheduleDBModelRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$content(realmObjectSource.realmGet$content());
        realmObjectTarget.realmSet$startTimestamp(realmObjectSource.realmGet$startTimestamp());
        realmObjectTarget.realmSet$endTimestamp(realmObjectSource.realmGet$endTimestamp());
        realmObjectTarget.realmSet$createTimestamp(realmObjectSource.realmGet$createTimestamp());
        realmObjectTarget.realmSet$updateTimestamp(realmObjectSource.realmGet$updateTimestamp());
        realmObjectTarget.realmSet$remindTypeJSon(realmObjectSource.realmGet$remindTypeJSon());
        realmObjectTarget.realmSet$status(realmObjectSource.realmGet$status());
        return realmObject;
    }

    /**
     * Returns null until realm$injectObjectContext has run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the identity of the backing row: h() of the Realm, the table name from j(), and the
     * row index, combined as 31 * result + part starting from 17.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits; for rowIndex 5 the high half is 0, so this adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass instead of instanceof, so only another ScheduleDBModelRealmProxy can be
        // equal, never a plain ScheduleDBModel.
        if (o == null || getClass() != o.getClass()) return false;

        ScheduleDBModelRealmProxy aScheduleDBModel = (ScheduleDBModelRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aScheduleDBModel.proxyState.a().h();
        // Null-aware comparison: two null values count as equal, and null against non-null does
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aScheduleDBModel.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equal only when the Realm value, the table name and the row index all match, which fits
        // the three parts hashCode combines.
        if (proxyState.b().getIndex() != aScheduleDBModel.proxyState.b().getIndex()) return false;

        return true;
    }

}
