/*
 * Maps the GroupMember model onto the "class_GroupMember" table of a Realm database, so each
 * instance reads and writes its ten fields through a table row, using column indices held in
 * GroupMemberColumnInfo that realm$injectObjectContext sets up once. Static helpers check an
 * existing table against the expected ten-column schema (validateTable) and build managed objects
 * from JSON objects or JSON streams. Others copy unmanaged objects in (copyOrUpdate, copy,
 * update), write them straight into native columns by primary key (insert, insertOrUpdate), and
 * copy managed objects back out (createDetachedCopy). The string field "id" is the primary key in
 * every path: lookups find rows by it, and its setter throws when proxyState.f() is false. The
 * cache maps passed to the copy and insert helpers are shared across one pass, so each source
 * object is handled only once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.data.model.GroupMember;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.ColumnInfo;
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

public class GroupMemberRealmProxy extends GroupMember
    implements RealmObjectProxy, GroupMemberRealmProxyInterface {

    /**
     * Holds one table column index per model field. Each index is resolved by field name, so
     * accessors reach the right column even when the table stores columns in a different order
     * than FIELD_NAMES.
     */
    static final class GroupMemberColumnInfo extends ColumnInfo {

        long idIndex;
        long memberIdIndex;
        long memberCubeIndex;
        long groupIdIndex;
        long groupCubeIndex;
        long memberRemarkIndex;
        long memberRoleIndex;
        long joinGroupTimeIndex;
        long updateTimestampIndex;
        long smallFaceIndex;

        /**
         * Resolves every index from the given table by field name and expected RealmFieldType, and
         * passes the field count 10 to ColumnInfo. validateTable builds one of these before it
         * runs its per-field presence and type checks.
         */
        GroupMemberColumnInfo(SharedRealm realm, Table table) {
            super(10);
            this.idIndex = addColumnDetails(table, "id", RealmFieldType.STRING);
            this.memberIdIndex = addColumnDetails(table, "memberId", RealmFieldType.INTEGER);
            this.memberCubeIndex = addColumnDetails(table, "memberCube", RealmFieldType.STRING);
            this.groupIdIndex = addColumnDetails(table, "groupId", RealmFieldType.INTEGER);
            this.groupCubeIndex = addColumnDetails(table, "groupCube", RealmFieldType.STRING);
            this.memberRemarkIndex = addColumnDetails(table, "memberRemark", RealmFieldType.STRING);
            this.memberRoleIndex = addColumnDetails(table, "memberRole", RealmFieldType.INTEGER);
            this.joinGroupTimeIndex = addColumnDetails(table, "joinGroupTime", RealmFieldType.INTEGER);
            this.updateTimestampIndex = addColumnDetails(table, "updateTimestamp", RealmFieldType.INTEGER);
            this.smallFaceIndex = addColumnDetails(table, "smallFace", RealmFieldType.STRING);
        }

        /**
         * Used by copy(boolean): the mutable flag goes to ColumnInfo, then all ten indices are
         * copied from src. A new field therefore has to be added to copy(ColumnInfo, ColumnInfo)
         * as well as to the table constructor.
         */
        GroupMemberColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new GroupMemberColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final GroupMemberColumnInfo src = (GroupMemberColumnInfo) rawSrc;
            final GroupMemberColumnInfo dst = (GroupMemberColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.memberIdIndex = src.memberIdIndex;
            dst.memberCubeIndex = src.memberCubeIndex;
            dst.groupIdIndex = src.groupIdIndex;
            dst.groupCubeIndex = src.groupCubeIndex;
            dst.memberRemarkIndex = src.memberRemarkIndex;
            dst.memberRoleIndex = src.memberRoleIndex;
            dst.joinGroupTimeIndex = src.joinGroupTimeIndex;
            dst.updateTimestampIndex = src.updateTimestampIndex;
            dst.smallFaceIndex = src.smallFaceIndex;
        }
    }

    /**
     * Built once at class initialisation by createExpectedObjectSchemaInfo;
     * getExpectedObjectSchemaInfo returns this same instance on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Assigned only in realm$injectObjectContext. Every getter and setter takes its column index
     * from here.
     */
    private GroupMemberColumnInfo columnInfo;
    /**
     * Also assigned only in realm$injectObjectContext. A non-null value is what makes later calls
     * to that method return early.
     */
    private ProxyState<GroupMember> proxyState;
    /**
     * Lists the field names in the same order as GroupMemberColumnInfo and
     * createExpectedObjectSchemaInfo. It is wrapped unmodifiable because getFieldNames hands out
     * this very list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("memberId");
        fieldNames.add("memberCube");
        fieldNames.add("groupId");
        fieldNames.add("groupCube");
        fieldNames.add("memberRemark");
        fieldNames.add("memberRole");
        fieldNames.add("joinGroupTime");
        fieldNames.add("updateTimestamp");
        fieldNames.add("smallFace");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    GroupMemberRealmProxy() {
        proxyState.g();
    }

    @SuppressWarnings("cast")
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        // The cast requires context.c() to hold a GroupMemberColumnInfo. Column info for any other
        // model class would throw ClassCastException here.
        this.columnInfo = (GroupMemberColumnInfo) context.c();
        this.proxyState = new ProxyState<GroupMember>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }
    
    @SuppressWarnings("cast")
    @Override
    public String realmGet$id() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(String value) {
        if (!proxyState.f()) {
            // Primary Key
            proxyState.a().e();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$memberId() {
        // A non-nullable long column, read directly with getLong; there is no null case to handle.
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.memberIdIndex);
    }

    @Override
    public void realmSet$memberId(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.memberIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().setLong(columnInfo.memberIdIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$memberCube() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.memberCubeIndex);
    }

    @Override
    public void realmSet$memberCube(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.memberCubeIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.memberCubeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.a().e();
        if (value == null) {
            proxyState.b().setNull(columnInfo.memberCubeIndex);
        } else {
            proxyState.b().setString(columnInfo.memberCubeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$groupId() {
        // Same read pattern as realmGet$memberId, on the groupId column.
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.groupIdIndex);
    }

    @Override
    public void realmSet$groupId(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.groupIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().setLong(columnInfo.groupIdIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$groupCube() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.groupCubeIndex);
    }

    @Override
    public void realmSet$groupCube(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.groupCubeIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.groupCubeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.a().e();
        if (value == null) {
            proxyState.b().setNull(columnInfo.groupCubeIndex);
        } else {
            proxyState.b().setString(columnInfo.groupCubeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$memberRemark() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.memberRemarkIndex);
    }

    @Override
    public void realmSet$memberRemark(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.memberRemarkIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.memberRemarkIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.a().e();
        if (value == null) {
            proxyState.b().setNull(columnInfo.memberRemarkIndex);
        } else {
            proxyState.b().setString(columnInfo.memberRemarkIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$memberRole() {
        // The column holds a long and the cast keeps only its low 32 bits, so only values in int
        // range read back unchanged. For example, a stored 4294967297 (2^32 + 1) comes back as 1.
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.memberRoleIndex);
    }

    @Override
    public void realmSet$memberRole(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.memberRoleIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().setLong(columnInfo.memberRoleIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$joinGroupTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.joinGroupTimeIndex);
    }

    @Override
    public void realmSet$joinGroupTime(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.joinGroupTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().setLong(columnInfo.joinGroupTimeIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$updateTimestamp() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.updateTimestampIndex);
    }

    @Override
    public void realmSet$updateTimestamp(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.updateTimestampIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().setLong(columnInfo.updateTimestampIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$smallFace() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.smallFaceIndex);
    }

    @Override
    public void realmSet$smallFace(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.smallFaceIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.smallFaceIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.a().e();
        if (value == null) {
            proxyState.b().setNull(columnInfo.smallFaceIndex);
        } else {
            proxyState.b().setString(columnInfo.smallFaceIndex, value);
        }
    }

    /**
     * Describes the GroupMember object schema with one builder.a call per field, in FIELD_NAMES
     * order: name, RealmFieldType and three flags. "id" is the only entry whose first two flags
     * are true, and the last flag is true for exactly the five INTEGER fields.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("GroupMember");
        builder.a("id", RealmFieldType.STRING, true, true, false);
        builder.a("memberId", RealmFieldType.INTEGER, false, false, true);
        builder.a("memberCube", RealmFieldType.STRING, false, false, false);
        builder.a("groupId", RealmFieldType.INTEGER, false, false, true);
        builder.a("groupCube", RealmFieldType.STRING, false, false, false);
        builder.a("memberRemark", RealmFieldType.STRING, false, false, false);
        builder.a("memberRole", RealmFieldType.INTEGER, false, false, true);
        builder.a("joinGroupTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("updateTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("smallFace", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks the stored "class_GroupMember" table against this model and returns its column
     * indices. On the first mismatch it throws RealmMigrationNeededException carrying
     * sharedRealm.g(). The checks run in this order: the table exists, the column count, the
     * primary key, then each field's presence, type and nullability.
     */
    public static GroupMemberColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_GroupMember")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'GroupMember' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_GroupMember");
        // Column count rule: fewer than 10 columns always fails. More than 10 fails unless
        // allowExtraColumns is true; for example, 12 columns with the flag set only reach
        // RealmLog.a, and validation continues.
        final long columnCount = table.c();
        if (columnCount != 10) {
            if (columnCount < 10) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 10 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 10 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 10 but was " + columnCount);
            }
        }
        // Maps every column's name to its type, extra columns included, so each field check below
        // looks its field up by name rather than by position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Indices are resolved here, before the field checks; the nullability checks below call
        // table.b with these indices.
        final GroupMemberColumnInfo columnInfo = new GroupMemberColumnInfo(sharedRealm, table);

        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'id' in existing Realm file. @PrimaryKey was added.");
        }
        // The primary key column reported by table.d() must be the column resolved for "id". If it
        // is not, the message names the column that currently holds the key.
        if (table.d() != columnInfo.idIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field id");
        }
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        // For string fields, the nullability check fails when table.b is false. For the long and
        // int fields it fails when table.b is true, so the direction of the test depends on the
        // field kind.
        if (!table.b(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'id' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // The id column must also pass table.l, called with the index that table.a("id") returns.
        if (!table.l(table.a("id"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // Each remaining field repeats three checks: present, the expected RealmFieldType, and the
        // table.b condition for its kind. Validation stops at the first failure.
        if (!columnTypes.containsKey("memberId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'memberId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("memberId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'memberId' in existing Realm file.");
        }
        if (table.b(columnInfo.memberIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'memberId' does support null values in the existing Realm file. Use corresponding boxed type for field 'memberId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("memberCube")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'memberCube' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("memberCube") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'memberCube' in existing Realm file.");
        }
        if (!table.b(columnInfo.memberCubeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'memberCube' is required. Either set @Required to field 'memberCube' or migrate using RealmObjectSchema.setNullable().");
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
        if (!columnTypes.containsKey("groupCube")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'groupCube' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupCube") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'groupCube' in existing Realm file.");
        }
        if (!table.b(columnInfo.groupCubeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'groupCube' is required. Either set @Required to field 'groupCube' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("memberRemark")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'memberRemark' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("memberRemark") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'memberRemark' in existing Realm file.");
        }
        if (!table.b(columnInfo.memberRemarkIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'memberRemark' is required. Either set @Required to field 'memberRemark' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("memberRole")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'memberRole' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("memberRole") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'memberRole' in existing Realm file.");
        }
        if (table.b(columnInfo.memberRoleIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'memberRole' does support null values in the existing Realm file. Use corresponding boxed type for field 'memberRole' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("joinGroupTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'joinGroupTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("joinGroupTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'joinGroupTime' in existing Realm file.");
        }
        if (table.b(columnInfo.joinGroupTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'joinGroupTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'joinGroupTime' or migrate using RealmObjectSchema.setNullable().");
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
        if (!columnTypes.containsKey("smallFace")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'smallFace' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("smallFace") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'smallFace' in existing Realm file.");
        }
        if (!table.b(columnInfo.smallFaceIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'smallFace' is required. Either set @Required to field 'smallFace' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when all ten fields have passed. The accessors later read their indices
        // from this returned info.
        return columnInfo;
    }

    /**
     * Must stay equal to the name validateTable looks for, or validation would reject the table as
     * missing.
     */
    public static String getTableName() {
        return "class_GroupMember";
    }

    /**
     * Returns the shared unmodifiable list, so calling add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static GroupMember createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        GroupMember obj = null;
        if (update) {
            Table table = realm.c(GroupMember.class);
            long pkColumnIndex = table.d();
            long rowIndex;
            // org.json isNull is true both for an explicit null and for a missing key. So a json
            // without "id" looks up the row through table.m instead of by string key.
            if (json.isNull("id")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("id"));
            }
            // -1 means no row matched. obj then stays null and the creation branch below runs.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
                try {
                    // The proxy is created between objectContext.a(...) and objectContext.f() in
                    // finally, so the context is cleared even when construction throws.
                    objectContext.a(realm, table.g(rowIndex), realm.f_3.c(GroupMember.class), false, Collections.<String> emptyList());
                    obj = new io.realm.GroupMemberRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        // Reached when update is false or no row matched. Here a missing "id" is rejected: with
        // update false, {"memberId": 3} throws IllegalArgumentException before any field is
        // written.
        if (obj == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    // An explicit JSON null id is passed to realm.a as a null key.
                    obj = (io.realm.GroupMemberRealmProxy) realm.a(GroupMember.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.GroupMemberRealmProxy) realm.a(GroupMember.class, json.getString("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        final GroupMemberRealmProxyInterface objProxy = (GroupMemberRealmProxyInterface) obj;
        // getLong throws JSONException when the value cannot be read as a long, which stops
        // processing at this field.
        if (json.has("memberId")) {
            if (json.isNull("memberId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'memberId' to null.");
            } else {
                objProxy.realmSet$memberId(json.getLong("memberId"));
            }
        }
        if (json.has("memberCube")) {
            if (json.isNull("memberCube")) {
                objProxy.realmSet$memberCube(null);
            } else {
                objProxy.realmSet$memberCube(json.getString("memberCube"));
            }
        }
        if (json.has("groupId")) {
            if (json.isNull("groupId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'groupId' to null.");
            } else {
                objProxy.realmSet$groupId(json.getLong("groupId"));
            }
        }
        if (json.has("groupCube")) {
            if (json.isNull("groupCube")) {
                objProxy.realmSet$groupCube(null);
            } else {
                objProxy.realmSet$groupCube(json.getString("groupCube"));
            }
        }
        if (json.has("memberRemark")) {
            if (json.isNull("memberRemark")) {
                objProxy.realmSet$memberRemark(null);
            } else {
                objProxy.realmSet$memberRemark(json.getString("memberRemark"));
            }
        }
        if (json.has("memberRole")) {
            if (json.isNull("memberRole")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'memberRole' to null.");
            } else {
                // memberRole is read with getInt, and the int setter then widens it to the long
                // column.
                objProxy.realmSet$memberRole(json.getInt("memberRole"));
            }
        }
        if (json.has("joinGroupTime")) {
            if (json.isNull("joinGroupTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'joinGroupTime' to null.");
            } else {
                objProxy.realmSet$joinGroupTime(json.getLong("joinGroupTime"));
            }
        }
        if (json.has("updateTimestamp")) {
            if (json.isNull("updateTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateTimestamp' to null.");
            } else {
                objProxy.realmSet$updateTimestamp(json.getLong("updateTimestamp"));
            }
        }
        if (json.has("smallFace")) {
            if (json.isNull("smallFace")) {
                objProxy.realmSet$smallFace(null);
            } else {
                objProxy.realmSet$smallFace(json.getString("smallFace"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static GroupMember createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // The cast below requires GroupMember itself to implement GroupMemberRealmProxyInterface;
        // otherwise it throws ClassCastException before any JSON is read.
        GroupMember obj = new GroupMember();
        final GroupMemberRealmProxyInterface objProxy = (GroupMemberRealmProxyInterface) obj;
        reader.beginObject();
        boolean hasIdentifier = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // A null token must be consumed with skipValue before the reader can move on.
                // "id": null still counts as present and sets a null key.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                } else {
                    objProxy.realmSet$id(reader.nextString());
                }
                hasIdentifier = true;
            } else if (name.equals("memberId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null is skipped before the throw, so the reader is already past this
                    // value when IllegalArgumentException propagates.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'memberId' to null.");
                } else {
                    objProxy.realmSet$memberId(reader.nextLong());
                }
            } else if (name.equals("memberCube")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$memberCube(null);
                } else {
                    objProxy.realmSet$memberCube(reader.nextString());
                }
            } else if (name.equals("groupId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'groupId' to null.");
                } else {
                    objProxy.realmSet$groupId(reader.nextLong());
                }
            } else if (name.equals("groupCube")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$groupCube(null);
                } else {
                    objProxy.realmSet$groupCube(reader.nextString());
                }
            } else if (name.equals("memberRemark")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$memberRemark(null);
                } else {
                    objProxy.realmSet$memberRemark(reader.nextString());
                }
            } else if (name.equals("memberRole")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'memberRole' to null.");
                } else {
                    objProxy.realmSet$memberRole(reader.nextInt());
                }
            } else if (name.equals("joinGroupTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'joinGroupTime' to null.");
                } else {
                    objProxy.realmSet$joinGroupTime(reader.nextLong());
                }
            } else if (name.equals("updateTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateTimestamp' to null.");
                } else {
                    objProxy.realmSet$updateTimestamp(reader.nextLong());
                }
            } else if (name.equals("smallFace")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$smallFace(null);
                } else {
                    objProxy.realmSet$smallFace(reader.nextString());
                }
            } else {
                // The whole value of an unknown key is skipped, including any nested object or
                // array, so extra JSON keys are tolerated.
                reader.skipValue();
            }
        }
        reader.endObject();
        // hasIdentifier is also true for a null id, so only input with no "id" key at all fails.
        // For example, {"memberId":1} throws here after the full object has been read.
        if (!hasIdentifier) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        return realm.a(obj);
    }

    /**
     * Returns a managed GroupMember for object. An object whose proxyState.a().h() equals
     * realm.h() is returned as it is, and one already seen in this pass comes from cache. With
     * update true, a row with the same id is looked up and overwritten through update; if there is
     * no match, or update is false, copy creates a new row.
     */
    public static GroupMember copyOrUpdate(Realm realm, GroupMember object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            // Rejects a proxy whose proxyState.a() is non-null and whose c differs from realm.c,
            // before any lookup or write happens.
            if (cachedRealmObject.realmGet$proxyState().a() != null && cachedRealmObject.realmGet$proxyState().a().c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return object;
        }

        final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
        // The cache is keyed by the source object, so the same unmanaged instance passed twice in
        // one pass maps to a single managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (GroupMember) cachedRealmObject;
        } else {
            GroupMember realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.c(GroupMember.class);
                long pkColumnIndex = table.d();
                String value = ((GroupMemberRealmProxyInterface) object).realmGet$id();
                long rowIndex;
                // A null id looks up its row through table.m, while a string id uses table.a on
                // the key column.
                if (value == null) {
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    try {
                        objectContext.a(realm, table.g(rowIndex), realm.f_3.c(GroupMember.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.GroupMemberRealmProxy();
                        // The found proxy is cached before update runs, so later references to
                        // object in this pass reuse it.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.f();
                    }
                } else {
                    // No row has this id, so control falls to copy, which creates one; the update
                    // flag is passed on unchanged.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by newObject's id and caches it under newObject, then copies the
     * nine other fields through the managed setters. id is not set again because the new row
     * already carries it.
     */
    public static GroupMember copy(Realm realm, GroupMember newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (GroupMember) cachedRealmObject;
        } else {
            GroupMember realmObject = realm.a(GroupMember.class, ((GroupMemberRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
            // Caching before the field copy means a repeated lookup of newObject in the same pass
            // returns this object instead of creating a second row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            GroupMemberRealmProxyInterface realmObjectSource = (GroupMemberRealmProxyInterface) newObject;
            GroupMemberRealmProxyInterface realmObjectCopy = (GroupMemberRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$memberId(realmObjectSource.realmGet$memberId());
            realmObjectCopy.realmSet$memberCube(realmObjectSource.realmGet$memberCube());
            realmObjectCopy.realmSet$groupId(realmObjectSource.realmGet$groupId());
            realmObjectCopy.realmSet$groupCube(realmObjectSource.realmGet$groupCube());
            realmObjectCopy.realmSet$memberRemark(realmObjectSource.realmGet$memberRemark());
            realmObjectCopy.realmSet$memberRole(realmObjectSource.realmGet$memberRole());
            realmObjectCopy.realmSet$joinGroupTime(realmObjectSource.realmGet$joinGroupTime());
            realmObjectCopy.realmSet$updateTimestamp(realmObjectSource.realmGet$updateTimestamp());
            realmObjectCopy.realmSet$smallFace(realmObjectSource.realmGet$smallFace());
            return realmObject;
        }
    }

    /**
     * Writes object's fields straight into the native columns without creating a proxy, and
     * returns the row index. An object whose proxyState.a().h() equals realm.h() just returns its
     * existing row index.
     */
    public static long insert(Realm realm, GroupMember object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(GroupMember.class);
        long tableNativePtr = table.getNativePtr();
        GroupMemberColumnInfo columnInfo = (GroupMemberColumnInfo) realm.f_3.c(GroupMember.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((GroupMemberRealmProxyInterface) object).realmGet$id();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // When no row has the key, OsObject.b creates one. When a row already exists, the key is
        // passed to Table.a, and if that call returns, the existing row's columns are written
        // below.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            Table.a((Object) primaryKeyValue);
        }
        // The row index is recorded before the field writes, and the iterator overload checks this
        // cache to skip objects it has already written.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.memberIdIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$memberId(), false);
        String realmGet$memberCube = ((GroupMemberRealmProxyInterface) object).realmGet$memberCube();
        // insert writes nothing for a null string, so the column keeps what it already held; for a
        // freshly created row, that is its initial value.
        if (realmGet$memberCube != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.memberCubeIndex, rowIndex, realmGet$memberCube, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$groupId(), false);
        String realmGet$groupCube = ((GroupMemberRealmProxyInterface) object).realmGet$groupCube();
        if (realmGet$groupCube != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, realmGet$groupCube, false);
        }
        String realmGet$memberRemark = ((GroupMemberRealmProxyInterface) object).realmGet$memberRemark();
        if (realmGet$memberRemark != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.memberRemarkIndex, rowIndex, realmGet$memberRemark, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.memberRoleIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$memberRole(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.joinGroupTimeIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$joinGroupTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$updateTimestamp(), false);
        String realmGet$smallFace = ((GroupMemberRealmProxyInterface) object).realmGet$smallFace();
        if (realmGet$smallFace != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, realmGet$smallFace, false);
        }
        return rowIndex;
    }

    /**
     * Does the same work as the single-object insert, but fetches the table, native pointer,
     * column info and key column once for the whole iterator. Objects already in cache are
     * skipped, and objects already managed by this realm only have their current row index cached.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(GroupMember.class);
        long tableNativePtr = table.getNativePtr();
        GroupMemberColumnInfo columnInfo = (GroupMemberColumnInfo) realm.f_3.c(GroupMember.class);
        long pkColumnIndex = table.d();
        GroupMember object = null;
        while (objects.hasNext()) {
            object = (GroupMember) objects.next();
            // A duplicate object in the iterator is written once, because its first pass puts it
            // in cache.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((GroupMemberRealmProxyInterface) object).realmGet$id();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                } else {
                    Table.a((Object) primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.memberIdIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$memberId(), false);
                String realmGet$memberCube = ((GroupMemberRealmProxyInterface) object).realmGet$memberCube();
                if (realmGet$memberCube != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.memberCubeIndex, rowIndex, realmGet$memberCube, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$groupId(), false);
                String realmGet$groupCube = ((GroupMemberRealmProxyInterface) object).realmGet$groupCube();
                if (realmGet$groupCube != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, realmGet$groupCube, false);
                }
                String realmGet$memberRemark = ((GroupMemberRealmProxyInterface) object).realmGet$memberRemark();
                if (realmGet$memberRemark != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.memberRemarkIndex, rowIndex, realmGet$memberRemark, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.memberRoleIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$memberRole(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.joinGroupTimeIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$joinGroupTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$updateTimestamp(), false);
                String realmGet$smallFace = ((GroupMemberRealmProxyInterface) object).realmGet$smallFace();
                if (realmGet$smallFace != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, realmGet$smallFace, false);
                }
            }
        }
    }

    /**
     * Works like insert with two differences: a row that already has this id is overwritten
     * without the Table.a step, and null strings are written as null. Every column therefore ends
     * up holding the object's current value.
     */
    public static long insertOrUpdate(Realm realm, GroupMember object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(GroupMember.class);
        long tableNativePtr = table.getNativePtr();
        GroupMemberColumnInfo columnInfo = (GroupMemberColumnInfo) realm.f_3.c(GroupMember.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((GroupMemberRealmProxyInterface) object).realmGet$id();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Unlike insert, a found row is used as it is and its columns are overwritten below.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.memberIdIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$memberId(), false);
        String realmGet$memberCube = ((GroupMemberRealmProxyInterface) object).realmGet$memberCube();
        if (realmGet$memberCube != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.memberCubeIndex, rowIndex, realmGet$memberCube, false);
        } else {
            // An explicit null clears any earlier string. For example, a stored memberCube "a"
            // ends up null here when the object's memberCube is null, whereas insert writes
            // nothing for null.
            Table.nativeSetNull(tableNativePtr, columnInfo.memberCubeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$groupId(), false);
        String realmGet$groupCube = ((GroupMemberRealmProxyInterface) object).realmGet$groupCube();
        if (realmGet$groupCube != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, realmGet$groupCube, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, false);
        }
        String realmGet$memberRemark = ((GroupMemberRealmProxyInterface) object).realmGet$memberRemark();
        if (realmGet$memberRemark != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.memberRemarkIndex, rowIndex, realmGet$memberRemark, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.memberRemarkIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.memberRoleIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$memberRole(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.joinGroupTimeIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$joinGroupTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$updateTimestamp(), false);
        String realmGet$smallFace = ((GroupMemberRealmProxyInterface) object).realmGet$smallFace();
        if (realmGet$smallFace != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, realmGet$smallFace, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Iterator form of insertOrUpdate: the per-table lookups run once, then each object not yet in
     * cache is located or created by key and all of its columns are overwritten.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(GroupMember.class);
        long tableNativePtr = table.getNativePtr();
        GroupMemberColumnInfo columnInfo = (GroupMemberColumnInfo) realm.f_3.c(GroupMember.class);
        long pkColumnIndex = table.d();
        GroupMember object = null;
        while (objects.hasNext()) {
            object = (GroupMember) objects.next();
            // Objects already in cache, such as an instance repeated in the iterator, are not
            // written again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((GroupMemberRealmProxyInterface) object).realmGet$id();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.memberIdIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$memberId(), false);
                String realmGet$memberCube = ((GroupMemberRealmProxyInterface) object).realmGet$memberCube();
                if (realmGet$memberCube != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.memberCubeIndex, rowIndex, realmGet$memberCube, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.memberCubeIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$groupId(), false);
                String realmGet$groupCube = ((GroupMemberRealmProxyInterface) object).realmGet$groupCube();
                if (realmGet$groupCube != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, realmGet$groupCube, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, false);
                }
                String realmGet$memberRemark = ((GroupMemberRealmProxyInterface) object).realmGet$memberRemark();
                if (realmGet$memberRemark != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.memberRemarkIndex, rowIndex, realmGet$memberRemark, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.memberRemarkIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.memberRoleIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$memberRole(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.joinGroupTimeIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$joinGroupTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((GroupMemberRealmProxyInterface) object).realmGet$updateTimestamp(), false);
                String realmGet$smallFace = ((GroupMemberRealmProxyInterface) object).realmGet$smallFace();
                if (realmGet$smallFace != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, realmGet$smallFace, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject. It returns null when realmObject is null or
     * currentDepth exceeds maxDepth. The cache records, for each source object, the shallowest
     * depth at which it was copied.
     */
    public static GroupMember createDetachedCopy(GroupMember realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        GroupMember unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new GroupMember();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Example with cached minDepth 1: a call at depth 2 returns the cached copy untouched,
            // while a call at depth 0 refills that same instance and lowers minDepth to 0.
            if (currentDepth >= cachedObject.minDepth) {
                return (GroupMember) cachedObject.object;
            }
            unmanagedObject = (GroupMember) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        GroupMemberRealmProxyInterface unmanagedCopy = (GroupMemberRealmProxyInterface) unmanagedObject;
        GroupMemberRealmProxyInterface realmSource = (GroupMemberRealmProxyInterface) realmObject;
        // The target is a new GroupMember, not a GroupMemberRealmProxy, so this realmSet$id is not
        // the throwing primary key setter defined above.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$memberId(realmSource.realmGet$memberId());
        unmanagedCopy.realmSet$memberCube(realmSource.realmGet$memberCube());
        unmanagedCopy.realmSet$groupId(realmSource.realmGet$groupId());
        unmanagedCopy.realmSet$groupCube(realmSource.realmGet$groupCube());
        unmanagedCopy.realmSet$memberRemark(realmSource.realmGet$memberRemark());
        unmanagedCopy.realmSet$memberRole(realmSource.realmGet$memberRole());
        unmanagedCopy.realmSet$joinGroupTime(realmSource.realmGet$joinGroupTime());
        unmanagedCopy.realmSet$updateTimestamp(realmSource.realmGet$updateTimestamp());
        unmanagedCopy.realmSet$smallFace(realmSource.realmGet$smallFace());
        return unmanagedObject;
    }

    /**
     * Overwrites each of the nine non-key fields of realmObject with newObject's values, nulls
     * included for the strings, and returns realmObject. id is left alone because copyOrUpdate
     * found this row by that same key.
     */
    static GroupMember update(Realm realm, GroupMember realmObject, GroupMember newObject, Map<RealmModel, RealmObjectProxy> cache) {
        GroupMemberRealmProxyInterface realmObjectTarget = (GroupMemberRealmProxyInterface) realmObject;
        GroupMemberRealmProxyInterface realmObjectSource = (GroupMemberRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$memberId(realmObjectSource.realmGet$memberId());
        realmObjectTarget.realmSet$memberCube(realmObjectSource.realmGet$memberCube());
        realmObjectTarget.realmSet$groupId(realmObjectSource.realmGet$groupId());
        realmObjectTarget.realmSet$groupCube(realmObjectSource.realmGet$groupCube());
        realmObjectTarget.realmSet$memberRemark(realmObjectSource.realmGet$memberRemark());
        realmObjectTarget.realmSet$memberRole(realmObjectSource.realmGet$memberRole());
        realmObjectTarget.realmSet$joinGroupTime(realmObjectSource.realmGet$joinGroupTime());
        realmObjectTarget.realmSet$updateTimestamp(realmObjectSource.realmGet$updateTimestamp());
        realmObjectTarget.realmSet$smallFace(realmObjectSource.realmGet$smallFace());
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR with the upper half folds all 64 bits of the row index into the int, so indices
        // differing only above bit 31 still change the hash.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact getClass test means a plain GroupMember or any other subclass never equals a
        // proxy, even when every field value matches.
        if (o == null || getClass() != o.getClass()) return false;

        GroupMemberRealmProxy aGroupMember = (GroupMemberRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aGroupMember.proxyState.a().h();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aGroupMember.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().getIndex() != aGroupMember.proxyState.b().getIndex()) return false;

        return true;
    }

}
