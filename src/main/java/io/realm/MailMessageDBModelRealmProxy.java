/*
 * Binds the MailMessageDBModel class to a Realm table of 29 columns, one of them a link list of
 * MailAttachmentDBModel rows, and moves data between that table and plain objects. A nested
 * ColumnInfo class resolves each column index by name, validateTable checks the stored table
 * against the expected schema and returns that index set, and each realmGet$/realmSet$ pair reads
 * or writes one column of the row held by proxyState. Static entry points fill rows from a
 * JSONObject, a JsonReader stream or an unmanaged object (copyOrUpdate, copy, update), or write
 * straight through native table calls (insert, insertOrUpdate), while createDetachedCopy goes the
 * other way and builds plain objects. Every proxy is constructed while the thread's
 * BaseRealm.RealmObjectContext is filled, and the cache maps passed between these methods tie
 * message and attachment copies together so that each input is handled once per call tree.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.mail.data.model.db.MailAttachmentDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the model and implements the accessor interface. Code that casts to
 * MailMessageDBModelRealmProxyInterface, as every static method here does, therefore reaches the
 * row-backed overrides on a proxy and the model's own accessors on a plain instance, with the same
 * call.
 */
public class MailMessageDBModelRealmProxy extends MailMessageDBModel
        implements RealmObjectProxy, MailMessageDBModelRealmProxyInterface {

    /**
     * Holds the column indices for the 29 mapped fields, resolved by name. Adding or removing a
     * field means changing together the count passed to super, both constructors, the copy method,
     * FIELD_NAMES, createExpectedObjectSchemaInfo and validateTable.
     */
    static final class MailMessageDBModelColumnInfo extends ColumnInfo {

        /**
         * Index of the primary-key column. validateTable requires table.d() to return this same
         * value, and realmSet$mailId refuses to write through it on an existing row.
         */
        long mailIdIndex;
        long messageIdIndex;
        long mailAccountIndex;
        long uidIndex;
        long popUidIndex;
        long sequenceNumberIndex;
        long modSeqValueIndex;
        /**
         * senderIndex through textContentIndex all address STRING columns that validateTable
         * requires to accept null, so the matching getters can return null.
         */
        long senderIndex;
        long toListIndex;
        long ccListIndex;
        long bccListIndex;
        long replyToListIndex;
        long subjectIndex;
        long htmlContentIndex;
        long textContentIndex;
        /**
         * The six time indices address INTEGER columns that the accessors read and write as Java
         * long, so these fields keep the full 64-bit range with no narrowing.
         */
        long readTimeIndex;
        long replyTimeIndex;
        long forwardedTimeIndex;
        long sentTimeIndex;
        long receivedTimeIndex;
        long deletedTimeIndex;
        long folderNameIndex;
        /**
         * Like attachmentSizeIndex, this addresses an INTEGER column that the getter narrows to
         * int, so only the low 32 bits of a stored value survive a read.
         */
        long folderFlagsIndex;
        long messageFlagsIndex;
        long referencesIndex;
        /**
         * Addresses an INTEGER column that the getter narrows to byte, the narrowest Java type
         * among the mapped fields.
         */
        long rfc822DataIndex;
        long isReadIndex;
        long attachmentSizeIndex;
        /**
         * The only LIST column. The accessors reach it through Row.getLinkList and the insert
         * paths through Table.nativeGetLinkView; no scalar getter or setter is ever used on it.
         */
        long attachmentDBModelsIndex;

        /**
         * Each index is looked up by name with its expected type, so the assignment order here
         * need not match the table's column order.
         */
        MailMessageDBModelColumnInfo(SharedRealm realm, Table table) {
            // The 29 passed to the superclass equals the number of a(table, ...) lookups that
            // follow and the column count validateTable expects.
            super(29);
            // Each name string must match, character for character, the one used in FIELD_NAMES,
            // createExpectedObjectSchemaInfo and validateTable, because all four refer to the
            // column only by that string.
            this.mailIdIndex = a(table, "mailId", RealmFieldType.STRING);
            this.messageIdIndex = a(table, "messageId", RealmFieldType.STRING);
            this.mailAccountIndex = a(table, "mailAccount", RealmFieldType.STRING);
            // The long, int and byte fields all use RealmFieldType.INTEGER, so the Java width of a
            // field is kept only in the accessors' casts and parameter types, not in the column
            // type.
            this.uidIndex = a(table, "uid", RealmFieldType.INTEGER);
            this.popUidIndex = a(table, "popUid", RealmFieldType.STRING);
            this.sequenceNumberIndex = a(table, "sequenceNumber", RealmFieldType.INTEGER);
            this.modSeqValueIndex = a(table, "modSeqValue", RealmFieldType.INTEGER);
            this.senderIndex = a(table, "sender", RealmFieldType.STRING);
            this.toListIndex = a(table, "toList", RealmFieldType.STRING);
            this.ccListIndex = a(table, "ccList", RealmFieldType.STRING);
            this.bccListIndex = a(table, "bccList", RealmFieldType.STRING);
            this.replyToListIndex = a(table, "replyToList", RealmFieldType.STRING);
            this.subjectIndex = a(table, "subject", RealmFieldType.STRING);
            this.htmlContentIndex = a(table, "htmlContent", RealmFieldType.STRING);
            this.textContentIndex = a(table, "textContent", RealmFieldType.STRING);
            this.readTimeIndex = a(table, "readTime", RealmFieldType.INTEGER);
            this.replyTimeIndex = a(table, "replyTime", RealmFieldType.INTEGER);
            this.forwardedTimeIndex = a(table, "forwardedTime", RealmFieldType.INTEGER);
            this.sentTimeIndex = a(table, "sentTime", RealmFieldType.INTEGER);
            this.receivedTimeIndex = a(table, "receivedTime", RealmFieldType.INTEGER);
            this.deletedTimeIndex = a(table, "deletedTime", RealmFieldType.INTEGER);
            this.folderNameIndex = a(table, "folderName", RealmFieldType.STRING);
            this.folderFlagsIndex = a(table, "folderFlags", RealmFieldType.INTEGER);
            this.messageFlagsIndex = a(table, "messageFlags", RealmFieldType.STRING);
            this.referencesIndex = a(table, "references", RealmFieldType.STRING);
            this.rfc822DataIndex = a(table, "rfc822Data", RealmFieldType.INTEGER);
            // isRead is the single BOOLEAN column among the 29.
            this.isReadIndex = a(table, "isRead", RealmFieldType.BOOLEAN);
            this.attachmentSizeIndex = a(table, "attachmentSize", RealmFieldType.INTEGER);
            // The link column is looked up here only as LIST. Which table it points to is checked
            // separately near the end of validateTable.
            this.attachmentDBModelsIndex = a(table, "attachmentDBModels", RealmFieldType.LIST);
        }

        /**
         * Copy constructor: the mutable flag goes to the superclass, and every index is copied
         * from src through a(src, this).
         */
        MailMessageDBModelColumnInfo(ColumnInfo src, boolean mutable) {
            // The superclass receives the source and the mutable flag; this class adds only the
            // index copy on the next line.
            super(src, mutable);
            // Without this call every index in the new object would stay at Java's default of 0,
            // pointing every accessor at the same column.
            a(src, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            // Returns a new object rather than this, so later changes to the copy's indices leave
            // this instance untouched, and the copy starts with the same 29 values.
            return new MailMessageDBModelColumnInfo(this, mutable);
        }

        /**
         * Must assign all 29 fields. A field left out would keep its old value in dst, which is 0
         * on a fresh copy.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must be MailMessageDBModelColumnInfo instances. Any other ColumnInfo
            // fails here with ClassCastException before a single index is copied.
            final MailMessageDBModelColumnInfo src = (MailMessageDBModelColumnInfo) rawSrc;
            final MailMessageDBModelColumnInfo dst = (MailMessageDBModelColumnInfo) rawDst;
            dst.mailIdIndex = src.mailIdIndex;
            dst.messageIdIndex = src.messageIdIndex;
            dst.mailAccountIndex = src.mailAccountIndex;
            dst.uidIndex = src.uidIndex;
            dst.popUidIndex = src.popUidIndex;
            dst.sequenceNumberIndex = src.sequenceNumberIndex;
            dst.modSeqValueIndex = src.modSeqValueIndex;
            dst.senderIndex = src.senderIndex;
            dst.toListIndex = src.toListIndex;
            dst.ccListIndex = src.ccListIndex;
            dst.bccListIndex = src.bccListIndex;
            dst.replyToListIndex = src.replyToListIndex;
            dst.subjectIndex = src.subjectIndex;
            dst.htmlContentIndex = src.htmlContentIndex;
            dst.textContentIndex = src.textContentIndex;
            dst.readTimeIndex = src.readTimeIndex;
            dst.replyTimeIndex = src.replyTimeIndex;
            dst.forwardedTimeIndex = src.forwardedTimeIndex;
            dst.sentTimeIndex = src.sentTimeIndex;
            dst.receivedTimeIndex = src.receivedTimeIndex;
            dst.deletedTimeIndex = src.deletedTimeIndex;
            dst.folderNameIndex = src.folderNameIndex;
            dst.folderFlagsIndex = src.folderFlagsIndex;
            dst.messageFlagsIndex = src.messageFlagsIndex;
            dst.referencesIndex = src.referencesIndex;
            dst.rfc822DataIndex = src.rfc822DataIndex;
            dst.isReadIndex = src.isReadIndex;
            dst.attachmentSizeIndex = src.attachmentSizeIndex;
            dst.attachmentDBModelsIndex = src.attachmentDBModelsIndex;
        }
    }

    /**
     * Built once when the class loads, and getExpectedObjectSchemaInfo returns this one shared
     * instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext and never replaced afterwards, so each proxy keeps the
     * column indices it was built with for its whole life.
     */
    private MailMessageDBModelColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. Every accessor dereferences it, so a proxy whose
     * context was never injected fails with NullPointerException on first use.
     */
    private ProxyState<MailMessageDBModel> proxyState;
    /**
     * Lazy cache for realmGet$attachmentDBModels. It is filled on the first read and nothing in
     * this class clears it, so the proxy keeps handing out the first RealmList it built.
     */
    private RealmList<MailAttachmentDBModel> attachmentDBModelsRealmList;

    /**
     * Assigned once in the static block below and handed out by getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // The 29 names are added in the same order as the column-info lookups and the schema
        // builder calls, so the list's size equals the column count validateTable expects.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("mailId");
        fieldNames.add("messageId");
        fieldNames.add("mailAccount");
        fieldNames.add("uid");
        fieldNames.add("popUid");
        fieldNames.add("sequenceNumber");
        fieldNames.add("modSeqValue");
        fieldNames.add("sender");
        fieldNames.add("toList");
        fieldNames.add("ccList");
        fieldNames.add("bccList");
        fieldNames.add("replyToList");
        fieldNames.add("subject");
        fieldNames.add("htmlContent");
        fieldNames.add("textContent");
        fieldNames.add("readTime");
        fieldNames.add("replyTime");
        fieldNames.add("forwardedTime");
        fieldNames.add("sentTime");
        fieldNames.add("receivedTime");
        fieldNames.add("deletedTime");
        fieldNames.add("folderName");
        fieldNames.add("folderFlags");
        fieldNames.add("messageFlags");
        fieldNames.add("references");
        fieldNames.add("rfc822Data");
        fieldNames.add("isRead");
        fieldNames.add("attachmentSize");
        fieldNames.add("attachmentDBModels");
        // Wrapped unmodifiable because getFieldNames hands out this single shared list. Its order
        // follows the schema builder and the column info.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private, so only code in io.realm can build a proxy. Both builders in this class,
     * createOrUpdateUsingJsonObject and copyOrUpdate, fill the object context just before the call
     * and clear it in a finally block.
     */
    MailMessageDBModelRealmProxy() {
        // proxyState has no field initializer, so it is non-null here only if the superclass
        // constructor has already run realm$injectObjectContext. Giving the field an initializer,
        // even "= null", would reset it after super() and make this call throw
        // NullPointerException.
        proxyState.g();
    }

    /**
     * Reads every piece of wiring from the thread's current BaseRealm.RealmObjectContext in one
     * pass. Nothing comes from arguments, so the result depends entirely on what the caller put
     * into the context before construction.
     */
    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // Returns early, so a second call keeps the column info and state set by the first.
        if (this.proxyState != null) {
            return;
        }
        // The context is read only once per instance, and it is filled by the caller just before
        // "new MailMessageDBModelRealmProxy()". So a MailMessageDBModelRealmProxy must be
        // constructed only between the caller's objectContext.a(...) and objectContext.f() calls.
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        // context.c() must hold a MailMessageDBModelColumnInfo. A column info built for another
        // model class would throw ClassCastException here, before proxyState is assigned.
        this.columnInfo = (MailMessageDBModelColumnInfo) context.c();
        // The new ProxyState is tied to this instance; realmGet$proxyState later returns it to
        // copyOrUpdate, insert and the list setter, which use it to compare Realms and read row
        // indices.
        this.proxyState = new ProxyState<MailMessageDBModel>(this);
        // Of the five context values, c() has already gone to columnInfo; the other four go into
        // proxyState here in the order a(), b(), d(), e().
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    /**
     * The key column accepts null, as validateTable requires, so this getter can return null for a
     * row that was created with a null mailId.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$mailId() {
        // Every accessor calls proxyState.a().e() before touching the row; new accessors should
        // keep that call first.
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.mailIdIndex);
    }

    @Override
    public void realmSet$mailId(String value) {
        // Does nothing when proxyState.f() is true and throws in every other case, so the key of
        // an existing row is never rewritten through this setter.
        if (proxyState.f()) {
            // Primary Key
            return;
        }
        // proxyState.a().e() runs before the throw, so any exception it raises takes precedence
        // over the RealmException on the next line.
        proxyState.a().e();
        throw new RealmException("Primary key field 'mailId' cannot be changed after object was created.");
    }

    /**
     * Like every String getter here, it returns the stored value unchanged, null included. The
     * null case can arise because validateTable requires this column to accept null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$messageId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.messageIdIndex);
    }

    @Override
    public void realmSet$messageId(String value) {
        // There are two write paths. When proxyState.f() is true, the value is written through the
        // row's table with a trailing true argument, and only if proxyState.c() is true; otherwise
        // the setter returns without writing. When f() is false, proxyState.a().e() runs first and
        // the row's own setter is used. Null gets a separate call on both paths, and every String
        // setter below follows this same pattern.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            // The Row is fetched once and used for both its table and its index, so the write
            // lands on the same row this proxy reads from.
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.messageIdIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.messageIdIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.messageIdIndex);
            } else {
                proxyState.b().setString(columnInfo.messageIdIndex, value);
            }
        }
    }

    /**
     * No value is cached on the proxy. Each call goes back to the row through
     * columnInfo.mailAccountIndex, so the index resolved at injection time must still address this
     * column.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$mailAccount() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.mailAccountIndex);
    }

    /**
     * Called from copy and update with the source object's current value, and from both JSON
     * readers when the key is present. A JSON null arrives here as a null value and takes the null
     * branch.
     */
    @Override
    public void realmSet$mailAccount(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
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

    @Override
    @SuppressWarnings("cast")
    public long realmGet$uid() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.uidIndex);
    }

    @Override
    public void realmSet$uid(long value) {
        // Same two-path pattern as the String setters, minus the null branch, since a primitive
        // cannot be null.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            // value stays a long on this path, so no narrowing happens and the uid read back is
            // the one written.
            row.getTable().a(columnInfo.uidIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.uidIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$popUid() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.popUidIndex);
    }

    /**
     * JSON input reaches this setter only as a String: createOrUpdateUsingJsonObject uses
     * getString and the stream reader uses nextString, so a numeric popUid in JSON is handed over
     * as text.
     */
    @Override
    public void realmSet$popUid(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.popUidIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.popUidIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.popUidIndex);
            } else {
                proxyState.b().setString(columnInfo.popUidIndex, value);
            }
        }
    }

    /**
     * Returned as the full stored long. JSON input reaches the setter through getLong or nextLong,
     * so no int narrowing applies to this field on any path.
     */
    @Override
    @SuppressWarnings("cast")
    public long realmGet$sequenceNumber() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.sequenceNumberIndex);
    }

    @Override
    public void realmSet$sequenceNumber(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.sequenceNumberIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.sequenceNumberIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$modSeqValue() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.modSeqValueIndex);
    }

    /**
     * A JSON null for modSeqValue never reaches this setter: both readers throw
     * IllegalArgumentException first, because the parameter is a primitive long and cannot carry
     * null.
     */
    @Override
    public void realmSet$modSeqValue(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.modSeqValueIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.modSeqValueIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$sender() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.senderIndex);
    }

    /**
     * On the f()-true branch proxyState.c() is checked before the row is fetched, so when c() is
     * false the row is not read at all and the value is dropped without any error.
     */
    @Override
    public void realmSet$sender(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.senderIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.senderIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.senderIndex);
            } else {
                proxyState.b().setString(columnInfo.senderIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$toList() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.toListIndex);
    }

    /**
     * The String is stored as passed. This setter does no parsing, trimming or length check of its
     * own; any such rule has to be applied by the caller.
     */
    @Override
    public void realmSet$toList(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.toListIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.toListIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.toListIndex);
            } else {
                proxyState.b().setString(columnInfo.toListIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$ccList() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.ccListIndex);
    }

    /**
     * In copy and update the value comes from the source object's realmGet$ccList, so a null there
     * clears this column on the managed row through the null branch.
     */
    @Override
    public void realmSet$ccList(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.ccListIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.ccListIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.ccListIndex);
            } else {
                proxyState.b().setString(columnInfo.ccListIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$bccList() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.bccListIndex);
    }

    /**
     * Same write rules as ccList. On the f()-false path a null goes to setNull and any other
     * value, the empty string included, goes to setString.
     */
    @Override
    public void realmSet$bccList(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.bccListIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.bccListIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.bccListIndex);
            } else {
                proxyState.b().setString(columnInfo.bccListIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$replyToList() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.replyToListIndex);
    }

    /**
     * Of the four recipient-list fields, each has its own column and its own setter, so changing
     * one never touches the others.
     */
    @Override
    public void realmSet$replyToList(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.replyToListIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.replyToListIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.replyToListIndex);
            } else {
                proxyState.b().setString(columnInfo.replyToListIndex, value);
            }
        }
    }

    /**
     * Reads through subjectIndex with Row.getString. Both JSON readers feed this field with
     * getString or nextString, so a JSON number for subject is stored as its text.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$subject() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.subjectIndex);
    }

    @Override
    public void realmSet$subject(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.subjectIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.subjectIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.subjectIndex);
            } else {
                proxyState.b().setString(columnInfo.subjectIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$htmlContent() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.htmlContentIndex);
    }

    /**
     * The f()-false path calls proxyState.a().e() before either write, in the same order used by
     * every getter before it touches the row.
     */
    @Override
    public void realmSet$htmlContent(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.htmlContentIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.htmlContentIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.htmlContentIndex);
            } else {
                proxyState.b().setString(columnInfo.htmlContentIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$textContent() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.textContentIndex);
    }

    /**
     * copy, update and createDetachedCopy move this value together with htmlContent; the two
     * columns are independent, so one may be null while the other holds text.
     */
    @Override
    public void realmSet$textContent(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.textContentIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.textContentIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.textContentIndex);
            } else {
                proxyState.b().setString(columnInfo.textContentIndex, value);
            }
        }
    }

    /**
     * Stored and returned as a long; for example 1500000000000 written through realmSet$readTime
     * reads back as the same long, with no int narrowing.
     */
    @Override
    @SuppressWarnings("cast")
    public long realmGet$readTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.readTimeIndex);
    }

    @Override
    public void realmSet$readTime(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.readTimeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.readTimeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$replyTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.replyTimeIndex);
    }

    /**
     * In createDetachedCopy this value is copied before the attachment list, so a detached copy
     * carries it even at maxDepth, where the links are cut off.
     */
    @Override
    public void realmSet$replyTime(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.replyTimeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.replyTimeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$forwardedTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.forwardedTimeIndex);
    }

    /**
     * Both JSON readers throw on a null forwardedTime before this setter runs, so a partly applied
     * JSONObject keeps whatever fields were written before that key.
     */
    @Override
    public void realmSet$forwardedTime(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.forwardedTimeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.forwardedTimeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$sentTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.sentTimeIndex);
    }

    /**
     * The table overload on the f()-true path receives the long together with the row index and a
     * trailing true, the same shape as every primitive setter in this class.
     */
    @Override
    public void realmSet$sentTime(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.sentTimeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.sentTimeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$receivedTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.receivedTimeIndex);
    }

    /**
     * copy writes receivedTime on a brand-new row, while update overwrites an existing one; both
     * pass the source getter's value straight through.
     */
    @Override
    public void realmSet$receivedTime(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.receivedTimeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.receivedTimeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$deletedTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.deletedTimeIndex);
    }

    /**
     * As with every time field, this setter accepts any long, negative values included; the class
     * itself puts no range rule on it.
     */
    @Override
    public void realmSet$deletedTime(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.deletedTimeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.deletedTimeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$folderName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.folderNameIndex);
    }

    /**
     * The f()-false path runs proxyState.a().e() before setNull or setString, matching the order
     * the getters use before touching the row.
     */
    @Override
    public void realmSet$folderName(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.folderNameIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.folderNameIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.folderNameIndex);
            } else {
                proxyState.b().setString(columnInfo.folderNameIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$folderFlags() {
        proxyState.a().e();
        // Stored as a long and narrowed to int on read, so a stored 4294967301 (2^32 + 5) reads as
        // 5.
        return (int) proxyState.b().getLong(columnInfo.folderFlagsIndex);
    }

    @Override
    public void realmSet$folderFlags(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            // The int widens to long for the write, so every int value reads back unchanged.
            row.getTable().a(columnInfo.folderFlagsIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.folderFlagsIndex, value);
        }
    }

    /**
     * Held as text in a STRING column, unlike folderFlags, which is an INTEGER narrowed to int;
     * the two fields share no conversion.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$messageFlags() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.messageFlagsIndex);
    }

    @Override
    public void realmSet$messageFlags(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.messageFlagsIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.messageFlagsIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.messageFlagsIndex);
            } else {
                proxyState.b().setString(columnInfo.messageFlagsIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$references() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.referencesIndex);
    }

    /**
     * Both JSON readers deliver references as a String or null; copy, update and
     * createDetachedCopy pass it through unchanged.
     */
    @Override
    public void realmSet$references(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.referencesIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.referencesIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.referencesIndex);
            } else {
                proxyState.b().setString(columnInfo.referencesIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public byte realmGet$rfc822Data() {
        proxyState.a().e();
        // Narrowed to byte on read: a stored 300 reads as 44, and a stored 200 reads as -56.
        return (byte) proxyState.b().getLong(columnInfo.rfc822DataIndex);
    }

    @Override
    public void realmSet$rfc822Data(byte value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            // The byte widens to long for the write, so values written through this setter always
            // fall in -128..127.
            row.getTable().a(columnInfo.rfc822DataIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            // On the f()-false path the byte widens to long in setLong; for example -56 is stored
            // as -56, not as 200.
            proxyState.b().setLong(columnInfo.rfc822DataIndex, value);
        }
    }

    /**
     * Read with getBoolean from the single BOOLEAN column; every other scalar field is stored as
     * INTEGER or STRING.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isRead() {
        proxyState.a().e();
        return proxyState.b().getBoolean(columnInfo.isReadIndex);
    }

    @Override
    public void realmSet$isRead(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.isReadIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setBoolean(columnInfo.isReadIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$attachmentSize() {
        proxyState.a().e();
        // Narrowed to int on read, as with folderFlags, so values outside the int range wrap.
        return (int) proxyState.b().getLong(columnInfo.attachmentSizeIndex);
    }

    /**
     * The int widens to long for the write; 70000 is stored as 70000 and reads back unchanged
     * through the int cast in the getter.
     */
    @Override
    public void realmSet$attachmentSize(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.b();
            row.getTable().a(columnInfo.attachmentSizeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.attachmentSizeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<MailAttachmentDBModel> realmGet$attachmentDBModels() {
        // Runs on every call, including when the cached list is returned, so the cache never lets
        // a caller skip this call.
        proxyState.a().e();
        // use the cached value if available
        if (attachmentDBModelsRealmList!= null) {
            return attachmentDBModelsRealmList;
        } else {
            // Built on the LinkView only once per proxy; later calls return this same RealmList
            // instance.
            LinkView linkView = proxyState.b().getLinkList(columnInfo.attachmentDBModelsIndex);
            // The RealmList wraps the row's LinkView together with proxyState.a().
            // createOrUpdateUsingJsonObject, copy and update all clear and append through the list
            // returned here.
            attachmentDBModelsRealmList = new RealmList<MailAttachmentDBModel>(MailAttachmentDBModel.class, linkView, proxyState.a());
            return attachmentDBModelsRealmList;
        }
    }

    @Override
    public void realmSet$attachmentDBModels(RealmList<MailAttachmentDBModel> value) {
        if (proxyState.f()) {
            // When proxyState.f() is true, nothing is written unless c() is true and
            // "attachmentDBModels" is not in proxyState.d(). In those cases the list keeps
            // whatever it already held.
            if (!proxyState.c() || proxyState.d().contains("attachmentDBModels")) {
                return;
            }
            // An unmanaged list is rebuilt item by item. Null and already managed items are kept
            // as they are, and every other item is passed through realm.a and its result used
            // instead. When value.a() is true the list is used unchanged.
            if (value != null && !value.a()) {
                // proxyState.a() is cast to Realm, so this branch expects the proxy to belong to a
                // Realm; any other BaseRealm would throw ClassCastException here.
                Realm realm = (Realm) proxyState.a();
                RealmList<MailAttachmentDBModel> original = value;
                // value is replaced by a new list, so the caller's list is never modified; the
                // loop reads from the saved reference and fills the new one.
                value = new RealmList<MailAttachmentDBModel>();
                for (MailAttachmentDBModel item: original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        // Null items are appended as null rather than dropped, so the rebuilt list
                        // has the same length as the caller's list.
                        value.a(item);
                    } else {
                        value.a(realm.a((MailAttachmentDBModel) item));
                    }
                }
            }
        }

        // Both paths meet here: even when f() is true, proxyState.a().e() runs before the links
        // are touched.
        proxyState.a().e();
        LinkView links = proxyState.b().getLinkList(columnInfo.attachmentDBModelsIndex);
        // The list is emptied before any element is checked. A null value therefore leaves it
        // empty, and an element that fails a check below throws after the earlier elements were
        // already linked.
        links.a();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            // Every element must be managed, valid and held by the same Realm instance as this
            // object, or IllegalArgumentException is thrown. A link stores the target's row index,
            // so the target must already have a row.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // The Realm objects are compared with !=, by reference, so an element from a different
            // Realm instance fails even when both instances report the same h().
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().a() != proxyState.a()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Each element's row index goes to links.b in list order, one call per element, so an
            // object listed twice produces two calls.
            links.b(((RealmObjectProxy)linkedObject).realmGet$proxyState().b().getIndex());
        }
    }

    /**
     * Only mailId has the second and third arguments true. The last argument is true for exactly
     * the primitive fields, the same ones validateTable requires to reject null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The schema uses the bare class name, while getTableName and validateTable use the table
        // name with the "class_" prefix.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("MailMessageDBModel");
        builder.a("mailId", RealmFieldType.STRING, true, true, false);
        builder.a("messageId", RealmFieldType.STRING, false, false, false);
        builder.a("mailAccount", RealmFieldType.STRING, false, false, false);
        builder.a("uid", RealmFieldType.INTEGER, false, false, true);
        builder.a("popUid", RealmFieldType.STRING, false, false, false);
        builder.a("sequenceNumber", RealmFieldType.INTEGER, false, false, true);
        builder.a("modSeqValue", RealmFieldType.INTEGER, false, false, true);
        builder.a("sender", RealmFieldType.STRING, false, false, false);
        builder.a("toList", RealmFieldType.STRING, false, false, false);
        builder.a("ccList", RealmFieldType.STRING, false, false, false);
        builder.a("bccList", RealmFieldType.STRING, false, false, false);
        builder.a("replyToList", RealmFieldType.STRING, false, false, false);
        builder.a("subject", RealmFieldType.STRING, false, false, false);
        builder.a("htmlContent", RealmFieldType.STRING, false, false, false);
        builder.a("textContent", RealmFieldType.STRING, false, false, false);
        builder.a("readTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("replyTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("forwardedTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("sentTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("receivedTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("deletedTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("folderName", RealmFieldType.STRING, false, false, false);
        builder.a("folderFlags", RealmFieldType.INTEGER, false, false, true);
        builder.a("messageFlags", RealmFieldType.STRING, false, false, false);
        builder.a("references", RealmFieldType.STRING, false, false, false);
        builder.a("rfc822Data", RealmFieldType.INTEGER, false, false, true);
        builder.a("isRead", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("attachmentSize", RealmFieldType.INTEGER, false, false, true);
        // The link field names its target class in place of the flag arguments.
        builder.a("attachmentDBModels", RealmFieldType.LIST, "MailAttachmentDBModel");
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks the stored table against the 29 fields this class maps and returns their column
     * indices. Any mismatch throws RealmMigrationNeededException rather than returning partial
     * info.
     */
    public static MailMessageDBModelColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Table names here are the model name with a "class_" prefix. The same literal is returned
        // by getTableName(), so the two must stay in step.
        if (!sharedRealm.a("class_MailMessageDBModel")) {
            // The first check: with the table missing nothing else can be inspected, so the method
            // stops here.
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'MailMessageDBModel' class is missing from the schema for this Realm.");
        }
        // Fetched only after the existence check above has passed.
        Table table = sharedRealm.b("class_MailMessageDBModel");
        // columnCount is a long and serves both the count check and the loop bound when collecting
        // column names.
        final long columnCount = table.c();
        // Fewer than 29 columns always fails. More than 29 is only logged when allowExtraColumns
        // is true, otherwise it fails. Each of the 29 names is still checked below, so extra
        // columns can be tolerated but missing ones cannot; for example, 31 columns pass with a
        // log line when allowed.
        if (columnCount != 29) {
            if (columnCount < 29) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 29 but was " + columnCount);
            }
            if (allowExtraColumns) {
                // The count goes to RealmLog as a format argument; the method then continues to
                // the per-field checks instead of returning.
                RealmLog.a("Field count is more than expected - expected 29 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 29 but was " + columnCount);
            }
        }
        // Maps every column name to its type, extras included, so the name checks below do not
        // depend on column order.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            // Each position i contributes one entry, name from table.c(i) and type from
            // table.d(i).
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the per-field checks because the primary key and nullability checks below
        // need its column indices.
        final MailMessageDBModelColumnInfo columnInfo = new MailMessageDBModelColumnInfo(sharedRealm, table);

        // Per the messages below, the primary key must exist, sit on the mailId column, have
        // String type, accept null and carry a search index. Each failure throws its own
        // RealmMigrationNeededException.
        if (!table.e()) {
            // table.e() being false stops the method before the key's position, type or
            // nullability is examined.
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'mailId' in existing Realm file. @PrimaryKey was added.");
        }
        if (table.d() != columnInfo.mailIdIndex) {
            // The message names the current key column through table.c(table.d()), so a key that
            // sits on another field is reported by that field's name.
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field mailId");
        }
        if (!columnTypes.containsKey("mailId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'mailId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mailId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'mailId' in existing Realm file.");
        }
        if (!table.b(columnInfo.mailIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'mailId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        if (!table.l(table.a("mailId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'mailId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // Every remaining field runs the same three checks in order, presence by name, stored
        // type, then nullability, and the first failure ends the method.
        if (!columnTypes.containsKey("messageId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'messageId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messageId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'messageId' in existing Realm file.");
        }
        // For the String fields b() must be true to pass, while for the primitive fields below
        // (uid, sequenceNumber, modSeqValue, the times, folderFlags, rfc822Data, isRead,
        // attachmentSize) it must be false. Changing a field between String and a primitive type
        // moves it from one kind of check to the other.
        if (!table.b(columnInfo.messageIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'messageId' is required. Either set @Required to field 'messageId' or migrate using RealmObjectSchema.setNullable().");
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
        // uid is the first INTEGER field checked; the message says 'long' because that is the Java
        // type, while the value compared is RealmFieldType.INTEGER.
        if (!columnTypes.containsKey("uid")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'uid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("uid") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'uid' in existing Realm file.");
        }
        if (table.b(columnInfo.uidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'uid' does support null values in the existing Realm file. Use corresponding boxed type for field 'uid' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("popUid")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'popUid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("popUid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'popUid' in existing Realm file.");
        }
        if (!table.b(columnInfo.popUidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'popUid' is required. Either set @Required to field 'popUid' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("sequenceNumber")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'sequenceNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sequenceNumber") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'sequenceNumber' in existing Realm file.");
        }
        if (table.b(columnInfo.sequenceNumberIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'sequenceNumber' does support null values in the existing Realm file. Use corresponding boxed type for field 'sequenceNumber' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("modSeqValue")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'modSeqValue' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("modSeqValue") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'modSeqValue' in existing Realm file.");
        }
        if (table.b(columnInfo.modSeqValueIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'modSeqValue' does support null values in the existing Realm file. Use corresponding boxed type for field 'modSeqValue' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("sender")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'sender' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sender") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'sender' in existing Realm file.");
        }
        if (!table.b(columnInfo.senderIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'sender' is required. Either set @Required to field 'sender' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("toList")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'toList' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("toList") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'toList' in existing Realm file.");
        }
        if (!table.b(columnInfo.toListIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'toList' is required. Either set @Required to field 'toList' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("ccList")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'ccList' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ccList") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'ccList' in existing Realm file.");
        }
        if (!table.b(columnInfo.ccListIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'ccList' is required. Either set @Required to field 'ccList' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("bccList")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'bccList' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bccList") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'bccList' in existing Realm file.");
        }
        if (!table.b(columnInfo.bccListIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'bccList' is required. Either set @Required to field 'bccList' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("replyToList")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'replyToList' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("replyToList") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'replyToList' in existing Realm file.");
        }
        if (!table.b(columnInfo.replyToListIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'replyToList' is required. Either set @Required to field 'replyToList' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("subject")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'subject' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("subject") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'subject' in existing Realm file.");
        }
        if (!table.b(columnInfo.subjectIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'subject' is required. Either set @Required to field 'subject' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("htmlContent")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'htmlContent' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("htmlContent") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'htmlContent' in existing Realm file.");
        }
        if (!table.b(columnInfo.htmlContentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'htmlContent' is required. Either set @Required to field 'htmlContent' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("textContent")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'textContent' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("textContent") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'textContent' in existing Realm file.");
        }
        if (!table.b(columnInfo.textContentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'textContent' is required. Either set @Required to field 'textContent' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("readTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'readTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("readTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'readTime' in existing Realm file.");
        }
        if (table.b(columnInfo.readTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'readTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'readTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("replyTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'replyTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("replyTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'replyTime' in existing Realm file.");
        }
        if (table.b(columnInfo.replyTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'replyTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'replyTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("forwardedTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'forwardedTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("forwardedTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'forwardedTime' in existing Realm file.");
        }
        if (table.b(columnInfo.forwardedTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'forwardedTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'forwardedTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("sentTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'sentTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sentTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'sentTime' in existing Realm file.");
        }
        if (table.b(columnInfo.sentTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'sentTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'sentTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("receivedTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'receivedTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("receivedTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'receivedTime' in existing Realm file.");
        }
        if (table.b(columnInfo.receivedTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'receivedTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'receivedTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("deletedTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'deletedTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deletedTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'deletedTime' in existing Realm file.");
        }
        if (table.b(columnInfo.deletedTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'deletedTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'deletedTime' or migrate using RealmObjectSchema.setNullable().");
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
        if (!columnTypes.containsKey("folderFlags")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'folderFlags' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // folderFlags and attachmentSize report 'int' and rfc822Data reports 'byte', yet all three
        // compare against INTEGER, the same type as the long fields.
        if (columnTypes.get("folderFlags") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'folderFlags' in existing Realm file.");
        }
        if (table.b(columnInfo.folderFlagsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'folderFlags' does support null values in the existing Realm file. Use corresponding boxed type for field 'folderFlags' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("messageFlags")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'messageFlags' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messageFlags") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'messageFlags' in existing Realm file.");
        }
        if (!table.b(columnInfo.messageFlagsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'messageFlags' is required. Either set @Required to field 'messageFlags' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("references")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'references' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("references") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'references' in existing Realm file.");
        }
        if (!table.b(columnInfo.referencesIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'references' is required. Either set @Required to field 'references' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("rfc822Data")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'rfc822Data' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("rfc822Data") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'byte' for field 'rfc822Data' in existing Realm file.");
        }
        if (table.b(columnInfo.rfc822DataIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'rfc822Data' does support null values in the existing Realm file. Use corresponding boxed type for field 'rfc822Data' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isRead")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'isRead' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // isRead is the only field compared against BOOLEAN.
        if (columnTypes.get("isRead") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'isRead' in existing Realm file.");
        }
        if (table.b(columnInfo.isReadIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'isRead' does support null values in the existing Realm file. Use corresponding boxed type for field 'isRead' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("attachmentSize")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'attachmentSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("attachmentSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'attachmentSize' in existing Realm file.");
        }
        if (table.b(columnInfo.attachmentSizeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'attachmentSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'attachmentSize' or migrate using RealmObjectSchema.setNullable().");
        }
        // The link field is checked by type and by target. The class_MailAttachmentDBModel table
        // must exist and must be the table this column points to.
        if (!columnTypes.containsKey("attachmentDBModels")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'attachmentDBModels'");
        }
        if (columnTypes.get("attachmentDBModels") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'MailAttachmentDBModel' for field 'attachmentDBModels'");
        }
        // The target is looked up by its prefixed name class_MailAttachmentDBModel, following the
        // same "class_" convention as this class's own table.
        if (!sharedRealm.a("class_MailAttachmentDBModel")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing class 'class_MailAttachmentDBModel' for field 'attachmentDBModels'");
        }
        Table linkedTable = sharedRealm.b("class_MailAttachmentDBModel");
        // The message prints j() of table.f(...) as the expected side and j() of linkedTable as
        // the found side, in that order.
        if (!table.f(columnInfo.attachmentDBModelsIndex).a(linkedTable)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid RealmList type for field 'attachmentDBModels': '" + table.f(columnInfo.attachmentDBModelsIndex).j() + "' expected - was '" + linkedTable.j() + "'");
        }

        // Returned only after all 29 fields and the link target have passed.
        return columnInfo;
    }

    /**
     * Must equal the literal validateTable checks; this name carries the "class_" prefix, unlike
     * the bare name given to the schema builder.
     */
    public static String getTableName() {
        return "class_MailMessageDBModel";
    }

    /**
     * Returns the shared unmodifiable list; a caller that needs to change it must make its own
     * copy first.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Applies a JSON object to the row keyed by mailId. With update true an existing row is
     * reused; otherwise, or when no row matches, a new row is created. Only keys present in the
     * JSON are written.
     */
    @SuppressWarnings("cast")
    public static MailMessageDBModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Sized for the only name it can ever hold, attachmentDBModels.
        final List<String> excludeFields = new ArrayList<String>(1);
        // obj stays null unless the update branch finds an existing row; the null check further
        // down decides between reuse and creation.
        MailMessageDBModel obj = null;
        if (update) {
            Table table = realm.c(MailMessageDBModel.class);
            // The key column index is read from the table itself rather than from the column info,
            // and it drives both lookups below.
            long pkColumnIndex = table.d();
            long rowIndex;
            // org.json's isNull is true both for an explicit null and for a missing key. With
            // update on and no mailId in the JSON, the lookup is for the row whose key is null,
            // and a matching row is updated without reaching the missing-key exception below.
            if (json.isNull("mailId")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("mailId"));
            }
            // -1 means no row has this key, so obj stays null and a new row is created below.
            if (rowIndex != -1L) {
                // The order matters: fill the context, build the proxy while it is set, then call
                // f(). The MailMessageDBModelRealmProxy constructor reads the context, and f() sits
                // in finally so it runs even when construction throws.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
                try {
                    // Passes false and an empty field list, unlike the new-row path below, which
                    // passes true and excludeFields to realm.a.
                    objectContext.a(realm, table.g(rowIndex), realm.f_3.c(MailMessageDBModel.class), false, Collections.<String> emptyList());
                    obj = new MailMessageDBModelRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        if (obj == null) {
            // attachmentDBModels goes into excludeFields only when the JSON has that key; the list
            // itself is then set from the JSON at the end of this method.
            if (json.has("attachmentDBModels")) {
                excludeFields.add("attachmentDBModels");
            }
            // A new row needs the primary key. A key that is present but null creates the row with
            // a null mailId, and a missing key throws. With update on, this point is reached only
            // when no existing row matched.
            if (json.has("mailId")) {
                if (json.isNull("mailId")) {
                    // Both branches create the row with its key already in place; none of the
                    // setters that follow touches mailId.
                    obj = (MailMessageDBModelRealmProxy) realm.a(MailMessageDBModel.class, null, true, excludeFields);
                } else {
                    obj = (MailMessageDBModelRealmProxy) realm.a(MailMessageDBModel.class, json.getString("mailId"), true, excludeFields);
                }
            } else {
                // Thrown before realm.a is called and before any field is written, so no row has
                // been created or filled from this JSON.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mailId'.");
            }
        }

        // From here each key is applied only if present, so absent keys keep the row's current
        // values. Nullable String fields accept JSON null, while primitive fields throw
        // IllegalArgumentException on it. Fields set before a throw stay set.
        if (json.has("messageId")) {
            // messageId is the first field applied; if a later primitive key holds null and
            // throws, this value has already been written.
            if (json.isNull("messageId")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$messageId(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$messageId(json.getString("messageId"));
            }
        }
        if (json.has("mailAccount")) {
            if (json.isNull("mailAccount")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$mailAccount(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$mailAccount(json.getString("mailAccount"));
            }
        }
        if (json.has("uid")) {
            if (json.isNull("uid")) {
                // A JSON null for uid throws even on the update path, leaving any String fields
                // applied above already written to the row.
                throw new IllegalArgumentException("Trying to set non-nullable field 'uid' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$uid(json.getLong("uid"));
            }
        }
        if (json.has("popUid")) {
            if (json.isNull("popUid")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$popUid(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$popUid(json.getString("popUid"));
            }
        }
        if (json.has("sequenceNumber")) {
            if (json.isNull("sequenceNumber")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sequenceNumber' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$sequenceNumber(json.getLong("sequenceNumber"));
            }
        }
        if (json.has("modSeqValue")) {
            if (json.isNull("modSeqValue")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'modSeqValue' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$modSeqValue(json.getLong("modSeqValue"));
            }
        }
        if (json.has("sender")) {
            if (json.isNull("sender")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$sender(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$sender(json.getString("sender"));
            }
        }
        if (json.has("toList")) {
            if (json.isNull("toList")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$toList(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$toList(json.getString("toList"));
            }
        }
        if (json.has("ccList")) {
            if (json.isNull("ccList")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$ccList(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$ccList(json.getString("ccList"));
            }
        }
        if (json.has("bccList")) {
            if (json.isNull("bccList")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$bccList(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$bccList(json.getString("bccList"));
            }
        }
        if (json.has("replyToList")) {
            if (json.isNull("replyToList")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$replyToList(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$replyToList(json.getString("replyToList"));
            }
        }
        if (json.has("subject")) {
            if (json.isNull("subject")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$subject(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$subject(json.getString("subject"));
            }
        }
        if (json.has("htmlContent")) {
            if (json.isNull("htmlContent")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$htmlContent(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$htmlContent(json.getString("htmlContent"));
            }
        }
        if (json.has("textContent")) {
            if (json.isNull("textContent")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$textContent(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$textContent(json.getString("textContent"));
            }
        }
        if (json.has("readTime")) {
            if (json.isNull("readTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'readTime' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$readTime(json.getLong("readTime"));
            }
        }
        if (json.has("replyTime")) {
            if (json.isNull("replyTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'replyTime' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$replyTime(json.getLong("replyTime"));
            }
        }
        if (json.has("forwardedTime")) {
            if (json.isNull("forwardedTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'forwardedTime' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$forwardedTime(json.getLong("forwardedTime"));
            }
        }
        if (json.has("sentTime")) {
            if (json.isNull("sentTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sentTime' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$sentTime(json.getLong("sentTime"));
            }
        }
        if (json.has("receivedTime")) {
            if (json.isNull("receivedTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'receivedTime' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$receivedTime(json.getLong("receivedTime"));
            }
        }
        if (json.has("deletedTime")) {
            if (json.isNull("deletedTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deletedTime' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$deletedTime(json.getLong("deletedTime"));
            }
        }
        if (json.has("folderName")) {
            if (json.isNull("folderName")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$folderName(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$folderName(json.getString("folderName"));
            }
        }
        // getInt is used because the setter takes an int; the value then widens to long inside the
        // setter.
        if (json.has("folderFlags")) {
            if (json.isNull("folderFlags")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'folderFlags' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$folderFlags(json.getInt("folderFlags"));
            }
        }
        if (json.has("messageFlags")) {
            if (json.isNull("messageFlags")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$messageFlags(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$messageFlags(json.getString("messageFlags"));
            }
        }
        if (json.has("references")) {
            if (json.isNull("references")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$references(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$references(json.getString("references"));
            }
        }
        // The JSON int is narrowed to byte before it is stored, so values outside -128..127 wrap:
        // 200 is stored as -56 and 300 as 44.
        if (json.has("rfc822Data")) {
            if (json.isNull("rfc822Data")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'rfc822Data' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$rfc822Data((byte) json.getInt("rfc822Data"));
            }
        }
        // getBoolean feeds the single BOOLEAN column; a JSON null throws instead of being read as
        // false.
        if (json.has("isRead")) {
            if (json.isNull("isRead")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isRead' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$isRead(json.getBoolean("isRead"));
            }
        }
        // Read with getInt, so the JSON value must fit an int for the setter to receive it.
        if (json.has("attachmentSize")) {
            if (json.isNull("attachmentSize")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'attachmentSize' to null.");
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$attachmentSize(json.getInt("attachmentSize"));
            }
        }
        // A JSON null goes through the setter, which leaves the link list empty. An array first
        // empties the current list, then appends one item per element in array order.
        if (json.has("attachmentDBModels")) {
            if (json.isNull("attachmentDBModels")) {
                ((MailMessageDBModelRealmProxyInterface) obj).realmSet$attachmentDBModels(null);
            } else {
                ((MailMessageDBModelRealmProxyInterface) obj).realmGet$attachmentDBModels().clear();
                // Elements are read by position, so the link order in the row follows the array
                // order exactly.
                JSONArray array = json.getJSONArray("attachmentDBModels");
                for (int i = 0; i < array.length(); i++) {
                    // Each element goes to MailAttachmentDBModelRealmProxy.createOrUpdateUsingJsonObject
                    // with the same realm and update flag as the message.
                    MailAttachmentDBModel item = MailAttachmentDBModelRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((MailMessageDBModelRealmProxyInterface) obj).realmGet$attachmentDBModels().a(item);
                }
            }
        }
        // Returns the same proxy whether it was reused from an existing row or newly created.
        return obj;
    }

    /**
     * android.util.JsonReader is only available from API 11, hence the TargetApi annotation.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static MailMessageDBModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Fills a plain MailMessageDBModel and hands it to realm.a only at the end, so a throw
        // part way through never reaches that call.
        MailMessageDBModel obj = new MailMessageDBModel();
        // Starts false and is set only when the mailId name is seen, whatever its value.
        boolean jsonHasPrimaryKey = false;
        // The reader must sit at the start of a JSON object; beginObject consumes that token.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // obj is a plain MailMessageDBModel, so this calls the model's own setter, not the
            // proxy's realmSet$mailId that throws on an existing row.
            if (name.equals("mailId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$mailId(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$mailId(reader.nextString());
                }
                // Set for a null mailId too; only a missing key fails the check after the loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("messageId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$messageId(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$messageId(reader.nextString());
                }
            } else if (name.equals("mailAccount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$mailAccount(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$mailAccount(reader.nextString());
                }
            } else if (name.equals("uid")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader has moved past
                    // this value when the exception is seen.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'uid' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$uid(reader.nextLong());
                }
            } else if (name.equals("popUid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$popUid(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$popUid(reader.nextString());
                }
            } else if (name.equals("sequenceNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sequenceNumber' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$sequenceNumber(reader.nextLong());
                }
            } else if (name.equals("modSeqValue")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'modSeqValue' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$modSeqValue(reader.nextLong());
                }
            } else if (name.equals("sender")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$sender(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$sender(reader.nextString());
                }
            } else if (name.equals("toList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$toList(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$toList(reader.nextString());
                }
            } else if (name.equals("ccList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$ccList(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$ccList(reader.nextString());
                }
            } else if (name.equals("bccList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$bccList(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$bccList(reader.nextString());
                }
            } else if (name.equals("replyToList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$replyToList(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$replyToList(reader.nextString());
                }
            } else if (name.equals("subject")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$subject(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$subject(reader.nextString());
                }
            } else if (name.equals("htmlContent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$htmlContent(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$htmlContent(reader.nextString());
                }
            } else if (name.equals("textContent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$textContent(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$textContent(reader.nextString());
                }
            } else if (name.equals("readTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'readTime' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$readTime(reader.nextLong());
                }
            } else if (name.equals("replyTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'replyTime' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$replyTime(reader.nextLong());
                }
            } else if (name.equals("forwardedTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'forwardedTime' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$forwardedTime(reader.nextLong());
                }
            } else if (name.equals("sentTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sentTime' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$sentTime(reader.nextLong());
                }
            } else if (name.equals("receivedTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'receivedTime' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$receivedTime(reader.nextLong());
                }
            } else if (name.equals("deletedTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deletedTime' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$deletedTime(reader.nextLong());
                }
            } else if (name.equals("folderName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$folderName(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$folderName(reader.nextString());
                }
            } else if (name.equals("folderFlags")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // nextInt feeds the int setter directly; the value widens to long only once it
                    // reaches a managed row.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'folderFlags' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$folderFlags(reader.nextInt());
                }
            } else if (name.equals("messageFlags")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$messageFlags(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$messageFlags(reader.nextString());
                }
            } else if (name.equals("references")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$references(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$references(reader.nextString());
                }
            } else if (name.equals("rfc822Data")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'rfc822Data' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$rfc822Data((byte) reader.nextInt());
                }
            } else if (name.equals("isRead")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isRead' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$isRead(reader.nextBoolean());
                }
            } else if (name.equals("attachmentSize")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'attachmentSize' to null.");
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$attachmentSize(reader.nextInt());
                }
            } else if (name.equals("attachmentDBModels")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed first, then the plain object's list is set to
                    // null rather than to an empty list.
                    reader.skipValue();
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$attachmentDBModels(null);
                } else {
                    ((MailMessageDBModelRealmProxyInterface) obj).realmSet$attachmentDBModels(new RealmList<MailAttachmentDBModel>());
                    // A present array replaces any list set earlier for this key with a fresh one.
                    // Elements are parsed one by one through
                    // MailAttachmentDBModelRealmProxy.createUsingJsonStream and appended in stream
                    // order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each attachment object in the stream is consumed by
                        // MailAttachmentDBModelRealmProxy.createUsingJsonStream, which leaves the
                        // reader at the next element or at the array's end.
                        MailAttachmentDBModel item = MailAttachmentDBModelRealmProxy.createUsingJsonStream(realm, reader);
                        ((MailMessageDBModelRealmProxyInterface) obj).realmGet$attachmentDBModels().a(item);
                    }
                    // Consumes the closing bracket, so the outer loop resumes at the next name of
                    // the message object.
                    reader.endArray();
                }
            } else {
                // Unknown names are skipped along with their whole value, so extra keys in the
                // stream are ignored.
                reader.skipValue();
            }
        }
        // Consumes the message object's closing brace even when the key check below is about to
        // fail.
        reader.endObject();
        // Checked only after the whole object is consumed, so the reader already sits past the
        // object's end even when the key is missing.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mailId'.");
        }
        // The filled plain object is passed to realm.a, and that call's result, not obj, is
        // returned.
        return realm.a(obj);
    }

    /**
     * Returns a managed object for the input. That is the input itself if it is already managed
     * here, a cached result, an existing row updated in place (update true and key found), or a
     * new copy.
     */
    public static MailMessageDBModel copyOrUpdate(Realm realm, MailMessageDBModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object from a Realm instance on another thread is rejected before any lookup or cache
        // use.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm whose h() equals this realm's h() is returned as it
        // is, with no copy or update.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return object;
        }
        // Fetched before the cache lookup but used only on the update path below.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
        // The cache maps inputs to their managed results, so the same input reached twice within
        // one call tree yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        // A cache hit returns at once, without looking up the key or writing any field.
        if (cachedRealmObject != null) {
            return (MailMessageDBModel) cachedRealmObject;
        } else {
            MailMessageDBModel realmObject = null;
            // Starts as the caller's flag and is cleared only when the key lookup finds no row.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.c(MailMessageDBModel.class);
                long pkColumnIndex = table.d();
                long rowIndex;
                // Read through the interface getter, so a plain object and a proxy from another
                // Realm are handled the same way.
                Object value = ((MailMessageDBModelRealmProxyInterface) object).realmGet$mailId();
                // A null mailId is looked up through m() instead of the String lookup, because
                // validateTable requires the key column to accept null.
                if (value == null) {
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, (String)value);
                }
                if (rowIndex != -1L) {
                    try {
                        // Same arguments as in createOrUpdateUsingJsonObject: the found row, this
                        // class's column info, false and an empty field list.
                        objectContext.a(realm, table.g(rowIndex), realm.f_3.c(MailMessageDBModel.class), false, Collections.<String> emptyList());
                        realmObject = new MailMessageDBModelRealmProxy();
                        // Cached before update() runs, so nested copies that reach this input
                        // again get this same managed object.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.f();
                    }
                } else {
                    // No row has this key, so this falls back to copy(), which creates the row.
                    // The original update flag still goes to copy() and on to the attachments.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                // update overwrites the fields of the proxy built above and returns that same
                // proxy.
                return update(realm, realmObject, object, cache);
            } else {
                // copy receives the caller's update flag, not canUpdate, so attachments may still
                // be updated by key.
                return copy(realm, object, update, cache);
            }
        }
    }

    public static MailMessageDBModel copy(Realm realm, MailMessageDBModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // copy is public, so it repeats the cache lookup instead of relying on the one done in
        // copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MailMessageDBModel) cachedRealmObject;
        } else {
            // The row is created with its primary key in one step. mailId is never set through the
            // setter afterwards, because realmSet$mailId throws unless proxyState.f() is true.
            MailMessageDBModel realmObject = realm.a(MailMessageDBModel.class, ((MailMessageDBModelRealmProxyInterface) newObject).realmGet$mailId(), false, Collections.<String>emptyList());
            // Registered in the cache before fields and links are copied, so any repeated
            // reference to newObject during the attachment copy resolves to this same row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$messageId(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$messageId());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$mailAccount(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$mailAccount());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$uid(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$uid());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$popUid(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$popUid());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$sequenceNumber(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$sequenceNumber());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$modSeqValue(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$modSeqValue());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$sender(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$sender());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$toList(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$toList());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$ccList(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$ccList());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$bccList(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$bccList());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$replyToList(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$replyToList());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$subject(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$subject());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$htmlContent(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$htmlContent());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$textContent(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$textContent());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$readTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$readTime());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$replyTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$replyTime());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$forwardedTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$forwardedTime());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$sentTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$sentTime());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$receivedTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$receivedTime());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$deletedTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$deletedTime());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$folderName(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$folderName());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$folderFlags(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$folderFlags());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$messageFlags(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$messageFlags());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$references(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$references());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$rfc822Data(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$rfc822Data());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$isRead(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$isRead());
            ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$attachmentSize(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$attachmentSize());

            RealmList<MailAttachmentDBModel> attachmentDBModelsList = ((MailMessageDBModelRealmProxyInterface) newObject).realmGet$attachmentDBModels();
            // A null source list leaves the new row's list empty. Items are appended in source
            // order, reusing cached managed copies and otherwise going through
            // MailAttachmentDBModelRealmProxy.copyOrUpdate with the caller's update flag.
            if (attachmentDBModelsList != null) {
                RealmList<MailAttachmentDBModel> attachmentDBModelsRealmList = ((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$attachmentDBModels();
                for (int i = 0; i < attachmentDBModelsList.size(); i++) {
                    // Items are taken by position, so the new row's links follow the source list's
                    // order.
                    MailAttachmentDBModel attachmentDBModelsItem = attachmentDBModelsList.b(i);
                    MailAttachmentDBModel cacheattachmentDBModels = (MailAttachmentDBModel) cache.get(attachmentDBModelsItem);
                    if (cacheattachmentDBModels != null) {
                        // A cached item is linked as is, without copying or updating it again.
                        attachmentDBModelsRealmList.a(cacheattachmentDBModels);
                    } else {
                        // The returned managed attachment is linked in the same position the item
                        // had in the source list.
                        attachmentDBModelsRealmList.a(MailAttachmentDBModelRealmProxy.copyOrUpdate(realm, attachmentDBModelsItem, update, cache));
                    }
                }
            }

            // Returns the new proxy, which is also the value now stored in the cache for
            // newObject.
            return realmObject;
        }
    }

    /**
     * Writes the object straight through native table calls, creating no proxy, and returns its
     * row index.
     */
    public static long insert(Realm realm, MailMessageDBModel object, Map<RealmModel, Long> cache) {
        // If the object is already managed by a Realm with the same h(), nothing is written and
        // its existing row index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            // The row index comes from the object's own row, and nothing in the table is written.
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(MailMessageDBModel.class);
        // The raw native pointer lets every column be written with static Table calls, without
        // building a proxy.
        long tableNativePtr = table.getNativePtr();
        MailMessageDBModelColumnInfo columnInfo = (MailMessageDBModelColumnInfo) realm.f_3.c(MailMessageDBModel.class);
        long pkColumnIndex = table.d();
        java.lang.Object primaryKeyValue = ((MailMessageDBModelRealmProxyInterface) object).realmGet$mailId();
        long rowIndex;
        // A null key still goes through a lookup, searching for the row whose mailId is null.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        // -1 from the lookup means no row holds this key, so a row is created with it.
        if (rowIndex == -1L) {
            // OsObject.b receives the table and the key value and yields the row index that every
            // write below targets.
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            // Reached only when the lookup found a row; only the key value is passed, and the
            // found rowIndex is kept for the writes below if this call returns.
            Table.a(primaryKeyValue);
        }
        // The row index is cached before the links are written. A second reference to this object,
        // from an attachment or later in a bulk insert, then reuses the row instead of writing it
        // again.
        cache.put(object, rowIndex);
        java.lang.String realmGet$messageId = ((MailMessageDBModelRealmProxyInterface)object).realmGet$messageId();
        // insert writes only non-null Strings, so a null field leaves the column as it was.
        // insertOrUpdate writes an explicit null instead.
        if (realmGet$messageId != null) {
            // Every native write in this method passes false as its last argument.
            Table.nativeSetString(tableNativePtr, columnInfo.messageIdIndex, rowIndex, realmGet$messageId, false);
        }
        java.lang.String realmGet$mailAccount = ((MailMessageDBModelRealmProxyInterface)object).realmGet$mailAccount();
        if (realmGet$mailAccount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
        }
        // Primitive columns are always written, zero included, so a default 0 in the object
        // overwrites the column.
        Table.nativeSetLong(tableNativePtr, columnInfo.uidIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$uid(), false);
        java.lang.String realmGet$popUid = ((MailMessageDBModelRealmProxyInterface)object).realmGet$popUid();
        if (realmGet$popUid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.popUidIndex, rowIndex, realmGet$popUid, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.sequenceNumberIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$sequenceNumber(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.modSeqValueIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$modSeqValue(), false);
        java.lang.String realmGet$sender = ((MailMessageDBModelRealmProxyInterface)object).realmGet$sender();
        if (realmGet$sender != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.senderIndex, rowIndex, realmGet$sender, false);
        }
        java.lang.String realmGet$toList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$toList();
        if (realmGet$toList != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toListIndex, rowIndex, realmGet$toList, false);
        }
        java.lang.String realmGet$ccList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$ccList();
        if (realmGet$ccList != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ccListIndex, rowIndex, realmGet$ccList, false);
        }
        java.lang.String realmGet$bccList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$bccList();
        if (realmGet$bccList != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bccListIndex, rowIndex, realmGet$bccList, false);
        }
        java.lang.String realmGet$replyToList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$replyToList();
        if (realmGet$replyToList != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.replyToListIndex, rowIndex, realmGet$replyToList, false);
        }
        java.lang.String realmGet$subject = ((MailMessageDBModelRealmProxyInterface)object).realmGet$subject();
        if (realmGet$subject != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subjectIndex, rowIndex, realmGet$subject, false);
        }
        java.lang.String realmGet$htmlContent = ((MailMessageDBModelRealmProxyInterface)object).realmGet$htmlContent();
        if (realmGet$htmlContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.htmlContentIndex, rowIndex, realmGet$htmlContent, false);
        }
        java.lang.String realmGet$textContent = ((MailMessageDBModelRealmProxyInterface)object).realmGet$textContent();
        if (realmGet$textContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textContentIndex, rowIndex, realmGet$textContent, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.readTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$readTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.replyTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$replyTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.forwardedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$forwardedTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.sentTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$sentTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.receivedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$receivedTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.deletedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$deletedTime(), false);
        java.lang.String realmGet$folderName = ((MailMessageDBModelRealmProxyInterface)object).realmGet$folderName();
        if (realmGet$folderName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.folderNameIndex, rowIndex, realmGet$folderName, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.folderFlagsIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$folderFlags(), false);
        java.lang.String realmGet$messageFlags = ((MailMessageDBModelRealmProxyInterface)object).realmGet$messageFlags();
        if (realmGet$messageFlags != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageFlagsIndex, rowIndex, realmGet$messageFlags, false);
        }
        java.lang.String realmGet$references = ((MailMessageDBModelRealmProxyInterface)object).realmGet$references();
        if (realmGet$references != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.referencesIndex, rowIndex, realmGet$references, false);
        }
        // The byte from realmGet$rfc822Data widens to long for nativeSetLong, so -56 is written as
        // -56.
        Table.nativeSetLong(tableNativePtr, columnInfo.rfc822DataIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$rfc822Data(), false);
        // isRead is the only column written with nativeSetBoolean.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isReadIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$isRead(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.attachmentSizeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$attachmentSize(), false);

        RealmList<MailAttachmentDBModel> attachmentDBModelsList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$attachmentDBModels();
        // insert appends to the link list without clearing it first, and a null list writes no
        // links. Each item is inserted through MailAttachmentDBModelRealmProxy once, and its cached
        // row index is reused after that.
        if (attachmentDBModelsList != null) {
            // The link view is fetched only when there is a list to write, so a null list never
            // touches the link column.
            long attachmentDBModelsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.attachmentDBModelsIndex, rowIndex);
            for (MailAttachmentDBModel attachmentDBModelsItem : attachmentDBModelsList) {
                Long cacheItemIndexattachmentDBModels = cache.get(attachmentDBModelsItem);
                if (cacheItemIndexattachmentDBModels == null) {
                    // MailAttachmentDBModelRealmProxy.insert stores the item's row index in the
                    // same cache, so a later reference to that item reuses it.
                    cacheItemIndexattachmentDBModels = MailAttachmentDBModelRealmProxy.insert(realm, attachmentDBModelsItem, cache);
                }
                // Links are appended in the source list's order, and an item listed twice is
                // linked twice.
                LinkView.nativeAdd(attachmentDBModelsNativeLinkViewPtr, cacheItemIndexattachmentDBModels.longValue());
            }
        }

        // Returns the row that was found or created, the same value now stored in the cache.
        return rowIndex;
    }

    /**
     * Bulk form of insert with the same field rules; it returns nothing, and each object's row
     * index is left only in cache.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // The table, native pointer, column info and key column are fetched once and reused for
        // every object in the iterator.
        Table table = realm.c(MailMessageDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailMessageDBModelColumnInfo columnInfo = (MailMessageDBModelColumnInfo) realm.f_3.c(MailMessageDBModel.class);
        long pkColumnIndex = table.d();
        MailMessageDBModel object = null;
        while (objects.hasNext()) {
            // Every element must be a MailMessageDBModel; any other RealmModel throws
            // ClassCastException at this cast.
            object = (MailMessageDBModel) objects.next();
            // Objects already in the cache are skipped. An object repeated in the iterator, or
            // already written as another object's linked item, is therefore written once.
            if(!cache.containsKey(object)) {
                // Managed objects with the same h() are recorded with their own row index and are
                // not rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
                    // Recording the index lets later items, such as links to this object, reuse it
                    // through the cache.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                java.lang.Object primaryKeyValue = ((MailMessageDBModelRealmProxyInterface) object).realmGet$mailId();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    // Same row creation as the single-object insert, using the table fetched once
                    // before the loop.
                    rowIndex = OsObject.b(table, primaryKeyValue);
                } else {
                    Table.a(primaryKeyValue);
                }
                // Cached before the fields and links are written, as in the single-object insert.
                cache.put(object, rowIndex);
                java.lang.String realmGet$messageId = ((MailMessageDBModelRealmProxyInterface)object).realmGet$messageId();
                if (realmGet$messageId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.messageIdIndex, rowIndex, realmGet$messageId, false);
                }
                java.lang.String realmGet$mailAccount = ((MailMessageDBModelRealmProxyInterface)object).realmGet$mailAccount();
                if (realmGet$mailAccount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.uidIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$uid(), false);
                java.lang.String realmGet$popUid = ((MailMessageDBModelRealmProxyInterface)object).realmGet$popUid();
                if (realmGet$popUid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.popUidIndex, rowIndex, realmGet$popUid, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.sequenceNumberIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$sequenceNumber(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.modSeqValueIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$modSeqValue(), false);
                java.lang.String realmGet$sender = ((MailMessageDBModelRealmProxyInterface)object).realmGet$sender();
                if (realmGet$sender != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.senderIndex, rowIndex, realmGet$sender, false);
                }
                java.lang.String realmGet$toList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$toList();
                if (realmGet$toList != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.toListIndex, rowIndex, realmGet$toList, false);
                }
                java.lang.String realmGet$ccList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$ccList();
                if (realmGet$ccList != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ccListIndex, rowIndex, realmGet$ccList, false);
                }
                java.lang.String realmGet$bccList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$bccList();
                if (realmGet$bccList != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bccListIndex, rowIndex, realmGet$bccList, false);
                }
                java.lang.String realmGet$replyToList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$replyToList();
                if (realmGet$replyToList != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.replyToListIndex, rowIndex, realmGet$replyToList, false);
                }
                java.lang.String realmGet$subject = ((MailMessageDBModelRealmProxyInterface)object).realmGet$subject();
                if (realmGet$subject != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subjectIndex, rowIndex, realmGet$subject, false);
                }
                java.lang.String realmGet$htmlContent = ((MailMessageDBModelRealmProxyInterface)object).realmGet$htmlContent();
                if (realmGet$htmlContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.htmlContentIndex, rowIndex, realmGet$htmlContent, false);
                }
                java.lang.String realmGet$textContent = ((MailMessageDBModelRealmProxyInterface)object).realmGet$textContent();
                if (realmGet$textContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.textContentIndex, rowIndex, realmGet$textContent, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.readTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$readTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.replyTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$replyTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.forwardedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$forwardedTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.sentTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$sentTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.receivedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$receivedTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.deletedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$deletedTime(), false);
                java.lang.String realmGet$folderName = ((MailMessageDBModelRealmProxyInterface)object).realmGet$folderName();
                if (realmGet$folderName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.folderNameIndex, rowIndex, realmGet$folderName, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.folderFlagsIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$folderFlags(), false);
                java.lang.String realmGet$messageFlags = ((MailMessageDBModelRealmProxyInterface)object).realmGet$messageFlags();
                if (realmGet$messageFlags != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.messageFlagsIndex, rowIndex, realmGet$messageFlags, false);
                }
                java.lang.String realmGet$references = ((MailMessageDBModelRealmProxyInterface)object).realmGet$references();
                if (realmGet$references != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.referencesIndex, rowIndex, realmGet$references, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.rfc822DataIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$rfc822Data(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isReadIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$isRead(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.attachmentSizeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$attachmentSize(), false);

                RealmList<MailAttachmentDBModel> attachmentDBModelsList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$attachmentDBModels();
                if (attachmentDBModelsList != null) {
                    // Links are appended without clearing, so rows that already had links keep
                    // them and gain the new ones.
                    long attachmentDBModelsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.attachmentDBModelsIndex, rowIndex);
                    for (MailAttachmentDBModel attachmentDBModelsItem : attachmentDBModelsList) {
                        Long cacheItemIndexattachmentDBModels = cache.get(attachmentDBModelsItem);
                        if (cacheItemIndexattachmentDBModels == null) {
                            // Items are written in insert mode, the same mode as the messages in
                            // this loop.
                            cacheItemIndexattachmentDBModels = MailAttachmentDBModelRealmProxy.insert(realm, attachmentDBModelsItem, cache);
                        }
                        LinkView.nativeAdd(attachmentDBModelsNativeLinkViewPtr, cacheItemIndexattachmentDBModels.longValue());
                    }
                }

            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is overwritten in full, nulls and links
     * included.
     */
    public static long insertOrUpdate(Realm realm, MailMessageDBModel object, Map<RealmModel, Long> cache) {
        // A managed object from a Realm with the same h() is neither written nor cached; its row
        // index is returned as is.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(MailMessageDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailMessageDBModelColumnInfo columnInfo = (MailMessageDBModelColumnInfo) realm.f_3.c(MailMessageDBModel.class);
        long pkColumnIndex = table.d();
        java.lang.Object primaryKeyValue = ((MailMessageDBModelRealmProxyInterface) object).realmGet$mailId();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        // Unlike insert, a row that already has this key is reused and overwritten. Only a key
        // with no row creates one.
        if (rowIndex == -1L) {
            // There is no else branch here, so a row found by key is overwritten directly.
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        // Cached before the fields and links are written, so a cycle back to this object reuses
        // the row.
        cache.put(object, rowIndex);
        java.lang.String realmGet$messageId = ((MailMessageDBModelRealmProxyInterface)object).realmGet$messageId();
        if (realmGet$messageId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageIdIndex, rowIndex, realmGet$messageId, false);
        } else {
            // The column is written on both branches, so a null field in the input replaces any
            // earlier value.
            Table.nativeSetNull(tableNativePtr, columnInfo.messageIdIndex, rowIndex, false);
        }
        java.lang.String realmGet$mailAccount = ((MailMessageDBModelRealmProxyInterface)object).realmGet$mailAccount();
        if (realmGet$mailAccount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, false);
        }
        // Primitive columns are written exactly as in insert; only String nulls and links are
        // handled differently.
        Table.nativeSetLong(tableNativePtr, columnInfo.uidIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$uid(), false);
        java.lang.String realmGet$popUid = ((MailMessageDBModelRealmProxyInterface)object).realmGet$popUid();
        if (realmGet$popUid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.popUidIndex, rowIndex, realmGet$popUid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.popUidIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.sequenceNumberIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$sequenceNumber(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.modSeqValueIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$modSeqValue(), false);
        java.lang.String realmGet$sender = ((MailMessageDBModelRealmProxyInterface)object).realmGet$sender();
        if (realmGet$sender != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.senderIndex, rowIndex, realmGet$sender, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.senderIndex, rowIndex, false);
        }
        java.lang.String realmGet$toList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$toList();
        if (realmGet$toList != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toListIndex, rowIndex, realmGet$toList, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.toListIndex, rowIndex, false);
        }
        java.lang.String realmGet$ccList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$ccList();
        if (realmGet$ccList != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ccListIndex, rowIndex, realmGet$ccList, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ccListIndex, rowIndex, false);
        }
        java.lang.String realmGet$bccList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$bccList();
        if (realmGet$bccList != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bccListIndex, rowIndex, realmGet$bccList, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bccListIndex, rowIndex, false);
        }
        java.lang.String realmGet$replyToList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$replyToList();
        if (realmGet$replyToList != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.replyToListIndex, rowIndex, realmGet$replyToList, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.replyToListIndex, rowIndex, false);
        }
        java.lang.String realmGet$subject = ((MailMessageDBModelRealmProxyInterface)object).realmGet$subject();
        if (realmGet$subject != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subjectIndex, rowIndex, realmGet$subject, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.subjectIndex, rowIndex, false);
        }
        java.lang.String realmGet$htmlContent = ((MailMessageDBModelRealmProxyInterface)object).realmGet$htmlContent();
        if (realmGet$htmlContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.htmlContentIndex, rowIndex, realmGet$htmlContent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.htmlContentIndex, rowIndex, false);
        }
        java.lang.String realmGet$textContent = ((MailMessageDBModelRealmProxyInterface)object).realmGet$textContent();
        if (realmGet$textContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textContentIndex, rowIndex, realmGet$textContent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.textContentIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.readTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$readTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.replyTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$replyTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.forwardedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$forwardedTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.sentTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$sentTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.receivedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$receivedTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.deletedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$deletedTime(), false);
        java.lang.String realmGet$folderName = ((MailMessageDBModelRealmProxyInterface)object).realmGet$folderName();
        if (realmGet$folderName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.folderNameIndex, rowIndex, realmGet$folderName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.folderNameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.folderFlagsIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$folderFlags(), false);
        java.lang.String realmGet$messageFlags = ((MailMessageDBModelRealmProxyInterface)object).realmGet$messageFlags();
        if (realmGet$messageFlags != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageFlagsIndex, rowIndex, realmGet$messageFlags, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.messageFlagsIndex, rowIndex, false);
        }
        java.lang.String realmGet$references = ((MailMessageDBModelRealmProxyInterface)object).realmGet$references();
        if (realmGet$references != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.referencesIndex, rowIndex, realmGet$references, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.referencesIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.rfc822DataIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$rfc822Data(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isReadIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$isRead(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.attachmentSizeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$attachmentSize(), false);
        // The link list is cleared before refilling, so the row ends with exactly the input's
        // items in input order. A null input list leaves it empty.
        long attachmentDBModelsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.attachmentDBModelsIndex, rowIndex);
        LinkView.nativeClear(attachmentDBModelsNativeLinkViewPtr);
        RealmList<MailAttachmentDBModel> attachmentDBModelsList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$attachmentDBModels();
        if (attachmentDBModelsList != null) {
            for (MailAttachmentDBModel attachmentDBModelsItem : attachmentDBModelsList) {
                // Cached items are linked by their stored row index without being written again.
                Long cacheItemIndexattachmentDBModels = cache.get(attachmentDBModelsItem);
                if (cacheItemIndexattachmentDBModels == null) {
                    // Linked items not yet in the cache go through
                    // MailAttachmentDBModelRealmProxy.insertOrUpdate, the same mode as this method.
                    cacheItemIndexattachmentDBModels = MailAttachmentDBModelRealmProxy.insertOrUpdate(realm, attachmentDBModelsItem, cache);
                }
                LinkView.nativeAdd(attachmentDBModelsNativeLinkViewPtr, cacheItemIndexattachmentDBModels.longValue());
            }
        }

        // Returns the reused or new row index, the same value now in the cache.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate; the table, pointer, column info and key column are fetched once
     * for all objects.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(MailMessageDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailMessageDBModelColumnInfo columnInfo = (MailMessageDBModelColumnInfo) realm.f_3.c(MailMessageDBModel.class);
        long pkColumnIndex = table.d();
        MailMessageDBModel object = null;
        while (objects.hasNext()) {
            // Each element is cast to MailMessageDBModel, as in the bulk insert.
            object = (MailMessageDBModel) objects.next();
            // Uses the same skipping rules as the bulk insert; each remaining object then follows
            // insertOrUpdate's overwrite rules.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
                    // The object's own row index is cached and the loop moves to the next object
                    // without any write.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                java.lang.Object primaryKeyValue = ((MailMessageDBModelRealmProxyInterface) object).realmGet$mailId();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
                }
                // A row that already has this key is reused and overwritten, as in the
                // single-object insertOrUpdate.
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                }
                // Cached before the writes, so later objects in the iterator that link to this one
                // reuse the row.
                cache.put(object, rowIndex);
                java.lang.String realmGet$messageId = ((MailMessageDBModelRealmProxyInterface)object).realmGet$messageId();
                if (realmGet$messageId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.messageIdIndex, rowIndex, realmGet$messageId, false);
                } else {
                    // As in the single-object form, a null String is written explicitly and not
                    // skipped.
                    Table.nativeSetNull(tableNativePtr, columnInfo.messageIdIndex, rowIndex, false);
                }
                java.lang.String realmGet$mailAccount = ((MailMessageDBModelRealmProxyInterface)object).realmGet$mailAccount();
                if (realmGet$mailAccount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, realmGet$mailAccount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mailAccountIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.uidIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$uid(), false);
                java.lang.String realmGet$popUid = ((MailMessageDBModelRealmProxyInterface)object).realmGet$popUid();
                if (realmGet$popUid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.popUidIndex, rowIndex, realmGet$popUid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.popUidIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.sequenceNumberIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$sequenceNumber(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.modSeqValueIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$modSeqValue(), false);
                java.lang.String realmGet$sender = ((MailMessageDBModelRealmProxyInterface)object).realmGet$sender();
                if (realmGet$sender != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.senderIndex, rowIndex, realmGet$sender, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.senderIndex, rowIndex, false);
                }
                java.lang.String realmGet$toList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$toList();
                if (realmGet$toList != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.toListIndex, rowIndex, realmGet$toList, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.toListIndex, rowIndex, false);
                }
                java.lang.String realmGet$ccList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$ccList();
                if (realmGet$ccList != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ccListIndex, rowIndex, realmGet$ccList, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ccListIndex, rowIndex, false);
                }
                java.lang.String realmGet$bccList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$bccList();
                if (realmGet$bccList != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bccListIndex, rowIndex, realmGet$bccList, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bccListIndex, rowIndex, false);
                }
                java.lang.String realmGet$replyToList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$replyToList();
                if (realmGet$replyToList != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.replyToListIndex, rowIndex, realmGet$replyToList, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.replyToListIndex, rowIndex, false);
                }
                java.lang.String realmGet$subject = ((MailMessageDBModelRealmProxyInterface)object).realmGet$subject();
                if (realmGet$subject != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.subjectIndex, rowIndex, realmGet$subject, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.subjectIndex, rowIndex, false);
                }
                java.lang.String realmGet$htmlContent = ((MailMessageDBModelRealmProxyInterface)object).realmGet$htmlContent();
                if (realmGet$htmlContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.htmlContentIndex, rowIndex, realmGet$htmlContent, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.htmlContentIndex, rowIndex, false);
                }
                java.lang.String realmGet$textContent = ((MailMessageDBModelRealmProxyInterface)object).realmGet$textContent();
                if (realmGet$textContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.textContentIndex, rowIndex, realmGet$textContent, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.textContentIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.readTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$readTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.replyTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$replyTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.forwardedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$forwardedTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.sentTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$sentTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.receivedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$receivedTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.deletedTimeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$deletedTime(), false);
                java.lang.String realmGet$folderName = ((MailMessageDBModelRealmProxyInterface)object).realmGet$folderName();
                if (realmGet$folderName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.folderNameIndex, rowIndex, realmGet$folderName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.folderNameIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.folderFlagsIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$folderFlags(), false);
                java.lang.String realmGet$messageFlags = ((MailMessageDBModelRealmProxyInterface)object).realmGet$messageFlags();
                if (realmGet$messageFlags != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.messageFlagsIndex, rowIndex, realmGet$messageFlags, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.messageFlagsIndex, rowIndex, false);
                }
                java.lang.String realmGet$references = ((MailMessageDBModelRealmProxyInterface)object).realmGet$references();
                if (realmGet$references != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.referencesIndex, rowIndex, realmGet$references, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.referencesIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.rfc822DataIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$rfc822Data(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isReadIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$isRead(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.attachmentSizeIndex, rowIndex, ((MailMessageDBModelRealmProxyInterface)object).realmGet$attachmentSize(), false);
                // Cleared before refilling, so each row ends with exactly its input's attachments
                // in input order.
                long attachmentDBModelsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.attachmentDBModelsIndex, rowIndex);
                LinkView.nativeClear(attachmentDBModelsNativeLinkViewPtr);
                RealmList<MailAttachmentDBModel> attachmentDBModelsList = ((MailMessageDBModelRealmProxyInterface)object).realmGet$attachmentDBModels();
                if (attachmentDBModelsList != null) {
                    for (MailAttachmentDBModel attachmentDBModelsItem : attachmentDBModelsList) {
                        Long cacheItemIndexattachmentDBModels = cache.get(attachmentDBModelsItem);
                        if (cacheItemIndexattachmentDBModels == null) {
                            // Items missing from the cache are written in insertOrUpdate mode,
                            // matching the messages.
                            cacheItemIndexattachmentDBModels = MailAttachmentDBModelRealmProxy.insertOrUpdate(realm, attachmentDBModelsItem, cache);
                        }
                        LinkView.nativeAdd(attachmentDBModelsNativeLinkViewPtr, cacheItemIndexattachmentDBModels.longValue());
                    }
                }

            }
        }
    }

    /**
     * Copies a managed object into plain MailMessageDBModel instances, following links down to
     * maxDepth levels.
     */
    public static MailMessageDBModel createDetachedCopy(MailMessageDBModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past maxDepth, or for a null object, nothing is copied and null is returned.
        if (currentDepth > maxDepth || realmObject == null) {
            // Returning null at the limit lets the caller store null for a link that lies too
            // deep.
            return null;
        }
        // The cache is keyed by the managed object, and each entry pairs a depth with the
        // standalone copy.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        MailMessageDBModel standaloneObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                // Example: an object cached at depth 1 and met again at depth 2 returns the cached
                // copy at once, since 2 >= 1; met at depth 0 instead, it falls through and is
                // refilled.
                return (MailMessageDBModel)cachedObject.b;
            }
            standaloneObject = (MailMessageDBModel)cachedObject.b;
            // The same standalone object is refilled at the smaller depth so its links are copied
            // further down. Example: with maxDepth 2, an object first met at depth 2 gets a null
            // list; met again at depth 1, it is refilled and its attachments are copied at depth
            // 2.
            cachedObject.a = currentDepth;
        } else {
            // A new plain MailMessageDBModel, so every setter below runs on the model itself and
            // not on a proxy.
            standaloneObject = new MailMessageDBModel();
            // Cached before any field is copied, so a path that leads back to this object returns
            // the same standalone instance instead of recursing.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
        }
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$mailId(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$mailId());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$messageId(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$messageId());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$mailAccount(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$mailAccount());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$uid(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$uid());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$popUid(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$popUid());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$sequenceNumber(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$sequenceNumber());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$modSeqValue(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$modSeqValue());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$sender(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$sender());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$toList(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$toList());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$ccList(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$ccList());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$bccList(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$bccList());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$replyToList(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$replyToList());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$subject(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$subject());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$htmlContent(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$htmlContent());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$textContent(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$textContent());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$readTime(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$readTime());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$replyTime(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$replyTime());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$forwardedTime(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$forwardedTime());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$sentTime(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$sentTime());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$receivedTime(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$receivedTime());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$deletedTime(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$deletedTime());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$folderName(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$folderName());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$folderFlags(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$folderFlags());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$messageFlags(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$messageFlags());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$references(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$references());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$rfc822Data(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$rfc822Data());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$isRead(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$isRead());
        ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$attachmentSize(((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$attachmentSize());

        // Deep copy of attachmentDBModels
        if (currentDepth == maxDepth) {
            ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$attachmentDBModels(null);
        } else {
            // Reached only below maxDepth. At maxDepth the branch above sets the list to null even
            // when the managed row has attachments. Example: maxDepth 0 copies the message's own
            // fields and leaves attachmentDBModels null.
            RealmList<MailAttachmentDBModel> managedattachmentDBModelsList = ((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$attachmentDBModels();
            // A new plain list is set on the copy before it is filled, so the copy never shares a
            // list with the managed object.
            RealmList<MailAttachmentDBModel> standaloneattachmentDBModelsList = new RealmList<MailAttachmentDBModel>();
            ((MailMessageDBModelRealmProxyInterface) standaloneObject).realmSet$attachmentDBModels(standaloneattachmentDBModelsList);
            // Each element is copied one level deeper. With maxDepth 1 the attachments are copied
            // at depth 1, where their own links meet the depth limit.
            int nextDepth = currentDepth + 1;
            // The size is read once before the loop, and items are copied by position.
            int size = managedattachmentDBModelsList.size();
            for (int i = 0; i < size; i++) {
                // Each item is handed to MailAttachmentDBModelRealmProxy.createDetachedCopy with
                // the same cache, so an attachment reached twice is copied once.
                MailAttachmentDBModel item = MailAttachmentDBModelRealmProxy.createDetachedCopy(managedattachmentDBModelsList.b(i), nextDepth, maxDepth, cache);
                standaloneattachmentDBModelsList.a(item);
            }
        }

        // Returns the standalone copy, which is also the object stored in the cache.
        return standaloneObject;
    }

    /**
     * Overwrites every field except mailId, which identifies the row. The attachment list is
     * cleared and rebuilt from the input.
     */
    static MailMessageDBModel update(Realm realm, MailMessageDBModel realmObject, MailMessageDBModel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$messageId(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$messageId());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$mailAccount(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$mailAccount());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$uid(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$uid());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$popUid(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$popUid());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$sequenceNumber(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$sequenceNumber());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$modSeqValue(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$modSeqValue());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$sender(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$sender());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$toList(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$toList());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$ccList(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$ccList());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$bccList(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$bccList());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$replyToList(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$replyToList());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$subject(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$subject());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$htmlContent(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$htmlContent());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$textContent(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$textContent());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$readTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$readTime());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$replyTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$replyTime());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$forwardedTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$forwardedTime());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$sentTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$sentTime());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$receivedTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$receivedTime());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$deletedTime(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$deletedTime());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$folderName(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$folderName());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$folderFlags(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$folderFlags());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$messageFlags(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$messageFlags());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$references(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$references());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$rfc822Data(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$rfc822Data());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$isRead(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$isRead());
        ((MailMessageDBModelRealmProxyInterface) realmObject).realmSet$attachmentSize(((MailMessageDBModelRealmProxyInterface) newObject).realmGet$attachmentSize());
        // newObject may be a plain object or a proxy; its list is read through the interface
        // either way.
        RealmList<MailAttachmentDBModel> attachmentDBModelsList = ((MailMessageDBModelRealmProxyInterface) newObject).realmGet$attachmentDBModels();
        // realmObject is the proxy built in copyOrUpdate, so this returns its cached RealmList
        // over the row's links.
        RealmList<MailAttachmentDBModel> attachmentDBModelsRealmList = ((MailMessageDBModelRealmProxyInterface) realmObject).realmGet$attachmentDBModels();
        // Cleared even when the input list is null, so a null input leaves the row with no
        // attachments.
        attachmentDBModelsRealmList.clear();
        // A null source list is skipped after the clear, so the row ends with no links.
        if (attachmentDBModelsList != null) {
            for (int i = 0; i < attachmentDBModelsList.size(); i++) {
                // Items are taken by position, so the links follow the source list's order.
                MailAttachmentDBModel attachmentDBModelsItem = attachmentDBModelsList.b(i);
                MailAttachmentDBModel cacheattachmentDBModels = (MailAttachmentDBModel) cache.get(attachmentDBModelsItem);
                if (cacheattachmentDBModels != null) {
                    // A cached attachment is linked directly without another copy or update.
                    attachmentDBModelsRealmList.a(cacheattachmentDBModels);
                } else {
                    // Items not yet handled in this call go through
                    // MailAttachmentDBModelRealmProxy.copyOrUpdate with update fixed to true.
                    attachmentDBModelsRealmList.a(MailAttachmentDBModelRealmProxy.copyOrUpdate(realm, attachmentDBModelsItem, true, cache));
                }
            }
        }
        // Returns the same proxy it received, with all fields but mailId overwritten.
        return realmObject;
    }

    /**
     * Returns the field as is, so it is null before injection; copyOrUpdate, insert and the list
     * setter read it on other objects to compare their Realm with this one.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares: the Realm's h(), the table name and
        // the row index. Two proxies of one row therefore hash alike.
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        // Example: with both strings null and row index 5, result becomes 31*17 = 527, then 31*527
        // = 16337, then 31*16337 + 5 = 506452.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int. 5 stays 5, while 4294967297 (2^32 + 1) gives low
        // word 1 XOR high word 1, which is 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal to itself without any lookup through proxyState.
        if (this == o) return true;
        // Comparing getClass means a plain MailMessageDBModel never equals a
        // MailMessageDBModelRealmProxy, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast cannot fail, because the getClass check above already guarantees the type.
        MailMessageDBModelRealmProxy aMailMessageDBModel = (MailMessageDBModelRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aMailMessageDBModel.proxyState.a().h();
        // The comparison is null-aware, so two proxies whose h() both return null pass this step.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aMailMessageDBModel.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index counts only together with the h() value and table name checked above; all
        // three must match.
        if (proxyState.b().getIndex() != aMailMessageDBModel.proxyState.b().getIndex()) return false;

        return true;
    }

}
