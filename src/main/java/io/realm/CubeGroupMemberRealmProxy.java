/*
 * Maps CubeGroupMember objects onto the "class_CubeGroupMember" table, which has five string
 * columns keyed by memberId. Proxy instances read and write one row through proxyState, using the
 * column indexes held in CubeGroupMemberColumnInfo; realm$injectObjectContext sets both from the
 * context returned by BaseRealm.g.get(). Static methods declare and check the schema, and bring
 * data in from a JSONObject, a JsonReader stream or unmanaged objects (copyOrUpdate, copy, update,
 * insert, insertOrUpdate); createDetachedCopy copies data back out. The Map caches passed between
 * these methods record each source object's result so that repeated objects are handled once.
 * Where a proxy is built for an existing row, the shared context is filled first and cleared in a
 * finally block.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.cubeware.data.model.CubeGroupMember;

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
 * Subclasses the model so that every accessor defined by CubeGroupMemberRealmProxyInterface works
 * on a table row instead of on plain Java fields.
 */
@SuppressWarnings("all")
public class CubeGroupMemberRealmProxy extends CubeGroupMember
    implements RealmObjectProxy, CubeGroupMemberRealmProxyInterface {

    /**
     * Holds one column index per field, resolved by name against a live table. This lets the
     * accessors address columns by number and not by name.
     */
    static final class CubeGroupMemberColumnInfo extends ColumnInfo {
        /**
         * Each index is filled by addColumnDetails in the table constructor, or copied from
         * another instance. Code that adds a field must extend the constructor, copy(ColumnInfo,
         * ColumnInfo) and the field count passed to super.
         */
        long memberIdIndex;
        long cubeIdIndex;
        long groupCubeIdIndex;
        long remarkIndex;
        long smallFaceIndex;

        CubeGroupMemberColumnInfo(SharedRealm realm, Table table) {
            // The 5 must equal the number of addColumnDetails calls below. validateTable also
            // expects exactly five columns.
            super(5);
            // addColumnDetails looks up the column by name with its expected type and returns its
            // index. The names must match those in createSchemaInfo and FIELD_NAMES.
            this.memberIdIndex = addColumnDetails(table, "memberId", RealmFieldType.STRING);
            this.cubeIdIndex = addColumnDetails(table, "cubeId", RealmFieldType.STRING);
            this.groupCubeIdIndex = addColumnDetails(table, "groupCubeId", RealmFieldType.STRING);
            this.remarkIndex = addColumnDetails(table, "remark", RealmFieldType.STRING);
            this.smallFaceIndex = addColumnDetails(table, "smallFace", RealmFieldType.STRING);
        }

        /**
         * Copy constructor used by copy(boolean). After the superclass sets up state with the
         * mutable flag, copy(src, this) duplicates the five indexes.
         */
        CubeGroupMemberColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Returns a new instance that carries the same indexes and the requested mutability.
            return new CubeGroupMemberColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // The casts assume both arguments are instances of this class; any other ColumnInfo
            // fails with ClassCastException.
            final CubeGroupMemberColumnInfo src = (CubeGroupMemberColumnInfo) rawSrc;
            final CubeGroupMemberColumnInfo dst = (CubeGroupMemberColumnInfo) rawDst;
            dst.memberIdIndex = src.memberIdIndex;
            dst.cubeIdIndex = src.cubeIdIndex;
            dst.groupCubeIdIndex = src.groupCubeIdIndex;
            dst.remarkIndex = src.remarkIndex;
            dst.smallFaceIndex = src.smallFaceIndex;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo, so
     * every caller sees the same schema object.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createSchemaInfo();
    private CubeGroupMemberColumnInfo columnInfo;
    private ProxyState<CubeGroupMember> proxyState;
    /**
     * Field names in declaration order, the same order as createSchemaInfo. The list is wrapped
     * unmodifiable so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("memberId");
        fieldNames.add("cubeId");
        fieldNames.add("groupCubeId");
        fieldNames.add("remark");
        fieldNames.add("smallFace");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    CubeGroupMemberRealmProxy() {
        proxyState.g();
    }

    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // Returns at once if proxyState is already set, so repeat calls keep the first context and
        // do not swap the row or column info under an existing proxy.
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        // The cast assumes the context holds this class's column info. A context filled for
        // another model type would fail here.
        this.columnInfo = (CubeGroupMemberColumnInfo) context.c();
        // The proxy state is created around this object and then given four values from the
        // context in a fixed order. The overloaded a(...) calls choose their target by argument
        // type.
        this.proxyState = new ProxyState<CubeGroupMember>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$memberId() {
        // Every getter calls proxyState.a().e() before reading, then reads the string through
        // Row.getString at the cached index; a null column comes back as null.
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.memberIdIndex);
    }

    @Override
    public void realmSet$memberId(String value) {
        // When proxyState.f() is true the call does nothing. Otherwise the key is treated as
        // fixed: after the e() call it always throws, whatever the value.
        if (proxyState.f()) {
            // The primary key is only set while the object is being constructed.
            return;
        }

        proxyState.a().e();
        // Reached on any call made outside the f() branch, including one that passes the current
        // key value.
        throw new RealmException("Primary key field 'memberId' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$cubeId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.cubeIdIndex);
    }

    @Override
    public void realmSet$cubeId(String value) {
        // Two write paths. When proxyState.f() is true, the write happens only if proxyState.c()
        // is also true, and it goes through the row's table with the row index and a trailing true
        // flag. Otherwise e() is called and the row's own setNull or setString is used.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // Null picks the three-argument table call with no value, and a non-null string
                // picks the four-argument one. The same split drives setNull against setString in
                // the second path.
                if (value == null) {
                    row.getTable().a(columnInfo.cubeIdIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.cubeIdIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.cubeIdIndex);
            } else {
                proxyState.b().setString(columnInfo.cubeIdIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$groupCubeId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.groupCubeIdIndex);
    }

    @Override
    public void realmSet$groupCubeId(String value) {
        // Follows the same two-path write as realmSet$cubeId, on groupCubeIdIndex.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.groupCubeIdIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.groupCubeIdIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.groupCubeIdIndex);
            } else {
                proxyState.b().setString(columnInfo.groupCubeIdIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$remark() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.remarkIndex);
    }

    @Override
    public void realmSet$remark(String value) {
        // Follows the same two-path write as realmSet$cubeId, on remarkIndex.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.remarkIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.remarkIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.remarkIndex);
            } else {
                proxyState.b().setString(columnInfo.remarkIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$smallFace() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.smallFaceIndex);
    }

    @Override
    public void realmSet$smallFace(String value) {
        // Follows the same two-path write as realmSet$cubeId, on smallFaceIndex.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.smallFaceIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.smallFaceIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.smallFaceIndex);
            } else {
                proxyState.b().setString(columnInfo.smallFaceIndex, value);
            }
        }
    }

    /**
     * Declares the expected model named "CubeGroupMember" with five STRING properties, added in
     * the same order as FIELD_NAMES. builder.a() at the end yields the finished schema info.
     */
    private static OsObjectSchemaInfo createSchemaInfo() {
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CubeGroupMember");
        // memberId is the only property declared with the first two boolean flags set. The third
        // flag is false for all five properties.
        builder.a("memberId", RealmFieldType.STRING, true, true, false);
        builder.a("cubeId", RealmFieldType.STRING, false, false, false);
        builder.a("groupCubeId", RealmFieldType.STRING, false, false, false);
        builder.a("remark", RealmFieldType.STRING, false, false, false);
        builder.a("smallFace", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks an existing Realm file against this model and returns column info for it. The first
     * mismatch found aborts with RealmMigrationNeededException, built with sharedRealm.g() and a
     * message. The checks run in this order: table present, column count, memberId's key and index
     * checks, then for each field its presence, type and the table.b check on its column.
     */
    public static CubeGroupMemberColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The table name is the model name with the "class_" prefix, the same string that
        // getTableName returns.
        if (!sharedRealm.a("class_CubeGroupMember")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'CubeGroupMember' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_CubeGroupMember");
        // Worked cases for the column count: 4 columns throws at once. 6 columns with
        // allowExtraColumns only logs and validation goes on. 6 columns without it throws. Exactly
        // 5 skips the block.
        final long columnCount = table.c();
        if (columnCount != 5) {
            if (columnCount < 5) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 5 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 5 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 5 but was " + columnCount);
            }
        }
        // Maps every column name to its type, extra columns included, so that each field check
        // below is a map lookup.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // The column info is built before the field checks because the table.d and table.b checks
        // below need its indexes.
        final CubeGroupMemberColumnInfo columnInfo = new CubeGroupMemberColumnInfo(sharedRealm, table);

        // memberId must pass table.e, table.d must equal memberId's resolved index, and table.l
        // must hold for the column found by name. If any of these fails, the method throws before
        // any of the other fields is checked.
        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'memberId' in existing Realm file. @PrimaryKey was added.");
        }
        if (table.d() != columnInfo.memberIdIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field memberId");
        }
        if (!columnTypes.containsKey("memberId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'memberId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("memberId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'memberId' in existing Realm file.");
        }
        if (!table.b(columnInfo.memberIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'memberId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        if (!table.l(table.a("memberId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'memberId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // The remaining four fields each get three checks in turn: the name must be present in the
        // column map, its type must be STRING, and table.b must hold for its index.
        if (!columnTypes.containsKey("cubeId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'cubeId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cubeId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'cubeId' in existing Realm file.");
        }
        if (!table.b(columnInfo.cubeIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'cubeId' is required. Either set @Required to field 'cubeId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("groupCubeId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'groupCubeId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupCubeId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'groupCubeId' in existing Realm file.");
        }
        if (!table.b(columnInfo.groupCubeIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'groupCubeId' is required. Either set @Required to field 'groupCubeId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("remark")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'remark' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("remark") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'remark' in existing Realm file.");
        }
        if (!table.b(columnInfo.remarkIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'remark' is required. Either set @Required to field 'remark' or migrate using RealmObjectSchema.setNullable().");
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

        // Only reached when all checks pass. The returned indexes come from the live table, so
        // they may differ from declaration order when extra columns exist.
        return columnInfo;
    }

    /**
     * Must stay identical to the name checked and opened in validateTable.
     */
    public static String getTableName() {
        return "class_CubeGroupMember";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed object from a JSONObject. With update set, an existing row with
     * the same memberId is reused. Otherwise a new object is created with the key taken from the
     * JSON. Only keys present in the JSON are written afterwards, so absent keys keep their stored
     * values on an updated row.
     */
    @SuppressWarnings("cast")
    public static CubeGroupMember createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // An empty exclusion list, passed when a new object is created.
        final List<String> excludeFields = Collections.<String> emptyList();
        CubeGroupMember obj = null;
        if (update) {
            final Table table = realm.c(CubeGroupMember.class);
            final long pkColumnIndex = table.d();
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when the key is missing, so an update without
            // memberId searches for the row whose key is null through table.m.
            if (json.isNull("memberId")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("memberId"));
            }
            // A match builds the proxy on the found row. No match leaves obj null, and the create
            // path below runs even though update was requested.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
                try {
                    // The context is filled just before the proxy is constructed, so the new
                    // object can pick up the row from table.g and this class's column info. The
                    // finally block clears the context through f() even if construction throws.
                    context.a(realm, table.g(rowIndex), realm.f_3.c(CubeGroupMember.class), false, Collections.<String> emptyList());
                    obj = new io.realm.CubeGroupMemberRealmProxy();
                } finally {
                    context.f();
                }
            }
        }
        // Creating needs memberId to be present. A JSON null key passes null to realm.a, and a
        // missing key throws before anything is written.
        if (obj == null) {
            if (json.has("memberId")) {
                if (json.isNull("memberId")) {
                    obj = (io.realm.CubeGroupMemberRealmProxy) realm.a(CubeGroupMember.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.CubeGroupMemberRealmProxy) realm.a(CubeGroupMember.class, json.getString("memberId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'memberId'.");
            }
        }
        // Each non-key field is applied only when the key exists in the JSON. A JSON null becomes
        // a null setter call, and anything else is read with getString, so numbers become their
        // string form.
        if (json.has("cubeId")) {
            if (json.isNull("cubeId")) {
                ((CubeGroupMemberRealmProxyInterface) obj).realmSet$cubeId(null);
            } else {
                ((CubeGroupMemberRealmProxyInterface) obj).realmSet$cubeId(json.getString("cubeId"));
            }
        }
        if (json.has("groupCubeId")) {
            if (json.isNull("groupCubeId")) {
                ((CubeGroupMemberRealmProxyInterface) obj).realmSet$groupCubeId(null);
            } else {
                ((CubeGroupMemberRealmProxyInterface) obj).realmSet$groupCubeId(json.getString("groupCubeId"));
            }
        }
        if (json.has("remark")) {
            if (json.isNull("remark")) {
                ((CubeGroupMemberRealmProxyInterface) obj).realmSet$remark(null);
            } else {
                ((CubeGroupMemberRealmProxyInterface) obj).realmSet$remark(json.getString("remark"));
            }
        }
        if (json.has("smallFace")) {
            if (json.isNull("smallFace")) {
                ((CubeGroupMemberRealmProxyInterface) obj).realmSet$smallFace(null);
            } else {
                ((CubeGroupMemberRealmProxyInterface) obj).realmSet$smallFace(json.getString("smallFace"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new unmanaged CubeGroupMember, then passes it
     * to realm.a and returns that result. The whole object is consumed before the key check, so
     * the reader sits past the object even when the method throws.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static CubeGroupMember createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain model instance, not a proxy, so the setters below run on the model class itself.
        CubeGroupMember obj = new CubeGroupMember();
        reader.beginObject();
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("memberId")) {
                // A JSON null has to be consumed with skipValue before the field is set to null;
                // otherwise the reader would stay on the null token.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeGroupMemberRealmProxyInterface) obj).realmSet$memberId(null);
                } else {
                    ((CubeGroupMemberRealmProxyInterface) obj).realmSet$memberId(reader.nextString());
                }
                // Set whether the key value was null or a string. Only the name's presence counts
                // for the check after the loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("cubeId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeGroupMemberRealmProxyInterface) obj).realmSet$cubeId(null);
                } else {
                    ((CubeGroupMemberRealmProxyInterface) obj).realmSet$cubeId(reader.nextString());
                }
            } else if (name.equals("groupCubeId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeGroupMemberRealmProxyInterface) obj).realmSet$groupCubeId(null);
                } else {
                    ((CubeGroupMemberRealmProxyInterface) obj).realmSet$groupCubeId(reader.nextString());
                }
            } else if (name.equals("remark")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeGroupMemberRealmProxyInterface) obj).realmSet$remark(null);
                } else {
                    ((CubeGroupMemberRealmProxyInterface) obj).realmSet$remark(reader.nextString());
                }
            } else if (name.equals("smallFace")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeGroupMemberRealmProxyInterface) obj).realmSet$smallFace(null);
                } else {
                    ((CubeGroupMemberRealmProxyInterface) obj).realmSet$smallFace(reader.nextString());
                }
            } else {
                // Unknown names are skipped with their whole value, including nested objects or
                // arrays, so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Runs after endObject, so a missing memberId is reported only once the object has been
        // read completely.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'memberId'.");
        }
        return realm.a(obj);
    }

    /**
     * Returns a managed object for obj. A managed source bound to another field c is rejected, and
     * one whose h() equals realm.h() is returned unchanged. Otherwise either an existing row with
     * the same key is updated, or a new object is created through copy.
     */
    public static CubeGroupMember copyOrUpdate(Realm realm, CubeGroupMember obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Rejects proxies whose proxyState.a() has a c field that differs from realm.c.
        if (obj instanceof RealmObjectProxy && ((RealmObjectProxy) obj).realmGet$proxyState().a() != null && ((RealmObjectProxy) obj).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A proxy whose h() value equals this realm's h() is returned as is, with no copy and no
        // cache entry.
        if (obj instanceof RealmObjectProxy && ((RealmObjectProxy) obj).realmGet$proxyState().a() != null && ((RealmObjectProxy) obj).realmGet$proxyState().a().h().equals(realm.h())) {
            return obj;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        // An object already handled earlier in the same call chain returns its earlier result, so
        // shared or cyclic references resolve to one target.
        RealmObjectProxy cachedRealmObject = cache.get(obj);
        if (cachedRealmObject != null) {
            return (CubeGroupMember)cachedRealmObject;
        }

        io.realm.CubeGroupMemberRealmProxy realmObject = null;
        boolean canUpdate = update;
        // Update is tried only when requested. A key with no matching row turns canUpdate off, and
        // the object is then created through copy.
        if (canUpdate) {
            Table table = realm.c(CubeGroupMember.class);
            long pkColumnIndex = table.d();
            String value = ((CubeGroupMemberRealmProxyInterface) obj).realmGet$memberId();
            long rowIndex = Table.NO_MATCH;
            // A null key is searched with table.m, and a string key with table.a on the primary
            // key column.
            if (value == null) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, value);
            }
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The context is filled, the proxy is built on the found row, and the pair is
                    // cached inside the try. context.f() in finally clears the context even on
                    // failure.
                    context.a(realm, table.g(rowIndex), realm.f_3.c(CubeGroupMember.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.CubeGroupMemberRealmProxy();
                    cache.put(obj, (RealmObjectProxy) realmObject);
                } finally {
                    context.f();
                }
            }
        }

        // At this point canUpdate is true only when a matching row was found and wrapped, so
        // update always receives a non-null realmObject.
        return (canUpdate) ? update(realm, realmObject, obj, cache) : copy(realm, obj, update, cache);
    }

    /**
     * Creates a new managed object with the source's memberId, then copies the other four fields
     * onto it.
     */
    public static CubeGroupMember copy(Realm realm, CubeGroupMember newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CubeGroupMember) cachedRealmObject;
        }

        // The key goes in at creation because realmSet$memberId throws on a proxy outside the f()
        // branch.
        CubeGroupMember realmObject = realm.a(CubeGroupMember.class, ((CubeGroupMemberRealmProxyInterface) newObject).realmGet$memberId(), false, Collections.<String>emptyList());
        // The result is cached before the fields are copied, so any reentrant lookup of the same
        // source during the copy gets this object.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        CubeGroupMemberRealmProxyInterface realmObjectSource = (CubeGroupMemberRealmProxyInterface) newObject;
        CubeGroupMemberRealmProxyInterface realmObjectCopy = (CubeGroupMemberRealmProxyInterface) realmObject;

        // Null values are passed through as well, so nulls in the source become nulls in the new
        // row.
        realmObjectCopy.realmSet$cubeId(realmObjectSource.realmGet$cubeId());
        realmObjectCopy.realmSet$groupCubeId(realmObjectSource.realmGet$groupCubeId());
        realmObjectCopy.realmSet$remark(realmObjectSource.realmGet$remark());
        realmObjectCopy.realmSet$smallFace(realmObjectSource.realmGet$smallFace());
        return realmObject;
    }

    /**
     * Writes one object straight into the native table and returns its row index, without building
     * a proxy. A managed proxy whose h() equals this realm's h() returns its current row index
     * unchanged.
     */
    public static long insert(Realm realm, CubeGroupMember object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(CubeGroupMember.class);
        long tableNativePtr = table.getNativePtr();
        CubeGroupMemberColumnInfo columnInfo = (CubeGroupMemberColumnInfo) realm.f_3.c(CubeGroupMember.class);
        long pkColumnIndex = table.d();
        // The row is looked up by key: a null key with nativeFindFirstNull, any other key with
        // nativeFindFirstString.
        String primaryKeyValue = ((CubeGroupMemberRealmProxyInterface) object).realmGet$memberId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // No match creates a new row through OsObject.b with the key. A match is passed to Table.a
        // with the key instead, and no new row is made.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            Table.a((Object) primaryKeyValue);
        }
        // Records the row for this object so batch callers can skip it and map it later.
        cache.put(object, rowIndex);

        String realmGet$cubeId = ((CubeGroupMemberRealmProxyInterface) object).realmGet$cubeId();
        // Only non-null fields are written. A null source value leaves the column as it is,
        // whether on a new row or on a matched one.
        if (realmGet$cubeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, realmGet$cubeId, false);
        }

        String realmGet$groupCubeId = ((CubeGroupMemberRealmProxyInterface) object).realmGet$groupCubeId();
        if (realmGet$groupCubeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIdIndex, rowIndex, realmGet$groupCubeId, false);
        }

        String realmGet$remark = ((CubeGroupMemberRealmProxyInterface) object).realmGet$remark();
        if (realmGet$remark != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$remark, false);
        }

        String realmGet$smallFace = ((CubeGroupMemberRealmProxyInterface) object).realmGet$smallFace();
        if (realmGet$smallFace != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, realmGet$smallFace, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, its native pointer, the column info and the key column are
     * looked up once for all objects.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(CubeGroupMember.class);
        long tableNativePtr = table.getNativePtr();
        CubeGroupMemberColumnInfo columnInfo = (CubeGroupMemberColumnInfo) realm.f_3.c(CubeGroupMember.class);
        long pkColumnIndex = table.d();
        CubeGroupMember object = null;
        while (objects.hasNext()) {
            object = (CubeGroupMember) objects.next();
            // Objects already in the cache were written earlier in this batch or call chain and
            // are skipped, so a duplicate in the iterator is written once.
            if(!cache.containsKey(object)) {
                // A managed proxy whose h() equals this realm's h() is only cached with its
                // current row index. continue skips all writes for it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((CubeGroupMemberRealmProxyInterface) object).realmGet$memberId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // Same key lookup and row handling as in the single-object insert.
                    rowIndex = OsObject.b(table, primaryKeyValue);
                } else {
                    Table.a((Object) primaryKeyValue);
                }
                cache.put(object, rowIndex);

                String realmGet$cubeId = ((CubeGroupMemberRealmProxyInterface) object).realmGet$cubeId();
                if (realmGet$cubeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, realmGet$cubeId, false);
                }

                String realmGet$groupCubeId = ((CubeGroupMemberRealmProxyInterface) object).realmGet$groupCubeId();
                if (realmGet$groupCubeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIdIndex, rowIndex, realmGet$groupCubeId, false);
                }

                String realmGet$remark = ((CubeGroupMemberRealmProxyInterface) object).realmGet$remark();
                if (realmGet$remark != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$remark, false);
                }

                String realmGet$smallFace = ((CubeGroupMemberRealmProxyInterface) object).realmGet$smallFace();
                if (realmGet$smallFace != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, realmGet$smallFace, false);
                }
            }
        }
    }

    /**
     * Like insert, except a matching row is reused as it is and every field is written, so stored
     * values are overwritten rather than kept.
     */
    public static long insertOrUpdate(Realm realm, CubeGroupMember object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(CubeGroupMember.class);
        long tableNativePtr = table.getNativePtr();
        CubeGroupMemberColumnInfo columnInfo = (CubeGroupMemberColumnInfo) realm.f_3.c(CubeGroupMember.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((CubeGroupMemberRealmProxyInterface) object).realmGet$memberId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Unlike insert, a found row goes to no extra call. Its index is used directly for the
        // writes below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);

        String realmGet$cubeId = ((CubeGroupMemberRealmProxyInterface) object).realmGet$cubeId();
        // A null value writes null with nativeSetNull. For example, a source with remark null
        // clears a stored remark such as "old" on the matched row, where insert would leave "old"
        // in place.
        if (realmGet$cubeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, realmGet$cubeId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, false);
        }

        String realmGet$groupCubeId = ((CubeGroupMemberRealmProxyInterface) object).realmGet$groupCubeId();
        if (realmGet$groupCubeId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIdIndex, rowIndex, realmGet$groupCubeId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.groupCubeIdIndex, rowIndex, false);
        }

        String realmGet$remark = ((CubeGroupMemberRealmProxyInterface) object).realmGet$remark();
        if (realmGet$remark != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$remark, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.remarkIndex, rowIndex, false);
        }

        String realmGet$smallFace = ((CubeGroupMemberRealmProxyInterface) object).realmGet$smallFace();
        if (realmGet$smallFace != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, realmGet$smallFace, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the same per-object steps. The cache decides which objects
     * are skipped, as in the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(CubeGroupMember.class);
        long tableNativePtr = table.getNativePtr();
        CubeGroupMemberColumnInfo columnInfo = (CubeGroupMemberColumnInfo) realm.f_3.c(CubeGroupMember.class);
        long pkColumnIndex = table.d();
        CubeGroupMember object = null;
        while (objects.hasNext()) {
            object =  (CubeGroupMember) objects.next();
            // Cached objects are skipped, so each distinct object is written once per cache.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((CubeGroupMemberRealmProxyInterface) object).realmGet$memberId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);

                String realmGet$cubeId = ((CubeGroupMemberRealmProxyInterface) object).realmGet$cubeId();
                if (realmGet$cubeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, realmGet$cubeId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, false);
                }

                String realmGet$groupCubeId = ((CubeGroupMemberRealmProxyInterface) object).realmGet$groupCubeId();
                if (realmGet$groupCubeId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIdIndex, rowIndex, realmGet$groupCubeId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.groupCubeIdIndex, rowIndex, false);
                }

                String realmGet$remark = ((CubeGroupMemberRealmProxyInterface) object).realmGet$remark();
                if (realmGet$remark != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.remarkIndex, rowIndex, realmGet$remark, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.remarkIndex, rowIndex, false);
                }

                String realmGet$smallFace = ((CubeGroupMemberRealmProxyInterface) object).realmGet$smallFace();
                if (realmGet$smallFace != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, realmGet$smallFace, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object. The cache maps each source to its copy and to
     * the smallest depth where it was seen, and nothing is returned past maxDepth.
     */
    public static CubeGroupMember createDetachedCopy(CubeGroupMember realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A null source or a depth above maxDepth yields null. For example, currentDepth 3 with
        // maxDepth 2 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object is already cached
        RealmObjectProxy.CacheData<RealmModel> cachedObject = (RealmObjectProxy.CacheData) cache.get(realmObject);
        CubeGroupMember unmanagedObject;
        // Seen before at minDepth 2: a visit at depth 3 returns the cached copy as it is. A visit
        // at depth 1 reuses the same instance, lowers minDepth to 1 and copies the fields again.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (CubeGroupMember)cachedObject.object;
            } else {
                unmanagedObject = (CubeGroupMember)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // First visit: a new unmanaged object is cached with the current depth before its
            // fields are filled.
            unmanagedObject = new CubeGroupMember();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        CubeGroupMemberRealmProxyInterface unmanagedCopy = (CubeGroupMemberRealmProxyInterface) unmanagedObject;
        CubeGroupMemberRealmProxyInterface realmSource = (CubeGroupMemberRealmProxyInterface) realmObject;
        // The key is copied here, unlike in copy and update, because the target is a plain model
        // instance.
        unmanagedCopy.realmSet$memberId(realmSource.realmGet$memberId());
        unmanagedCopy.realmSet$cubeId(realmSource.realmGet$cubeId());
        unmanagedCopy.realmSet$groupCubeId(realmSource.realmGet$groupCubeId());
        unmanagedCopy.realmSet$remark(realmSource.realmGet$remark());
        unmanagedCopy.realmSet$smallFace(realmSource.realmGet$smallFace());
        return unmanagedObject;
    }

    /**
     * Overwrites the four non-key fields of an existing managed object with the source's values,
     * nulls included, and returns that managed object. memberId is left alone because both objects
     * already share the key.
     */
    static CubeGroupMember update(Realm realm, CubeGroupMember realmObject, CubeGroupMember newObject, Map<RealmModel, RealmObjectProxy> cache) {
        CubeGroupMemberRealmProxyInterface realmObjectTarget = (CubeGroupMemberRealmProxyInterface) realmObject;
        CubeGroupMemberRealmProxyInterface realmObjectSource = (CubeGroupMemberRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$cubeId(realmObjectSource.realmGet$cubeId());
        realmObjectTarget.realmSet$groupCubeId(realmObjectSource.realmGet$groupCubeId());
        realmObjectTarget.realmSet$remark(realmObjectSource.realmGet$remark());
        realmObjectTarget.realmSet$smallFace(realmObjectSource.realmGet$smallFace());
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash mixes the h() string, the table name and the row index, the same three values
        // equals compares.
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        // Worked case with both names null and rowIndex 3: 17 becomes 527, then 16337, then
        // 31*16337+3 = 506450.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int. For rowIndex 5 this gives 5, and for rowIndex 2^32+1
        // the XOR gives 2^32, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only instances of exactly this proxy class can be equal, so a plain CubeGroupMember
        // never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        CubeGroupMemberRealmProxy aCubeGroupMember = (CubeGroupMemberRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aCubeGroupMember.proxyState.a().h();
        // The h() strings must both be null or be equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aCubeGroupMember.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equality ends with the row index, so two proxies on the same row of the same table and
        // the same h() value are equal, whatever their field values.
        if (proxyState.b().getIndex() != aCubeGroupMember.proxyState.b().getIndex()) return false;

        return true;
    }

}
