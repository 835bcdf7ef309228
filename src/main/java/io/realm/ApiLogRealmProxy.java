/*
 * Maps ApiLog objects onto a four-column storage table keyed by the string apiKey. Static methods
 * copy, insert, upsert, detach, build from JSON and validate the stored table, while instances act
 * as managed ApiLog objects whose getters and setters read and write one table row.
 * ApiLogColumnInfo holds the column indexes that every row access and native write uses:
 * validateTable produces it from an existing table, and realm$injectObjectContext gives an
 * instance its copy along with a ProxyState. The copy, insert and detach methods share a
 * caller-supplied map that records each source object once, so repeated references reuse the first
 * result. The proxy state must be set before any getter, setter, equals or hashCode call, since
 * each of them dereferences it.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.data.model.ApiLog;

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

public class ApiLogRealmProxy extends ApiLog
    implements RealmObjectProxy, ApiLogRealmProxyInterface {

    /**
     * Holds the table column index of each of the four ApiLog fields. Copy, insert, the getters
     * and the setters all address columns through these longs rather than by name.
     */
    static final class ApiLogColumnInfo extends ColumnInfo {
        long apiKeyIndex;
        long hashCodeIndex;
        long lastRequestTimestampIndex;
        long lastResponseTimestampIndex;

        /**
         * Resolves each index from the table by field name and expected type through the inherited
         * a. The 4 passed to super matches the four fields resolved below.
         */
        ApiLogColumnInfo(SharedRealm sharedRealm, Table table) {
            super(4);
            this.apiKeyIndex = a(table, "apiKey", RealmFieldType.STRING);
            this.hashCodeIndex = a(table, "hashCode", RealmFieldType.STRING);
            this.lastRequestTimestampIndex = a(table, "lastRequestTimestamp", RealmFieldType.INTEGER);
            this.lastResponseTimestampIndex = a(table, "lastResponseTimestamp", RealmFieldType.INTEGER);
        }

        /**
         * Copy constructor: the superclass takes the mutable flag, then a(src, this) copies the
         * four indexes across.
         */
        ApiLogColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new ApiLogColumnInfo(this, mutable);
        }

        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            ApiLogColumnInfo apiLogColumnInfo = (ApiLogColumnInfo) src;
            ApiLogColumnInfo apiLogColumnInfo2 = (ApiLogColumnInfo) dst;
            apiLogColumnInfo2.apiKeyIndex = apiLogColumnInfo.apiKeyIndex;
            apiLogColumnInfo2.hashCodeIndex = apiLogColumnInfo.hashCodeIndex;
            apiLogColumnInfo2.lastRequestTimestampIndex = apiLogColumnInfo.lastRequestTimestampIndex;
            apiLogColumnInfo2.lastResponseTimestampIndex = apiLogColumnInfo.lastResponseTimestampIndex;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance
     * every time.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> fieldNames;
    /**
     * Set only by realm$injectObjectContext; every row read and write takes its column index from
     * here.
     */
    private ApiLogColumnInfo columnInfo;
    /**
     * Also set only in realm$injectObjectContext. While it is null, the constructor and every
     * accessor throw NullPointerException.
     */
    private ProxyState<ApiLog> proxyState;

    static {
        // The names are in the same order as the fields declared in
        // createExpectedObjectSchemaInfo. Wrapping the list makes any attempt to change the list
        // from getFieldNames throw UnsupportedOperationException.
        List arrayList = new ArrayList();
        arrayList.add("apiKey");
        arrayList.add("hashCode");
        arrayList.add("lastRequestTimestamp");
        arrayList.add("lastResponseTimestamp");
        fieldNames = Collections.unmodifiableList(arrayList);
    }

    ApiLogRealmProxy() {
        // proxyState is dereferenced here, so it must already be non-null when this constructor
        // body runs.
        this.proxyState.g();
    }

    /**
     * Creates a new managed object keyed by the source's apiKey and copies the three other fields
     * into it. The map is checked first and filled before the fields are copied, so a source
     * already seen in this copy operation yields the same result instead of a second row.
     */
    public static ApiLog copy(Realm realm, ApiLog object, boolean update, Map<RealmModel, RealmObjectProxy> map) {
        RealmObjectProxy cachedRealmObject = map.get(object);
        if (cachedRealmObject != null) {
            return (ApiLog) cachedRealmObject;
        }
        // The primary key goes in at creation through realm.a. realmSet$apiKey on a managed proxy
        // throws, so the key cannot be copied later along with the other fields.
        ApiLog apiLog = (ApiLog) realm.a(ApiLog.class, ((ApiLogRealmProxyInterface) object).realmGet$apiKey(), false, Collections.emptyList());
        map.put(object, (RealmObjectProxy) apiLog);
        ApiLogRealmProxyInterface apiLogProxyInterface = (ApiLogRealmProxyInterface) object;
        ApiLogRealmProxyInterface apiLogProxyInterface2 = (ApiLogRealmProxyInterface) apiLog;
        apiLogProxyInterface2.realmSet$hashCode(apiLogProxyInterface.realmGet$hashCode());
        apiLogProxyInterface2.realmSet$lastRequestTimestamp(apiLogProxyInterface.realmGet$lastRequestTimestamp());
        apiLogProxyInterface2.realmSet$lastResponseTimestamp(apiLogProxyInterface.realmGet$lastResponseTimestamp());
        return apiLog;
    }

    /**
     * Returns a managed ApiLog for the given object. That is the object itself if it is already
     * managed by a realm with the same h() name, or a cached result from the map. If update is
     * true and a row with the same apiKey exists, that row is updated in place; otherwise the
     * result is a fresh copy from copy.
     */
    public static ApiLog copyOrUpdate(Realm realm, ApiLog object, boolean update, Map<RealmModel, RealmObjectProxy> map) {
        boolean canUpdate;
        ApiLogRealmProxy apiLogRealmProxy = null;
        // A managed object whose realm's c field differs from this realm's c is rejected. The
        // message describes this as belonging to another thread's Realm instance.
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        } else if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return object;
        } else {
            // Fetched before the lookup, so the same context object can be filled and then passed
            // to f() around the proxy construction below.
            BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
            RealmObjectProxy cachedRealmObject = map.get(object);
            if (cachedRealmObject != null) {
                return (ApiLog) cachedRealmObject;
            }
            if (update) {
                long nativeFindFirstString;
                Table table = realm.c(ApiLog.class);
                long pkColumnIndex = table.d();
                String apiKey = ((ApiLogRealmProxyInterface) object).realmGet$apiKey();
                // A null apiKey takes the table.m lookup path instead of the string search through
                // table.a.
                if (apiKey == null) {
                    nativeFindFirstString = table.m(pkColumnIndex);
                } else {
                    nativeFindFirstString = table.a(pkColumnIndex, apiKey);
                }
                // -1 means no row has this key, so the object falls through to copy even though
                // update was requested.
                if (nativeFindFirstString == -1) {
                    canUpdate = false;
                } else {
                    // The context is filled with the found row and the column info just before the
                    // new proxy is constructed. f() runs in finally, so it is called whether or
                    // not construction throws.
                    try {
                        objectContext.a(realm, table.g(nativeFindFirstString), realm.f_3.c(ApiLog.class), false, Collections.emptyList());
                        apiLogRealmProxy = new ApiLogRealmProxy();
                        // Caching the proxy before update runs means a later reference to the same
                        // source object in this call gets this proxy back instead of searching
                        // again.
                        map.put(object, apiLogRealmProxy);
                    } finally {
                        objectContext.f();
                    }
                    canUpdate = update;
                }
            } else {
                canUpdate = update;
            }
            // Example: update true with a matching row gives update(realm, proxy, object, map).
            // Update false, or no matching row, gives copy.
            return canUpdate ? update(realm, apiLogRealmProxy, object, map) : copy(realm, object, update, map);
        }
    }

    /**
     * Writes one object straight into the table through native setters, without building a managed
     * proxy, and returns its row index. An object already managed by a realm with the same h()
     * name is not written; its existing row index is returned instead. Unlike insertOrUpdate, a
     * null hashCode is skipped rather than written as null.
     */
    public static long insert(Realm realm, ApiLog object, Map<RealmModel, Long> map) {
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(ApiLog.class);
        // The native pointer and column info are read once and passed to each static native setter
        // below.
        long nativePtr = table.getNativePtr();
        ApiLogColumnInfo apiLogColumnInfo = (ApiLogColumnInfo) realm.f_3.c(ApiLog.class);
        long pkColumnIndex = table.d();
        String apiKey = ((ApiLogRealmProxyInterface) object).realmGet$apiKey();
        long rowIndex;
        if (apiKey == null) {
            rowIndex = Table.nativeFindFirstNull(nativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(nativePtr, pkColumnIndex, apiKey);
        }
        // No row has this key, so the row index comes from OsObject.b(table, apiKey).
        if (rowIndex == -1) {
            rowIndex = OsObject.b(table, apiKey);
        } else {
            // a row with this primary key already exists
            Table.a((Object) apiKey);
        }
        // The caller gets back the map filled with each source object's row index.
        map.put(object, rowIndex);
        String hashCode = ((ApiLogRealmProxyInterface) object).realmGet$hashCode();
        // A null hashCode leaves the column untouched. insertOrUpdate writes null in this case
        // instead.
        if (hashCode != null) {
            Table.nativeSetString(nativePtr, apiLogColumnInfo.hashCodeIndex, rowIndex, hashCode, false);
        }
        // The primitive timestamps are always written; a source value of 0 is stored as 0.
        Table.nativeSetLong(nativePtr, apiLogColumnInfo.lastRequestTimestampIndex, rowIndex, ((ApiLogRealmProxyInterface) object).realmGet$lastRequestTimestamp(), false);
        Table.nativeSetLong(nativePtr, apiLogColumnInfo.lastResponseTimestampIndex, rowIndex, ((ApiLogRealmProxyInterface) object).realmGet$lastResponseTimestamp(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, native pointer, column info and key column are looked up
     * once, then each object goes through the same steps as in the single-object insert. Objects
     * already in the map are skipped, so the same ApiLog appearing twice in the iterator is
     * written once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> map) {
        Table table = realm.c(ApiLog.class);
        long nativePtr = table.getNativePtr();
        ApiLogColumnInfo apiLogColumnInfo = (ApiLogColumnInfo) realm.f_3.c(ApiLog.class);
        long pkColumnIndex = table.d();
        while (objects.hasNext()) {
            // Every element must be an ApiLog, otherwise this cast throws ClassCastException.
            ApiLog object = (ApiLog) objects.next();
            if (map.containsKey(object)) {
                continue;
            }
            // A managed object from a realm with the same name only records its own row index and
            // is not rewritten.
            if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                map.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                continue;
            }
            String apiKey = ((ApiLogRealmProxyInterface) object).realmGet$apiKey();
            long rowIndex;
            if (apiKey == null) {
                rowIndex = Table.nativeFindFirstNull(nativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(nativePtr, pkColumnIndex, apiKey);
            }
            if (rowIndex == -1) {
                rowIndex = OsObject.b(table, apiKey);
            } else {
                // a row with this primary key already exists
                Table.a((Object) apiKey);
            }
            map.put(object, rowIndex);
            String hashCode = ((ApiLogRealmProxyInterface) object).realmGet$hashCode();
            if (hashCode != null) {
                Table.nativeSetString(nativePtr, apiLogColumnInfo.hashCodeIndex, rowIndex, hashCode, false);
            }
            Table.nativeSetLong(nativePtr, apiLogColumnInfo.lastRequestTimestampIndex, rowIndex, ((ApiLogRealmProxyInterface) object).realmGet$lastRequestTimestamp(), false);
            Table.nativeSetLong(nativePtr, apiLogColumnInfo.lastResponseTimestampIndex, rowIndex, ((ApiLogRealmProxyInterface) object).realmGet$lastResponseTimestamp(), false);
        }
    }

    /**
     * Works like insert, except that an existing row with the same apiKey is overwritten without
     * going through Table.a. Every non-key column is written, so the row ends up matching the
     * source exactly.
     */
    public static long insertOrUpdate(Realm realm, ApiLog object, Map<RealmModel, Long> map) {
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(ApiLog.class);
        long nativePtr = table.getNativePtr();
        ApiLogColumnInfo apiLogColumnInfo = (ApiLogColumnInfo) realm.f_3.c(ApiLog.class);
        long pkColumnIndex = table.d();
        String apiKey = ((ApiLogRealmProxyInterface) object).realmGet$apiKey();
        long rowIndex;
        if (apiKey == null) {
            rowIndex = Table.nativeFindFirstNull(nativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(nativePtr, pkColumnIndex, apiKey);
        }
        // Unlike insert, this has no else branch: a found row is reused and its columns are
        // overwritten below.
        if (rowIndex == -1) {
            rowIndex = OsObject.b(table, apiKey);
        }
        map.put(object, rowIndex);
        String hashCode = ((ApiLogRealmProxyInterface) object).realmGet$hashCode();
        if (hashCode != null) {
            Table.nativeSetString(nativePtr, apiLogColumnInfo.hashCodeIndex, rowIndex, hashCode, false);
        } else {
            // A null hashCode clears the stored value, so an earlier non-null value does not
            // survive the update.
            Table.nativeSetNull(nativePtr, apiLogColumnInfo.hashCodeIndex, rowIndex, false);
        }
        Table.nativeSetLong(nativePtr, apiLogColumnInfo.lastRequestTimestampIndex, rowIndex, ((ApiLogRealmProxyInterface) object).realmGet$lastRequestTimestamp(), false);
        Table.nativeSetLong(nativePtr, apiLogColumnInfo.lastResponseTimestampIndex, rowIndex, ((ApiLogRealmProxyInterface) object).realmGet$lastResponseTimestamp(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the table lookups moved out of the loop. The map
     * membership and same-realm checks skip objects exactly as in the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> map) {
        Table table = realm.c(ApiLog.class);
        long nativePtr = table.getNativePtr();
        ApiLogColumnInfo apiLogColumnInfo = (ApiLogColumnInfo) realm.f_3.c(ApiLog.class);
        long pkColumnIndex = table.d();
        while (objects.hasNext()) {
            ApiLog object = (ApiLog) objects.next();
            if (map.containsKey(object)) {
                continue;
            }
            if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                map.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                continue;
            }
            String apiKey = ((ApiLogRealmProxyInterface) object).realmGet$apiKey();
            long rowIndex;
            if (apiKey == null) {
                rowIndex = Table.nativeFindFirstNull(nativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(nativePtr, pkColumnIndex, apiKey);
            }
            // Example: two different unmanaged objects with the same apiKey both resolve to one
            // row, and the later object's values are the ones left in it.
            if (rowIndex == -1) {
                rowIndex = OsObject.b(table, apiKey);
            }
            map.put(object, rowIndex);
            String hashCode = ((ApiLogRealmProxyInterface) object).realmGet$hashCode();
            if (hashCode != null) {
                Table.nativeSetString(nativePtr, apiLogColumnInfo.hashCodeIndex, rowIndex, hashCode, false);
            } else {
                Table.nativeSetNull(nativePtr, apiLogColumnInfo.hashCodeIndex, rowIndex, false);
            }
            Table.nativeSetLong(nativePtr, apiLogColumnInfo.lastRequestTimestampIndex, rowIndex, ((ApiLogRealmProxyInterface) object).realmGet$lastRequestTimestamp(), false);
            Table.nativeSetLong(nativePtr, apiLogColumnInfo.lastResponseTimestampIndex, rowIndex, ((ApiLogRealmProxyInterface) object).realmGet$lastResponseTimestamp(), false);
        }
    }

    /**
     * Builds a plain ApiLog holding the same four field values. The map holds one copy per source
     * object, so a detach that walks down to maxDepth shares that copy.
     */
    public static ApiLog createDetachedCopy(ApiLog object, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> map) {
        ApiLog apiLog;
        // Past the depth limit, or for a null object, the result is null. For example,
        // currentDepth 2 with maxDepth 1 returns null.
        if (currentDepth > maxDepth || object == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = map.get(object);
        if (cachedObject == null) {
            apiLog = new ApiLog();
            map.put(object, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, apiLog));
        } else if (currentDepth >= cachedObject.a) {
            return (ApiLog) cachedObject.b;
        } else {
            // Cached at a deeper level than the current one: the same copy is reused, its recorded
            // depth is lowered to currentDepth and its fields are rewritten below.
            apiLog = (ApiLog) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        ApiLogRealmProxyInterface apiLogProxyInterface = (ApiLogRealmProxyInterface) apiLog;
        ApiLogRealmProxyInterface apiLogProxyInterface2 = (ApiLogRealmProxyInterface) object;
        // Unlike copy, apiKey is copied along with the other fields, since the target comes from
        // new ApiLog() rather than from the realm.
        apiLogProxyInterface.realmSet$apiKey(apiLogProxyInterface2.realmGet$apiKey());
        apiLogProxyInterface.realmSet$hashCode(apiLogProxyInterface2.realmGet$hashCode());
        apiLogProxyInterface.realmSet$lastRequestTimestamp(apiLogProxyInterface2.realmGet$lastRequestTimestamp());
        apiLogProxyInterface.realmSet$lastResponseTimestamp(apiLogProxyInterface2.realmGet$lastResponseTimestamp());
        return apiLog;
    }

    /**
     * Declares the expected ApiLog schema. apiKey is the only entry with the first two boolean
     * arguments true, and the two timestamps are the only entries with the last argument true. The
     * field order matches fieldNames.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ApiLog");
        builder.a("apiKey", RealmFieldType.STRING, true, true, false);
        builder.a("hashCode", RealmFieldType.STRING, false, false, false);
        builder.a("lastRequestTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("lastResponseTimestamp", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    /**
     * Creates or updates a managed ApiLog from a JSONObject. With update true, an existing row
     * matching the JSON apiKey is wrapped in a new proxy. Otherwise, or when no row matches, a new
     * object is obtained through realm.a with that key. Only fields present in the JSON are then
     * written, so absent ones are not touched.
     */
    public static ApiLog createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        long nativeFindFirstString;
        List emptyList = Collections.emptyList();
        ApiLogRealmProxy apiLogRealmProxy = null;
        if (update) {
            Table table = realm.c(ApiLog.class);
            long pkColumnIndex = table.d();
            // org.json's isNull is true both for an explicit null and for a missing key, so either
            // one takes the table.m lookup.
            if (json.isNull("apiKey")) {
                nativeFindFirstString = table.m(pkColumnIndex);
            } else {
                nativeFindFirstString = table.a(pkColumnIndex, json.getString("apiKey"));
            }
            if (nativeFindFirstString != -1) {
                try {
                    // Same fill-then-f() pattern as in copyOrUpdate: the context holds the found
                    // row while the proxy is constructed.
                    BaseRealm.g.get().a(realm, table.g(nativeFindFirstString), realm.f_3.c(ApiLog.class), false, Collections.emptyList());
                    apiLogRealmProxy = new ApiLogRealmProxy();
                } finally {
                    BaseRealm.g.get().f();
                }
            }
        }
        if (apiLogRealmProxy == null) {
            // The key is checked with has, not isNull. A missing apiKey throws, while an explicit
            // null passes null as the key to realm.a.
            if (!json.has("apiKey")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'apiKey'.");
            } else if (json.isNull("apiKey")) {
                apiLogRealmProxy = (ApiLogRealmProxy) realm.a(ApiLog.class, null, true, emptyList);
            } else {
                apiLogRealmProxy = (ApiLogRealmProxy) realm.a(ApiLog.class, json.getString("apiKey"), true, emptyList);
            }
        }
        // An explicit JSON null sets hashCode to null; an absent field leaves it untouched.
        if (json.has("hashCode")) {
            if (json.isNull("hashCode")) {
                ((ApiLogRealmProxyInterface) apiLogRealmProxy).realmSet$hashCode(null);
            } else {
                ((ApiLogRealmProxyInterface) apiLogRealmProxy).realmSet$hashCode(json.getString("hashCode"));
            }
        }
        if (json.has("lastRequestTimestamp")) {
            // The timestamps are primitive longs, so a JSON null throws here. This check runs
            // after the object was obtained and hashCode written, and those steps are not undone
            // by this method.
            if (json.isNull("lastRequestTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastRequestTimestamp' to null.");
            }
            ((ApiLogRealmProxyInterface) apiLogRealmProxy).realmSet$lastRequestTimestamp(json.getLong("lastRequestTimestamp"));
        }
        if (json.has("lastResponseTimestamp")) {
            if (json.isNull("lastResponseTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastResponseTimestamp' to null.");
            }
            ((ApiLogRealmProxyInterface) apiLogRealmProxy).realmSet$lastResponseTimestamp(json.getLong("lastResponseTimestamp"));
        }
        return apiLogRealmProxy;
    }

    @TargetApi(11)
    public static ApiLog createUsingJsonStream(Realm realm, JsonReader jsonReader) throws IOException {
        boolean jsonHasPrimaryKey = false;
        ApiLog apiLog = new ApiLog();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (nextName.equals("apiKey")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    // The null token must be consumed with skipValue. Otherwise the next nextName
                    // call would fail on the unread value.
                    jsonReader.skipValue();
                    ((ApiLogRealmProxyInterface) apiLog).realmSet$apiKey(null);
                } else {
                    ((ApiLogRealmProxyInterface) apiLog).realmSet$apiKey(jsonReader.nextString());
                }
                // Set for null too, so an object whose apiKey is null still counts as having the
                // primary key.
                jsonHasPrimaryKey = true;
            } else if (nextName.equals("hashCode")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    ((ApiLogRealmProxyInterface) apiLog).realmSet$hashCode(null);
                } else {
                    ((ApiLogRealmProxyInterface) apiLog).realmSet$hashCode(jsonReader.nextString());
                }
            } else if (nextName.equals("lastRequestTimestamp")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lastRequestTimestamp' to null.");
                }
                ((ApiLogRealmProxyInterface) apiLog).realmSet$lastRequestTimestamp(jsonReader.nextLong());
            } else if (!nextName.equals("lastResponseTimestamp")) {
                // Only names other than the four fields reach here. The two branches after it
                // handle the null and numeric cases of lastResponseTimestamp.
                jsonReader.skipValue();
            } else if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue();
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastResponseTimestamp' to null.");
            } else {
                ((ApiLogRealmProxyInterface) apiLog).realmSet$lastResponseTimestamp(jsonReader.nextLong());
            }
        }
        // Consuming the closing brace before the key check leaves the reader past this object even
        // when the method then throws.
        jsonReader.endObject();
        if (jsonHasPrimaryKey) {
            return (ApiLog) realm.a(apiLog);
        }
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'apiKey'.");
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * The table name that validateTable looks up in the shared realm.
     */
    public static String getTableName() {
        return "class_ApiLog";
    }

    public static List<String> getFieldNames() {
        return fieldNames;
    }

    /**
     * Overwrites the three non-key fields of the managed realmObject with newObject's values and
     * returns realmObject. apiKey is left as it is; when copyOrUpdate calls this, both objects
     * already share that key.
     */
    static ApiLog update(Realm realm, ApiLog realmObject, ApiLog newObject, Map<RealmModel, RealmObjectProxy> map) {
        ApiLogRealmProxyInterface apiLogProxyInterface = (ApiLogRealmProxyInterface) realmObject;
        ApiLogRealmProxyInterface apiLogProxyInterface2 = (ApiLogRealmProxyInterface) newObject;
        apiLogProxyInterface.realmSet$hashCode(apiLogProxyInterface2.realmGet$hashCode());
        apiLogProxyInterface.realmSet$lastRequestTimestamp(apiLogProxyInterface2.realmGet$lastRequestTimestamp());
        apiLogProxyInterface.realmSet$lastResponseTimestamp(apiLogProxyInterface2.realmGet$lastResponseTimestamp());
        return realmObject;
    }

    /**
     * Checks an existing class_ApiLog table against the expected shape and returns its column
     * info, throwing RealmMigrationNeededException at the first mismatch. The checks run in a
     * fixed order: column count, primary key setup, then each field's presence, type and b() flag.
     * The message therefore names the first problem found.
     */
    public static ApiLogColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (sharedRealm.a("class_ApiLog")) {
            Table table = sharedRealm.b("class_ApiLog");
            long columnCount = table.c();
            // Example: 3 columns always throws. 5 columns only logs and continues when
            // allowExtraColumns is true, and throws otherwise.
            if (columnCount != 4) {
                if (columnCount < 4) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 4 but was " + columnCount);
                } else if (allowExtraColumns) {
                    RealmLog.a("Field count is more than expected - expected 4 but was %1$d", Long.valueOf(columnCount));
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 4 but was " + columnCount);
                }
            }
            // Keys come from table.c and values from table.d for every column, extra ones
            // included. The checks below look up fields in this map by name and compare the values
            // with RealmFieldType constants.
            Map hashMap = new HashMap();
            for (long columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                hashMap.put(table.c(columnIndex), table.d(columnIndex));
            }
            // Built before the checks, since several of them use its indexes, for example
            // comparing the key column with apiKeyIndex.
            ApiLogColumnInfo apiLogColumnInfo = new ApiLogColumnInfo(sharedRealm, table);
            if (!table.e()) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'apiKey' in existing Realm file. @PrimaryKey was added.");
            } else if (table.d() != apiLogColumnInfo.apiKeyIndex) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field apiKey");
            } else if (!hashMap.containsKey("apiKey")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'apiKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (hashMap.get("apiKey") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'apiKey' in existing Realm file.");
            } else if (!table.b(apiLogColumnInfo.apiKeyIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'apiKey' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
            } else if (!table.l(table.a("apiKey"))) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'apiKey' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            } else if (!hashMap.containsKey("hashCode")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'hashCode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (hashMap.get("hashCode") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'hashCode' in existing Realm file.");
            } else if (!table.b(apiLogColumnInfo.hashCodeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'hashCode' is required. Either set @Required to field 'hashCode' or migrate using RealmObjectSchema.setNullable().");
            } else if (!hashMap.containsKey("lastRequestTimestamp")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'lastRequestTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (hashMap.get("lastRequestTimestamp") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'lastRequestTimestamp' in existing Realm file.");
            } else if (table.b(apiLogColumnInfo.lastRequestTimestampIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'lastRequestTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastRequestTimestamp' or migrate using RealmObjectSchema.setNullable().");
            } else if (!hashMap.containsKey("lastResponseTimestamp")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'lastResponseTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (hashMap.get("lastResponseTimestamp") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'lastResponseTimestamp' in existing Realm file.");
            } else if (!table.b(apiLogColumnInfo.lastResponseTimestampIndex)) {
                // Reaching this line means every check passed; it is the only successful return.
                return apiLogColumnInfo;
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'lastResponseTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastResponseTimestamp' or migrate using RealmObjectSchema.setNullable().");
            }
        }
        // Reached only when sharedRealm.a("class_ApiLog") is false.
        throw new RealmMigrationNeededException(sharedRealm.g(), "The 'ApiLog' class is missing from the schema for this Realm.");
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState == null) {
            BaseRealm.RealmObjectContext threadContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
            this.columnInfo = (ApiLogColumnInfo) threadContext.c();
            this.proxyState = new ProxyState<>(this);
            this.proxyState.a(threadContext.a());
            this.proxyState.a(threadContext.b());
            this.proxyState.a(threadContext.d());
            this.proxyState.a(threadContext.e());
        }
    }

    @Override
    public String realmGet$apiKey() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.apiKeyIndex);
    }

    @Override
    public String realmGet$hashCode() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.hashCodeIndex);
    }

    @Override
    public long realmGet$lastRequestTimestamp() {
        this.proxyState.a().e();
        return this.proxyState.b().getLong(this.columnInfo.lastRequestTimestampIndex);
    }

    @Override
    public long realmGet$lastResponseTimestamp() {
        this.proxyState.a().e();
        return this.proxyState.b().getLong(this.columnInfo.lastResponseTimestampIndex);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    public void realmSet$apiKey(String str) {
        if (this.proxyState.f()) {
            return;
        }
        this.proxyState.a().e();
        throw new RealmException("Primary key field 'apiKey' cannot be changed after object was created.");
    }

    @Override
    public void realmSet$hashCode(String str) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                if (str == null) {
                    row.getTable().a(this.columnInfo.hashCodeIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.hashCodeIndex, row.getIndex(), str, true);
                }
            }
            return;
        }
        this.proxyState.a().e();
        if (str == null) {
            this.proxyState.b().setNull(this.columnInfo.hashCodeIndex);
        } else {
            this.proxyState.b().setString(this.columnInfo.hashCodeIndex, str);
        }
    }

    @Override
    public void realmSet$lastRequestTimestamp(long value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.lastRequestTimestampIndex, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.a().e();
        this.proxyState.b().setLong(this.columnInfo.lastRequestTimestampIndex, value);
    }

    @Override
    public void realmSet$lastResponseTimestamp(long value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.lastResponseTimestampIndex, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.a().e();
        this.proxyState.b().setLong(this.columnInfo.lastResponseTimestampIndex, value);
    }

    @Override
    public int hashCode() {
        int i = 0;
        String realmName = this.proxyState.a().h();
        String tableName = this.proxyState.b().getTable().j();
        long index = this.proxyState.b().getIndex();
        int result = ((realmName != null ? realmName.hashCode() : 0) + 527) * 31;
        if (tableName != null) {
            i = tableName.hashCode();
        }
        // index ^ (index >>> 32) folds the long's high 32 bits into the low ones before the int
        // cast, the same folding Long.hashCode uses.
        return (((result + i) * 31) + ((int) (index ^ (index >>> 32))));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ApiLogRealmProxy apiLogRealmProxy = (ApiLogRealmProxy) obj;
        String realmName = this.proxyState.a().h();
        String otherRealmName = apiLogRealmProxy.proxyState.a().h();
        if (realmName == null ? otherRealmName != null : !realmName.equals(otherRealmName)) {
            return false;
        }
        String tableName = this.proxyState.b().getTable().j();
        String otherTableName = apiLogRealmProxy.proxyState.b().getTable().j();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) {
            return false;
        }
        return this.proxyState.b().getIndex() == apiLogRealmProxy.proxyState.b().getIndex();
    }
}
