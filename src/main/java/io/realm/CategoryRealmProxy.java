/*
 * Maps the Category model onto the table "class_Category", which has four columns: categoryId (an
 * integer primary key), categoryName (a string that may be null), friendCount (an integer) and
 * isDefaultCategory (a boolean). Each proxy instance wraps one row through a ProxyState, which
 * realm$injectObjectContext fills from the context object in BaseRealm.g. The realmGet$/realmSet$
 * accessors then read and write that row at the column indexes held in CategoryColumnInfo. Static
 * helpers check an existing table against the expected schema, build or update rows from JSON,
 * copy objects in, insert them with native table calls and make detached copies. Each helper takes
 * a per-call cache map, so an object it has already handled is answered from the map instead of
 * being written again.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.data.model.Category;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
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
 * Proxy class for RealmObject {@link Category}
 */
public class CategoryRealmProxy extends Category implements CategoryRealmProxyInterface, io.realm.internal.RealmObjectProxy {

    /**
     * Holds the column index of each of the four fields, so accessors need no name lookup per
     * call. The table constructor resolves each index from the stored column name and expected
     * type. The other constructor copies the indexes from an existing instance.
     */
    static final class CategoryColumnInfo extends io.realm.internal.ColumnInfo {

        /**
         * The stored column names differ from these field names ("categoryId" vs idIndex,
         * "categoryName" vs nameIndex), so lookups must always use the column names shown in the
         * constructor.
         */
        long idIndex;
        long nameIndex;
        long friendCountIndex;
        long isDefaultCategoryIndex;

        CategoryColumnInfo(SharedRealm sharedRealm, Table table) {
            super(4);
            // The names and types passed here must stay in step with FIELD_NAMES,
            // createExpectedObjectSchemaInfo and validateTable. A column renamed in only one of
            // those places would be resolved or checked under the old name.
            this.idIndex = a(table, "categoryId", RealmFieldType.INTEGER);
            this.nameIndex = a(table, "categoryName", RealmFieldType.STRING);
            this.friendCountIndex = a(table, "friendCount", RealmFieldType.INTEGER);
            this.isDefaultCategoryIndex = a(table, "isDefaultCategory", RealmFieldType.BOOLEAN);
        }

        /**
         * Copies all four indexes from src through the two-argument override below. That override
         * casts both arguments, so src must itself be a CategoryColumnInfo or a ClassCastException
         * is thrown.
         */
        CategoryColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo a(boolean mutable) {
            return new CategoryColumnInfo(this, mutable);
        }

        @Override
        protected final void a(io.realm.internal.ColumnInfo src, io.realm.internal.ColumnInfo dst) {
            final CategoryColumnInfo srcInfo = (CategoryColumnInfo) src;
            final CategoryColumnInfo dstInfo = (CategoryColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.nameIndex = srcInfo.nameIndex;
            dstInfo.friendCountIndex = srcInfo.friendCountIndex;
            dstInfo.isDefaultCategoryIndex = srcInfo.isDefaultCategoryIndex;
        }
    }

    /**
     * Built once at class initialization. It does not read FIELD_NAMES, so its position ahead of
     * the static block below does not matter.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Stays null until realm$injectObjectContext runs, and every accessor, hashCode and equals
     * dereference it.
     */
    private CategoryColumnInfo columnInfo;
    /**
     * Also stays null until realm$injectObjectContext runs. That method uses a non-null value to
     * detect that it has already run.
     */
    private ProxyState<Category> proxyState;
    private static final List<String> FIELD_NAMES;
    static {
        // Same order as the column lookups in CategoryColumnInfo. The list is wrapped as
        // unmodifiable, so callers of getFieldNames cannot alter it.
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("categoryId");
        fieldNames.add("categoryName");
        fieldNames.add("friendCount");
        fieldNames.add("isDefaultCategory");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The static helpers construct proxies only between a call to objectContext.a(...) and
     * objectContext.f() on the context taken from BaseRealm.g, in the same order that
     * realm$injectObjectContext expects.
     */
    CategoryRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext () {
        // Returns early on a second call, so the first context stays in place and is never
        // replaced.
        if (this.proxyState != null)
            return;
        // Reads the same context object that copyOrUpdate and createOrUpdateUsingJsonObject fill
        // through objectContext.a(...) just before they call the constructor.
        final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
        this.columnInfo = (CategoryColumnInfo) objectContext.c();
        // The column info comes from objectContext.c(). The ProxyState is created first and then
        // given the four values from objectContext.a(), b(), d() and e().
        this.proxyState = new ProxyState<>(this);
        proxyState.a(objectContext.a());
        proxyState.a(objectContext.b());
        proxyState.a(objectContext.d());
        proxyState.a(objectContext.e());
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$categoryId() {
        // Every getter, and every setter on its else branch, runs proxyState.a().e() before
        // touching the row. A new field's accessors should keep that call first.
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.idIndex);
    }

    @Override
    public void realmSet$categoryId(long value) {
        // When proxyState.f() is true, this setter does nothing and the value is dropped.
        // Otherwise it runs proxyState.a().e() and then always throws, so the key of a row cannot
        // be changed through the proxy.
        if (!proxyState.f()) {
            // Primary Key is not allowed to be changed since it is what make objects unique.
            // Only non-managed objects can set the primary key.
            proxyState.a().e();
            throw new RealmException("Primary key field 'categoryId' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$categoryName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$categoryName(String value) {
        // Has two write paths. When proxyState.f() is true, the value is written only if
        // proxyState.c() is also true, and it goes through the row's table with the row index and
        // a trailing true. Otherwise proxyState.a().e() runs first and the row is written
        // directly.
        if (proxyState.f()) {
            if (proxyState.c()) {
                io.realm.internal.Row row = proxyState.b();
                // Null takes a separate overload with no value argument. For example,
                // realmSet$categoryName(null) on the else branch becomes setNull(nameIndex), while
                // "Work" becomes setString(nameIndex, "Work").
                if (value == null) {
                    row.getTable().a(columnInfo.nameIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.nameIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.nameIndex);
            } else {
                proxyState.b().setString(columnInfo.nameIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$friendCount() {
        proxyState.a().e();
        // The column holds 64 bits but the field is an int, so the cast truncates. A stored value
        // of 4294967297 (2^32 + 1) reads back as 1.
        return (int) proxyState.b().getLong(columnInfo.friendCountIndex);
    }

    @Override
    public void realmSet$friendCount(int value) {
        // Follows the same two-path pattern as realmSet$categoryName. An int cannot be null, so
        // there is no null branch.
        if (proxyState.f()) {
            if (proxyState.c()) {
                io.realm.internal.Row row = proxyState.b();
                row.getTable().a(columnInfo.friendCountIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            // Widening int to long loses nothing, so any int written here reads back unchanged
            // through realmGet$friendCount.
            proxyState.b().setLong(columnInfo.friendCountIndex, (long) value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isDefaultCategory() {
        proxyState.a().e();
        return proxyState.b().getBoolean(columnInfo.isDefaultCategoryIndex);
    }

    @Override
    public void realmSet$isDefaultCategory(boolean value) {
        // Follows the same two-path pattern as realmSet$friendCount, writing to the boolean
        // column.
        if (proxyState.f()) {
            if (proxyState.c()) {
                io.realm.internal.Row row = proxyState.b();
                row.getTable().a(columnInfo.isDefaultCategoryIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setBoolean(columnInfo.isDefaultCategoryIndex, value);
        }
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The schema is named "Category" while the table is "class_Category". getTableName and
        // validateTable use the prefixed form.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Category");
        builder.a("categoryId", RealmFieldType.INTEGER, true, true, true);
        builder.a("categoryName", RealmFieldType.STRING, false, false, false);
        builder.a("friendCount", RealmFieldType.INTEGER, false, false, true);
        builder.a("isDefaultCategory", RealmFieldType.BOOLEAN, false, false, true);
        return builder.a();
    }

    /**
     * Checks run in a fixed order and the first failure throws RealmMigrationNeededException, with
     * sharedRealm.g() as the first argument. The order is: table present, column count, then the
     * primary key, then each field's presence, type, nullability and (for categoryId only) index.
     * On success it returns the column indexes found in the file.
     */
    public static CategoryColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_Category")) {
            throw new RealmMigrationNeededException(
                    sharedRealm.g(), "The 'Category' class is missing from the schema for this Realm.");
        }
        final Table table = sharedRealm.b("class_Category");
        final long columnCount = table.c();
        // Fewer than 4 columns always fails. More than 4 fails unless allowExtraColumns is true,
        // in which case it is only logged. For example, 5 columns with allowExtraColumns=false
        // throws "expected 4 but was 5", and 3 columns throws even when the flag is true.
        if (columnCount != 4) {
            if (columnCount < 4) {
                throw new RealmMigrationNeededException(
                    sharedRealm.g(), "Field count is less than expected - expected 4 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 4 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(
                        sharedRealm.g(), "Field count is more than expected - expected 4 but was " + columnCount);
            }
        }
        // Maps the name of every column, extras included, to its type. The field checks below look
        // fields up by name, so column order in the file does not matter.
        final HashMap<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the key checks because the key comparison below needs idIndex.
        final CategoryColumnInfo columnInfo = new CategoryColumnInfo(sharedRealm, table);

        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'categoryId' in existing Realm file. @PrimaryKey was added.");
        }
        // Compares the value table.d() returns with idIndex. On a mismatch, the message names the
        // column that table.c gives for that value.
        if (table.d() != columnInfo.idIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field categoryId");
        }
        if (!columnTypes.containsKey("categoryId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'categoryId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("categoryId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'categoryId' in existing Realm file.");
        }
        // For categoryId, friendCount and isDefaultCategory, the check fails when table.b(index)
        // is true. For categoryName, further down, it fails when table.b(index) is false: the
        // opposite rule.
        if (table.b(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'categoryId' does support null values in the existing Realm file. Use corresponding boxed type for field 'categoryId' or migrate using RealmObjectSchema.setNullable().");
        }
        // This lookup resolves the column index through table.a("categoryId") instead of reusing
        // idIndex.
        if (!table.l(table.a("categoryId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'categoryId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("categoryName")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'categoryName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("categoryName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'categoryName' in existing Realm file.");
        }
        // This is the inverted test noted above: categoryName passes only when table.b(nameIndex)
        // is true.
        if (!table.b(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'categoryName' is required. Either set @Required to field 'categoryName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("friendCount")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'friendCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("friendCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'friendCount' in existing Realm file.");
        }
        if (table.b(columnInfo.friendCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'friendCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'friendCount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isDefaultCategory")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'isDefaultCategory' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isDefaultCategory") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'isDefaultCategory' in existing Realm file.");
        }
        if (table.b(columnInfo.isDefaultCategoryIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'isDefaultCategory' does support null values in the existing Realm file. Use corresponding boxed type for field 'isDefaultCategory' or migrate using RealmObjectSchema.setNullable().");
        }
        // The returned indexes are the positions found in this file, so extra columns do not shift
        // what the accessors read.
        return columnInfo;
    }

    /**
     * Must match the literal that validateTable passes to sharedRealm.a and sharedRealm.b.
     */
    public static String getTableName() {
        return "class_Category";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static Category createOrUpdateUsingJsonObject(Realm realmInstance, JSONObject json, boolean update)
        throws JSONException {
        // Both the lookup of an existing row and the creation of a new one are keyed on
        // "categoryId". The other fields are then written only when their keys appear in the JSON.
        final List<String> excludeFields = Collections.emptyList();
        Category obj = null;
        if (update) {
            Table table = realmInstance.c(Category.class);
            long pkColumnIndex = table.d();
            // Stays -1 when "categoryId" is JSON null or absent, because JSONObject.isNull is true
            // for a missing key. Update mode then falls through to the creation branch below.
            long rowIndex = -1L;
            if (!json.isNull("categoryId")) {
                rowIndex = table.b(pkColumnIndex, json.getLong("categoryId"));
            }
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
                try {
                    // objectContext.f() runs in the finally block even if the constructor throws,
                    // so the context is reset on both outcomes.
                    objectContext.a(realmInstance, table.g(rowIndex), realmInstance.f_3.c(Category.class), false, Collections.emptyList());
                    obj = new io.realm.CategoryRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        // Reached when update is false or no row matched. A JSON null key is passed as null to
        // realmInstance.a, and a missing key throws IllegalArgumentException. For example,
        // {"categoryName":"x"} with update=true finds no row and then throws here.
        if (obj == null) {
            if (json.has("categoryId")) {
                if (json.isNull("categoryId")) {
                    obj = (io.realm.CategoryRealmProxy) realmInstance.a(Category.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.CategoryRealmProxy) realmInstance.a(Category.class, json.getLong("categoryId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'categoryId'.");
            }
        }
        // Keys absent from the JSON leave the column as it is. For example, with update=true,
        // existing row 3 and input {"categoryId":3,"friendCount":5}, only friendCount changes and
        // categoryName keeps its old value.
        if (json.has("categoryName")) {
            if (json.isNull("categoryName")) {
                ((CategoryRealmProxyInterface) obj).realmSet$categoryName(null);
            } else {
                ((CategoryRealmProxyInterface) obj).realmSet$categoryName(json.getString("categoryName"));
            }
        }
        // A JSON null for either non-nullable field throws. A missing key is simply skipped.
        if (json.has("friendCount")) {
            if (json.isNull("friendCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'friendCount' to null.");
            } else {
                ((CategoryRealmProxyInterface) obj).realmSet$friendCount(json.getInt("friendCount"));
            }
        }
        if (json.has("isDefaultCategory")) {
            if (json.isNull("isDefaultCategory")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isDefaultCategory' to null.");
            } else {
                ((CategoryRealmProxyInterface) obj).realmSet$isDefaultCategory(json.getBoolean("isDefaultCategory"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object into a plain new Category and then passes it to realmInstance.a, so
     * fields are set on the unmanaged object before it reaches the Realm. Unknown names are
     * skipped. If a name repeats, the later value wins, because each occurrence calls the setter
     * again.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Category createUsingJsonStream(Realm realmInstance, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        final Category obj = new Category();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // jsonHasPrimaryKey is set only after a non-null value, because a null value throws
            // first. skipValue consumes the null token before each such throw.
            if (name.equals("categoryId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'categoryId' to null.");
                } else {
                    ((CategoryRealmProxyInterface) obj).realmSet$categoryId(reader.nextLong());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("categoryName")) {
                // categoryName is the only field that accepts a JSON null, which is stored as a
                // null name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CategoryRealmProxyInterface) obj).realmSet$categoryName(null);
                } else {
                    ((CategoryRealmProxyInterface) obj).realmSet$categoryName(reader.nextString());
                }
            } else if (name.equals("friendCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'friendCount' to null.");
                } else {
                    ((CategoryRealmProxyInterface) obj).realmSet$friendCount(reader.nextInt());
                }
            } else if (name.equals("isDefaultCategory")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isDefaultCategory' to null.");
                } else {
                    ((CategoryRealmProxyInterface) obj).realmSet$isDefaultCategory(reader.nextBoolean());
                }
            } else {
                // Skipping the value of an unknown name keeps the reader positioned at the next
                // name, whatever type that skipped value had.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after endObject, so "categoryId" may appear anywhere in the object. For example,
        // {"categoryName":"a"} reads to the end and then throws here.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'categoryId'.");
        }
        // Returns what realmInstance.a returns for the filled object, not the unmanaged Category
        // built above.
        return realmInstance.a(obj);
    }

    public static Category copyOrUpdate(Realm realmInstance, Category category, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache) {
        // Rejects a proxy whose proxyState.a() is non-null and whose c field differs from
        // realmInstance.c, throwing before any lookup or write.
        if (category instanceof io.realm.internal.RealmObjectProxy
            && ((io.realm.internal.RealmObjectProxy)category).realmGet$proxyState().a() != null
            && ((io.realm.internal.RealmObjectProxy)category).realmGet$proxyState().a().c != realmInstance.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A proxy whose proxyState.a().h() equals realmInstance.h() is returned as is, with no
        // copy and no cache entry.
        if (category instanceof io.realm.internal.RealmObjectProxy
            && ((io.realm.internal.RealmObjectProxy)category).realmGet$proxyState().a() != null
            && ((io.realm.internal.RealmObjectProxy)category).realmGet$proxyState().a().h().equals(realmInstance.h())) {
            return category;
        }
        Category realmObject = null;
        BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
        // If the source was already handled in this call, its earlier result is returned, so an
        // object met twice maps to one row.
        io.realm.internal.RealmObjectProxy cachedRealmObject = cache.get(category);
        if (cachedRealmObject != null) {
            return (Category) cachedRealmObject;
        } else {
            // canUpdate falls back to false when no row holds the key, which sends the object to
            // copy. copy still receives the caller's original update flag.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realmInstance.c(Category.class);
                long pkColumnIndex = table.d();
                long rowIndex = table.b(pkColumnIndex, ((CategoryRealmProxyInterface)category).realmGet$categoryId());
                if (rowIndex != -1L) {
                    try {
                        objectContext.a(realmInstance, table.g(rowIndex), realmInstance.f_3.c(Category.class), false, Collections.<String> emptyList());
                        realmObject = new CategoryRealmProxy();
                        // The proxy for the found row is cached against the source before update
                        // writes the fields.
                        cache.put(category, (io.realm.internal.RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.f();
                    }
                } else {
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                // update writes only the three non-key fields, because the row was already matched
                // by key.
                return update(realmInstance, realmObject, category, cache);
            } else {
                return copy(realmInstance, category, update, cache);
            }
        }
    }

    /**
     * Creates the row with the source's key passed directly to realmInstance.a, which is why the
     * key is not set through a setter afterwards. The object is cached before the fields are
     * copied, so a later lookup of the same source returns this row.
     */
    public static Category copy(Realm realmInstance, Category newObject, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache) {
        Category realmObject = null;
        io.realm.internal.RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Category) cachedRealmObject;
        } else {
            // The third argument is false here, whereas the JSON path passes true.
            realmObject = (Category) realmInstance.a(Category.class, ((CategoryRealmProxyInterface)newObject).realmGet$categoryId(), false, Collections.<String>emptyList());
            cache.put(newObject, ((io.realm.internal.RealmObjectProxy) realmObject));
            ((CategoryRealmProxyInterface) realmObject).realmSet$categoryName(((CategoryRealmProxyInterface) newObject).realmGet$categoryName());
            ((CategoryRealmProxyInterface) realmObject).realmSet$friendCount(((CategoryRealmProxyInterface) newObject).realmGet$friendCount());
            ((CategoryRealmProxyInterface) realmObject).realmSet$isDefaultCategory(((CategoryRealmProxyInterface) newObject).realmGet$isDefaultCategory());
            return realmObject;
        }
    }

    /**
     * Writes one object through native table calls without building a proxy, and returns its row
     * index. A proxy already belonging to this Realm (same h() value) returns its own row index
     * and writes nothing.
     */
    public static long insert(Realm realmInstance, Category object, Map<RealmModel, Long> cache) {
        if (object instanceof io.realm.internal.RealmObjectProxy
            && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null
            && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realmInstance.h())) {
            return ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realmInstance.c(Category.class);
        long tableNativePtr = table.getNativePtr();
        CategoryColumnInfo columnInfo = (CategoryColumnInfo) realmInstance.f_3.c(Category.class);
        long pkColumnIndex = table.d();
        long rowIndex = -1L;
        Long primaryKeyValue = ((CategoryRealmProxyInterface)object).realmGet$categoryId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((CategoryRealmProxyInterface) object).realmGet$categoryId());
        }
        // -1 means no row holds the key, so a row is created through OsObject.b with the key. When
        // a row is found, the key is passed to Table.a instead and the found index is kept.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, ((CategoryRealmProxyInterface) object).realmGet$categoryId());
        } else {
            Table.a(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$categoryName = ((CategoryRealmProxyInterface)object).realmGet$categoryName();
        // A null categoryName is not written at all, so the column keeps whatever value the row
        // already had. insertOrUpdate writes null in this case instead.
        if (realmGet$categoryName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$categoryName, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.friendCountIndex, rowIndex, ((CategoryRealmProxyInterface)object).realmGet$friendCount(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDefaultCategoryIndex, rowIndex, ((CategoryRealmProxyInterface)object).realmGet$isDefaultCategory(), false);
        return rowIndex;
    }

    /**
     * Resolves the table, native pointer, column info and key column once, then applies the
     * single-object steps to each element. Elements already in the cache are skipped, so an object
     * that appears twice in the iterator is written once.
     */
    public static void insert(Realm realmInstance, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realmInstance.c(Category.class);
        long tableNativePtr = table.getNativePtr();
        CategoryColumnInfo columnInfo = (CategoryColumnInfo) realmInstance.f_3.c(Category.class);
        long pkColumnIndex = table.d();
        Category object = null;
        while (objects.hasNext()) {
            object = (Category) objects.next();
            // objects.next() is cast to Category before this check, so an element of another model
            // type throws ClassCastException.
            if(!cache.containsKey(object)) {
                // A proxy already belonging to this Realm is recorded with its own row index and
                // skipped, matching the early return in the single-object insert.
                if (object instanceof io.realm.internal.RealmObjectProxy
                    && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null
                    && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realmInstance.h())) {
                    cache.put(object, ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Long primaryKeyValue = ((CategoryRealmProxyInterface)object).realmGet$categoryId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((CategoryRealmProxyInterface)object).realmGet$categoryId());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, ((CategoryRealmProxyInterface) object).realmGet$categoryId());
                } else {
                    Table.a(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$categoryName = ((CategoryRealmProxyInterface)object).realmGet$categoryName();
                if (realmGet$categoryName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$categoryName, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.friendCountIndex, rowIndex, ((CategoryRealmProxyInterface)object).realmGet$friendCount(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDefaultCategoryIndex, rowIndex, ((CategoryRealmProxyInterface)object).realmGet$isDefaultCategory(), false);
            }
        }
    }

    /**
     * Follows the same steps as insert with two differences: a found row is reused without the
     * call to Table.a, and a null name is written as null. For example, an object with key 7 and a
     * null name, where row 7 holds "Work", leaves row 7 with a null name.
     */
    public static long insertOrUpdate(Realm realmInstance, Category object, Map<RealmModel, Long> cache) {
        if (object instanceof io.realm.internal.RealmObjectProxy
            && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null
            && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realmInstance.h())) {
            return ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realmInstance.c(Category.class);
        long tableNativePtr = table.getNativePtr();
        CategoryColumnInfo columnInfo = (CategoryColumnInfo) realmInstance.f_3.c(Category.class);
        long pkColumnIndex = table.d();
        long rowIndex = -1L;
        Long primaryKeyValue = ((CategoryRealmProxyInterface)object).realmGet$categoryId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((CategoryRealmProxyInterface) object).realmGet$categoryId());
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, ((CategoryRealmProxyInterface) object).realmGet$categoryId());
        }
        cache.put(object, rowIndex);
        String realmGet$categoryName = ((CategoryRealmProxyInterface)object).realmGet$categoryName();
        // Unlike insert, both branches write the column, so the row ends up matching the object
        // exactly.
        if (realmGet$categoryName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$categoryName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.friendCountIndex, rowIndex, ((CategoryRealmProxyInterface)object).realmGet$friendCount(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDefaultCategoryIndex, rowIndex, ((CategoryRealmProxyInterface)object).realmGet$isDefaultCategory(), false);
        return rowIndex;
    }

    /**
     * The bulk form of insertOrUpdate, with the same cache skipping and same-Realm shortcut as the
     * bulk insert.
     */
    public static void insertOrUpdate(Realm realmInstance, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realmInstance.c(Category.class);
        long tableNativePtr = table.getNativePtr();
        CategoryColumnInfo columnInfo = (CategoryColumnInfo) realmInstance.f_3.c(Category.class);
        long pkColumnIndex = table.d();
        Category object = null;
        while (objects.hasNext()) {
            object = (Category) objects.next();
            // The cache lookup comes before the same-Realm check, so an object cached earlier in
            // the call is not examined again.
            if(!cache.containsKey(object)) {
                if (object instanceof io.realm.internal.RealmObjectProxy
                    && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null
                    && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realmInstance.h())) {
                    cache.put(object, ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Long primaryKeyValue = ((CategoryRealmProxyInterface)object).realmGet$categoryId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((CategoryRealmProxyInterface)object).realmGet$categoryId());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, ((CategoryRealmProxyInterface) object).realmGet$categoryId());
                }
                cache.put(object, rowIndex);
                String realmGet$categoryName = ((CategoryRealmProxyInterface)object).realmGet$categoryName();
                if (realmGet$categoryName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$categoryName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.friendCountIndex, rowIndex, ((CategoryRealmProxyInterface)object).realmGet$friendCount(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDefaultCategoryIndex, rowIndex, ((CategoryRealmProxyInterface)object).realmGet$isDefaultCategory(), false);
            }
        }
    }

    /**
     * Returns null past maxDepth or for a null input. Otherwise it returns a plain Category with
     * all four fields copied, caching it with the depth at which the object was first reached.
     */
    public static Category createDetachedCopy(Category realmObject, int currentDepth, int maxDepth, Map<RealmModel, io.realm.internal.RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        Category unmanagedObject;
        // Each CacheData pairs the copy with the smallest depth at which the object was reached so
        // far.
        io.realm.internal.RealmObjectProxy.CacheData<RealmModel> cachedObject = (io.realm.internal.RealmObjectProxy.CacheData<RealmModel>) cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new Category();
            cache.put(realmObject, new io.realm.internal.RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy made at the same or a shallower depth is reused as is. A deeper earlier copy
            // is refreshed. For example, a first visit at depth 2 and a second at depth 1 rewrites
            // the fields and sets minDepth to 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (Category) cachedObject.object;
            }
            unmanagedObject = (Category) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((CategoryRealmProxyInterface) unmanagedObject).realmSet$categoryId(((CategoryRealmProxyInterface) realmObject).realmGet$categoryId());
        ((CategoryRealmProxyInterface) unmanagedObject).realmSet$categoryName(((CategoryRealmProxyInterface) realmObject).realmGet$categoryName());
        ((CategoryRealmProxyInterface) unmanagedObject).realmSet$friendCount(((CategoryRealmProxyInterface) realmObject).realmGet$friendCount());
        ((CategoryRealmProxyInterface) unmanagedObject).realmSet$isDefaultCategory(((CategoryRealmProxyInterface) realmObject).realmGet$isDefaultCategory());
        return unmanagedObject;
    }

    /**
     * Copies the three non-key fields from newObject onto realmObject. categoryId is left alone
     * because both objects were matched by that key.
     */
    static Category update(Realm realmInstance, Category realmObject, Category newObject, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache) {
        ((CategoryRealmProxyInterface) realmObject).realmSet$categoryName(((CategoryRealmProxyInterface) newObject).realmGet$categoryName());
        ((CategoryRealmProxyInterface) realmObject).realmSet$friendCount(((CategoryRealmProxyInterface) newObject).realmGet$friendCount());
        ((CategoryRealmProxyInterface) realmObject).realmSet$isDefaultCategory(((CategoryRealmProxyInterface) newObject).realmGet$isDefaultCategory());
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
        long currentRow = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long row index into an int by XOR of its two halves. Row 5 adds 5, and row
        // 4294967296 (2^32) adds (int)(2^32 ^ 1) = 1.
        result = 31 * result + (int) (currentRow ^ (currentRow >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryRealmProxy aCategory = (CategoryRealmProxy)o;

        String path1 = proxyState.a().h();
        String path2 = aCategory.proxyState.a().h();
        if (path1 != null ? !path1.equals(path2) : path2 != null) return false;

        String tableName1 = proxyState.b().getTable().j();
        String tableName2 = aCategory.proxyState.b().getTable().j();
        if (tableName1 != null ? !tableName1.equals(tableName2) : tableName2 != null) return false;

        // Compares row indexes last, after the cheaper checks of the class, the h() string and the
        // table name.
        if (proxyState.b().getIndex() != aCategory.proxyState.b().getIndex()) return false;

        return true;
    }

}
