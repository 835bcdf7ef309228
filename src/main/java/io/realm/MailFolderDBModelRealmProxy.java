/*
 * Binds MailFolderDBModel objects to rows of the class_MailFolderDBModel table. Its six columns
 * are folderId, which is the primary key, plus mailAccount, folderName, displayName, defaultFolder
 * and folderFlags. Static methods check an existing table against that schema and build or update
 * rows keyed by folderId from a JSONObject, a JsonReader, another object or an iterator. They also
 * copy managed rows back into plain objects. Instance accessors read and write one row through
 * proxyState and the column indexes in MailFolderDBModelColumnInfo. A proxy works only after
 * realm$injectObjectContext has filled both from the context in BaseRealm.g.get(), which
 * createOrUpdateUsingJsonObject and copyOrUpdate prepare just before constructing one.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.mail.data.model.db.MailFolderDBModel;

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
 * RealmProxy for {@link MailFolderDBModel} objects.
 */
public class MailFolderDBModelRealmProxy extends MailFolderDBModel
        implements RealmObjectProxy, MailFolderDBModelRealmProxyInterface {

    /**
     * Holds one long per persisted field. The getters, the setters and the native insert paths
     * pass these longs as column arguments. The count six passed to super matches the six fields,
     * and every constructor and copy path must fill all six.
     */
    static final class MailFolderDBModelColumnInfo extends ColumnInfo {
        long folderIdIndex;
        long mailAccountIndex;
        long folderNameIndex;
        long displayNameIndex;
        long defaultFolderIndex;
        long folderFlagsIndex;

        /**
         * Fills each field from a, called with the table, the field name and the expected type, in
         * the same order as FIELD_NAMES. validateTable builds this object before it checks that
         * those columns exist.
         */
        MailFolderDBModelColumnInfo(SharedRealm realm, Table table) {
            super(6);
            this.folderIdIndex = a(table, "folderId", RealmFieldType.STRING);
            this.mailAccountIndex = a(table, "mailAccount", RealmFieldType.STRING);
            this.folderNameIndex = a(table, "folderName", RealmFieldType.STRING);
            this.displayNameIndex = a(table, "displayName", RealmFieldType.STRING);
            this.defaultFolderIndex = a(table, "defaultFolder", RealmFieldType.BOOLEAN);
            this.folderFlagsIndex = a(table, "folderFlags", RealmFieldType.INTEGER);
        }

        /**
         * Used by a(boolean). super receives the source and the mutable flag, and then a(src,
         * this) copies the six longs into the new instance.
         */
        MailFolderDBModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        /**
         * Returns a new instance holding the same six values. The values are primitive longs
         * copied by value, so later changes to either instance do not reach the other.
         */
        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new MailFolderDBModelColumnInfo(this, mutable);
        }

        /**
         * Copies all six values field by field. Both arguments are cast to this class, so any
         * other ColumnInfo subtype throws ClassCastException. A field added to this class must be
         * added here too, or copies made through the copy constructor keep 0 for it.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final MailFolderDBModelColumnInfo src = (MailFolderDBModelColumnInfo) rawSrc;
            final MailFolderDBModelColumnInfo dst = (MailFolderDBModelColumnInfo) rawDst;
            dst.folderIdIndex = src.folderIdIndex;
            dst.mailAccountIndex = src.mailAccountIndex;
            dst.folderNameIndex = src.folderNameIndex;
            dst.displayNameIndex = src.displayNameIndex;
            dst.defaultFolderIndex = src.defaultFolderIndex;
            dst.folderFlagsIndex = src.folderFlagsIndex;
        }
    }

    /**
     * Cast from the object context in realm$injectObjectContext. Every getter and setter reads its
     * column argument from here, so it must be set before any accessor runs.
     */
    private MailFolderDBModelColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs, yet the constructor and every accessor
     * dereference it. Its a() yields a BaseRealm and its b() a Row, as the declared types in
     * copyOrUpdate and the setters show.
     */
    private ProxyState<MailFolderDBModel> proxyState;
    /**
     * Built once at class initialization. It is declared before FIELD_NAMES, which is harmless
     * because createExpectedObjectSchemaInfo never reads that list.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Listed in the same order as the schema builder and the column-info constructor. The list is
     * wrapped as unmodifiable, so any attempt by a caller of getFieldNames to change it throws
     * UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("folderId");
        fieldNames.add("mailAccount");
        fieldNames.add("folderName");
        fieldNames.add("displayName");
        fieldNames.add("defaultFolder");
        fieldNames.add("folderFlags");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The body dereferences proxyState, which no field initializer sets, so
     * realm$injectObjectContext must already have run by this point or this line throws
     * NullPointerException. The lookup paths in this class create proxies right after filling the
     * object context with objectContext.a.
     */
    MailFolderDBModelRealmProxy() {
        proxyState.g();
    }

    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // Returns at once when the proxy is already bound. A second call therefore keeps the first
        // binding instead of replacing it with whatever the context holds now.
        if (this.proxyState != null) {
            return;
        }
        // createOrUpdateUsingJsonObject and copyOrUpdate call objectContext.a on the object from
        // BaseRealm.g.get() right before constructing MailFolderDBModelRealmProxy. That call must
        // come first for this read to see the row.
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        // The cast assumes the context holds this model's column info, which the lookup paths
        // supply through realm.f_3.c(MailFolderDBModel.class). Any other ColumnInfo type throws
        // ClassCastException here.
        this.columnInfo = (MailFolderDBModelColumnInfo) context.c();
        this.proxyState = new ProxyState<MailFolderDBModel>(this);
        // Copies the four context values into the new ProxyState through its overloaded a methods.
        // The context must still be filled at this point, which is why the lookup paths call
        // objectContext.f() only after construction returns.
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$folderId() {
        // Like every getter here, this calls the BaseRealm's e() before reading. It then reads the
        // string in the column held by folderIdIndex for this object's Row.
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.folderIdIndex);
    }

    @Override
    public void realmSet$folderId(String value) {
        // When proxyState.f() is true, the call returns without writing anything. Otherwise e()
        // runs and a RealmException is thrown unconditionally, so folderId is never changed
        // through this setter. The key is supplied only when realm.a creates the row.
        if (proxyState.f()) {
            // Primary Key
            return;
        }
        proxyState.a().e();
        throw new RealmException("Primary key field 'folderId' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$mailAccount() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.mailAccountIndex);
    }

    @Override
    public void realmSet$mailAccount(String value) {
        // There are two write paths. When proxyState.f() is true, the value goes through the Row's
        // Table by column and row index, and it is dropped when proxyState.c() is false. Otherwise
        // e() runs first and the value is written through the Row itself. Each path handles null
        // separately: the three-argument Table overload on the first path, setNull on the second.
        if (proxyState.f()) {
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.mailAccountIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.mailAccountIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.a().e();
        if (value == null) {
            proxyState.b().setNull(columnInfo.mailAccountIndex);
            return;
        }
        proxyState.b().setString(columnInfo.mailAccountIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$folderName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.folderNameIndex);
    }

    @Override
    public void realmSet$folderName(String value) {
        // Same two write paths and the same null handling as realmSet$mailAccount, applied to the
        // folderName column.
        if (proxyState.f()) {
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.folderNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.folderNameIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.a().e();
        if (value == null) {
            proxyState.b().setNull(columnInfo.folderNameIndex);
            return;
        }
        proxyState.b().setString(columnInfo.folderNameIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$displayName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.displayNameIndex);
    }

    @Override
    public void realmSet$displayName(String value) {
        // Same two write paths and the same null handling as realmSet$mailAccount, applied to the
        // displayName column.
        if (proxyState.f()) {
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.displayNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.displayNameIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.a().e();
        if (value == null) {
            proxyState.b().setNull(columnInfo.displayNameIndex);
            return;
        }
        proxyState.b().setString(columnInfo.displayNameIndex, value);
    }

    @Override
    public boolean realmGet$defaultFolder() {
        proxyState.a().e();
        return proxyState.b().getBoolean(columnInfo.defaultFolderIndex);
    }

    @Override
    public void realmSet$defaultFolder(boolean value) {
        // Same two write paths as the string setters, with no null branch because a primitive
        // boolean cannot be null.
        if (proxyState.f()) {
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            row.getTable().a(columnInfo.defaultFolderIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().setBoolean(columnInfo.defaultFolderIndex, value);
    }

    @Override
    public int realmGet$folderFlags() {
        proxyState.a().e();
        // The column is read as a long and narrowed to int, keeping only the low 32 bits. Values
        // written through this class come from an int and round-trip unchanged, but a stored
        // 4294967297 would read back as 1.
        return (int) proxyState.b().getLong(columnInfo.folderFlagsIndex);
    }

    @Override
    public void realmSet$folderFlags(int value) {
        // Same two write paths as the boolean setter. The int is widened to long before setLong,
        // so -1 is stored as -1L.
        if (proxyState.f()) {
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            row.getTable().a(columnInfo.folderFlagsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().setLong(columnInfo.folderFlagsIndex, (long) value);
    }

    /**
     * Declares the six fields in FIELD_NAMES order. The trailing flags are non-false only for
     * folderId (true, true, false) and for the two primitive fields, whose last flag is true. The
     * other string fields pass all false.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("MailFolderDBModel");
        builder.a("folderId", RealmFieldType.STRING, true, true, false);
        builder.a("mailAccount", RealmFieldType.STRING, false, false, false);
        builder.a("folderName", RealmFieldType.STRING, false, false, false);
        builder.a("displayName", RealmFieldType.STRING, false, false, false);
        builder.a("defaultFolder", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("folderFlags", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks run in this order: the table exists, the column count, the primary key column, and
     * then each field's presence, type and table.b flag. The first mismatch throws
     * RealmMigrationNeededException. On success, the column info built below is returned for the
     * accessors to use.
     */
    public static MailFolderDBModelColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_MailFolderDBModel")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'MailFolderDBModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_MailFolderDBModel");
        // For example, 5 columns always throws. With 7 columns the method throws unless
        // allowExtraColumns is true, in which case it only logs and goes on with all seven names
        // in the type map.
        final long columnCount = table.c();
        if (columnCount != 6) {
            if (columnCount < 6) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 6 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 6 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 6 but was " + columnCount);
            }
        }
        // Maps every column name to its type for the presence and type checks below. When extra
        // columns are allowed, the unknown names in the map are simply never looked up.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the presence checks. The primary key comparison just below already relies
        // on folderIdIndex from this object.
        final MailFolderDBModelColumnInfo columnInfo = new MailFolderDBModelColumnInfo(sharedRealm, table);

        // The table must report a primary key through table.e(), and the key column from table.d()
        // must equal folderIdIndex. The second message names the column that currently holds the
        // key.
        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'folderId' in existing Realm file. @PrimaryKey was added.");
        }
        if (table.d() != columnInfo.folderIdIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field folderId");
        }
        if (!columnTypes.containsKey("folderId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'folderId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("folderId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'folderId' in existing Realm file.");
        }
        // folderId and the other three string columns must answer true to table.b for their
        // column. The boolean and int columns must answer false, in line with their primitive Java
        // types.
        if (!table.b(columnInfo.folderIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'folderId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Only folderId also requires table.l to be true, for the column that table.a finds by its
        // name.
        if (!table.l(table.a("folderId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'folderId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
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
        if (!columnTypes.containsKey("folderName")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'folderName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("folderName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'folderName' in existing Realm file.");
        }
        if (!table.b(columnInfo.folderNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'folderName' is required. Either set @Required to field 'folderName' or migrate using RealmObjectSchema.setNullable().");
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
        if (!columnTypes.containsKey("defaultFolder")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'defaultFolder' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("defaultFolder") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'defaultFolder' in existing Realm file.");
        }
        // The test is inverted relative to the string fields: here table.b answering true is the
        // failure, as the message ties it to the primitive boolean field.
        if (table.b(columnInfo.defaultFolderIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'defaultFolder' does support null values in the existing Realm file. Use corresponding boxed type for field 'defaultFolder' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("folderFlags")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'folderFlags' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("folderFlags") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'folderFlags' in existing Realm file.");
        }
        // Same inverted test for the primitive int field folderFlags.
        if (table.b(columnInfo.folderFlagsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'folderFlags' does support null values in the existing Realm file. Use corresponding boxed type for field 'folderFlags' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    /**
     * The same name that validateTable looks up: the model name with a class_ prefix.
     */
    public static String getTableName() {
        return "class_MailFolderDBModel";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Finds or creates the row keyed by the JSON folderId, then sets each other field whose key is
     * present. With update true, an existing row is reused through a new proxy; otherwise, or when
     * no row matches, a row is created. Example: with update true, a JSON object holding folderId
     * f1 and folderFlags 3, and no row f1, a row f1 is created and only folderFlags is set to 3.
     */
    @SuppressWarnings("cast")
    public static MailFolderDBModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        MailFolderDBModel obj = null;
        if (update) {
            Table table = realm.c(MailFolderDBModel.class);
            long pkColumnIndex = table.d();
            long rowIndex = -1L;
            // A JSON null key searches the key column with table.m, and any other value is read
            // with getString and searched with table.a. A result of -1 is treated as no match.
            if (json.isNull("folderId")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("folderId"));
            }
            if (rowIndex != -1L) {
                // The context is filled right before the proxy constructor reads it.
                // objectContext.f() runs in finally, so it is reached even when construction
                // throws.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
                try {
                    objectContext.a(realm, table.g(rowIndex), realm.f_3.c(MailFolderDBModel.class), false, Collections.<String> emptyList());
                    obj = new io.realm.MailFolderDBModelRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        // Reached when update is false or no row matched. The key must be present, though it may
        // be null; without it an IllegalArgumentException is thrown before any row is created.
        if (obj == null) {
            if (json.has("folderId")) {
                if (json.isNull("folderId")) {
                    // The cast requires realm.a to return this proxy class. A JSON null key is
                    // passed on as a null key.
                    obj = (io.realm.MailFolderDBModelRealmProxy) realm.a(MailFolderDBModel.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.MailFolderDBModelRealmProxy) realm.a(MailFolderDBModel.class, json.getString("folderId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'folderId'.");
            }
        }
        // Each field is written only when its key is present. On update, an absent key keeps the
        // row's current value, while a JSON null clears a string field through the setter's null
        // branch.
        if (json.has("mailAccount")) {
            if (json.isNull("mailAccount")) {
                ((MailFolderDBModelRealmProxyInterface) obj).realmSet$mailAccount(null);
            } else {
                ((MailFolderDBModelRealmProxyInterface) obj).realmSet$mailAccount(json.getString("mailAccount"));
            }
        }
        if (json.has("folderName")) {
            if (json.isNull("folderName")) {
                ((MailFolderDBModelRealmProxyInterface) obj).realmSet$folderName(null);
            } else {
                ((MailFolderDBModelRealmProxyInterface) obj).realmSet$folderName(json.getString("folderName"));
            }
        }
        if (json.has("displayName")) {
            if (json.isNull("displayName")) {
                ((MailFolderDBModelRealmProxyInterface) obj).realmSet$displayName(null);
            } else {
                ((MailFolderDBModelRealmProxyInterface) obj).realmSet$displayName(json.getString("displayName"));
            }
        }
        // The primitive fields reject JSON null with IllegalArgumentException. By that point the
        // row already exists and the string fields above may already have been written.
        if (json.has("defaultFolder")) {
            if (json.isNull("defaultFolder")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'defaultFolder' to null.");
            } else {
                ((MailFolderDBModelRealmProxyInterface) obj).realmSet$defaultFolder(json.getBoolean("defaultFolder"));
            }
        }
        if (json.has("folderFlags")) {
            if (json.isNull("folderFlags")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'folderFlags' to null.");
            } else {
                ((MailFolderDBModelRealmProxyInterface) obj).realmSet$folderFlags(json.getInt("folderFlags"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object into a plain MailFolderDBModel and calls realm only on the last line,
     * after the whole object has been read. Unknown keys are skipped, and the key field must
     * appear, though it may be null.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static MailFolderDBModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        MailFolderDBModel obj = new MailFolderDBModel();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("folderId")) {
                // A null token must be consumed with skipValue. Otherwise the next nextName would
                // meet an unread value, which JsonReader rejects.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailFolderDBModelRealmProxyInterface) obj).realmSet$folderId(null);
                } else {
                    ((MailFolderDBModelRealmProxyInterface) obj).realmSet$folderId(reader.nextString());
                }
                // Set even when the value was null, so a null folderId still passes the check
                // after the loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("mailAccount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailFolderDBModelRealmProxyInterface) obj).realmSet$mailAccount(null);
                } else {
                    ((MailFolderDBModelRealmProxyInterface) obj).realmSet$mailAccount(reader.nextString());
                }
            } else if (name.equals("folderName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailFolderDBModelRealmProxyInterface) obj).realmSet$folderName(null);
                } else {
                    ((MailFolderDBModelRealmProxyInterface) obj).realmSet$folderName(reader.nextString());
                }
            } else if (name.equals("displayName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailFolderDBModelRealmProxyInterface) obj).realmSet$displayName(null);
                } else {
                    ((MailFolderDBModelRealmProxyInterface) obj).realmSet$displayName(reader.nextString());
                }
            } else if (name.equals("defaultFolder")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // skipValue runs before the throw. The object is never ended and realm.a is
                    // never reached.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'defaultFolder' to null.");
                } else {
                    ((MailFolderDBModelRealmProxyInterface) obj).realmSet$defaultFolder(reader.nextBoolean());
                }
            } else if (name.equals("folderFlags")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'folderFlags' to null.");
                } else {
                    ((MailFolderDBModelRealmProxyInterface) obj).realmSet$folderFlags(reader.nextInt());
                }
            } else {
                // Unrecognised names are skipped together with their whole value, nested objects
                // and arrays included.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'folderId'.");
        }
        return realm.a(obj);
    }

    /**
     * Returns the object itself when it is already managed by a realm with an equal h(), and
     * reuses a copy already recorded in cache. Otherwise, when update is true, it finds the row by
     * folderId and overwrites it. It falls back to copy when update is false or no row matches.
     */
    public static MailFolderDBModel copyOrUpdate(Realm realm, MailFolderDBModel object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().a() != null) {
                BaseRealm realm$realm = proxy.realmGet$proxyState().a();
                // An object whose BaseRealm has a different c from this realm's c is rejected
                // before any other check.
                if (realm$realm.c != realm.c) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
            }
        }
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().a() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().a();
                if (otherRealm.h().equals(realm.h())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
        // cache maps source objects to their managed counterparts for the whole operation, so a
        // source reached twice yields a single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MailFolderDBModel) cachedRealmObject;
        } else {
            MailFolderDBModel realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.c(MailFolderDBModel.class);
                long pkColumnIndex = table.d();
                String value = ((MailFolderDBModelRealmProxyInterface) object).realmGet$folderId();
                long rowIndex = -1L;
                // Same null and string key lookup as in createOrUpdateUsingJsonObject, here using
                // the key read from the source object.
                if (value == null) {
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    try {
                        objectContext.a(realm, table.g(rowIndex), realm.f_3.c(MailFolderDBModel.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.MailFolderDBModelRealmProxy();
                        // Cached before update runs, so a repeated source maps to this same proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.f();
                    }
                } else {
                    // No row holds this key, so the method falls through to copy, which creates
                    // one.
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
     * Creates a row carrying the source's folderId and registers it in cache, then copies the five
     * other fields through the managed object's setters. The key is supplied only at creation.
     */
    public static MailFolderDBModel copy(Realm realm, MailFolderDBModel newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MailFolderDBModel) cachedRealmObject;
        } else {
            MailFolderDBModel realmObject = realm.a(MailFolderDBModel.class, ((MailFolderDBModelRealmProxyInterface) newObject).realmGet$folderId(), false, Collections.<String>emptyList());
            // Recorded before any field is copied, so a later lookup of newObject in the same
            // cache returns this row. The cast requires realm.a to return a RealmObjectProxy.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((MailFolderDBModelRealmProxyInterface) realmObject).realmSet$mailAccount(((MailFolderDBModelRealmProxyInterface) newObject).realmGet$mailAccount());
            ((MailFolderDBModelRealmProxyInterface) realmObject).realmSet$folderName(((MailFolderDBModelRealmProxyInterface) newObject).realmGet$folderName());
            ((MailFolderDBModelRealmProxyInterface) realmObject).realmSet$displayName(((MailFolderDBModelRealmProxyInterface) newObject).realmGet$displayName());
            ((MailFolderDBModelRealmProxyInterface) realmObject).realmSet$defaultFolder(((MailFolderDBModelRealmProxyInterface) newObject).realmGet$defaultFolder());
            ((MailFolderDBModelRealmProxyInterface) realmObject).realmSet$folderFlags(((MailFolderDBModelRealmProxyInterface) newObject).realmGet$folderFlags());
            return realmObject;
        }
    }

    /**
     * Writes one object through native table calls without creating a proxy, and returns its row
     * index. An object already managed by a realm with an equal h() just returns its current row
     * index.
     */
    public static long insert(Realm realm, MailFolderDBModel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().a() != null) {
                if (proxy.realmGet$proxyState().a().h().equals(realm.h())) {
                    return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
                }
            }
        }
        Table table = realm.c(MailFolderDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailFolderDBModelColumnInfo columnInfo = (MailFolderDBModelColumnInfo) realm.f_3.c(MailFolderDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((MailFolderDBModelRealmProxyInterface) object).realmGet$folderId();
        long rowIndex = -1L;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A missing key creates the row through OsObject.b. An existing key is handed to Table.a
        // instead; here insert differs from insertOrUpdate, which reuses the found row.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            Table.a((Object) primaryKeyValue);
        }
        // Recorded before the field writes. The batch insert uses this map to skip objects it has
        // already handled.
        cache.put(object, rowIndex);
        String realmGet$mailAccount = ((MailFolderDBModelRealmProxyInterface)object).realmGet$mailAccount();
        // Null strings are skipped, so the column keeps whatever the row held when it was created.
        // insertOrUpdate writes null explicitly instead.
        if (realmGet$mailAccount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
        }
        String realmGet$folderName = ((MailFolderDBModelRealmProxyInterface)object).realmGet$folderName();
        if (realmGet$folderName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.folderNameIndex, rowIndex, realmGet$folderName, false);
        }
        String realmGet$displayName = ((MailFolderDBModelRealmProxyInterface)object).realmGet$displayName();
        if (realmGet$displayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
        }
        // The primitive fields are always written, with folderFlags widened to long.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.defaultFolderIndex, rowIndex, ((MailFolderDBModelRealmProxyInterface)object).realmGet$defaultFolder(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.folderFlagsIndex, rowIndex, ((MailFolderDBModelRealmProxyInterface)object).realmGet$folderFlags(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, native pointer, column info and key column are fetched once
     * before the loop, and objects already in cache are skipped, so a repeated object is written
     * only once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.c(MailFolderDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailFolderDBModelColumnInfo columnInfo = (MailFolderDBModelColumnInfo) realm.f_3.c(MailFolderDBModel.class);
        long pkColumnIndex = table.d();
        MailFolderDBModel object = null;
        while (objects.hasNext()) {
            object = (MailFolderDBModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().a() != null) {
                        if (proxy.realmGet$proxyState().a().h().equals(realm.h())) {
                            // A managed object of a realm with an equal h() is only recorded with
                            // its existing row index and is not rewritten.
                            cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                            continue;
                        }
                    }
                }
                String primaryKeyValue = ((MailFolderDBModelRealmProxyInterface) object).realmGet$folderId();
                long rowIndex = -1L;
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
                String realmGet$mailAccount = ((MailFolderDBModelRealmProxyInterface)object).realmGet$mailAccount();
                if (realmGet$mailAccount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
                }
                String realmGet$folderName = ((MailFolderDBModelRealmProxyInterface)object).realmGet$folderName();
                if (realmGet$folderName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.folderNameIndex, rowIndex, realmGet$folderName, false);
                }
                String realmGet$displayName = ((MailFolderDBModelRealmProxyInterface)object).realmGet$displayName();
                if (realmGet$displayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.defaultFolderIndex, rowIndex, ((MailFolderDBModelRealmProxyInterface)object).realmGet$defaultFolder(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.folderFlagsIndex, rowIndex, ((MailFolderDBModelRealmProxyInterface)object).realmGet$folderFlags(), false);
            }
        }
    }

    /**
     * Works like insert, but an existing row is reused and overwritten, and null strings are
     * written as null. Example: a stored row f1 with displayName Inbox, written from an object f1
     * whose displayName is null, ends with displayName null.
     */
    public static long insertOrUpdate(Realm realm, MailFolderDBModel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().a() != null) {
                if (proxy.realmGet$proxyState().a().h().equals(realm.h())) {
                    return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
                }
            }
        }
        Table table = realm.c(MailFolderDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailFolderDBModelColumnInfo columnInfo = (MailFolderDBModelColumnInfo) realm.f_3.c(MailFolderDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((MailFolderDBModelRealmProxyInterface) object).realmGet$folderId();
        long rowIndex = -1L;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row; a row that was found is updated in place.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$mailAccount = ((MailFolderDBModelRealmProxyInterface)object).realmGet$mailAccount();
        if (realmGet$mailAccount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
        } else {
            // An explicit null clears a value left over from an earlier write, which insert would
            // leave in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, false);
        }
        String realmGet$folderName = ((MailFolderDBModelRealmProxyInterface)object).realmGet$folderName();
        if (realmGet$folderName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.folderNameIndex, rowIndex, realmGet$folderName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.folderNameIndex, rowIndex, false);
        }
        String realmGet$displayName = ((MailFolderDBModelRealmProxyInterface)object).realmGet$displayName();
        if (realmGet$displayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.defaultFolderIndex, rowIndex, ((MailFolderDBModelRealmProxyInterface)object).realmGet$defaultFolder(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.folderFlagsIndex, rowIndex, ((MailFolderDBModelRealmProxyInterface)object).realmGet$folderFlags(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. It uses the same once-per-batch lookups and the same
     * cache-based skipping as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.c(MailFolderDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailFolderDBModelColumnInfo columnInfo = (MailFolderDBModelColumnInfo) realm.f_3.c(MailFolderDBModel.class);
        long pkColumnIndex = table.d();
        MailFolderDBModel object = null;
        while (objects.hasNext()) {
            object = (MailFolderDBModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().a() != null) {
                        if (proxy.realmGet$proxyState().a().h().equals(realm.h())) {
                            cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                            continue;
                        }
                    }
                }
                String primaryKeyValue = ((MailFolderDBModelRealmProxyInterface) object).realmGet$folderId();
                long rowIndex = -1L;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$mailAccount = ((MailFolderDBModelRealmProxyInterface)object).realmGet$mailAccount();
                if (realmGet$mailAccount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, false);
                }
                String realmGet$folderName = ((MailFolderDBModelRealmProxyInterface)object).realmGet$folderName();
                if (realmGet$folderName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.folderNameIndex, rowIndex, realmGet$folderName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.folderNameIndex, rowIndex, false);
                }
                String realmGet$displayName = ((MailFolderDBModelRealmProxyInterface)object).realmGet$displayName();
                if (realmGet$displayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.defaultFolderIndex, rowIndex, ((MailFolderDBModelRealmProxyInterface)object).realmGet$defaultFolder(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.folderFlagsIndex, rowIndex, ((MailFolderDBModelRealmProxyInterface)object).realmGet$folderFlags(), false);
            }
        }
    }

    /**
     * Copies a managed object into a new plain MailFolderDBModel, with one copy per source through
     * cache. A revisit at a depth at or above the recorded one returns the earlier copy, while a
     * shallower revisit refills it and records the smaller depth. Example: first seen at depth 2
     * and then at depth 1, the copy is refilled and 1 is stored; a later visit at depth 3 returns
     * it as is.
     */
    public static MailFolderDBModel createDetachedCopy(MailFolderDBModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        MailFolderDBModel standaloneObject;
        // The result is null past maxDepth or for null input; for example, currentDepth 1 with
        // maxDepth 0 gives null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            standaloneObject = new MailFolderDBModel();
            // The copy is cached before its fields are filled.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (MailFolderDBModel)cachedObject.b;
            }
            standaloneObject = (MailFolderDBModel)cachedObject.b;
            cachedObject.a = currentDepth;
        }
        ((MailFolderDBModelRealmProxyInterface) standaloneObject).realmSet$folderId(((MailFolderDBModelRealmProxyInterface) realmObject).realmGet$folderId());
        ((MailFolderDBModelRealmProxyInterface) standaloneObject).realmSet$mailAccount(((MailFolderDBModelRealmProxyInterface) realmObject).realmGet$mailAccount());
        ((MailFolderDBModelRealmProxyInterface) standaloneObject).realmSet$folderName(((MailFolderDBModelRealmProxyInterface) realmObject).realmGet$folderName());
        ((MailFolderDBModelRealmProxyInterface) standaloneObject).realmSet$displayName(((MailFolderDBModelRealmProxyInterface) realmObject).realmGet$displayName());
        ((MailFolderDBModelRealmProxyInterface) standaloneObject).realmSet$defaultFolder(((MailFolderDBModelRealmProxyInterface) realmObject).realmGet$defaultFolder());
        ((MailFolderDBModelRealmProxyInterface) standaloneObject).realmSet$folderFlags(((MailFolderDBModelRealmProxyInterface) realmObject).realmGet$folderFlags());
        return standaloneObject;
    }

    /**
     * Copies the five non-key fields from newObject into the managed realmObject through its
     * setters. folderId is left alone because it is the key the row was found by. realm and cache
     * are not read.
     */
    static MailFolderDBModel update(Realm realm, MailFolderDBModel realmObject, MailFolderDBModel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((MailFolderDBModelRealmProxyInterface) realmObject).realmSet$mailAccount(((MailFolderDBModelRealmProxyInterface) newObject).realmGet$mailAccount());
        ((MailFolderDBModelRealmProxyInterface) realmObject).realmSet$folderName(((MailFolderDBModelRealmProxyInterface) newObject).realmGet$folderName());
        ((MailFolderDBModelRealmProxyInterface) realmObject).realmSet$displayName(((MailFolderDBModelRealmProxyInterface) newObject).realmGet$displayName());
        ((MailFolderDBModelRealmProxyInterface) realmObject).realmSet$defaultFolder(((MailFolderDBModelRealmProxyInterface) newObject).realmGet$defaultFolder());
        ((MailFolderDBModelRealmProxyInterface) realmObject).realmSet$folderFlags(((MailFolderDBModelRealmProxyInterface) newObject).realmGet$folderFlags());
        return realmObject;
    }

    /**
     * Exposes the state bound in realm$injectObjectContext, which is null before that call.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Combines the BaseRealm's h() string, the table's j() name and the row index. These are
        // the same three values equals compares, so equal proxies hash alike.
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int. For example, 4294967298 ^ (4294967298 >>> 32) is
        // 4294967298 ^ 1 = 4294967299, which narrows to 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a plain MailFolderDBModel or any other class never
        // equals a proxy, even for the same row.
        if (o == null || getClass() != o.getClass()) return false;

        MailFolderDBModelRealmProxy aMailFolder = (MailFolderDBModelRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aMailFolder.proxyState.a().h();
        // Null-safe comparison: two nulls match, while a single null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aMailFolder.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same realm and same table but a different row index means a different object.
        if (proxyState.b().getIndex() != aMailFolder.proxyState.b().getIndex()) return false;

        return true;
    }

}
