/*
 * Maps the GroupTaskDBModel class onto a twelve-column table keyed by the string field taskId, and
 * moves its data between plain objects, JSON input and stored rows. Instance accessors read and
 * write the row held by proxyState, at column positions cached in a GroupTaskDBModelColumnInfo, so
 * realm$injectObjectContext must fill both fields before any getter or setter runs. The static
 * methods cover two sides. On the schema side they build the expected schema and validate an
 * existing table against it. On the data side they handle JSON import, copy-or-update into a
 * realm, bulk native inserts and detached copies. The paths that insert or update by key first
 * look for a row with the same taskId, reuse it when the lookup does not return -1, and only
 * otherwise obtain a new one.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.ui.chat.group.task.data.model.db.GroupTaskDBModel;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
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
 * Extends the model class so a proxy can stand wherever a GroupTaskDBModel is expected. It
 * overrides each realmGet$/realmSet$ pair so that reads and writes go to the row held by
 * proxyState rather than to the object itself.
 */
public class GroupTaskDBModelRealmProxy extends GroupTaskDBModel
    implements RealmObjectProxy, GroupTaskDBModelRealmProxyInterface {

    /**
     * Holds one column index per persisted field, twelve in all. Accessors and the native insert
     * methods pass these longs straight to the row or table, so each value must match the column
     * layout of the table that was opened.
     */
    static final class GroupTaskDBModelColumnInfo extends ColumnInfo {
        long taskIdIndex;
        long createTimeIndex;
        long updateTimeIndex;
        long startTimeIndex;
        long endTimeIndex;
        long groupIdIndex;
        long masterIdIndex;
        long isStarIndex;
        long permissionIndex;
        long descIndex;
        long taskNameIndex;
        long taskMemberIdsIndex;

        /**
         * Each index is the result of a(table, name, type), called with the field's name and the
         * same type the schema builder declares for it. The 12 passed to super equals the number
         * of index fields, so adding a field means adding an index, a call here and a larger
         * count.
         */
        GroupTaskDBModelColumnInfo(SharedRealm sharedRealm, Table table) {
            super(12);
            this.taskIdIndex = a(table, "taskId", RealmFieldType.STRING);
            this.createTimeIndex = a(table, "createTime", RealmFieldType.INTEGER);
            this.updateTimeIndex = a(table, "updateTime", RealmFieldType.INTEGER);
            this.startTimeIndex = a(table, "startTime", RealmFieldType.INTEGER);
            this.endTimeIndex = a(table, "endTime", RealmFieldType.INTEGER);
            this.groupIdIndex = a(table, "groupId", RealmFieldType.INTEGER);
            this.masterIdIndex = a(table, "masterId", RealmFieldType.INTEGER);
            this.isStarIndex = a(table, "isStar", RealmFieldType.INTEGER);
            this.permissionIndex = a(table, "permission", RealmFieldType.INTEGER);
            this.descIndex = a(table, "desc", RealmFieldType.STRING);
            this.taskNameIndex = a(table, "taskName", RealmFieldType.STRING);
            this.taskMemberIdsIndex = a(table, "taskMemberIds", RealmFieldType.STRING);
        }

        /**
         * super(src, mutable) sets up the base part first, then a(src, this) copies all twelve
         * indices. The new instance therefore starts with exactly the column positions of src.
         */
        GroupTaskDBModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            // Returns a fresh copy made through the copy constructor, passing the caller's mutable
            // flag through unchanged.
            return new GroupTaskDBModelColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be GroupTaskDBModelColumnInfo instances; anything else throws
         * ClassCastException at the casts.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final GroupTaskDBModelColumnInfo src = (GroupTaskDBModelColumnInfo) rawSrc;
            final GroupTaskDBModelColumnInfo dst = (GroupTaskDBModelColumnInfo) rawDst;
            // Every index field has to be listed here. One that is left out would keep its default
            // of 0 in a fresh copy, and that field would then point at the first column.
            dst.taskIdIndex = src.taskIdIndex;
            dst.createTimeIndex = src.createTimeIndex;
            dst.updateTimeIndex = src.updateTimeIndex;
            dst.startTimeIndex = src.startTimeIndex;
            dst.endTimeIndex = src.endTimeIndex;
            dst.groupIdIndex = src.groupIdIndex;
            dst.masterIdIndex = src.masterIdIndex;
            dst.isStarIndex = src.isStarIndex;
            dst.permissionIndex = src.permissionIndex;
            dst.descIndex = src.descIndex;
            dst.taskNameIndex = src.taskNameIndex;
            dst.taskMemberIdsIndex = src.taskMemberIdsIndex;
        }
    }

    /**
     * Built once when the class loads. This initializer runs before the static block below, which
     * works because createExpectedObjectSchemaInfo reads no static field.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;

    static {
        // The names are in the same order as the columns in GroupTaskDBModelColumnInfo and in the
        // schema builder, and the list is unmodifiable so callers cannot change the field set.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("taskId");
        fieldNames.add("createTime");
        fieldNames.add("updateTime");
        fieldNames.add("startTime");
        fieldNames.add("endTime");
        fieldNames.add("groupId");
        fieldNames.add("masterId");
        fieldNames.add("isStar");
        fieldNames.add("permission");
        fieldNames.add("desc");
        fieldNames.add("taskName");
        fieldNames.add("taskMemberIds");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Set only by realm$injectObjectContext, together with proxyState. Every accessor dereferences
     * both fields, so a proxy cannot be read or written before injection has run.
     */
    private GroupTaskDBModelColumnInfo columnInfo;
    /**
     * Also acts as the injection guard: once it is non-null, realm$injectObjectContext returns at
     * once, so a second call cannot replace the realm or row a proxy is bound to.
     */
    private ProxyState<GroupTaskDBModel> proxyState;

    GroupTaskDBModelRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        // Injection happens at most once per proxy. Later calls keep the first context, even if
        // the thread's context has changed since.
        if (proxyState != null) {
            return;
        }

        // Reads the context prepared on this thread by the caller. createOrUpdateUsingJsonObject
        // and copyOrUpdate fill it through objectContext.a(...) just before they construct a
        // proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        // The cast assumes the context was prepared for GroupTaskDBModel. A context holding column
        // info of another model would make this throw ClassCastException.
        this.columnInfo = (GroupTaskDBModelColumnInfo) context.c();

        // The new ProxyState is owned by this proxy and then receives the four values context.a(),
        // b(), d() and e() in that order. context.c() went into columnInfo above instead.
        proxyState = new ProxyState<GroupTaskDBModel>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$taskId() {
        // proxyState.a().e() runs before every row read and every non-skipped row write in this
        // class. Each getter then reads straight from the row at the cached column index, with no
        // caching of its own.
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.taskIdIndex);
    }

    @Override
    public void realmSet$taskId(String value) {
        // Returns quietly, ignoring value, only when proxyState.f() is true. Otherwise it always
        // throws after proxyState.a().e(), even when value equals the stored key, because this
        // setter never writes the key column.
        if (proxyState.f()) {
            // Primary Key
            return;
        }

        proxyState.a().e();
        throw new RealmException("Primary key field 'taskId' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$createTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.createTimeIndex);
    }

    @Override
    public void realmSet$createTime(long value) {
        // Non-key setters share two routes. When proxyState.f() is true, the value reaches the
        // table only if proxyState.c() is also true, through row.getTable().a(column, rowIndex,
        // value, true), and is dropped otherwise. When f() is false, the value is written through
        // the Row after proxyState.a().e().
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // The row index is read from the Row at the moment of the call, so the table write
                // always targets the row this proxy is currently bound to.
                row.getTable().a(columnInfo.createTimeIndex, row.getIndex(), value, true);
            }
            // Else do nothing
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.createTimeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$updateTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.updateTimeIndex);
    }

    @Override
    public void realmSet$updateTime(long value) {
        // Same two-route pattern as realmSet$createTime, targeting updateTimeIndex.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.getTable().a(columnInfo.updateTimeIndex, row.getIndex(), value, true);
            }
            // Else do nothing
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.updateTimeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$startTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.startTimeIndex);
    }

    @Override
    public void realmSet$startTime(long value) {
        // Same pattern, targeting startTimeIndex. Nothing here compares startTime with endTime, so
        // any pair of longs is accepted.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.getTable().a(columnInfo.startTimeIndex, row.getIndex(), value, true);
            }
            // Else do nothing
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.startTimeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$endTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.endTimeIndex);
    }

    @Override
    public void realmSet$endTime(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.getTable().a(columnInfo.endTimeIndex, row.getIndex(), value, true);
            }
            // Else do nothing
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.endTimeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$groupId() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.groupIdIndex);
    }

    @Override
    public void realmSet$groupId(long value) {
        // Same pattern, targeting groupIdIndex. Any long is accepted without a check.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.getTable().a(columnInfo.groupIdIndex, row.getIndex(), value, true);
            }
            // Else do nothing
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.groupIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$masterId() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.masterIdIndex);
    }

    @Override
    public void realmSet$masterId(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.getTable().a(columnInfo.masterIdIndex, row.getIndex(), value, true);
            }
            // Else do nothing
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.masterIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$isStar() {
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.isStarIndex);
    }

    @Override
    public void realmSet$isStar(int value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // The int argument widens to long for the table write, so every int value
                // round-trips through the getter unchanged.
                row.getTable().a(columnInfo.isStarIndex, row.getIndex(), value, true);
            }
            // Else do nothing
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.isStarIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$permission() {
        proxyState.a().e();
        // Same narrowing as isStar. Negative ints survive the round trip because widening and
        // narrowing preserve the sign within int range.
        return (int) proxyState.b().getLong(columnInfo.permissionIndex);
    }

    @Override
    public void realmSet$permission(int value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.getTable().a(columnInfo.permissionIndex, row.getIndex(), value, true);
            }
            // Else do nothing
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.permissionIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$desc() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.descIndex);
    }

    @Override
    public void realmSet$desc(String value) {
        // String setters add a null branch to the usual two routes. On the table route, null goes
        // to the overload with no value argument and any other string to the value overload. On
        // the Row route, null goes to setNull and anything else to setString. An empty string is
        // stored as a string, not as null.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.descIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.descIndex, row.getIndex(), value, true);
                }
            }
            // Else do nothing
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.descIndex);
            } else {
                proxyState.b().setString(columnInfo.descIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$taskName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.taskNameIndex);
    }

    @Override
    public void realmSet$taskName(String value) {
        // Same null-aware pattern as realmSet$desc, targeting taskNameIndex.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.taskNameIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.taskNameIndex, row.getIndex(), value, true);
                }
            }
            // Else do nothing
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.taskNameIndex);
            } else {
                proxyState.b().setString(columnInfo.taskNameIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$taskMemberIds() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.taskMemberIdsIndex);
    }

    @Override
    public void realmSet$taskMemberIds(String value) {
        // Same null-aware pattern, targeting taskMemberIdsIndex. The string is stored exactly as
        // passed, with no parsing of its contents.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.taskMemberIdsIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.taskMemberIdsIndex, row.getIndex(), value, true);
                }
            }
            // Else do nothing
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.taskMemberIdsIndex);
            } else {
                proxyState.b().setString(columnInfo.taskMemberIdsIndex, value);
            }
        }
    }

    /**
     * Lists the fields in the same order as GroupTaskDBModelColumnInfo and FIELD_NAMES. taskId is
     * the only entry whose first two boolean flags are true. The last flag is true for the eight
     * integer fields and false for the four strings.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The name given here, prefixed with "class_", is the table name that getTableName returns
        // and validateTable looks for.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("GroupTaskDBModel");
        builder.a("taskId", RealmFieldType.STRING, true, true, false);
        builder.a("createTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("updateTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("startTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("endTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("groupId", RealmFieldType.INTEGER, false, false, true);
        builder.a("masterId", RealmFieldType.INTEGER, false, false, true);
        builder.a("isStar", RealmFieldType.INTEGER, false, false, true);
        builder.a("permission", RealmFieldType.INTEGER, false, false, true);
        builder.a("desc", RealmFieldType.STRING, false, false, false);
        builder.a("taskName", RealmFieldType.STRING, false, false, false);
        builder.a("taskMemberIds", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks an existing table against this model and returns its column indices. It throws
     * RealmMigrationNeededException at the first mismatch, so one call reports only one problem.
     * The order is: table present, column count, primary key, then each field's presence, type and
     * nullability in declaration order.
     */
    public static GroupTaskDBModelColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_GroupTaskDBModel")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'GroupTaskDBModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_GroupTaskDBModel");
        // Only exactly 12 columns skips this block. With 11 the call throws. With 13 it logs and
        // carries on when allowExtraColumns is true, and throws when it is false.
        final long columnCount = table.c();
        if (columnCount != 12) {
            if (columnCount < 12) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 12 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 12 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 12 but was " + columnCount);
            }
        }
        // Every column from 0 to columnCount - 1 adds one entry keyed by table.c(i), including
        // extra columns. The field checks below look fields up by name, so their position does not
        // matter. A repeated key keeps only the type of the last column seen.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the primary-key checks because those compare table.d() against the
        // taskIdIndex held by this object.
        final GroupTaskDBModelColumnInfo columnInfo = new GroupTaskDBModelColumnInfo(sharedRealm, table);

        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'taskId' in existing Realm file. @PrimaryKey was added.");
        }
        // The column reported by table.d() must be exactly taskIdIndex. When it is another column,
        // the message names that column through table.c(table.d()).
        if (table.d() != columnInfo.taskIdIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field taskId");
        }
        if (!columnTypes.containsKey("taskId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'taskId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("taskId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'taskId' in existing Realm file.");
        }
        // The table.b test is inverted between groups. taskId and the three string fields fail
        // when table.b(index) is false, while each long and int field fails when it is true, as
        // the wording of each message reflects.
        if (!table.b(columnInfo.taskIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'taskId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Unlike the other checks, this one finds its column by name through table.a("taskId")
        // rather than through columnInfo.taskIdIndex.
        if (!table.l(table.a("taskId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'taskId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // From here, each of the eleven remaining fields gets the same three checks in turn:
        // present in the map, of type INTEGER or STRING, then the table.b test. A new field needs
        // its own block in this pattern, placed in declaration order.
        if (!columnTypes.containsKey("createTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'createTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'createTime' in existing Realm file.");
        }
        if (table.b(columnInfo.createTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'createTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'createTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("updateTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'updateTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updateTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'updateTime' in existing Realm file.");
        }
        if (table.b(columnInfo.updateTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'updateTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'updateTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("startTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'startTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("startTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'startTime' in existing Realm file.");
        }
        if (table.b(columnInfo.startTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'startTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'startTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("endTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'endTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("endTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'endTime' in existing Realm file.");
        }
        if (table.b(columnInfo.endTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'endTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'endTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("groupId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'groupId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'groupId' in existing Realm file.");
        }
        if (table.b(columnInfo.groupIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'groupId' does support null values in the existing Realm file. Use corresponding boxed type for field 'groupId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("masterId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'masterId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("masterId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'masterId' in existing Realm file.");
        }
        if (table.b(columnInfo.masterIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'masterId' does support null values in the existing Realm file. Use corresponding boxed type for field 'masterId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isStar")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'isStar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isStar") != RealmFieldType.INTEGER) {
            // The type check accepts INTEGER for the int fields too, so a column holding longs
            // passes, and larger values are narrowed later by the getter.
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'isStar' in existing Realm file.");
        }
        if (table.b(columnInfo.isStarIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'isStar' does support null values in the existing Realm file. Use corresponding boxed type for field 'isStar' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("permission")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'permission' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("permission") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'permission' in existing Realm file.");
        }
        if (table.b(columnInfo.permissionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'permission' does support null values in the existing Realm file. Use corresponding boxed type for field 'permission' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("desc")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'desc' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // From desc onward the type is STRING, and the nullability test switches to the inverted
        // form used for taskId.
        if (columnTypes.get("desc") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'desc' in existing Realm file.");
        }
        if (!table.b(columnInfo.descIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'desc' is required. Either set @Required to field 'desc' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("taskName")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'taskName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("taskName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'taskName' in existing Realm file.");
        }
        if (!table.b(columnInfo.taskNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'taskName' is required. Either set @Required to field 'taskName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("taskMemberIds")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'taskMemberIds' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("taskMemberIds") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'taskMemberIds' in existing Realm file.");
        }
        if (!table.b(columnInfo.taskMemberIdsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'taskMemberIds' is required. Either set @Required to field 'taskMemberIds' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when every check has passed. The indices returned here are the ones
        // accessors and native inserts write through.
        return columnInfo;
    }

    /**
     * Must agree with the literal checked in validateTable, which is "class_" followed by the
     * schema name given to the builder.
     */
    public static String getTableName() {
        return "class_GroupTaskDBModel";
    }

    /**
     * Returns the shared unmodifiable list itself. Every call gets the same instance, and any add
     * or remove on it throws UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static GroupTaskDBModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No field is excluded when this method creates a new object.
        final List<String> excludeFields = Collections.emptyList();
        GroupTaskDBModel obj = null;
        // With update true, the method first tries to reuse the row that has the same taskId. With
        // update false this block is skipped and an object is always created below.
        if (update) {
            Table table = realm.c(GroupTaskDBModel.class);
            long pkColumnIndex = table.d();
            long rowIndex = -1L;
            // org.json's isNull is also true when the key is absent. An update whose JSON lacks
            // taskId therefore searches for a row with a null key through table.m. If such a row
            // exists, it is updated without error. If none exists, the has() check below throws.
            if (json.isNull("taskId")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("taskId"));
            }
            // -1 means no row matched, in which case obj stays null and the creation path below
            // builds it.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
                // objectContext holds this realm, table.g(rowIndex) and
                // realm.f_3.c(GroupTaskDBModel.class) only while the proxy is constructed. The
                // finally block calls objectContext.f() whether or not construction throws.
                try {
                    objectContext.a(realm, table.g(rowIndex), realm.f_3.c(GroupTaskDBModel.class), false, Collections.<String> emptyList());
                    obj = new io.realm.GroupTaskDBModelRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        // Creation path, reached when update is false or no row matched. It is also where a
        // missing taskId is finally rejected.
        if (obj == null) {
            if (json.has("taskId")) {
                if (json.isNull("taskId")) {
                    // A JSON null key is passed on as a null primary key rather than rejected.
                    obj = (io.realm.GroupTaskDBModelRealmProxy) realm.a(GroupTaskDBModel.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.GroupTaskDBModelRealmProxy) realm.a(GroupTaskDBModel.class, json.getString("taskId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'taskId'.");
            }
        }

        // All remaining keys are optional. An absent key leaves the field as it was, which for a
        // reused row is the stored value. For example, {"taskId":"t1","endTime":9} with update
        // true changes only endTime on the row keyed t1.
        final GroupTaskDBModelRealmProxyInterface objProxy = (GroupTaskDBModelRealmProxyInterface) obj;
        if (json.has("createTime")) {
            if (json.isNull("createTime")) {
                // A JSON null for any long or int field throws IllegalArgumentException. Fields
                // handled earlier in this sequence have already been written to the object by
                // then.
                throw new IllegalArgumentException("Trying to set non-nullable field 'createTime' to null.");
            } else {
                objProxy.realmSet$createTime(json.getLong("createTime"));
            }
        }
        if (json.has("updateTime")) {
            if (json.isNull("updateTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
            } else {
                objProxy.realmSet$updateTime(json.getLong("updateTime"));
            }
        }
        if (json.has("startTime")) {
            if (json.isNull("startTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'startTime' to null.");
            } else {
                objProxy.realmSet$startTime(json.getLong("startTime"));
            }
        }
        if (json.has("endTime")) {
            if (json.isNull("endTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'endTime' to null.");
            } else {
                objProxy.realmSet$endTime(json.getLong("endTime"));
            }
        }
        if (json.has("groupId")) {
            if (json.isNull("groupId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'groupId' to null.");
            } else {
                objProxy.realmSet$groupId(json.getLong("groupId"));
            }
        }
        if (json.has("masterId")) {
            if (json.isNull("masterId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'masterId' to null.");
            } else {
                objProxy.realmSet$masterId(json.getLong("masterId"));
            }
        }
        if (json.has("isStar")) {
            if (json.isNull("isStar")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isStar' to null.");
            } else {
                // isStar and permission are read with getInt to match their int setters, while the
                // six long fields use getLong.
                objProxy.realmSet$isStar(json.getInt("isStar"));
            }
        }
        if (json.has("permission")) {
            if (json.isNull("permission")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'permission' to null.");
            } else {
                objProxy.realmSet$permission(json.getInt("permission"));
            }
        }
        if (json.has("desc")) {
            if (json.isNull("desc")) {
                // The three string fields accept null, which their setters store as null rather
                // than as an empty string.
                objProxy.realmSet$desc(null);
            } else {
                objProxy.realmSet$desc(json.getString("desc"));
            }
        }
        if (json.has("taskName")) {
            if (json.isNull("taskName")) {
                objProxy.realmSet$taskName(null);
            } else {
                objProxy.realmSet$taskName(json.getString("taskName"));
            }
        }
        if (json.has("taskMemberIds")) {
            if (json.isNull("taskMemberIds")) {
                objProxy.realmSet$taskMemberIds(null);
            } else {
                objProxy.realmSet$taskMemberIds(json.getString("taskMemberIds"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static GroupTaskDBModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Unlike the JSONObject path, this fills a plain GroupTaskDBModel field by field and hands
        // it to the realm only at the end, through realm.a(obj). There is no update flag here.
        GroupTaskDBModel obj = new GroupTaskDBModel();
        final GroupTaskDBModelRealmProxyInterface objProxy = (GroupTaskDBModelRealmProxyInterface) obj;
        reader.beginObject();
        // Set as soon as the key appears, even with a null value, so {"taskId":null} passes the
        // final check.
        boolean hasTaskId = false;
        // A key that appears twice is set twice, so the later value wins.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("taskId")) {
                // peek comes before every read so that a JSON null can be consumed with skipValue.
                // nextString or nextLong would fail on a NULL token.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$taskId(null);
                } else {
                    objProxy.realmSet$taskId(reader.nextString());
                }
                hasTaskId = true;
            } else if (name.equals("createTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the throw, but the exception still ends
                    // parsing and no object is handed to the realm.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'createTime' to null.");
                } else {
                    objProxy.realmSet$createTime(reader.nextLong());
                }
            } else if (name.equals("updateTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
                } else {
                    objProxy.realmSet$updateTime(reader.nextLong());
                }
            } else if (name.equals("startTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'startTime' to null.");
                } else {
                    objProxy.realmSet$startTime(reader.nextLong());
                }
            } else if (name.equals("endTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'endTime' to null.");
                } else {
                    objProxy.realmSet$endTime(reader.nextLong());
                }
            } else if (name.equals("groupId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'groupId' to null.");
                } else {
                    objProxy.realmSet$groupId(reader.nextLong());
                }
            } else if (name.equals("masterId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'masterId' to null.");
                } else {
                    objProxy.realmSet$masterId(reader.nextLong());
                }
            } else if (name.equals("isStar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isStar' to null.");
                } else {
                    // nextInt fails on a number that does not fit in an int, so oversized isStar
                    // or permission values stop the parse rather than being narrowed.
                    objProxy.realmSet$isStar(reader.nextInt());
                }
            } else if (name.equals("permission")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'permission' to null.");
                } else {
                    objProxy.realmSet$permission(reader.nextInt());
                }
            } else if (name.equals("desc")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$desc(null);
                } else {
                    objProxy.realmSet$desc(reader.nextString());
                }
            } else if (name.equals("taskName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$taskName(null);
                } else {
                    objProxy.realmSet$taskName(reader.nextString());
                }
            } else if (name.equals("taskMemberIds")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$taskMemberIds(null);
                } else {
                    objProxy.realmSet$taskMemberIds(reader.nextString());
                }
            } else {
                // Unknown keys have their values skipped, nested objects and arrays included, so
                // extra fields in the input are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The key check runs only after the whole object has been read. Every field setter has
        // therefore already run on the plain object before a missing taskId is reported.
        if (!hasTaskId) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'taskId'.");
        }
        return realm.a(obj);
    }

    public static GroupTaskDBModel copyOrUpdate(Realm realm, GroupTaskDBModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Decides among four results: the object itself, a cached result, the existing row updated
        // from object, or a fresh copy. The update route needs both update true and a row whose
        // taskId matches.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().a();
            // Rejects the object when otherRealm.c differs from realm.c. The message names this as
            // a realm instance on another thread, and the check runs before anything is written.
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
        }
        // An object already managed by a realm with the same h() value is returned unchanged, with
        // no copy and no update even when update is true.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
        // A cache hit returns the earlier result, so one source object reached twice in the same
        // operation maps to one managed object.
        GroupTaskDBModel realmObject = (GroupTaskDBModel)cache.get(object);
        if (realmObject != null) {
            return realmObject;
        } else {
            io.realm.GroupTaskDBModelRealmProxy realmObjectCopy = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.c(GroupTaskDBModel.class);
                long pkColumnIndex = table.d();
                String value = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskId();
                long rowIndex = -1L;
                if (value == null) {
                    // As in the JSON path, a null key is looked up with table.m rather than
                    // treated as missing.
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    try {
                        objectContext.a(realm, table.g(rowIndex), realm.f_3.c(GroupTaskDBModel.class), false, Collections.<String> emptyList());
                        realmObjectCopy = new io.realm.GroupTaskDBModelRealmProxy();
                        // The proxy is cached before update runs, so the same source object passed
                        // again maps to this proxy.
                        cache.put(object, (RealmObjectProxy) realmObjectCopy);
                    } finally {
                        objectContext.f();
                    }
                } else {
                    // No row has this key, so the copy route is taken. The original update flag is
                    // still passed to copy.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                // update writes the eleven non-key fields onto the proxy bound to the found row.
                return update(realm, realmObjectCopy, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a managed object carrying newObject's taskId and registers it in cache before any
     * field is copied. It then copies the other eleven fields through the accessor interface.
     * taskId is not set again because it was supplied at creation.
     */
    public static GroupTaskDBModel copy(Realm realm, GroupTaskDBModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (GroupTaskDBModel) cachedRealmObject;
        } else {
            GroupTaskDBModel realmObject = realm.a(GroupTaskDBModel.class, ((GroupTaskDBModelRealmProxyInterface) newObject).realmGet$taskId(), false, Collections.<String>emptyList());
            // Cached before the field copies, so a repeat call with the same source returns this
            // same instance.
            cache.put(newObject, (RealmObjectProxy)realmObject);
            GroupTaskDBModelRealmProxyInterface realmObjectSource = (GroupTaskDBModelRealmProxyInterface) newObject;
            GroupTaskDBModelRealmProxyInterface realmObjectCopy = (GroupTaskDBModelRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$createTime(realmObjectSource.realmGet$createTime());
            realmObjectCopy.realmSet$updateTime(realmObjectSource.realmGet$updateTime());
            realmObjectCopy.realmSet$startTime(realmObjectSource.realmGet$startTime());
            realmObjectCopy.realmSet$endTime(realmObjectSource.realmGet$endTime());
            realmObjectCopy.realmSet$groupId(realmObjectSource.realmGet$groupId());
            realmObjectCopy.realmSet$masterId(realmObjectSource.realmGet$masterId());
            realmObjectCopy.realmSet$isStar(realmObjectSource.realmGet$isStar());
            realmObjectCopy.realmSet$permission(realmObjectSource.realmGet$permission());
            realmObjectCopy.realmSet$desc(realmObjectSource.realmGet$desc());
            realmObjectCopy.realmSet$taskName(realmObjectSource.realmGet$taskName());
            realmObjectCopy.realmSet$taskMemberIds(realmObjectSource.realmGet$taskMemberIds());
            return realmObject;
        }
    }

    /**
     * Writes object's fields straight into the native table without creating a proxy, and returns
     * the row index. A managed object from a realm with the same h() value returns its own row
     * index and nothing is written.
     */
    public static long insert(Realm realm, GroupTaskDBModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(GroupTaskDBModel.class);
        long tableNativePtr = table.getNativePtr();
        GroupTaskDBModelColumnInfo columnInfo = (GroupTaskDBModelColumnInfo) realm.f_3.c(GroupTaskDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskId();
        // The key lookup mirrors copyOrUpdate. A null taskId is searched with nativeFindFirstNull
        // and any other with nativeFindFirstString, and -1 means no match.
        long rowIndex = -1L;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        if (rowIndex == -1L) {
            // With no match, the row index comes from OsObject.b(table, primaryKeyValue). With a
            // match, the key goes to Table.a instead, a call insertOrUpdate never makes.
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            Table.a((Object)primaryKeyValue);
        }
        // The object is mapped to its row index before the fields are written.
        cache.put(object, rowIndex);
        // All eight long and int fields are always written. isStar and permission are widened from
        // int to long for nativeSetLong.
        Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$createTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$updateTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.startTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$startTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.endTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$endTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$groupId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.masterIdIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$masterId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.isStarIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$isStar(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.permissionIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$permission(), false);
        // A null string is skipped rather than written, so on a reused row the column keeps
        // whatever it held. insertOrUpdate writes null instead.
        String realmGet$desc = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$desc();
        if (realmGet$desc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descIndex, rowIndex, realmGet$desc, false);
        }
        String realmGet$taskName = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskName();
        if (realmGet$taskName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.taskNameIndex, rowIndex, realmGet$taskName, false);
        }
        String realmGet$taskMemberIds = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskMemberIds();
        if (realmGet$taskMemberIds != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.taskMemberIdsIndex, rowIndex, realmGet$taskMemberIds, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, native pointer, column info and key column are fetched once
     * for the whole iterator. Each element is cast to GroupTaskDBModel, so an element of another
     * model class throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(GroupTaskDBModel.class);
        long tableNativePtr = table.getNativePtr();
        GroupTaskDBModelColumnInfo columnInfo = (GroupTaskDBModelColumnInfo) realm.f_3.c(GroupTaskDBModel.class);
        long pkColumnIndex = table.d();
        GroupTaskDBModel object;
        while (objects.hasNext()) {
            object = (GroupTaskDBModel) objects.next();
            // An object already in cache is skipped, so one instance listed twice is written once.
            // An object already managed at this path only has its row index recorded.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskId();
                long rowIndex = -1L;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                // The same match rule as single insert applies per element. A key repeated by two
                // different objects leads to the later object's values being written onto the same
                // row.
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                } else {
                    Table.a((Object)primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$createTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$updateTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.startTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$startTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.endTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$endTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$groupId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.masterIdIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$masterId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.isStarIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$isStar(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.permissionIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$permission(), false);
                String realmGet$desc = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$desc();
                if (realmGet$desc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descIndex, rowIndex, realmGet$desc, false);
                }
                String realmGet$taskName = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskName();
                if (realmGet$taskName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.taskNameIndex, rowIndex, realmGet$taskName, false);
                }
                String realmGet$taskMemberIds = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskMemberIds();
                if (realmGet$taskMemberIds != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.taskMemberIdsIndex, rowIndex, realmGet$taskMemberIds, false);
                }
            }
        }
    }

    /**
     * Same as insert, except that a found row gets no Table.a call and null strings are written as
     * null, so every non-key column ends up matching object. For example, an object with taskId t1
     * and desc null, run against a stored t1 row whose desc is "x", leaves desc null, where insert
     * would leave "x".
     */
    public static long insertOrUpdate(Realm realm, GroupTaskDBModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(GroupTaskDBModel.class);
        long tableNativePtr = table.getNativePtr();
        GroupTaskDBModelColumnInfo columnInfo = (GroupTaskDBModelColumnInfo) realm.f_3.c(GroupTaskDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskId();
        long rowIndex = -1L;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // With no match, a row is obtained from OsObject.b. With a match, that row is overwritten
        // in place.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$createTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$updateTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.startTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$startTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.endTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$endTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$groupId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.masterIdIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$masterId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.isStarIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$isStar(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.permissionIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface)object).realmGet$permission(), false);
        String realmGet$desc = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$desc();
        if (realmGet$desc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descIndex, rowIndex, realmGet$desc, false);
        } else {
            // The explicit null write clears any previous value in the reused row.
            Table.nativeSetNull(tableNativePtr, columnInfo.descIndex, rowIndex, false);
        }
        String realmGet$taskName = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskName();
        if (realmGet$taskName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.taskNameIndex, rowIndex, realmGet$taskName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.taskNameIndex, rowIndex, false);
        }
        String realmGet$taskMemberIds = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskMemberIds();
        if (realmGet$taskMemberIds != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.taskMemberIdsIndex, rowIndex, realmGet$taskMemberIds, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.taskMemberIdsIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. It uses the same once-per-call setup and cache skipping as the
     * batch insert, with null strings written as null and no Table.a call on a match.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(GroupTaskDBModel.class);
        long tableNativePtr = table.getNativePtr();
        GroupTaskDBModelColumnInfo columnInfo = (GroupTaskDBModelColumnInfo) realm.f_3.c(GroupTaskDBModel.class);
        long pkColumnIndex = table.d();
        GroupTaskDBModel object;
        while (objects.hasNext()) {
            object = (GroupTaskDBModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskId();
                long rowIndex = -1L;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                // For a key shared by two objects in the iterator, the second object's values
                // overwrite the first one's on the shared row.
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$createTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$updateTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.startTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$startTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.endTimeIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$endTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$groupId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.masterIdIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$masterId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.isStarIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$isStar(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.permissionIndex, rowIndex, ((GroupTaskDBModelRealmProxyInterface) object).realmGet$permission(), false);
                String realmGet$desc = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$desc();
                if (realmGet$desc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descIndex, rowIndex, realmGet$desc, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.descIndex, rowIndex, false);
                }
                String realmGet$taskName = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskName();
                if (realmGet$taskName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.taskNameIndex, rowIndex, realmGet$taskName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.taskNameIndex, rowIndex, false);
                }
                String realmGet$taskMemberIds = ((GroupTaskDBModelRealmProxyInterface)object).realmGet$taskMemberIds();
                if (realmGet$taskMemberIds != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.taskMemberIdsIndex, rowIndex, realmGet$taskMemberIds, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.taskMemberIdsIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged GroupTaskDBModel holding the values of realmObject. It returns null when
     * realmObject is null or currentDepth exceeds maxDepth; for example, depth 3 with maxDepth 2
     * gives null.
     */
    public static GroupTaskDBModel createDetachedCopy(GroupTaskDBModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        GroupTaskDBModel unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new GroupTaskDBModel();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy cached at the same or a shallower depth is returned as is: cached at 1 and
            // asked at 2 returns it. When reached at a shallower depth than before, for example
            // cached at 3 and now at 1, the same instance is reused, its depth is lowered to 1 and
            // its fields are copied again.
            if (currentDepth >= cachedObject.a) {
                return (GroupTaskDBModel)cachedObject.b;
            } else {
                unmanagedObject = (GroupTaskDBModel)cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        GroupTaskDBModelRealmProxyInterface unmanagedCopy = (GroupTaskDBModelRealmProxyInterface) unmanagedObject;
        GroupTaskDBModelRealmProxyInterface realmSource = (GroupTaskDBModelRealmProxyInterface) realmObject;
        // Unlike copy and update, this also sets taskId, since the unmanaged object starts empty.
        unmanagedCopy.realmSet$taskId(realmSource.realmGet$taskId());
        unmanagedCopy.realmSet$createTime(realmSource.realmGet$createTime());
        unmanagedCopy.realmSet$updateTime(realmSource.realmGet$updateTime());
        unmanagedCopy.realmSet$startTime(realmSource.realmGet$startTime());
        unmanagedCopy.realmSet$endTime(realmSource.realmGet$endTime());
        unmanagedCopy.realmSet$groupId(realmSource.realmGet$groupId());
        unmanagedCopy.realmSet$masterId(realmSource.realmGet$masterId());
        unmanagedCopy.realmSet$isStar(realmSource.realmGet$isStar());
        unmanagedCopy.realmSet$permission(realmSource.realmGet$permission());
        unmanagedCopy.realmSet$desc(realmSource.realmGet$desc());
        unmanagedCopy.realmSet$taskName(realmSource.realmGet$taskName());
        unmanagedCopy.realmSet$taskMemberIds(realmSource.realmGet$taskMemberIds());

        return unmanagedObject;
    }

    /**
     * Overwrites every field except taskId on realmObject with the values from newObject, and
     * returns realmObject. The key is never written, matching realmSet$taskId, which refuses to
     * change it.
     */
    static GroupTaskDBModel update(Realm realm, GroupTaskDBModel realmObject, GroupTaskDBModel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        GroupTaskDBModelRealmProxyInterface realmObjectTarget = (GroupTaskDBModelRealmProxyInterface) realmObject;
        GroupTaskDBModelRealmProxyInterface realmObjectSource = (GroupTaskDBModelRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$createTime(realmObjectSource.realmGet$createTime());
        realmObjectTarget.realmSet$updateTime(realmObjectSource.realmGet$updateTime());
        realmObjectTarget.realmSet$startTime(realmObjectSource.realmGet$startTime());
        realmObjectTarget.realmSet$endTime(realmObjectSource.realmGet$endTime());
        realmObjectTarget.realmSet$groupId(realmObjectSource.realmGet$groupId());
        realmObjectTarget.realmSet$masterId(realmObjectSource.realmGet$masterId());
        realmObjectTarget.realmSet$isStar(realmObjectSource.realmGet$isStar());
        realmObjectTarget.realmSet$permission(realmObjectSource.realmGet$permission());
        // A null desc in newObject reaches the setter as null and clears the stored value.
        realmObjectTarget.realmSet$desc(realmObjectSource.realmGet$desc());
        realmObjectTarget.realmSet$taskName(realmObjectSource.realmGet$taskName());
        realmObjectTarget.realmSet$taskMemberIds(realmObjectSource.realmGet$taskMemberIds());
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Null until realm$injectObjectContext has run.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // All three inputs come through proxyState, so hashing needs an injected proxy.
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long index = proxyState.b().getIndex();

        // The hash is built from the same three values equals compares, so equal proxies hash
        // alike. A null path or table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index to 32 bits by XOR of its halves. Index 5 gives 5, and index
        // 4294967296 gives 1, because its upper half is 1 and its lower half is 0.
        result = 31 * result + (int) (index ^ (index >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() must match exactly, so an unmanaged GroupTaskDBModel never equals a proxy,
        // even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        GroupTaskDBModelRealmProxy aGroupTaskDBModel = (GroupTaskDBModelRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aGroupTaskDBModel.proxyState.a().h();
        // The paths are compared with null-safe logic, so two null paths count as equal and a null
        // path never equals a non-null one.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aGroupTaskDBModel.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equal only when both proxies point at the same row index of the same table in a realm at
        // the same path. Field values are never compared.
        if (proxyState.b().getIndex() != aGroupTaskDBModel.proxyState.b().getIndex()) return false;

        return true;
    }
}
