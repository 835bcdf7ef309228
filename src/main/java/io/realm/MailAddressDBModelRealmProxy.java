/*
 * Maps a record of three string fields, keyed by addressId, between Java objects, JSON input and
 * the rows of a Realm table named class_MailAddressDBModel. Instance methods make up a managed
 * proxy: getters and setters reach the row through column indices held in the nested column-info
 * class. realm$injectObjectContext must set those indices and proxyState before any accessor runs.
 * Static methods check an existing table against the expected schema, build objects from JSON,
 * copy unmanaged objects in, write them through native table calls, and make detached copies. Each
 * path that creates or finds a row first looks it up by addressId, and a null key is searched with
 * a separate null lookup.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.mail.data.model.db.MailAddressDBModel;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.RealmObjectProxy;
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

public class MailAddressDBModelRealmProxy extends MailAddressDBModel
        implements RealmObjectProxy, MailAddressDBModelRealmProxyInterface {

    /**
     * Returns early once proxyState is set, so later calls keep the first context. Otherwise it
     * takes the column info and four further values from the current context object. The
     * constructor dereferences proxyState, so this must have run before then.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        this.columnInfo = (MailAddressDBModelColumnInfo) context.c();

        this.proxyState = new ProxyState<MailAddressDBModel>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    /**
     * Reads the string straight from the bound row, using the column index cached in columnInfo.
     */
    @SuppressWarnings("cast")
    public String realmGet$addressId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.addressIdIndex);
    }

    /**
     * The key cannot be rewritten on an existing row. The call returns quietly only while
     * proxyState.f() is true; otherwise it throws after the same proxyState.a().e() call the other
     * accessors make.
     */
    public void realmSet$addressId(String value) {
        if (proxyState.f()) {
            // Primary Key
            return;
        }
        proxyState.a().e();
        throw new io.realm.exceptions.RealmException("Primary key field 'addressId' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public String realmGet$mailAccount() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.mailAccountIndex);
    }

    /**
     * Two write paths. While proxyState.f() is true, the value goes through the row's table with a
     * final flag of true, or is dropped when proxyState.c() is false. Otherwise it is written on
     * the row itself. Null takes the setNull branch in both paths, because the column accepts
     * nulls.
     */
    public void realmSet$mailAccount(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) return;
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.mailAccountIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.mailAccountIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.mailAccountIndex);
            } else {
                proxyState.b().setString(columnInfo.mailAccountIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$displayName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.displayNameIndex);
    }

    public void realmSet$displayName(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) return;
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.displayNameIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.displayNameIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.displayNameIndex);
            } else {
                proxyState.b().setString(columnInfo.displayNameIndex, value);
            }
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    // arguments: name, type, primary key, indexed, required
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Only addressId is a primary key and indexed. None of the three fields is required, so
        // each may hold null.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("MailAddressDBModel");
        builder.a("addressId", RealmFieldType.STRING, true, true, false);
        builder.a("mailAccount", RealmFieldType.STRING, false, false, false);
        builder.a("displayName", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks an existing table against the three expected columns and returns their indices, or
     * throws RealmMigrationNeededException at the first mismatch. The column count is checked
     * first: 2 always throws, and 4 only logs when allowExtraColumns is true and otherwise throws.
     */
    public static MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_MailAddressDBModel")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'MailAddressDBModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_MailAddressDBModel");
        final long columnCount = table.c();
        if (columnCount != 3) {
            if (columnCount < 3) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 3 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 3 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 3 but was " + columnCount);
            }
        }
        // Column name to type, used for the presence and type checks of each field below.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        final MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo columnInfo = new MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo(sharedRealm, table);

        // The primary-key checks come before the field checks, so a table missing its key fails
        // here even if all three columns exist.
        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'addressId' in existing Realm file. @PrimaryKey was added.");
        }
        if (table.d() != columnInfo.addressIdIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field addressId");
        }
        if (!columnTypes.containsKey("addressId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'addressId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("addressId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'addressId' in existing Realm file.");
        }
        // Every field is checked for nullable columns because the expected schema marks none as
        // required.
        if (!table.b(columnInfo.addressIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'addressId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        if (!table.l(table.a("addressId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'addressId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("mailAccount")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'mailAccount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mailAccount") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'mailAccount' in existing Realm file.");
        }
        if (!table.b(columnInfo.mailAccountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'mailAccount' is required. Either set @Required to field 'mailAccount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("displayName")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'displayName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("displayName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'displayName' in existing Realm file.");
        }
        if (!table.b(columnInfo.displayNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'displayName' is required. Either set @Required to field 'displayName' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_MailAddressDBModel";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update set, an existing row that matches addressId is wrapped in a new proxy. A null
     * JSON key is matched through the null search. Otherwise a new row is created with that key.
     * Only keys present in the JSON are written, so an absent mailAccount leaves the stored value
     * alone, while an explicit JSON null clears it.
     */
    @SuppressWarnings("cast")
    public static MailAddressDBModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        MailAddressDBModel obj = null;
        if (update) {
            Table table = realm.c(MailAddressDBModel.class);
            long pkColumnIndex = table.d();
            long rowIndex;
            if (json.isNull("addressId")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("addressId"));
            }
            if (rowIndex != -1L) {
                // The context is filled only around the constructor call and emptied in finally,
                // so a failing constructor does not leave it populated.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
                try {
                    objectContext.a(realm, table.g(rowIndex), realm.schema.c(MailAddressDBModel.class), false, Collections.<String>emptyList());
                    obj = new io.realm.MailAddressDBModelRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        if (obj == null) {
            // A key is required only when a new row must be created. An update that found its row
            // never reaches this check.
            if (!json.has("addressId")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'addressId'.");
            }
            if (json.isNull("addressId")) {
                obj = (io.realm.MailAddressDBModelRealmProxy) realm.a(MailAddressDBModel.class, null, true, excludeFields);
            } else {
                obj = (io.realm.MailAddressDBModelRealmProxy) realm.a(MailAddressDBModel.class, json.getString("addressId"), true, excludeFields);
            }
        }

        final MailAddressDBModelRealmProxyInterface objProxy = (MailAddressDBModelRealmProxyInterface) obj;
        if (json.has("mailAccount")) {
            if (json.isNull("mailAccount")) {
                objProxy.realmSet$mailAccount(null);
            } else {
                objProxy.realmSet$mailAccount(json.getString("mailAccount"));
            }
        }
        if (json.has("displayName")) {
            if (json.isNull("displayName")) {
                objProxy.realmSet$displayName(null);
            } else {
                objProxy.realmSet$displayName(json.getString("displayName"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object field by field into an unmanaged object, then hands it to realm.a and
     * returns that result. Unknown names are skipped. A null token is consumed with skipValue
     * before the setter is called with null, so the reader stays in step.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static MailAddressDBModel createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        boolean jsonHasPrimaryKey = false;
        MailAddressDBModel obj = new MailAddressDBModel();
        final MailAddressDBModelRealmProxyInterface objProxy = (MailAddressDBModelRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("addressId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$addressId(null);
                } else {
                    objProxy.realmSet$addressId(reader.nextString());
                }
                // Set even for a null key, so {"addressId": null} passes the check below.
                jsonHasPrimaryKey = true;
            } else if (name.equals("mailAccount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mailAccount(null);
                } else {
                    objProxy.realmSet$mailAccount(reader.nextString());
                }
            } else if (name.equals("displayName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$displayName(null);
                } else {
                    objProxy.realmSet$displayName(reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'addressId'.");
        }
        obj = realm.a(obj);
        return obj;
    }

    /**
     * Rejects objects whose realm differs from this one in the c field, and returns an object
     * already managed by a realm with the same path unchanged. Results are cached per source
     * object, so a repeated source maps to one result. With update set, a row matching the key is
     * updated in place; if none is found, canUpdate drops to false and the object is copied as a
     * new row.
     */
    public static MailAddressDBModel copyOrUpdate(Realm realm, MailAddressDBModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return object;
        }
        final BaseRealm.RealmObjectContext threadContext = BaseRealm.g.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MailAddressDBModel) cachedRealmObject;
        }

        MailAddressDBModel realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.c(MailAddressDBModel.class);
            long pkColumnIndex = table.d();
            String value = ((MailAddressDBModelRealmProxyInterface) object).realmGet$addressId();
            long rowIndex;
            if (value == null) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, value);
            }
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    threadContext.a(realm, table.g(rowIndex), realm.schema.c(MailAddressDBModel.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.MailAddressDBModelRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    threadContext.f();
                }
            }
        }
        // realmObject is non-null here exactly when canUpdate is still true.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a row keyed by the source's addressId and then copies the other two fields. The row
     * is cached before its fields are copied, so the same source met again returns this copy.
     */
    public static MailAddressDBModel copy(Realm realm, MailAddressDBModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache2) {
        RealmObjectProxy cachedRealmObject = cache2.get(newObject);
        if (cachedRealmObject != null) {
            return (MailAddressDBModel) cachedRealmObject;
        }
        MailAddressDBModel realmObject = realm.a(MailAddressDBModel.class, ((MailAddressDBModelRealmProxyInterface) newObject).realmGet$addressId(), false, Collections.<String>emptyList());
        cache2.put(newObject, (RealmObjectProxy) realmObject);
        final MailAddressDBModelRealmProxyInterface realmObjectSource = (MailAddressDBModelRealmProxyInterface) newObject;
        final MailAddressDBModelRealmProxyInterface realmObjectCopy = (MailAddressDBModelRealmProxyInterface) realmObject;
        realmObjectCopy.realmSet$mailAccount(realmObjectSource.realmGet$mailAccount());
        realmObjectCopy.realmSet$displayName(realmObjectSource.realmGet$displayName());
        return realmObject;
    }

    /**
     * Writes the object through native table calls without building a proxy, and returns the row
     * index. An object already managed in this realm returns its own index. Null fields are
     * skipped, so a row found by key keeps its stored values in those columns.
     */
    public static long insert(Realm realm, MailAddressDBModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(MailAddressDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo columnInfo = (MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo) realm.schema.c(MailAddressDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((MailAddressDBModelRealmProxyInterface) object).realmGet$addressId();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // -1 means no row holds this key, so one is created with it. A found row is passed to
        // Table.a with the key, which insertOrUpdate does not do.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            Table.a((Object) primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$mailAccount = ((MailAddressDBModelRealmProxyInterface)object).realmGet$mailAccount();
        if (realmGet$mailAccount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
        }
        String realmGet$displayName = ((MailAddressDBModelRealmProxyInterface)object).realmGet$displayName();
        if (realmGet$displayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. It resolves the table, column info and key column once for the whole
     * run. Objects already in the cache are skipped, and managed objects of this realm only record
     * their index.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(MailAddressDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo columnInfo = (MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo) realm.schema.c(MailAddressDBModel.class);
        long pkColumnIndex = table.d();
        MailAddressDBModel object = null;
        while (objects.hasNext()) {
            object = (MailAddressDBModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((MailAddressDBModelRealmProxyInterface) object).realmGet$addressId();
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
                String realmGet$mailAccount = ((MailAddressDBModelRealmProxyInterface)object).realmGet$mailAccount();
                if (realmGet$mailAccount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
                }
                String realmGet$displayName = ((MailAddressDBModelRealmProxyInterface)object).realmGet$displayName();
                if (realmGet$displayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
                }            }
        }
    }

    /**
     * Same lookup as insert, but a row found by key is reused without the Table.a call. Null
     * fields are written as null, so the row ends up matching the object exactly; for example, a
     * null displayName clears a stored one, where insert would keep it.
     */
    public static long insertOrUpdate(Realm realm, MailAddressDBModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(MailAddressDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo columnInfo = (MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo) realm.schema.c(MailAddressDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((MailAddressDBModelRealmProxyInterface) object).realmGet$addressId();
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
        String realmGet$mailAccount = ((MailAddressDBModelRealmProxyInterface)object).realmGet$mailAccount();
        if (realmGet$mailAccount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, false);
        }
        String realmGet$displayName = ((MailAddressDBModelRealmProxyInterface)object).realmGet$displayName();
        if (realmGet$displayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache skipping and managed-object shortcut as
     * the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(MailAddressDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo columnInfo = (MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo) realm.schema.c(MailAddressDBModel.class);
        long pkColumnIndex = table.d();
        MailAddressDBModel object = null;
        while (objects.hasNext()) {
            object = (MailAddressDBModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((MailAddressDBModelRealmProxyInterface) object).realmGet$addressId();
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
                String realmGet$mailAccount = ((MailAddressDBModelRealmProxyInterface)object).realmGet$mailAccount();
                if (realmGet$mailAccount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, false);
                }
                String realmGet$displayName = ((MailAddressDBModelRealmProxyInterface)object).realmGet$displayName();
                if (realmGet$displayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
                }            }
        }
    }

    /**
     * Returns null when currentDepth exceeds maxDepth; for example, depth 1 with max 0 gives null.
     * A cached copy is reused as is when reached at the same or a greater depth. Reached at a
     * smaller depth, say 1 after 2, it is refilled and its minDepth lowered to 1.
     */
    public static MailAddressDBModel createDetachedCopy(MailAddressDBModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        MailAddressDBModel unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new MailAddressDBModel();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.minDepth) {
                return (MailAddressDBModel) cachedObject.object;
            }
            unmanagedObject = (MailAddressDBModel) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        MailAddressDBModelRealmProxyInterface unmanagedCopy = (MailAddressDBModelRealmProxyInterface) unmanagedObject;
        MailAddressDBModelRealmProxyInterface realmSource = (MailAddressDBModelRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$addressId(realmSource.realmGet$addressId());
        unmanagedCopy.realmSet$mailAccount(realmSource.realmGet$mailAccount());
        unmanagedCopy.realmSet$displayName(realmSource.realmGet$displayName());
        return unmanagedObject;
    }

    /**
     * Copies only the two non-key fields. The row's addressId stays as found, since the key setter
     * would throw on a managed row.
     */
    static MailAddressDBModel update(Realm realm, MailAddressDBModel realmObject, MailAddressDBModel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        MailAddressDBModelRealmProxyInterface realmObjectTarget = (MailAddressDBModelRealmProxyInterface) realmObject;
        MailAddressDBModelRealmProxyInterface realmObjectSource = (MailAddressDBModelRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$mailAccount(realmObjectSource.realmGet$mailAccount());
        realmObjectTarget.realmSet$displayName(realmObjectSource.realmGet$displayName());
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the realm path, table name and row index, the same three values equals compares, so
     * equal proxies hash alike. The long index is folded to an int by xoring its halves; index 5
     * stays 5.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only the same proxy class compares equal, so an unmanaged MailAddressDBModel never
        // equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        MailAddressDBModelRealmProxy aMailAddressDBModel = (MailAddressDBModelRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aMailAddressDBModel.proxyState.a().h();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aMailAddressDBModel.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().getIndex() != aMailAddressDBModel.proxyState.b().getIndex()) return false;

        return true;
    }

    private MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo columnInfo;
    private ProxyState<MailAddressDBModel> proxyState;
    /**
     * The three field names in schema order, wrapped so callers cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("addressId");
        fieldNames.add("mailAccount");
        fieldNames.add("displayName");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState must already be set when this runs, or the call throws NullPointerException.
     */
    MailAddressDBModelRealmProxy() {
        proxyState.g();
    }

    /**
     * Holds the column index of each field for one table. The copy constructor and a(src, dst)
     * keep the three indices in step, so any new field must be added to both.
     */
    static final class MailAddressDBModelColumnInfo extends ColumnInfo {

        long addressIdIndex;
        long mailAccountIndex;
        long displayNameIndex;

        MailAddressDBModelColumnInfo(SharedRealm sharedRealm, Table table) {
            // 3 is the number of columns tracked.
            super(3);
            this.addressIdIndex = a(table, "addressId", RealmFieldType.STRING);
            this.mailAccountIndex = a(table, "mailAccount", RealmFieldType.STRING);
            this.displayNameIndex = a(table, "displayName", RealmFieldType.STRING);
        }

        MailAddressDBModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo(this, mutable);
        }

        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo srcInfo = (MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo) src;
            final MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo dstInfo = (MailAddressDBModelRealmProxy.MailAddressDBModelColumnInfo) dst;
            dstInfo.addressIdIndex = srcInfo.addressIdIndex;
            dstInfo.mailAccountIndex = srcInfo.mailAccountIndex;
            dstInfo.displayNameIndex = srcInfo.displayNameIndex;
        }
    }
}
