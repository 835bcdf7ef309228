/*
 * Stores MailAttachmentDBModel objects as rows of the class_MailAttachmentDBModel table. That
 * table has 13 columns: a nullable string key attachmentId, nine more nullable strings, one
 * non-null long and two non-null booleans. The nested column-info class resolves each column's
 * index once; each proxy takes that instance from the object context in realm$injectObjectContext
 * and then reads and writes its row through those indices. The static methods check an existing
 * table against the expected schema, build objects from org.json or a streaming JsonReader, copy
 * or update unmanaged objects through an identity cache, write rows directly through native Table
 * calls, and make unmanaged detached copies. Field names, order, types and nullability are
 * repeated across all these paths and must change together.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.mail.data.model.db.MailAttachmentDBModel;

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
 * 附件
 */
public class MailAttachmentDBModelRealmProxy extends MailAttachmentDBModel
    implements RealmObjectProxy, MailAttachmentDBModelRealmProxyInterface {

    /**
     * Holds the column index of each of the 13 fields. Accessors read these indices rather than
     * resolving names on every call.
     */
    static final class MailAttachmentDBModelColumnInfo extends ColumnInfo {
        /**
         * Index of the key column. No code in this class writes a value through it. validateTable
         * compares it with the key column returned by table.d(), and realmGet$attachmentId reads
         * the key through it.
         */
        long attachmentIdIndex;
        long commentIdIndex;
        long mimeTypeIndex;
        long displayNameIndex;
        /**
         * This is the only INTEGER column. Its index is used with getLong, setLong and
         * nativeSetLong, and validateTable requires the column to reject null.
         */
        long attachmentSizeIndex;
        long pathIndex;
        /**
         * Both boolean indices are used only with getBoolean, setBoolean and nativeSetBoolean.
         * validateTable requires both columns to reject null, the same rule as for attachmentSize.
         */
        long inlineAttachmentIndex;
        long contentAvailableIndex;
        long serverExtraIndex;
        long contentTypeIndex;
        long contentTransferEncodingIndex;
        long contentDispositionIndex;
        long contentIdIndex;

        /**
         * Resolves every index by name and expected type from the given table. validateTable
         * builds one of these right after confirming the class exists, and the realm argument is
         * not read in this body.
         */
        MailAttachmentDBModelColumnInfo(SharedRealm realm, Table table) {
            // 13 is the number of columns. It must equal the addColumnDetails calls below, the
            // entries of FIELD_NAMES, the builder calls in createExpectedObjectSchemaInfo and the
            // count checked in validateTable.
            super(13);
            // These column names must match those in createExpectedObjectSchemaInfo, FIELD_NAMES
            // and validateTable. Renaming one in a single place breaks lookup of that column.
            this.attachmentIdIndex = addColumnDetails(table, "attachmentId", RealmFieldType.STRING);
            this.commentIdIndex = addColumnDetails(table, "commentId", RealmFieldType.STRING);
            this.mimeTypeIndex = addColumnDetails(table, "mimeType", RealmFieldType.STRING);
            this.displayNameIndex = addColumnDetails(table, "displayName", RealmFieldType.STRING);
            this.attachmentSizeIndex = addColumnDetails(table, "attachmentSize", RealmFieldType.INTEGER);
            this.pathIndex = addColumnDetails(table, "path", RealmFieldType.STRING);
            this.inlineAttachmentIndex = addColumnDetails(table, "inlineAttachment", RealmFieldType.BOOLEAN);
            this.contentAvailableIndex = addColumnDetails(table, "contentAvailable", RealmFieldType.BOOLEAN);
            this.serverExtraIndex = addColumnDetails(table, "serverExtra", RealmFieldType.STRING);
            this.contentTypeIndex = addColumnDetails(table, "contentType", RealmFieldType.STRING);
            this.contentTransferEncodingIndex = addColumnDetails(table, "contentTransferEncoding", RealmFieldType.STRING);
            this.contentDispositionIndex = addColumnDetails(table, "contentDisposition", RealmFieldType.STRING);
            this.contentIdIndex = addColumnDetails(table, "contentId", RealmFieldType.STRING);
        }

        /**
         * copy(boolean) uses this to make a second instance with the same indices. The mutable
         * flag is handed to the base constructor unchanged.
         */
        MailAttachmentDBModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            // The subclass index fields start at 0, the default for long fields, and only this
            // call fills them from src. Without it every accessor of the copy would read and write
            // column 0.
            copy(src, this);
        }

        /**
         * Returns a fresh instance, never this. The index fields are longs copied by value, so
         * later changes to either instance leave the other as it was.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new MailAttachmentDBModelColumnInfo(this, mutable);
        }

        /**
         * Every index field of MailAttachmentDBModelColumnInfo must be listed here. A field added
         * to the class but not to this method keeps whatever value dst already held after a copy.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must be instances of this subclass. Passing any other ColumnInfo
            // subclass fails the cast with ClassCastException before a single index is copied.
            final MailAttachmentDBModelColumnInfo src = (MailAttachmentDBModelColumnInfo) rawSrc;
            final MailAttachmentDBModelColumnInfo dst = (MailAttachmentDBModelColumnInfo) rawDst;
            dst.attachmentIdIndex = src.attachmentIdIndex;
            dst.commentIdIndex = src.commentIdIndex;
            dst.mimeTypeIndex = src.mimeTypeIndex;
            dst.displayNameIndex = src.displayNameIndex;
            dst.attachmentSizeIndex = src.attachmentSizeIndex;
            dst.pathIndex = src.pathIndex;
            dst.inlineAttachmentIndex = src.inlineAttachmentIndex;
            dst.contentAvailableIndex = src.contentAvailableIndex;
            dst.serverExtraIndex = src.serverExtraIndex;
            dst.contentTypeIndex = src.contentTypeIndex;
            dst.contentTransferEncodingIndex = src.contentTransferEncodingIndex;
            dst.contentDispositionIndex = src.contentDispositionIndex;
            dst.contentIdIndex = src.contentIdIndex;
        }
    }

    /**
     * Stays null until realm$injectObjectContext assigns it. Every accessor dereferences it, so
     * touching a field of a proxy before injection throws NullPointerException.
     */
    private MailAttachmentDBModelColumnInfo columnInfo;
    /**
     * Null until injection. realm$injectObjectContext tests it to detect a repeat call, and
     * hashCode, equals and realmGet$proxyState read it directly without a null check.
     */
    private ProxyState<MailAttachmentDBModel> proxyState;
    /**
     * This is built once at class load, before the static block below assigns FIELD_NAMES. That
     * order is harmless only while createExpectedObjectSchemaInfo does not read FIELD_NAMES.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Holds the 13 field names in schema order. The static block below assigns it once, and
     * getFieldNames returns this same list to every caller.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Built as an ordinary list and then wrapped with unmodifiableList, so callers cannot add,
        // remove or reorder names. Any such attempt throws UnsupportedOperationException.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("attachmentId");
        fieldNames.add("commentId");
        fieldNames.add("mimeType");
        fieldNames.add("displayName");
        fieldNames.add("attachmentSize");
        fieldNames.add("path");
        fieldNames.add("inlineAttachment");
        fieldNames.add("contentAvailable");
        fieldNames.add("serverExtra");
        fieldNames.add("contentType");
        fieldNames.add("contentTransferEncoding");
        fieldNames.add("contentDisposition");
        fieldNames.add("contentId");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    MailAttachmentDBModelRealmProxy() {
        proxyState.g();
    }

    /**
     * The early return makes the call idempotent, so a second call keeps the first state. It reads
     * the context that the create paths set just before constructing a proxy.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context must be filled by its a(...) call before the proxy is constructed, as
        // createOrUpdateUsingJsonObject and copyOrUpdate do. Those callers call f() on it in a
        // finally block once construction returns.
        final BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.g.get();
        // This cast assumes the context was prepared for this model class.
        this.columnInfo = (MailAttachmentDBModelColumnInfo) realmObjectContext.c();
        // The ProxyState is created first and then receives the four context values one at a time.
        // Each goes through an overload of a chosen by that value's static type.
        this.proxyState = new ProxyState<MailAttachmentDBModel>(this);
        proxyState.a(realmObjectContext.a());
        proxyState.a(realmObjectContext.b());
        proxyState.a(realmObjectContext.d());
        proxyState.a(realmObjectContext.e());
    }

    /**
     * Every getter, and the second branch of every setter, calls proxyState.a().e() before
     * touching the row. Keep that order when adding a field.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$attachmentId() {
        proxyState.a().e();
        // Returns the key stored in the current row. realm$injectObjectContext must already have
        // run, or columnInfo is still null here.
        return proxyState.b().getString(columnInfo.attachmentIdIndex);
    }

    /**
     * When proxyState.f() is true this call does nothing, and otherwise it always throws. The key
     * is therefore only ever stored by the row-creation calls that receive it as an argument,
     * which is why copy and update never copy attachmentId.
     */
    @Override
    @SuppressWarnings("cast")
    public void realmSet$attachmentId(String value) {
        if (!proxyState.f()) {
            // Primary Key
            proxyState.a().e();
            // proxyState.a().e() runs before the throw, so any failure it raises surfaces ahead of
            // the primary-key message. The value argument is ignored in both branches.
            throw new RealmException("Primary key field 'attachmentId' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$commentId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.commentIdIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$commentId(String value) {
        // In this branch the value is written only when proxyState.c() is true. Otherwise the call
        // has no effect.
        if (proxyState.f()) {
            if (proxyState.c()) {
                // The row is fetched once, so the table and the row index used in the write below
                // come from the same row object.
                final Row row = proxyState.b();
                // Null goes through the separate null overload. The string columns are nullable
                // per the schema.
                if (value == null) {
                    // The three-argument form is the null write. In this method a null value is
                    // never passed to the four-argument string form.
                    row.getTable().a(columnInfo.commentIdIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.commentIdIndex, row.getIndex(), value, true);
                }
            }
        } else {
            // This branch runs the check call first and then writes straight through the row
            // accessor. Null is routed to setNull, and setString receives only non-null values.
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.commentIdIndex);
            } else {
                proxyState.b().setString(columnInfo.commentIdIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$mimeType() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.mimeTypeIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$mimeType(String value) {
        // Same two-branch shape as realmSet$commentId. mimeType is a nullable string column, so
        // passing null stores null rather than failing.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.mimeTypeIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.mimeTypeIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.mimeTypeIndex);
            } else {
                proxyState.b().setString(columnInfo.mimeTypeIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$displayName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.displayNameIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$displayName(String value) {
        // Like the other string setters, this one writes null explicitly. update relies on that to
        // carry a null displayName from the source object onto the matched row.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.displayNameIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.displayNameIndex, row.getIndex(), value, true);
                }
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

    @Override
    @SuppressWarnings("cast")
    public long realmGet$attachmentSize() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.attachmentSizeIndex);
    }

    /**
     * Being primitive, this field has no null path.
     */
    @Override
    @SuppressWarnings("cast")
    public void realmSet$attachmentSize(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // The long overload of the table write is chosen by the argument's static type.
                // Changing the field's Java type would silently select a different overload here
                // and in the second branch.
                row.getTable().a(columnInfo.attachmentSizeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.attachmentSizeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$path() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.pathIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$path(String value) {
        // copy, update and createOrUpdateUsingJsonObject all reach the path column through this
        // setter. The streaming JSON reader instead fills a plain model object and never calls it
        // on a proxy.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.pathIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.pathIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.pathIndex);
            } else {
                proxyState.b().setString(columnInfo.pathIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$inlineAttachment() {
        proxyState.a().e();
        return proxyState.b().getBoolean(columnInfo.inlineAttachmentIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$inlineAttachment(boolean value) {
        // Boolean counterpart of realmSet$attachmentSize. There is no null path, and the boolean
        // overload of the table write is picked by the argument type.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.getTable().a(columnInfo.inlineAttachmentIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setBoolean(columnInfo.inlineAttachmentIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$contentAvailable() {
        proxyState.a().e();
        return proxyState.b().getBoolean(columnInfo.contentAvailableIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$contentAvailable(boolean value) {
        // Same shape as realmSet$inlineAttachment, writing the second boolean column through its
        // own index.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.getTable().a(columnInfo.contentAvailableIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setBoolean(columnInfo.contentAvailableIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$serverExtra() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.serverExtraIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$serverExtra(String value) {
        // serverExtra is stored as an ordinary nullable string. Nothing in this class parses,
        // trims or checks its contents before writing it.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.serverExtraIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.serverExtraIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.serverExtraIndex);
            } else {
                proxyState.b().setString(columnInfo.serverExtraIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$contentType() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.contentTypeIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$contentType(String value) {
        // Same two-branch pattern as the other string setters. An empty string is stored as given
        // and is kept distinct from null, which goes through the null write.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.contentTypeIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.contentTypeIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.contentTypeIndex);
            } else {
                proxyState.b().setString(columnInfo.contentTypeIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$contentTransferEncoding() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.contentTransferEncodingIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$contentTransferEncoding(String value) {
        // Same pattern, with the longest column name. That name must be spelled identically
        // wherever the columns are listed, or lookups by name will miss it.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.contentTransferEncodingIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.contentTransferEncodingIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.contentTransferEncodingIndex);
            } else {
                proxyState.b().setString(columnInfo.contentTransferEncodingIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$contentDisposition() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.contentDispositionIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$contentDisposition(String value) {
        // Same pattern for contentDisposition. Only the index differs from the neighbouring string
        // setters, so copying one of them for a new field means changing each index reference.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.contentDispositionIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.contentDispositionIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.contentDispositionIndex);
            } else {
                proxyState.b().setString(columnInfo.contentDispositionIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$contentId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.contentIdIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$contentId(String value) {
        // This is the last string setter. A new string field needs a setter of this same
        // two-branch shape, plus matching entries in copy, update, both JSON readers, all four
        // insert methods, createDetachedCopy and toString.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.contentIdIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.contentIdIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.contentIdIndex);
            } else {
                proxyState.b().setString(columnInfo.contentIdIndex, value);
            }
        }
    }

    /**
     * Only attachmentId sets the first two flags. Only the primitive long and boolean fields set
     * the last flag, matching validateTable, which demands those columns reject null and the
     * string columns accept it.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The schema class name gets the prefix class_ in getTableName and validateTable. All
        // three must change together.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("MailAttachmentDBModel");
        // Keep these calls in FIELD_NAMES order, so the builder, the column-info constructor and
        // FIELD_NAMES can be compared side by side when a field is added or removed.
        builder.a("attachmentId", RealmFieldType.STRING, true, true, false);
        builder.a("commentId", RealmFieldType.STRING, false, false, false);
        builder.a("mimeType", RealmFieldType.STRING, false, false, false);
        builder.a("displayName", RealmFieldType.STRING, false, false, false);
        builder.a("attachmentSize", RealmFieldType.INTEGER, false, false, true);
        builder.a("path", RealmFieldType.STRING, false, false, false);
        builder.a("inlineAttachment", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("contentAvailable", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("serverExtra", RealmFieldType.STRING, false, false, false);
        builder.a("contentType", RealmFieldType.STRING, false, false, false);
        builder.a("contentTransferEncoding", RealmFieldType.STRING, false, false, false);
        builder.a("contentDisposition", RealmFieldType.STRING, false, false, false);
        builder.a("contentId", RealmFieldType.STRING, false, false, false);
        // builder.a() with no arguments finishes the builder. In this class the method is called
        // only from the static field initializer, so the schema is built once per class load.
        return builder.a();
    }

    /**
     * Returns the expected Realm schema for this class.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // Returns the instance built at class load. Every caller shares that same object.
        return expectedObjectSchemaInfo;
    }

    /**
     * Throws RealmMigrationNeededException on the first mismatch. It checks the column count, then
     * the primary key, then each field for presence, type and nullability, and returns the
     * resolved column indices.
     */
    public static MailAttachmentDBModelColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The class_ prefix is part of the stored table name. A missing table throws here, before
        // any column is examined.
        if (!sharedRealm.a("class_MailAttachmentDBModel")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'MailAttachmentDBModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_MailAttachmentDBModel");
        // table.c() with no argument supplies the count compared with 13. The same name with an
        // index argument supplies each column's name in the loop below.
        final long columnCount = table.c();
        // With 12 columns this always throws. With 14 it only logs when allowExtraColumns is true
        // and throws otherwise.
        if (columnCount != 13) {
            if (columnCount < 13) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 13 but was " + columnCount);
            }
            // When extra columns are tolerated, the count is logged and validation continues.
            // Later checks look only at the 13 expected names, so the extra columns themselves are
            // never examined.
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 13 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 13 but was " + columnCount);
            }
        }
        // Keying the map by column name makes the presence and type checks below independent of
        // column order.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column present goes into the map, extra ones included, but only the 13 expected
        // names are ever looked up. A duplicate name would keep only the last column's type.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Indices are resolved here because the primary-key comparison just below needs
        // attachmentIdIndex.
        final MailAttachmentDBModelColumnInfo columnInfo = new MailAttachmentDBModelColumnInfo(sharedRealm, table);

        // The primary-key checks run before any per-field check. A table that lacks a key, or is
        // keyed on another column, therefore fails with the key message even if other columns are
        // also wrong.
        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'attachmentId' in existing Realm file. @PrimaryKey was added.");
        }
        // The table's primary-key column must be the very column resolved for attachmentId, not
        // merely some string column.
        if (table.d() != columnInfo.attachmentIdIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field attachmentId");
        }
        // For attachmentId, presence is checked only after the key comparison. Every other field
        // checks presence first.
        if (!columnTypes.containsKey("attachmentId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'attachmentId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("attachmentId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'attachmentId' in existing Realm file.");
        }
        // Going by the messages, table.b returning false means the column rejects null. The key
        // column must accept null, which matches insert, copy and both JSON readers passing a null
        // key through to row creation.
        if (!table.b(columnInfo.attachmentIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'attachmentId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // The search index is checked through a name lookup rather than through attachmentIdIndex.
        if (!table.l(table.a("attachmentId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'attachmentId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // The nine non-key string fields get the same three checks in this order: presence in
        // columnTypes, type STRING, then table.b true on the resolved index, which the messages
        // treat as nullable. The first failure throws, and later fields are not examined.
        if (!columnTypes.containsKey("commentId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'commentId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("commentId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'commentId' in existing Realm file.");
        }
        if (!table.b(columnInfo.commentIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'commentId' is required. Either set @Required to field 'commentId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mimeType")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'mimeType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mimeType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'mimeType' in existing Realm file.");
        }
        if (!table.b(columnInfo.mimeTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'mimeType' is required. Either set @Required to field 'mimeType' or migrate using RealmObjectSchema.setNullable().");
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
        if (!columnTypes.containsKey("attachmentSize")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'attachmentSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // The type must be INTEGER, matching the type given for attachmentSize in the column-info
        // constructor and the schema builder. A long field maps to INTEGER there.
        if (columnTypes.get("attachmentSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'attachmentSize' in existing Realm file.");
        }
        // A long or boolean field cannot hold null, so a nullable column for it is rejected. The
        // string fields above require the opposite.
        if (table.b(columnInfo.attachmentSizeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'attachmentSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'attachmentSize' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("path")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'path' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("path") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'path' in existing Realm file.");
        }
        if (!table.b(columnInfo.pathIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'path' is required. Either set @Required to field 'path' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("inlineAttachment")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'inlineAttachment' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("inlineAttachment") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'inlineAttachment' in existing Realm file.");
        }
        // Both boolean columns must reject null, the same rule as attachmentSize. A nullable
        // boolean column fails here even when its type is right.
        if (table.b(columnInfo.inlineAttachmentIndex))  {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'inlineAttachment' does support null values in the existing Realm file. Use corresponding boxed type for field 'inlineAttachment' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("contentAvailable")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'contentAvailable' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("contentAvailable") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'contentAvailable' in existing Realm file.");
        }
        if (table.b(columnInfo.contentAvailableIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'contentAvailable' does support null values in the existing Realm file. Use corresponding boxed type for field 'contentAvailable' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("serverExtra")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'serverExtra' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("serverExtra") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'serverExtra' in existing Realm file.");
        }
        if (!table.b(columnInfo.serverExtraIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'serverExtra' is required. Either set @Required to field 'serverExtra' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("contentType")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'contentType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("contentType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'contentType' in existing Realm file.");
        }
        if (!table.b(columnInfo.contentTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'contentType' is required. Either set @Required to field 'contentType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("contentTransferEncoding")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'contentTransferEncoding' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("contentTransferEncoding") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'contentTransferEncoding' in existing Realm file.");
        }
        if (!table.b(columnInfo.contentTransferEncodingIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'contentTransferEncoding' is required. Either set @Required to field 'contentTransferEncoding' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("contentDisposition")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'contentDisposition' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("contentDisposition") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'contentDisposition' in existing Realm file.");
        }
        if (!table.b(columnInfo.contentDispositionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'contentDisposition' is required. Either set @Required to field 'contentDisposition' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("contentId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'contentId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("contentId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'contentId' in existing Realm file.");
        }
        if (!table.b(columnInfo.contentIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'contentId' is required. Either set @Required to field 'contentId' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reached only after all 13 fields pass. The indices returned are the ones the constructor
        // resolved above, not anything read from columnTypes.
        return columnInfo;
    }

    public static String getTableName() {
        // Same literal as in validateTable. The schema builder uses the name without the class_
        // prefix.
        return "class_MailAttachmentDBModel";
    }

    /**
     * Every caller gets the same unmodifiable list.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Fields absent from the JSON keep their current value. JSON null clears a string field but
     * throws for the long and boolean fields. Fields handled before such an exception have already
     * been written to obj.
     */
    @SuppressWarnings("cast")
    public static MailAttachmentDBModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No field is excluded when this method creates a new row.
        final List<String> excludeFields = Collections.emptyList();
        MailAttachmentDBModel obj = null;
        if (update) {
            // This lookup runs only in update mode. Without update a new row is always created,
            // keyed by the JSON value.
            Table table = realm.c(MailAttachmentDBModel.class);
            long pkColumnIndex = table.d();
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is also true when the key is absent. So in update mode a JSON
            // object with no attachmentId looks up the row whose key is null. If such a row exists
            // it is updated, and the missing-key exception further down is never reached.
            if (json.isNull("attachmentId")) {
                // A JSON null or missing key is searched with table.m on the key column. Any other
                // value is read with getString and looked up as a string key.
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("attachmentId"));
            }
            // On NO_MATCH obj stays null and the creation branch below runs. In update mode, an
            // unknown key therefore inserts a new row instead of failing.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
                try {
                    // The context must be set before the proxy is constructed. The finally block
                    // clears it even if construction throws, so it is not left set for the next
                    // use.
                    objectContext.a(realm, table.g(rowIndex), realm.f_3.c(MailAttachmentDBModel.class), false, Collections.<String> emptyList());
                    // The proxy reads the context inside realm$injectObjectContext, so the values
                    // passed to objectContext.a just above, which depend on rowIndex, are what
                    // bind it to the found row.
                    obj = new MailAttachmentDBModelRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        // obj is still null either without update or when the lookup found nothing. Both cases
        // create a row keyed by the JSON value.
        if (obj == null) {
            // Unlike the isNull check above, has() tells an absent key apart from an explicit JSON
            // null. An absent key throws, while null creates a row whose key is null.
            if (json.has("attachmentId")) {
                if (json.isNull("attachmentId")) {
                    // Both creation calls pass true and the empty exclusion list. The result is
                    // cast to this proxy class, so realm.a must return one for this model.
                    obj = (MailAttachmentDBModelRealmProxy) realm.a(MailAttachmentDBModel.class, null, true, excludeFields);
                } else {
                    obj = (MailAttachmentDBModelRealmProxy) realm.a(MailAttachmentDBModel.class, json.getString("attachmentId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'attachmentId'.");
            }
        }
        // Every non-key field below uses has() first, so an absent key leaves that field
        // untouched. A present JSON null goes to the setter as null, and any other value is read
        // with getString.
        if (json.has("commentId")) {
            if (json.isNull("commentId")) {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$commentId(null);
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$commentId(json.getString("commentId"));
            }
        }
        if (json.has("mimeType")) {
            if (json.isNull("mimeType")) {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$mimeType(null);
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$mimeType(json.getString("mimeType"));
            }
        }
        if (json.has("displayName")) {
            if (json.isNull("displayName")) {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$displayName(null);
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$displayName(json.getString("displayName"));
            }
        }
        // The long field is read with getLong. A present JSON null throws, and a value getLong
        // cannot convert raises JSONException. In both cases the three string fields above have
        // already been written to obj.
        if (json.has("attachmentSize")) {
            if (json.isNull("attachmentSize")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'attachmentSize' to null.");
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$attachmentSize(json.getLong("attachmentSize"));
            }
        }
        if (json.has("path")) {
            if (json.isNull("path")) {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$path(null);
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$path(json.getString("path"));
            }
        }
        // The two boolean fields follow the attachmentSize rule, with getBoolean in place of
        // getLong and the same exception on null.
        if (json.has("inlineAttachment")) {
            if (json.isNull("inlineAttachment")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'inlineAttachment' to null.");
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$inlineAttachment(json.getBoolean("inlineAttachment"));
            }
        }
        if (json.has("contentAvailable")) {
            if (json.isNull("contentAvailable")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'contentAvailable' to null.");
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$contentAvailable(json.getBoolean("contentAvailable"));
            }
        }
        if (json.has("serverExtra")) {
            if (json.isNull("serverExtra")) {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$serverExtra(null);
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$serverExtra(json.getString("serverExtra"));
            }
        }
        if (json.has("contentType")) {
            if (json.isNull("contentType")) {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$contentType(null);
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$contentType(json.getString("contentType"));
            }
        }
        if (json.has("contentTransferEncoding")) {
            if (json.isNull("contentTransferEncoding")) {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$contentTransferEncoding(null);
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$contentTransferEncoding(json.getString("contentTransferEncoding"));
            }
        }
        if (json.has("contentDisposition")) {
            if (json.isNull("contentDisposition")) {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$contentDisposition(null);
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$contentDisposition(json.getString("contentDisposition"));
            }
        }
        if (json.has("contentId")) {
            if (json.isNull("contentId")) {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$contentId(null);
            } else {
                ((MailAttachmentDBModelRealmProxyInterface) obj).realmSet$contentId(json.getString("contentId"));
            }
        }
        // Returns the managed object in both modes. For example, with update true, a found key,
        // and JSON holding only attachmentId and path, the path changes alone and the other
        // columns stay as stored.
        return obj;
    }

    /**
     * android.util.JsonReader needs API level 11, hence the annotation. The object is filled
     * unmanaged and handed to realm.a only after the stream object has been fully read.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static MailAttachmentDBModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // obj stays unmanaged while the stream is read, and realm is first used in the final call.
        // An exception part way through therefore leaves the Realm unchanged.
        MailAttachmentDBModel obj = new MailAttachmentDBModel();
        final MailAttachmentDBModelRealmProxyInterface objProxy = (MailAttachmentDBModelRealmProxyInterface) obj;
        // Set when attachmentId appears with a value or with a JSON null, and checked only after
        // the closing brace has been consumed.
        boolean jsonHasPrimaryKey = false;
        // The reader must be positioned at the start of a JSON object, or beginObject throws
        // IllegalStateException. hasNext then stops at the matching end of that object.
        reader.beginObject();
        while (reader.hasNext()) {
            // Names are matched exactly with equals, so the comparison is case-sensitive. A key
            // such as AttachmentId falls through to the final else and is skipped.
            String name = reader.nextName();
            if (name.equals("attachmentId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$attachmentId(null);
                } else {
                    // obj is a plain MailAttachmentDBModel rather than a MailAttachmentDBModelRealmProxy,
                    // so this goes to the model's own setter and not to the throwing primary-key setter
                    // in this class.
                    objProxy.realmSet$attachmentId(reader.nextString());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("commentId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$commentId(null);
                } else {
                    // nextString also accepts a JSON number and returns its text. A numeric
                    // commentId such as 42 is therefore stored as the string 42.
                    objProxy.realmSet$commentId(reader.nextString());
                }
            } else if (name.equals("mimeType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mimeType(null);
                } else {
                    objProxy.realmSet$mimeType(reader.nextString());
                }
            } else if (name.equals("displayName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$displayName(null);
                } else {
                    objProxy.realmSet$displayName(reader.nextString());
                }
            } else if (name.equals("attachmentSize")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, but the exception still ends the
                    // parse.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'attachmentSize' to null.");
                } else {
                    // nextLong throws NumberFormatException for a number it cannot read as a long,
                    // such as 1.5. The fields read earlier live only in the unmanaged obj, which
                    // is then discarded.
                    objProxy.realmSet$attachmentSize(reader.nextLong());
                }
            } else if (name.equals("path")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$path(null);
                } else {
                    objProxy.realmSet$path(reader.nextString());
                }
            } else if (name.equals("inlineAttachment")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'inlineAttachment' to null.");
                } else {
                    // nextBoolean accepts only a JSON true or false token. A quoted "true" is a
                    // string token, so it throws IllegalStateException.
                    objProxy.realmSet$inlineAttachment(reader.nextBoolean());
                }
            } else if (name.equals("contentAvailable")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'contentAvailable' to null.");
                } else {
                    objProxy.realmSet$contentAvailable(reader.nextBoolean());
                }
            } else if (name.equals("serverExtra")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$serverExtra(null);
                } else {
                    objProxy.realmSet$serverExtra(reader.nextString());
                }
            } else if (name.equals("contentType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$contentType(null);
                } else {
                    objProxy.realmSet$contentType(reader.nextString());
                }
            } else if (name.equals("contentTransferEncoding")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$contentTransferEncoding(null);
                } else {
                    objProxy.realmSet$contentTransferEncoding(reader.nextString());
                }
            } else if (name.equals("contentDisposition")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$contentDisposition(null);
                } else {
                    objProxy.realmSet$contentDisposition(reader.nextString());
                }
            } else if (name.equals("contentId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$contentId(null);
                } else {
                    objProxy.realmSet$contentId(reader.nextString());
                }
            } else {
                // Unknown names are skipped. If a name repeats, the last value read wins.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace, leaving the reader just past this object for the
        // caller.
        reader.endObject();
        // This is checked only after endObject, so the whole object has been consumed first. A key
        // given as JSON null still counts as present and leads to a null key.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'attachmentId'.");
        }
        // realm.a receives the filled unmanaged object, and callers get its return value rather
        // than obj.
        return realm.a(obj);
    }

    /**
     * The cache maps source objects to results already produced, so one source object is copied or
     * updated once per call graph.
     */
    public static MailAttachmentDBModel copyOrUpdate(Realm realm, MailAttachmentDBModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A proxy whose proxyState.a() is null skips both Realm checks and goes on to the cache
        // and copy logic like an unmanaged object.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().a();
            // This is a reference comparison on c. Objects whose Realm fails it are rejected
            // before the path check, even when both refer to the same file.
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // An object already managed by a Realm with the same h() is returned unchanged. No
            // copy, cache entry or field write happens.
            if (otherRealm.h().equals(realm.h())) {
                return object;
            }
        }
        // Fetched up front but used only when update finds an existing row for the key.
        final BaseRealm.RealmObjectContext threadContext = BaseRealm.g.get();
        // The cache is consulted only after the Realm checks, so an object from a rejected Realm
        // throws even if it was cached earlier.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MailAttachmentDBModel) cachedRealmObject;
        } else {
            MailAttachmentDBModel realmObject = null;
            // canUpdate starts as the caller's flag and is cleared when no row has the key. That
            // choice decides between update and copy below.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.c(MailAttachmentDBModel.class);
                long pkColumnIndex = table.d();
                // The source object's own key decides the row. A null key is looked up with
                // table.m, and any other key with the string search on the key column.
                String value = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$attachmentId();
                long rowIndex = Table.NO_MATCH;
                if (value == null) {
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // As in createOrUpdateUsingJsonObject, the context gets values that depend
                        // on rowIndex just before the proxy is constructed, and the finally block
                        // calls f() on it.
                        threadContext.a(realm, table.g(rowIndex), realm.f_3.c(MailAttachmentDBModel.class), false, Collections.<String> emptyList());
                        realmObject = new MailAttachmentDBModelRealmProxy();
                        // The cache entry is made before the fields are updated. A second
                        // encounter of the same source object during this copy then returns this
                        // proxy instead of resolving the row again.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        threadContext.f();
                    }
                } else {
                    // No row with this key exists, so the object is copied into a new row even
                    // when update was requested.
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                // The found row keeps its key, and update overwrites the other twelve columns from
                // the source object.
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * attachmentId is passed to row creation. All other fields are then copied one by one, with
     * null strings copied as null.
     */
    public static MailAttachmentDBModel copy(Realm realm, MailAttachmentDBModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // copy is public and checks the cache itself, so a direct call also returns an earlier
        // result for the same source object.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MailAttachmentDBModel) cachedRealmObject;
        } else {
            // The new row takes the source's key, which may be null. The remaining fields are then
            // written through the new proxy's setters.
            MailAttachmentDBModel realmObject = realm.a(MailAttachmentDBModel.class, ((MailAttachmentDBModelRealmProxyInterface) newObject).realmGet$attachmentId(), false, Collections.<String> emptyList());
            // The new row is cached before its fields are filled, so a repeated encounter of
            // newObject within one copy returns this row instead of creating a second one with the
            // same key.
            cache.put(newObject, (RealmObjectProxy) realmObject);

            MailAttachmentDBModelRealmProxyInterface realmObjectSource = (MailAttachmentDBModelRealmProxyInterface) newObject;
            MailAttachmentDBModelRealmProxyInterface realmObjectCopy = (MailAttachmentDBModelRealmProxyInterface) realmObject;

            // The copy order matches FIELD_NAMES. No field's value depends on another, so
            // reordering these calls would not change the result.
            realmObjectCopy.realmSet$commentId(realmObjectSource.realmGet$commentId());
            realmObjectCopy.realmSet$mimeType(realmObjectSource.realmGet$mimeType());
            realmObjectCopy.realmSet$displayName(realmObjectSource.realmGet$displayName());
            realmObjectCopy.realmSet$attachmentSize(realmObjectSource.realmGet$attachmentSize());
            realmObjectCopy.realmSet$path(realmObjectSource.realmGet$path());
            realmObjectCopy.realmSet$inlineAttachment(realmObjectSource.realmGet$inlineAttachment());
            realmObjectCopy.realmSet$contentAvailable(realmObjectSource.realmGet$contentAvailable());
            realmObjectCopy.realmSet$serverExtra(realmObjectSource.realmGet$serverExtra());
            realmObjectCopy.realmSet$contentType(realmObjectSource.realmGet$contentType());
            realmObjectCopy.realmSet$contentTransferEncoding(realmObjectSource.realmGet$contentTransferEncoding());
            realmObjectCopy.realmSet$contentDisposition(realmObjectSource.realmGet$contentDisposition());
            realmObjectCopy.realmSet$contentId(realmObjectSource.realmGet$contentId());
            // Returns the new managed object. newObject is only read through its getters and is
            // left as it was.
            return realmObject;
        }
    }

    /**
     * An object already managed by a Realm with the same h() is not written. Its existing row
     * index is returned instead.
     */
    public static long insert(Realm realm, MailAttachmentDBModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        // These native-path methods never construct a proxy. They take the table's native pointer
        // and the column indices kept for this model, and write cells directly.
        Table table = realm.c(MailAttachmentDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailAttachmentDBModelColumnInfo columnInfo = (MailAttachmentDBModelColumnInfo) realm.f_3.c(MailAttachmentDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$attachmentId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            // A null key is searched with nativeFindFirstNull and any other key with
            // nativeFindFirstString, both on the key column from table.d().
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // With no match, OsObject.b(table, primaryKeyValue) supplies the index of the row that
            // the field writes below target.
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            // Reached only when a row with this key already exists. insertOrUpdate has no such
            // branch and reuses the found row silently.
            Table.a((Object) primaryKeyValue);
        }
        // The row index is cached before the fields are written and is keyed by the source object.
        cache.put(object, rowIndex);
        // insert skips null strings and leaves that column as the row holds it. insertOrUpdate
        // writes an explicit null instead, so only insertOrUpdate makes every column mirror the
        // source.
        String realmGet$commentId = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$commentId();
        if (realmGet$commentId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.commentIdIndex, rowIndex, realmGet$commentId, false);
        }
        String realmGet$mimeType = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$mimeType();
        if (realmGet$mimeType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, realmGet$mimeType, false);
        }
        String realmGet$displayName = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$displayName();
        if (realmGet$displayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
        }
        // The long and boolean fields are always written because they have no null case.
        Table.nativeSetLong(tableNativePtr, columnInfo.attachmentSizeIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$attachmentSize(), false);
        String realmGet$path = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$path();
        if (realmGet$path != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pathIndex, rowIndex, realmGet$path, false);
        }
        // The two boolean columns are written unconditionally, like attachmentSize, from the
        // source object's getters.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.inlineAttachmentIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$inlineAttachment(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.contentAvailableIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentAvailable(), false);
        String realmGet$serverExtra = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$serverExtra();
        if (realmGet$serverExtra != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serverExtraIndex, rowIndex, realmGet$serverExtra, false);
        }
        String realmGet$contentType = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentType();
        if (realmGet$contentType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentTypeIndex, rowIndex, realmGet$contentType, false);
        }
        String realmGet$contentTransferEncoding = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentTransferEncoding();
        if (realmGet$contentTransferEncoding != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentTransferEncodingIndex, rowIndex, realmGet$contentTransferEncoding, false);
        }
        String realmGet$contentDisposition = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentDisposition();
        if (realmGet$contentDisposition != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentDispositionIndex, rowIndex, realmGet$contentDisposition, false);
        }
        String realmGet$contentId = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentId();
        if (realmGet$contentId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIdIndex, rowIndex, realmGet$contentId, false);
        }
        // Returns the index of the row written. The same value was stored in cache under the
        // source object before the fields were set.
        return rowIndex;
    }

    /**
     * Table, column info and key column are looked up once for the whole batch. An element of any
     * other model type fails the cast below with ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Resolved before the loop. An empty iterator still looks up the table and column info but
        // writes nothing.
        Table table = realm.c(MailAttachmentDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailAttachmentDBModelColumnInfo columnInfo = (MailAttachmentDBModelColumnInfo) realm.f_3.c(MailAttachmentDBModel.class);
        long pkColumnIndex = table.d();
        MailAttachmentDBModel object = null;
        while (objects.hasNext()) {
            object = (MailAttachmentDBModel) objects.next();
            // Objects already in the cache are skipped, so an object appearing twice in the
            // iterator is written only once.
            if(!cache.containsKey(object)) {
                // An object already managed by a Realm with the same h() is cached under its
                // existing row index and skipped, with no key lookup or field writes.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                // From here each object goes through the same key lookup, row creation and
                // null-skipping field writes as the single-object insert.
                String primaryKeyValue = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$attachmentId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                } else {
                    Table.a((Object) primaryKeyValue);
                }
                // One entry per object processed, so afterwards the caller's map holds a row index
                // for every element, including those already managed by this Realm.
                cache.put(object, rowIndex);
                String realmGet$commentId = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$commentId();
                if (realmGet$commentId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.commentIdIndex, rowIndex, realmGet$commentId, false);
                }
                String realmGet$mimeType = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$mimeType();
                if (realmGet$mimeType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, realmGet$mimeType, false);
                }
                String realmGet$displayName = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$displayName();
                if (realmGet$displayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.attachmentSizeIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$attachmentSize(), false);
                String realmGet$path = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$path();
                if (realmGet$path != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pathIndex, rowIndex, realmGet$path, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.inlineAttachmentIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$inlineAttachment(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.contentAvailableIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentAvailable(), false);
                String realmGet$serverExtra = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$serverExtra();
                if (realmGet$serverExtra != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.serverExtraIndex, rowIndex, realmGet$serverExtra, false);
                }
                String realmGet$contentType = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentType();
                if (realmGet$contentType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentTypeIndex, rowIndex, realmGet$contentType, false);
                }
                String realmGet$contentTransferEncoding = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentTransferEncoding();
                if (realmGet$contentTransferEncoding != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentTransferEncodingIndex, rowIndex, realmGet$contentTransferEncoding, false);
                }
                String realmGet$contentDisposition = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentDisposition();
                if (realmGet$contentDisposition != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentDispositionIndex, rowIndex, realmGet$contentDisposition, false);
                }
                String realmGet$contentId = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentId();
                if (realmGet$contentId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIdIndex, rowIndex, realmGet$contentId, false);
                }
            }
        }
    }

    /**
     * This is like insert, except an existing row with the same key is reused without complaint
     * and null strings are written as null.
     */
    public static long insertOrUpdate(Realm realm, MailAttachmentDBModel object, Map<RealmModel, Long> cache) {
        // Same early return as insert. The object's row index is returned without a cache entry,
        // unlike in the batch form, which records one.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(MailAttachmentDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailAttachmentDBModelColumnInfo columnInfo = (MailAttachmentDBModelColumnInfo) realm.f_3.c(MailAttachmentDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$attachmentId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A missing row is created with the key, and an existing one is overwritten field by field
        // below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        // The cache gets the row index whether the row was found or just created.
        cache.put(object, rowIndex);
        String realmGet$commentId = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$commentId();
        if (realmGet$commentId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.commentIdIndex, rowIndex, realmGet$commentId, false);
        } else {
            // Writing null here means a second insertOrUpdate with commentId now null clears a
            // value stored earlier. For example, if the first call stores "a" and the second
            // passes null, the column ends up null.
            Table.nativeSetNull(tableNativePtr, columnInfo.commentIdIndex, rowIndex, false);
        }
        String realmGet$mimeType = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$mimeType();
        if (realmGet$mimeType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, realmGet$mimeType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, false);
        }
        String realmGet$displayName = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$displayName();
        if (realmGet$displayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
        }
        // The long and boolean columns are written identically in insert and insertOrUpdate, since
        // neither has a null case to skip or clear.
        Table.nativeSetLong(tableNativePtr, columnInfo.attachmentSizeIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$attachmentSize(), false);
        String realmGet$path = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$path();
        if (realmGet$path != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pathIndex, rowIndex, realmGet$path, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pathIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.inlineAttachmentIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$inlineAttachment(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.contentAvailableIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentAvailable(), false);
        String realmGet$serverExtra = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$serverExtra();
        if (realmGet$serverExtra != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serverExtraIndex, rowIndex, realmGet$serverExtra, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.serverExtraIndex, rowIndex, false);
        }
        String realmGet$contentType = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentType();
        if (realmGet$contentType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentTypeIndex, rowIndex, realmGet$contentType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentTypeIndex, rowIndex, false);
        }
        String realmGet$contentTransferEncoding = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentTransferEncoding();
        if (realmGet$contentTransferEncoding != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentTransferEncodingIndex, rowIndex, realmGet$contentTransferEncoding, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentTransferEncodingIndex, rowIndex, false);
        }
        String realmGet$contentDisposition = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentDisposition();
        if (realmGet$contentDisposition != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentDispositionIndex, rowIndex, realmGet$contentDisposition, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentDispositionIndex, rowIndex, false);
        }
        String realmGet$contentId = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentId();
        if (realmGet$contentId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIdIndex, rowIndex, realmGet$contentId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIdIndex, rowIndex, false);
        }
        // Returns the index of the found or created row, the same value put in cache above.
        return rowIndex;
    }

    /**
     * This is the batch form of insertOrUpdate, with the same per-object rules and the same
     * caching as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(MailAttachmentDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailAttachmentDBModelColumnInfo columnInfo = (MailAttachmentDBModelColumnInfo) realm.f_3.c(MailAttachmentDBModel.class);
        long pkColumnIndex = table.d();
        MailAttachmentDBModel object = null;
        while (objects.hasNext()) {
            object = (MailAttachmentDBModel) objects.next();
            if(!cache.containsKey(object)) {
                // Unlike the single-object insertOrUpdate, this loop records a cache entry for an
                // object already managed by a Realm with the same h() before skipping it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$attachmentId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // An existing row with the key is reused and overwritten, and only a missing key
                // creates a row. The existence check that insert makes is not made here.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$commentId = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$commentId();
                if (realmGet$commentId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.commentIdIndex, rowIndex, realmGet$commentId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.commentIdIndex, rowIndex, false);
                }
                String realmGet$mimeType = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$mimeType();
                if (realmGet$mimeType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, realmGet$mimeType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, false);
                }
                String realmGet$displayName = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$displayName();
                if (realmGet$displayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.attachmentSizeIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$attachmentSize(), false);
                String realmGet$path = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$path();
                if (realmGet$path != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pathIndex, rowIndex, realmGet$path, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pathIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.inlineAttachmentIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$inlineAttachment(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.contentAvailableIndex, rowIndex, ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentAvailable(), false);
                String realmGet$serverExtra = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$serverExtra();
                if (realmGet$serverExtra != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.serverExtraIndex, rowIndex, realmGet$serverExtra, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.serverExtraIndex, rowIndex, false);
                }
                String realmGet$contentType = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentType();
                if (realmGet$contentType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentTypeIndex, rowIndex, realmGet$contentType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contentTypeIndex, rowIndex, false);
                }
                String realmGet$contentTransferEncoding = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentTransferEncoding();
                if (realmGet$contentTransferEncoding != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentTransferEncodingIndex, rowIndex, realmGet$contentTransferEncoding, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contentTransferEncodingIndex, rowIndex, false);
                }
                String realmGet$contentDisposition = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentDisposition();
                if (realmGet$contentDisposition != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentDispositionIndex, rowIndex, realmGet$contentDisposition, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contentDispositionIndex, rowIndex, false);
                }
                String realmGet$contentId = ((MailAttachmentDBModelRealmProxyInterface) object).realmGet$contentId();
                if (realmGet$contentId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIdIndex, rowIndex, realmGet$contentId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contentIdIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Returns null for a null source or when currentDepth exceeds maxDepth. For example, maxDepth
     * 0 with currentDepth 1 gives null. This model has no link fields, so depth only decides
     * whether a copy is made at all.
     */
    public static MailAttachmentDBModel createDetachedCopy(MailAttachmentDBModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        MailAttachmentDBModel unmanagedObject;
        // Checked before the cache, so a source already cached but now reached beyond maxDepth
        // still yields null at this call.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache maps each managed source to its unmanaged copy and to the smallest depth at
        // which that copy was filled.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if(currentDepth >= cachedObject.a) {
                // For example, an object cached at depth 1 and reached again at depth 2 returns
                // that copy untouched. Reached at depth 0, it falls through, records depth 0 and
                // has its fields refilled.
                return (MailAttachmentDBModel) cachedObject.b;
            } else {
                unmanagedObject = (MailAttachmentDBModel) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            unmanagedObject = new MailAttachmentDBModel();
            // The copy is cached before its fields are filled, keyed by the managed source object.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        MailAttachmentDBModelRealmProxyInterface unmanagedCopy = (MailAttachmentDBModelRealmProxyInterface) unmanagedObject;
        MailAttachmentDBModelRealmProxyInterface realmSource = (MailAttachmentDBModelRealmProxyInterface) realmObject;
        // Unlike copy and update, this also copies the key. The target is a plain
        // MailAttachmentDBModel, so this class's throwing key setter is not involved.
        unmanagedCopy.realmSet$attachmentId(realmSource.realmGet$attachmentId());
        unmanagedCopy.realmSet$commentId(realmSource.realmGet$commentId());
        unmanagedCopy.realmSet$mimeType(realmSource.realmGet$mimeType());
        unmanagedCopy.realmSet$displayName(realmSource.realmGet$displayName());
        unmanagedCopy.realmSet$attachmentSize(realmSource.realmGet$attachmentSize());
        unmanagedCopy.realmSet$path(realmSource.realmGet$path());
        unmanagedCopy.realmSet$inlineAttachment(realmSource.realmGet$inlineAttachment());
        unmanagedCopy.realmSet$contentAvailable(realmSource.realmGet$contentAvailable());
        unmanagedCopy.realmSet$serverExtra(realmSource.realmGet$serverExtra());
        unmanagedCopy.realmSet$contentType(realmSource.realmGet$contentType());
        unmanagedCopy.realmSet$contentTransferEncoding(realmSource.realmGet$contentTransferEncoding());
        unmanagedCopy.realmSet$contentDisposition(realmSource.realmGet$contentDisposition());
        unmanagedCopy.realmSet$contentId(realmSource.realmGet$contentId());

        // The result is unmanaged, so later changes to it do not reach the row it was copied from.
        return unmanagedObject;
    }

    /**
     * Every field except the primary key is overwritten on the managed object, and null strings
     * replace stored values.
     */
    static MailAttachmentDBModel update(Realm realm, MailAttachmentDBModel realmObject, MailAttachmentDBModel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        // realmObject is the managed proxy matched by key in copyOrUpdate. newObject is only read,
        // through its getters.
        MailAttachmentDBModelRealmProxyInterface realmObjectTarget = (MailAttachmentDBModelRealmProxyInterface) realmObject;
        MailAttachmentDBModelRealmProxyInterface realmObjectSource = (MailAttachmentDBModelRealmProxyInterface) newObject;
        // The writes go through the proxy setters, so each one lands on the matched row and
        // follows the same branch rules as any other set call.
        realmObjectTarget.realmSet$commentId(realmObjectSource.realmGet$commentId());
        realmObjectTarget.realmSet$mimeType(realmObjectSource.realmGet$mimeType());
        realmObjectTarget.realmSet$displayName(realmObjectSource.realmGet$displayName());
        realmObjectTarget.realmSet$attachmentSize(realmObjectSource.realmGet$attachmentSize());
        realmObjectTarget.realmSet$path(realmObjectSource.realmGet$path());
        realmObjectTarget.realmSet$inlineAttachment(realmObjectSource.realmGet$inlineAttachment());
        realmObjectTarget.realmSet$contentAvailable(realmObjectSource.realmGet$contentAvailable());
        realmObjectTarget.realmSet$serverExtra(realmObjectSource.realmGet$serverExtra());
        realmObjectTarget.realmSet$contentType(realmObjectSource.realmGet$contentType());
        realmObjectTarget.realmSet$contentTransferEncoding(realmObjectSource.realmGet$contentTransferEncoding());
        realmObjectTarget.realmSet$contentDisposition(realmObjectSource.realmGet$contentDisposition());
        realmObjectTarget.realmSet$contentId(realmObjectSource.realmGet$contentId());
        // Returns the target proxy, not newObject.
        return realmObject;
    }

    /**
     * An invalid object yields a fixed string without reading the row. Null strings print as the
     * word null.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // The validity check comes first, so no getter runs against an invalid row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // The output has the form MailAttachmentDBModel =
        // proxy[{attachmentId:x},{commentId:y},...], with all 13 fields in schema order and no
        // spaces.
        StringBuilder stringBuilder = new StringBuilder("MailAttachmentDBModel = proxy[");
        stringBuilder.append("{attachmentId:");
        stringBuilder.append(realmGet$attachmentId() != null ? realmGet$attachmentId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{commentId:");
        stringBuilder.append(realmGet$commentId() != null ? realmGet$commentId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mimeType:");
        stringBuilder.append(realmGet$mimeType() != null ? realmGet$mimeType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{displayName:");
        stringBuilder.append(realmGet$displayName() != null ? realmGet$displayName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{attachmentSize:");
        // Primitive fields are appended directly with no null check, for example
        // {attachmentSize:0} or {inlineAttachment:false}.
        stringBuilder.append(realmGet$attachmentSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{path:");
        stringBuilder.append(realmGet$path() != null ? realmGet$path() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{inlineAttachment:");
        stringBuilder.append(realmGet$inlineAttachment());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contentAvailable:");
        stringBuilder.append(realmGet$contentAvailable());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serverExtra:");
        stringBuilder.append(realmGet$serverExtra() != null ? realmGet$serverExtra() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contentType:");
        stringBuilder.append(realmGet$contentType() != null ? realmGet$contentType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contentTransferEncoding:");
        stringBuilder.append(realmGet$contentTransferEncoding() != null ? realmGet$contentTransferEncoding() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contentDisposition:");
        stringBuilder.append(realmGet$contentDisposition() != null ? realmGet$contentDisposition() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contentId:");
        stringBuilder.append(realmGet$contentId() != null ? realmGet$contentId() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Returns the state set by realm$injectObjectContext, or null before that call.
        return proxyState;
    }

    /**
     * This combines the same three values that equals compares, h(), table name and row index, so
     * equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        // Reads proxyState with no null check, so calling hashCode before
        // realm$injectObjectContext throws NullPointerException.
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        // For example, with realmName hash r, tableName hash t and rowIndex 5, the result is 31 *
        // (31 * (31 * 17 + r) + t) + 5, wrapping on int overflow.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded into 32 bits. For rowIndex 5 this adds 5, and for
        // rowIndex 2^32 it adds 1, because 2^32 ^ 1 truncated to int is 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two distinct proxy instances for the same row of the same table and Realm are equal. A
     * different runtime class is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means a plain MailAttachmentDBModel is never equal to a proxy,
        // whatever its field values.
        if (o == null || getClass() != o.getClass()) return false;

        MailAttachmentDBModelRealmProxy aMailAttachmentDBModel = (MailAttachmentDBModelRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aMailAttachmentDBModel.proxyState.a().h();
        // The two h() values match when both are null or both are equal; one null and one non-null
        // differ.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aMailAttachmentDBModel.proxyState.b().getTable().j();
        // Table names are compared the same way, so proxies of different model classes in one
        // Realm are unequal even at the same row index.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices are compared last. Two proxies on different rows of the same table are
        // unequal even when every field value is identical.
        return proxyState.b().getIndex() == aMailAttachmentDBModel.proxyState.b().getIndex();
    }
}
