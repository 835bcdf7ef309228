/*
 * Backs the CubeEmojiStructure model with a Realm table row instead of Java fields, so every read
 * and write of its thirteen fields goes through the row held in proxyState. A proxy gets its
 * realm, row and column indices in realm$injectObjectContext from the thread-local
 * BaseRealm.objectContext, which callers in this class fill just before construction and clear in
 * finally. The static side checks a stored table against the expected columns, builds the expected
 * schema once, and moves data in from JSON objects, JSON streams, unmanaged instances
 * (copyOrUpdate, copy, update) and direct native row writes (insert, insertOrUpdate). It also
 * moves data back out as unmanaged copies up to a chosen depth. The emojis and collects lists link
 * to CubeEmojiSingle and CubeEmojiCollect rows, and most of these operations recurse into the
 * matching static methods of CubeEmojiSingleRealmProxy and CubeEmojiCollectRealmProxy, passing one
 * cache map down so an object reached twice in a graph is handled once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.cubeware.data.model.CubeEmojiCollect;
import com.garsavan.cubeware.data.model.CubeEmojiSingle;
import com.garsavan.cubeware.data.model.CubeEmojiStructure;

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
 * The proxy extends the model class, so it can be returned wherever a CubeEmojiStructure is
 * expected, but its superclass fields are bypassed: each realmGet$ and realmSet$ method here reads
 * or writes the row instead. The four instance fields below hold all per-object state, and two of
 * them are lazily built list wrappers.
 */
public class CubeEmojiStructureRealmProxy extends CubeEmojiStructure
    implements RealmObjectProxy, CubeEmojiStructureRealmProxyInterface {

    // Column indices of the CubeEmojiStructure table
    static final class CubeEmojiStructureColumnInfo extends ColumnInfo {
        /**
         * Fields a through m hold, in order, the column values for packageId, packagePath, date,
         * cover, pc_banner, size, count, chatPanel, name, type, category, emojis and collects. The
         * getters, setters and native writers pass these fields as the column argument, so
         * swapping two assignments in the constructor would make those accessors read and write
         * the wrong column without any error.
         */
        long a;
        long b;
        long c;
        long d;
        long e;
        long f;
        long g;
        long h;
        long i;
        long j;
        long k;
        long l;
        long m;

        /**
         * Looks up one value per model field from the given table by name and expected type. The
         * 13 passed to super equals the number of assignments that follow, and validateTable
         * builds this object only after confirming the table has at least 13 columns and a class
         * entry.
         */
        CubeEmojiStructureColumnInfo(SharedRealm realm, Table table) {
            super(13);
            this.a = this.a(table,"packageId" , RealmFieldType.STRING);
            this.b = this.a(table,"packagePath" , RealmFieldType.STRING);
            this.c = this.a(table,"date" , RealmFieldType.INTEGER);
            this.d = this.a(table,"cover" , RealmFieldType.STRING);
            this.e = this.a(table,"pc_banner" , RealmFieldType.STRING);
            this.f = this.a(table,"size" , RealmFieldType.INTEGER);
            this.g = this.a(table,"count" , RealmFieldType.INTEGER);
            this.h = this.a(table,"chatPanel" , RealmFieldType.STRING);
            this.i = this.a(table,"name" , RealmFieldType.STRING);
            this.j = this.a(table,"type" , RealmFieldType.INTEGER);
            this.k = this.a(table,"category" , RealmFieldType.INTEGER);
            // The two LIST columns, l and m, are the ones passed to getLinkList by the list
            // accessors and to nativeGetLinkView by the insert methods; the other eleven columns
            // hold plain STRING or INTEGER values.
            this.l = this.a(table,"emojis" , RealmFieldType.LIST);
            this.m = this.a(table,"collects" , RealmFieldType.LIST);
        }

        /**
         * Copies the superclass state with the given mutable flag, then copies all thirteen column
         * fields through a(src, this), so the new object addresses the same columns as src.
         */
        CubeEmojiStructureColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            this.a(src, this);
        }

        /**
         * Returns an instance of this subclass built by the copy constructor, so a copy keeps the
         * named column fields a through m rather than only the superclass state.
         */
        @Override protected final ColumnInfo a(boolean mutable) {
            return new CubeEmojiStructureColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be CubeEmojiStructureColumnInfo instances, or the casts throw
         * ClassCastException.
         */
        @Override protected final void a(ColumnInfo src, ColumnInfo dst) {
            final CubeEmojiStructureColumnInfo srcInfo = (CubeEmojiStructureColumnInfo) src;
            final CubeEmojiStructureColumnInfo dstInfo = (CubeEmojiStructureColumnInfo) dst;
            // A column field added to this class must also be copied here; otherwise a copy made
            // through the copy constructor would keep the long default of 0 for it and address
            // column 0.
            dstInfo.a = srcInfo.a;
            dstInfo.b = srcInfo.b;
            dstInfo.c = srcInfo.c;
            dstInfo.d = srcInfo.d;
            dstInfo.e = srcInfo.e;
            dstInfo.f = srcInfo.f;
            dstInfo.g = srcInfo.g;
            dstInfo.h = srcInfo.h;
            dstInfo.i = srcInfo.i;
            dstInfo.j = srcInfo.j;
            dstInfo.k = srcInfo.k;
            dstInfo.l = srcInfo.l;
            dstInfo.m = srcInfo.m;
        }
    }

    /**
     * Wrapped as unmodifiable, so getFieldNames can hand the same list to every caller without
     * copying it and no caller can change the shared order.
     */
    private static final List<String> b;
    static {
        // Same names, in the same order, as the columns in CubeEmojiStructureColumnInfo and the
        // schema built in a().
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("packageId");
        fieldNames.add("packagePath");
        fieldNames.add("date");
        fieldNames.add("cover");
        fieldNames.add("pc_banner");
        fieldNames.add("size");
        fieldNames.add("count");
        fieldNames.add("chatPanel");
        fieldNames.add("name");
        fieldNames.add("type");
        fieldNames.add("category");
        fieldNames.add("emojis");
        fieldNames.add("collects");
        b = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Set together with proxyState in realm$injectObjectContext; the getters, the non-key setters
     * and the list accessors take their column arguments from it.
     */
    private CubeEmojiStructureColumnInfo columnInfo;
    /**
     * Holds the Realm, the row, the under-construction flag, the accept-default flag and the
     * exclude list; the setters branch on these values to pick between the construction-time and
     * the normal write path.
     */
    private ProxyState<CubeEmojiStructure> proxyState;
    /**
     * Cached wrapper built on the first realmGet$emojis call and returned on later calls;
     * realmSet$emojis fetches its own link list from the row and does not replace this field.
     */
    private RealmList<CubeEmojiSingle> emojisRealmList;
    /**
     * Cached wrapper for the collects link list, created and reused by realmGet$collects in the
     * same way as the emojis cache.
     */
    private RealmList<CubeEmojiCollect> collectsRealmList;

    /**
     * proxyState is assigned only in realm$injectObjectContext, and it has no field initializer.
     * That method must therefore have run during the superclass constructor, or this line throws
     * NullPointerException. This is why callers set BaseRealm.objectContext before
     * new CubeEmojiStructureRealmProxy() and clear it in finally afterwards.
     */
    CubeEmojiStructureRealmProxy() {
        // Marking construction finished moves every setter out of its under-construction branch,
        // so from here on realmSet$packageId throws and the other setters check validity and write
        // through the row.
        proxyState.setConstructionFinished();
    }

    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // Injection runs at most once per proxy; a second call keeps the state set by the first
        // even if the thread-local context now holds something else.
        if (this.proxyState != null) {
            return;
        }

        // Reads the thread-local context that createOrUpdateUsingJsonObject and copyOrUpdate fill
        // immediately before calling the constructor.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast requires the context's column info to be a CubeEmojiStructureColumnInfo. Any
        // other ColumnInfo subtype fails with ClassCastException.
        this.columnInfo = (CubeEmojiStructureColumnInfo) context.getColumnInfo();
        // The five values are copied out of the shared context into this proxy's own state here,
        // because the callers clear that context in finally right after construction returns.
        this.proxyState = new ProxyState<CubeEmojiStructure>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$packageId() {
        // Validity is checked before the row is touched, so a read on an unusable Realm fails in
        // checkIfValid rather than at the row access.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a);
    }

    /**
     * Under construction the call does nothing, because the key has already been passed to
     * createObjectInternal by the creating code; after construction it checks validity and then
     * throws RealmException for any value, including one equal to the current key.
     */
    public void realmSet$packageId(String value) {
        // Primary Key
        if (!proxyState.isUnderConstruction()) {
            proxyState.getRealm$realm().checkIfValid();
            throw new io.realm.exceptions.RealmException("Primary key field 'packageId' cannot be changed after object was created.");
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$packagePath() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.b);
    }

    public void realmSet$packagePath(String value) {
        // Two write paths: while under construction it writes through the table with a trailing
        // true, or returns early when default values are not accepted; afterwards it checks
        // validity and writes through the row. A null value takes a separate null-writing call in
        // both paths instead of the string call.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // Returning here leaves the row's current value in place;
                // createOrUpdateUsingJsonObject and copyOrUpdate set the accept-default flag to
                // false when they wrap an existing row, so setter calls made during construction
                // cannot overwrite it.
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Null uses the three-argument table call and a non-null value uses the
                // four-argument form on the next branch; both use column b and the row's own
                // index.
                row.getTable().a(columnInfo.b, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.b, row.getIndex(), value, true);
            }
            return;
        }

        // Outside construction a write needs a valid Realm; checkIfValid fails before setNull or
        // setString is reached.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.b);
        } else {
            proxyState.getRow$realm().setString(columnInfo.b, value);
        }
    }

    @SuppressWarnings("cast")
    public long realmGet$date() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.c);
    }

    public void realmSet$date(long value) {
        // No null branch is needed because the parameter is a primitive long; the same two paths
        // write column c.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The long value goes to column c unchanged; for example 1500000000000 is stored and
            // returned by realmGet$date as 1500000000000.
            row.getTable().a(columnInfo.c, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.c, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$cover() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.d);
    }

    public void realmSet$cover(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.d, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.d, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.d);
        } else {
            proxyState.getRow$realm().setString(columnInfo.d, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$pc_banner() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.e);
    }

    public void realmSet$pc_banner(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.e, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.e, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.e);
        } else {
            proxyState.getRow$realm().setString(columnInfo.e, value);
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$size() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is read as a long and narrowed to int, so a stored value outside the int
        // range wraps: 4294967297 is returned as 1. The same narrowing applies to count, type and
        // category.
        return (int) proxyState.getRow$realm().getLong(columnInfo.f);
    }

    public void realmSet$size(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().a(columnInfo.f, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.f, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$count() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.g);
    }

    public void realmSet$count(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().a(columnInfo.g, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.g, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$chatPanel() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.h);
    }

    public void realmSet$chatPanel(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.h, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.h, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.h);
        } else {
            proxyState.getRow$realm().setString(columnInfo.h, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.i);
    }

    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.i, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.i, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.i);
        } else {
            proxyState.getRow$realm().setString(columnInfo.i, value);
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$type() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.j);
    }

    public void realmSet$type(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().a(columnInfo.j, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.j, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$category() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.k);
    }

    public void realmSet$category(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().a(columnInfo.k, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.k, value);
    }

    public RealmList<CubeEmojiSingle> realmGet$emojis() {
        // Validity is checked even when the cached wrapper is about to be returned, so a closed
        // Realm fails here rather than later through the list.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (emojisRealmList != null) {
            return emojisRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.l);
            // The wrapper is bound to this proxy's Realm and to the link list of column l; later
            // calls return this same instance.
            emojisRealmList = new RealmList<CubeEmojiSingle>(CubeEmojiSingle.class, linkView, proxyState.getRealm$realm());
            return emojisRealmList;
        }
    }

    public void realmSet$emojis(RealmList<CubeEmojiSingle> value) {
        // Under construction an unmanaged incoming list is rebuilt so that each non-null unmanaged
        // element is first copied into the Realm; after that, both paths share the same steps: get
        // the link list, call linkView.a(), then validate and pass each element's row index to
        // linkView.b.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The exclude list comes from the object context; createOrUpdateUsingJsonObject passes
            // 'emojis' in its list to createObjectInternal when the JSON has that key and fills
            // the list itself afterwards, so this return leaves the link list untouched.
            if (proxyState.getExcludeFields$realm().contains("emojis")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                // The cast requires the proxy's Realm to be a Realm instance; any other BaseRealm
                // subtype fails here with ClassCastException.
                final Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<CubeEmojiSingle> original = value;
                value = new RealmList<CubeEmojiSingle>();
                // Order is kept while copying: an original list [managedA, null, unmanagedB]
                // becomes [managedA, null, copyToRealm(unmanagedB)].
                for (CubeEmojiSingle item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.l);
        // linkView.a() is called before the null check, so a null value returns after that call
        // and adds no elements.
        linkView.a();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            // Elements are checked one at a time while adding, so if the element at position 3 is
            // unmanaged or invalid the exception comes after positions 0 to 2 have already been
            // passed to linkView.b.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // The Realms are compared by reference, so a managed object from another Realm
            // instance is rejected here even if that instance opens the same file.
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // The link is recorded by the target's row index, read from the target's own proxy
            // state.
            linkView.b(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    public RealmList<CubeEmojiCollect> realmGet$collects() {
        // Mirrors realmGet$emojis for column m: validity is checked first and a single
        // CubeEmojiCollect wrapper is created on first use and then reused.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (collectsRealmList != null) {
            return collectsRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.m);
            collectsRealmList = new RealmList<CubeEmojiCollect>(CubeEmojiCollect.class, linkView, proxyState.getRealm$realm());
            return collectsRealmList;
        }
    }

    public void realmSet$collects(RealmList<CubeEmojiCollect> value) {
        // Follows the same steps as realmSet$emojis, with the exclude name 'collects', column m
        // and CubeEmojiCollect elements.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("collects")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<CubeEmojiCollect> original = value;
                value = new RealmList<CubeEmojiCollect>();
                for (CubeEmojiCollect item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.m);
        // As with emojis, linkView.a() runs before the null check, and the element checks below
        // throw part-way through if a later element is unmanaged, invalid or from another Realm
        // instance.
        linkView.a();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            linkView.b(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    // Builds the schema expected for the CubeEmojiStructure class
    private static OsObjectSchemaInfo a() {
        // Lists the same 13 fields in the same order as CubeEmojiStructureColumnInfo and b. The
        // STRING fields pass false as the last argument and the INTEGER fields pass true.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CubeEmojiStructure");
        // packageId is the one entry with true in the second and third boolean positions;
        // validateTable requires this same field to be the table's primary key and to pass the
        // table.l index check.
        builder.a("packageId", RealmFieldType.STRING, true, true, false);
        builder.a("packagePath", RealmFieldType.STRING, false, false, false);
        builder.a("date", RealmFieldType.INTEGER, false, false, true);
        builder.a("cover", RealmFieldType.STRING, false, false, false);
        builder.a("pc_banner", RealmFieldType.STRING, false, false, false);
        builder.a("size", RealmFieldType.INTEGER, false, false, true);
        builder.a("count", RealmFieldType.INTEGER, false, false, true);
        builder.a("chatPanel", RealmFieldType.STRING, false, false, false);
        builder.a("name", RealmFieldType.STRING, false, false, false);
        builder.a("type", RealmFieldType.INTEGER, false, false, true);
        builder.a("category", RealmFieldType.INTEGER, false, false, true);
        // LIST entries name their target class instead of passing booleans; validateTable later
        // requires the tables class_CubeEmojiSingle and class_CubeEmojiCollect for these two
        // fields.
        builder.a("emojis", RealmFieldType.LIST, "CubeEmojiSingle");
        builder.a("collects", RealmFieldType.LIST, "CubeEmojiCollect");
        return builder.build();
    }

    /**
     * Built once at class initialization by a() and then shared, so every call to
     * getExpectedObjectSchemaInfo returns the same instance.
     */
    private static final OsObjectSchemaInfo a = a();

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return a;
    }

    /**
     * Checks run in a fixed order and stop at the first mismatch with
     * RealmMigrationNeededException carrying sharedRealm.g(): the class table must exist, the
     * column count must fit, the primary key must be packageId, each of the thirteen fields must
     * be present with the right type and nullability, and the two list columns must target the
     * expected tables. On success it returns the column info built from the table.
     */
    @SuppressWarnings("cast")
    public static CubeEmojiStructureColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The table name checked here matches the string getTableName returns; changing one
        // without the other would make validation fail for a table that does exist.
        if (!sharedRealm.a("class_CubeEmojiStructure")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'CubeEmojiStructure' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_CubeEmojiStructure");
        final long columnCount = table.c();
        // Fewer than 13 columns always throws; more than 13 only logs when allowExtraColumns is
        // true and throws otherwise. For example 15 columns with allowExtraColumns true logs and
        // continues, and with false it throws.
        if (columnCount != 13) {
            if (columnCount < 13) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 13 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 13 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 13 but was " + columnCount);
            }
        }
        // Maps each stored column name to its type so later checks look fields up by name rather
        // than by position; columns beyond the thirteen expected names go into the map but no
        // check reads them.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the primary key checks because those compare the table's key column with
        // columnInfo.a.
        final CubeEmojiStructureColumnInfo columnInfo = new CubeEmojiStructureColumnInfo(sharedRealm, table);

        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'packageId' in existing Realm file. @PrimaryKey was added.");
        }
        // The key column must be the one looked up for packageId; on mismatch the message names
        // the field found at the table's current key column.
        if (table.d() != columnInfo.a) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field packageId");
        }
        if (!columnTypes.containsKey("packageId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'packageId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("packageId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'packageId' in existing Realm file.");
        }
        // For STRING fields the check fails when table.b returns false, and for the INTEGER fields
        // below it fails when table.b returns true, matching the messages about required fields
        // and about supporting null values.
        if (!table.b(columnInfo.a)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'packageId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Unlike the other fields, packageId also needs table.l to return true for its column,
        // matching the extra true flags it has in the schema built by a().
        if (!table.l(table.a("packageId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'packageId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("packagePath")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'packagePath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("packagePath") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'packagePath' in existing Realm file.");
        }
        if (!table.b(columnInfo.b)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'packagePath' is required. Either set @Required to field 'packagePath' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("date")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'date' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("date") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'date' in existing Realm file.");
        }
        // date is a primitive long in the model, so here a true result from table.b is the failing
        // case; size, count, type and category follow the same rule.
        if (table.b(columnInfo.c)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'date' does support null values in the existing Realm file. Use corresponding boxed type for field 'date' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("cover")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'cover' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cover") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'cover' in existing Realm file.");
        }
        if (!table.b(columnInfo.d)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'cover' is required. Either set @Required to field 'cover' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("pc_banner")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'pc_banner' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pc_banner") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'pc_banner' in existing Realm file.");
        }
        if (!table.b(columnInfo.e)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'pc_banner' is required. Either set @Required to field 'pc_banner' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("size")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'size' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("size") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'size' in existing Realm file.");
        }
        if (table.b(columnInfo.f)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'size' does support null values in the existing Realm file. Use corresponding boxed type for field 'size' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("count")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'count' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("count") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'count' in existing Realm file.");
        }
        if (table.b(columnInfo.g)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'count' does support null values in the existing Realm file. Use corresponding boxed type for field 'count' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatPanel")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'chatPanel' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatPanel") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'chatPanel' in existing Realm file.");
        }
        if (!table.b(columnInfo.h)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'chatPanel' is required. Either set @Required to field 'chatPanel' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        if (!table.b(columnInfo.i)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("type")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("type") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'type' in existing Realm file.");
        }
        if (table.b(columnInfo.j)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'type' does support null values in the existing Realm file. Use corresponding boxed type for field 'type' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("category")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'category' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("category") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'category' in existing Realm file.");
        }
        if (table.b(columnInfo.k)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'category' does support null values in the existing Realm file. Use corresponding boxed type for field 'category' or migrate using RealmObjectSchema.setNullable().");
        }
        // A list field needs three things in order: the column itself, the LIST type, and the
        // target class table. The messages here are shorter than for plain fields and name only
        // the field or class involved.
        if (!columnTypes.containsKey("emojis")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'emojis'");
        }
        if (columnTypes.get("emojis") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'CubeEmojiSingle' for field 'emojis'");
        }
        if (!sharedRealm.a("class_CubeEmojiSingle")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing class 'class_CubeEmojiSingle' for field 'emojis'");
        }
        Table emojisTable = sharedRealm.b("class_CubeEmojiSingle");
        // The stored link target of column l is tested against the CubeEmojiSingle table; the
        // message reports both table names through j() so a mismatch shows what was found.
        if (!table.f(columnInfo.l).a(emojisTable)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid RealmList type for field 'emojis': '" + table.f(columnInfo.l).j() + "' expected - was '" + emojisTable.j() + "'");
        }
        // Same three checks for collects, with the target table class_CubeEmojiCollect and column
        // m.
        if (!columnTypes.containsKey("collects")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'collects'");
        }
        if (columnTypes.get("collects") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'CubeEmojiCollect' for field 'collects'");
        }
        if (!sharedRealm.a("class_CubeEmojiCollect")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing class 'class_CubeEmojiCollect' for field 'collects'");
        }
        Table collectsTable = sharedRealm.b("class_CubeEmojiCollect");
        if (!table.f(columnInfo.m).a(collectsTable)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid RealmList type for field 'collects': '" + table.f(columnInfo.m).j() + "' expected - was '" + collectsTable.j() + "'");
        }
        // Reached only after every check above has passed; the returned object holds the column
        // values the accessors use.
        return columnInfo;
    }

    /**
     * Must equal the name validateTable looks up, class_CubeEmojiStructure.
     */
    public static String getTableName() {
        return "class_CubeEmojiStructure";
    }

    /**
     * Returns the shared unmodifiable list b; a caller that tries to add or remove names gets
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return b;
    }

    /**
     * Works in two phases: find or create the managed object, then apply each JSON key that is
     * present. With update true it looks up a row by packageId and wraps an existing one in a new
     * proxy; otherwise, or when no row matches, it creates a row keyed by packageId. Absent keys
     * leave a field unchanged, a null on a primitive field throws IllegalArgumentException, and a
     * null on a String field stores null.
     */
    @SuppressWarnings("cast")
    public static CubeEmojiStructure createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 2 fits the most names added below, 'emojis' and 'collects'.
        final List<String> excludeFields = new ArrayList<String>(2);
        CubeEmojiStructure obj = null;
        if (update) {
            Table table = realm.getTable(CubeEmojiStructure.class);
            final long pkColumnIndex = table.d();
            long rowIndex = -1L;
            // A JSON null key is looked up with table.m and a string key with table.a; the -1 test
            // below decides whether a matching row was found.
            if (json.isNull("packageId")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("packageId"));
            }
            if (rowIndex != -1L) {
                // The thread-local context must hold the found row while
                // new CubeEmojiStructureRealmProxy() runs, because the constructor reads it. finally
                // clears it even if construction throws.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The false flag and the empty exclude list are what the new proxy copies in
                    // realm$injectObjectContext; with false, setter calls made while under
                    // construction return early, so the existing row keeps its values until the
                    // JSON is applied below.
                    objectContext.set(realm, table.g(rowIndex), realm.schema.getColumnInfo(CubeEmojiStructure.class), false, Collections.<String> emptyList());
                    obj = new CubeEmojiStructureRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or when no row had the given key.
        if (obj == null) {
            // The list names are excluded only when the JSON carries them, because the emojis and
            // collects blocks at the end fill those lists from the arrays.
            if (json.has("emojis")) {
                excludeFields.add("emojis");
            }
            if (json.has("collects")) {
                excludeFields.add("collects");
            }
            // The packageId key must be present even if its value is null: {"packageId": null}
            // creates a row with a null key, while an object with no packageId throws
            // IllegalArgumentException before anything is created.
            if (json.has("packageId")) {
                if (json.isNull("packageId")) {
                    obj = (CubeEmojiStructureRealmProxy) realm.createObjectInternal(CubeEmojiStructure.class, null, true, excludeFields);
                } else {
                    obj = (CubeEmojiStructureRealmProxy) realm.createObjectInternal(CubeEmojiStructure.class, json.getString("packageId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'packageId'.");
            }
        }
        // Each block below runs only when its key is present, so on update a key missing from the
        // JSON keeps the row's current value.
        if (json.has("packagePath")) {
            if (json.isNull("packagePath")) {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$packagePath(null);
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$packagePath(json.getString("packagePath"));
            }
        }
        // Fields are applied in order, so a null date throws after any earlier field in this
        // method, such as packagePath, has already been written.
        if (json.has("date")) {
            if (json.isNull("date")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'date' to null.");
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$date(json.getLong("date"));
            }
        }
        if (json.has("cover")) {
            if (json.isNull("cover")) {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$cover(null);
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$cover(json.getString("cover"));
            }
        }
        if (json.has("pc_banner")) {
            if (json.isNull("pc_banner")) {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$pc_banner(null);
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$pc_banner(json.getString("pc_banner"));
            }
        }
        if (json.has("size")) {
            if (json.isNull("size")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'size' to null.");
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$size(json.getInt("size"));
            }
        }
        if (json.has("count")) {
            if (json.isNull("count")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'count' to null.");
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$count(json.getInt("count"));
            }
        }
        if (json.has("chatPanel")) {
            if (json.isNull("chatPanel")) {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$chatPanel(null);
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$chatPanel(json.getString("chatPanel"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$name(json.getString("name"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$type(json.getInt("type"));
            }
        }
        if (json.has("category")) {
            if (json.isNull("category")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'category' to null.");
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$category(json.getInt("category"));
            }
        }
        // A JSON null goes to realmSet$emojis(null); an array first clears the current list, so
        // the result holds the array's elements in order, each created or updated by
        // CubeEmojiSingleRealmProxy with the same update flag.
        if (json.has("emojis")) {
            if (json.isNull("emojis")) {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$emojis(null);
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmGet$emojis().clear();
                // getJSONArray throws JSONException if the value is present but not an array, and
                // by then the list has already been cleared.
                JSONArray array = json.getJSONArray("emojis");
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException for an element that is not an object;
                    // elements added before it stay in the list.
                    CubeEmojiSingle item = CubeEmojiSingleRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmGet$emojis().add(item);
                }
            }
        }
        if (json.has("collects")) {
            if (json.isNull("collects")) {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$collects(null);
            } else {
                ((CubeEmojiStructureRealmProxyInterface) obj).realmGet$collects().clear();
                JSONArray array = json.getJSONArray("collects");
                for (int i = 0; i < array.length(); i++) {
                    CubeEmojiCollect item = io.realm.CubeEmojiCollectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmGet$collects().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new unmanaged CubeEmojiStructure and copies it
     * into the Realm only after the whole object has been read. Unknown names are skipped, a null
     * on a primitive field throws, and a missing packageId throws after the closing brace has been
     * consumed. Unlike createOrUpdateUsingJsonObject there is no update path.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static CubeEmojiStructure createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        CubeEmojiStructure obj = new CubeEmojiStructure();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("packageId")) {
                // A null token must be consumed with skipValue before moving on; otherwise the
                // next nextName call would meet the null value instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$packageId(null);
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$packageId(reader.nextString());
                }
                // Set for a null key too, so {"packageId": null} passes the primary key check at
                // the end.
                jsonHasPrimaryKey = true;
            } else if (name.equals("packagePath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$packagePath(null);
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$packagePath(reader.nextString());
                }
            } else if (name.equals("date")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'date' to null.");
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$date(reader.nextLong());
                }
            } else if (name.equals("cover")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$cover(null);
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$cover(reader.nextString());
                }
            } else if (name.equals("pc_banner")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$pc_banner(null);
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$pc_banner(reader.nextString());
                }
            } else if (name.equals("size")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'size' to null.");
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$size(reader.nextInt());
                }
            } else if (name.equals("count")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'count' to null.");
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$count(reader.nextInt());
                }
            } else if (name.equals("chatPanel")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$chatPanel(null);
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$chatPanel(reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$name(reader.nextString());
                }
            } else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$type(reader.nextInt());
                }
            } else if (name.equals("category")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'category' to null.");
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$category(reader.nextInt());
                }
            } else if (name.equals("emojis")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$emojis(null);
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$emojis(new RealmList<CubeEmojiSingle>());
                    // The setter call just above gives the unmanaged object a fresh empty list,
                    // and the loop adds to it through realmGet$emojis; beginArray and endArray
                    // bracket the elements.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // The element reader uses the same JsonReader and consumes one whole
                        // element object before hasNext is checked again.
                        CubeEmojiSingle item = CubeEmojiSingleRealmProxy.createUsingJsonStream(realm, reader);
                        ((CubeEmojiStructureRealmProxyInterface) obj).realmGet$emojis().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("collects")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$collects(null);
                } else {
                    ((CubeEmojiStructureRealmProxyInterface) obj).realmSet$collects(new RealmList<CubeEmojiCollect>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        CubeEmojiCollect item = io.realm.CubeEmojiCollectRealmProxy.createUsingJsonStream(realm, reader);
                        ((CubeEmojiStructureRealmProxyInterface) obj).realmGet$collects().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Names the model does not know are skipped whole, including nested objects or
                // arrays, so extra JSON data does not stop parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so a stream without packageId is fully read before the
        // exception is thrown.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'packageId'.");
        }
        // Nothing is written to the Realm until this call, which copies the finished object, lists
        // included, and returns the managed result.
        return realm.copyToRealm(obj);
    }

    /**
     * Decides in this order: reject an object managed by a Realm on another thread, return an
     * object already managed at the same path unchanged, return a cached result, then either
     * update the existing row found by packageId when update is true and the key exists, or create
     * a new row through copy.
     */
    public static CubeEmojiStructure copyOrUpdate(Realm realm, CubeEmojiStructure object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Both of the first two tests need a RealmObjectProxy with a non-null Realm, so an
        // unmanaged model object skips straight to the cache lookup.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Compared by file path, not by instance, so a managed object from another Realm instance
        // of the same file on this thread is returned as is.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results for the whole operation, so an
        // object reached twice through lists is converted once and both references point at the
        // same row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CubeEmojiStructure) cachedRealmObject;
        } else {
            CubeEmojiStructure realmObject = null;
            // canUpdate starts from the caller's flag and turns false when no row has the key,
            // sending the object to copy instead.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(CubeEmojiStructure.class);
                final long pkColumnIndex = table.d();
                long rowIndex = -1L;
                String value = ((CubeEmojiStructureRealmProxyInterface) object).realmGet$packageId();
                if (value == null) {
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    try {
                        objectContext.set(realm, table.g(rowIndex), realm.schema.getColumnInfo(CubeEmojiStructure.class), false, Collections.<String> emptyList());
                        realmObject = new CubeEmojiStructureRealmProxy();
                        // Cached before update runs, so any lookup of the same source object
                        // during the list recursion returns this proxy rather than starting
                        // another conversion.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // With no matching row the object is created by copy, which still receives the
                    // caller's update flag for the list elements.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                // update writes every field except packageId onto the existing row and replaces
                // both lists.
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a row with the source's packageId, caches it straight away, copies the ten plain
     * fields, then appends the list elements; an element already in the cache is reused, and any
     * other goes through the element proxy's copyOrUpdate with the same update flag.
     */
    public static CubeEmojiStructure copy(Realm realm, CubeEmojiStructure newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CubeEmojiStructure) cachedRealmObject;
        } else {
            // The key is handed over at creation because realmSet$packageId throws once
            // construction is finished, so it cannot be set afterwards like the other fields.
            CubeEmojiStructure realmObject = realm.createObjectInternal(CubeEmojiStructure.class, ((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$packageId(), false, Collections.<String>emptyList());
            // Cached before the lists are filled, so any later lookup of newObject during the list
            // recursion resolves to this new row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$packagePath(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$packagePath());
            ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$date(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$date());
            ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$cover(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$cover());
            ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$pc_banner(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$pc_banner());
            ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$size(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$size());
            ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$count(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$count());
            ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$chatPanel(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$chatPanel());
            ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$name(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$name());
            ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$type(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$type());
            ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$category(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$category());

            RealmList<CubeEmojiSingle> emojisList = ((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$emojis();
            // A null source list leaves the new row's list as created; a non-null one is appended
            // to without clearing, since the row was created just above.
            if (emojisList != null) {
                RealmList<CubeEmojiSingle> emojisRealmList = ((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$emojis();
                for (int i = 0; i < emojisList.size(); i++) {
                    CubeEmojiSingle item = emojisList.get(i);
                    CubeEmojiSingle cacheItem = (CubeEmojiSingle) cache.get(item);
                    if (cacheItem != null) {
                        emojisRealmList.add(cacheItem);
                    } else {
                        emojisRealmList.add(CubeEmojiSingleRealmProxy.copyOrUpdate(realm, item, update, cache));
                    }
                }
            }

            RealmList<CubeEmojiCollect> collectsList = ((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$collects();
            if (collectsList != null) {
                RealmList<CubeEmojiCollect> collectsRealmList = ((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$collects();
                for (int i = 0; i < collectsList.size(); i++) {
                    CubeEmojiCollect item = collectsList.get(i);
                    CubeEmojiCollect cacheItem = (CubeEmojiCollect) cache.get(item);
                    if (cacheItem != null) {
                        collectsRealmList.add(cacheItem);
                    } else {
                        collectsRealmList.add(io.realm.CubeEmojiCollectRealmProxy.copyOrUpdate(realm, item, update, cache));
                    }
                }
            }

            return realmObject;
        }
    }

    public static long insert(Realm realm, CubeEmojiStructure object, Map<RealmModel, Long> cache) {
        // A proxy already managed by a Realm at the same path is not written again; its existing
        // row index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        long rowIndex = -1L;
        Table table = realm.getTable(CubeEmojiStructure.class);
        long tableNativePtr = table.getNativePtr();
        CubeEmojiStructureColumnInfo columnInfo = (CubeEmojiStructureColumnInfo) realm.schema.getColumnInfo(CubeEmojiStructure.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((CubeEmojiStructureRealmProxyInterface) object).realmGet$packageId();
        // A null key searches the key column for a null entry and a string key searches for that
        // string; -1 means no row matched.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            // A missing row is created with the key through OsObject.b, and its row index is used
            // for all the writes below.
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        else {
            Table.a((Object) primaryKeyValue);
        }
        // Recorded before the lists are walked, so elements that lead back to this object reuse
        // this row index instead of inserting it again.
        cache.put(object, rowIndex);
        String realmGet$packagePath = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$packagePath();
        // Null strings are skipped rather than written, so when the key matched an existing row
        // that column keeps its old value; insertOrUpdate writes null in the same case.
        if (realmGet$packagePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$packagePath, false);
        }
        // Primitive fields have no null case and are written unconditionally, replacing any value
        // an existing row had.
        Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$date(), false);
        String realmGet$cover = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$cover();
        if (realmGet$cover != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$cover, false);
        }
        String realmGet$pc_banner = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$pc_banner();
        if (realmGet$pc_banner != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$pc_banner, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$size(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$count(), false);
        String realmGet$chatPanel = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$chatPanel();
        if (realmGet$chatPanel != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$chatPanel, false);
        }
        String realmGet$name = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$name, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$type(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$category(), false);

        RealmList<CubeEmojiSingle> emojisList = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$emojis();
        // No nativeClear runs here, unlike insertOrUpdate, and a null list on the object skips the
        // link list entirely.
        if (emojisList != null) {
            long _emojisNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.l, rowIndex);
            for (CubeEmojiSingle emojisItem : emojisList) {
                // An element's row index comes from the cache when present, otherwise from
                // CubeEmojiSingleRealmProxy.insert called with the same cache.
                Long cacheItemIndexemojis = cache.get(emojisItem);
                if (cacheItemIndexemojis == null) {
                    cacheItemIndexemojis = CubeEmojiSingleRealmProxy.insert(realm, emojisItem, cache);
                }
                LinkView.nativeAdd(_emojisNativeLinkViewPtr, cacheItemIndexemojis);
            }
        }

        RealmList<CubeEmojiCollect> collectsList = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$collects();
        if (collectsList != null) {
            long _collectsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.m, rowIndex);
            for (CubeEmojiCollect collectsItem : collectsList) {
                Long cacheItemIndexcollects = cache.get(collectsItem);
                if (cacheItemIndexcollects == null) {
                    cacheItemIndexcollects = io.realm.CubeEmojiCollectRealmProxy.insert(realm, collectsItem, cache);
                }
                LinkView.nativeAdd(_collectsNativeLinkViewPtr, cacheItemIndexcollects);
            }
        }
        return rowIndex;
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Same per-object steps as the single-object insert, but the table, its native pointer,
        // the column info and the key column are looked up once for the whole iterator.
        long rowIndex = -1L;
        Table table = realm.getTable(CubeEmojiStructure.class);
        long tableNativePtr = table.getNativePtr();
        CubeEmojiStructureColumnInfo columnInfo = (CubeEmojiStructureColumnInfo) realm.schema.getColumnInfo(CubeEmojiStructure.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = null;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator, or was written earlier as a list element, is written once.
            if (cache.containsKey(object)) {
                continue;
            }
            // A managed object at the same path is only recorded with its own row index, so later
            // list links to it resolve without writing it.
            if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            primaryKeyValue = ((CubeEmojiStructureRealmProxyInterface) object).realmGet$packageId();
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
            String realmGet$packagePath = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$packagePath();
            if (realmGet$packagePath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$packagePath, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$date(), false);
            String realmGet$cover = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$cover();
            if (realmGet$cover != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$cover, false);
            }
            String realmGet$pc_banner = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$pc_banner();
            if (realmGet$pc_banner != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$pc_banner, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$size(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$count(), false);
            String realmGet$chatPanel = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$chatPanel();
            if (realmGet$chatPanel != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$chatPanel, false);
            }
            String realmGet$name = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$name();
            if (realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$name, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$type(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$category(), false);

            RealmList<CubeEmojiSingle> emojisList = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$emojis();
            if (emojisList != null) {
                long _emojisNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.l, rowIndex);
                for (CubeEmojiSingle emojisItem : emojisList) {
                    Long cacheItemIndexemojis = cache.get(emojisItem);
                    if (cacheItemIndexemojis == null) {
                        cacheItemIndexemojis = CubeEmojiSingleRealmProxy.insert(realm, emojisItem, cache);
                    }
                    LinkView.nativeAdd(_emojisNativeLinkViewPtr, cacheItemIndexemojis);
                }
            }

            RealmList<CubeEmojiCollect> collectsList = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$collects();
            if (collectsList != null) {
                long _collectsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.m, rowIndex);
                for (CubeEmojiCollect collectsItem : collectsList) {
                    Long cacheItemIndexcollects = cache.get(collectsItem);
                    if (cacheItemIndexcollects == null) {
                        cacheItemIndexcollects = io.realm.CubeEmojiCollectRealmProxy.insert(realm, collectsItem, cache);
                    }
                    LinkView.nativeAdd(_collectsNativeLinkViewPtr, cacheItemIndexcollects);
                }
            }
        }
    }

    /**
     * Differs from insert in two ways: a null String is written as null with nativeSetNull, and
     * each link list is cleared with nativeClear before its elements are added through
     * insertOrUpdate. For example, a row holding name "x" and an object whose name is null ends
     * with a null name here but keeps "x" after insert.
     */
    public static long insertOrUpdate(Realm realm, CubeEmojiStructure object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        long rowIndex = -1L;
        Table table = realm.getTable(CubeEmojiStructure.class);
        long tableNativePtr = table.getNativePtr();
        CubeEmojiStructureColumnInfo columnInfo = (CubeEmojiStructureColumnInfo) realm.schema.getColumnInfo(CubeEmojiStructure.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((CubeEmojiStructureRealmProxyInterface) object).realmGet$packageId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // No else branch here: when the key matches, the found row is reused and every column
        // below is overwritten.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$packagePath = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$packagePath();
        // Both branches write column b, so after this call the row's packagePath equals the
        // object's value, null included.
        if (realmGet$packagePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$packagePath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.b, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$date(), false);
        String realmGet$cover = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$cover();
        if (realmGet$cover != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$cover, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex, false);
        }
        String realmGet$pc_banner = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$pc_banner();
        if (realmGet$pc_banner != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$pc_banner, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$size(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$count(), false);
        String realmGet$chatPanel = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$chatPanel();
        if (realmGet$chatPanel != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$chatPanel, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
        }
        String realmGet$name = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$type(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$category(), false);

        // The link list is cleared before the null check, so an object whose emojis list is null
        // still has the row's emojis links cleared.
        long emojisNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.l, rowIndex);
        LinkView.nativeClear(emojisNativeLinkViewPtr);
        RealmList<CubeEmojiSingle> emojisList = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$emojis();
        if (emojisList != null) {
            for (CubeEmojiSingle emojisItem : emojisList) {
                Long cacheItemIndexemojis = cache.get(emojisItem);
                if (cacheItemIndexemojis == null) {
                    cacheItemIndexemojis = CubeEmojiSingleRealmProxy.insertOrUpdate(realm, emojisItem, cache);
                }
                LinkView.nativeAdd(emojisNativeLinkViewPtr, cacheItemIndexemojis);
            }
        }

        long collectsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.m, rowIndex);
        LinkView.nativeClear(collectsNativeLinkViewPtr);
        RealmList<CubeEmojiCollect> collectsList = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$collects();
        if (collectsList != null) {
            for (CubeEmojiCollect collectsItem : collectsList) {
                Long cacheItemIndexcollects = cache.get(collectsItem);
                if (cacheItemIndexcollects == null) {
                    cacheItemIndexcollects = io.realm.CubeEmojiCollectRealmProxy.insertOrUpdate(realm, collectsItem, cache);
                }
                LinkView.nativeAdd(collectsNativeLinkViewPtr, cacheItemIndexcollects);
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate: cached objects are skipped, same-path managed objects are only
     * recorded in the cache, and every other object has its row found or created and then fully
     * overwritten, lists included.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        long rowIndex = -1L;
        Table table = realm.getTable(CubeEmojiStructure.class);
        long tableNativePtr = table.getNativePtr();
        CubeEmojiStructureColumnInfo columnInfo = (CubeEmojiStructureColumnInfo) realm.schema.getColumnInfo(CubeEmojiStructure.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = null;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            primaryKeyValue = ((CubeEmojiStructureRealmProxyInterface) object).realmGet$packageId();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == -1L) {
                rowIndex = OsObject.b(table, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$packagePath = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$packagePath();
            if (realmGet$packagePath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$packagePath, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.b, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$date(), false);
            String realmGet$cover = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$cover();
            if (realmGet$cover != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$cover, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex, false);
            }
            String realmGet$pc_banner = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$pc_banner();
            if (realmGet$pc_banner != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$pc_banner, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$size(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$count(), false);
            String realmGet$chatPanel = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$chatPanel();
            if (realmGet$chatPanel != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$chatPanel, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
            }
            String realmGet$name = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$name();
            if (realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$name, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$type(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.k, rowIndex, ((CubeEmojiStructureRealmProxyInterface)object).realmGet$category(), false);

            // Cleared per object before its elements are added, so the row ends with links only to
            // this object's current list elements.
            long emojisNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.l, rowIndex);
            LinkView.nativeClear(emojisNativeLinkViewPtr);
            RealmList<CubeEmojiSingle> emojisList = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$emojis();
            if (emojisList != null) {
                for (CubeEmojiSingle emojisItem : emojisList) {
                    Long cacheItemIndexemojis = cache.get(emojisItem);
                    if (cacheItemIndexemojis == null) {
                        cacheItemIndexemojis = CubeEmojiSingleRealmProxy.insertOrUpdate(realm, emojisItem, cache);
                    }
                    LinkView.nativeAdd(emojisNativeLinkViewPtr, cacheItemIndexemojis);
                }
            }

            long collectsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.m, rowIndex);
            LinkView.nativeClear(collectsNativeLinkViewPtr);
            RealmList<CubeEmojiCollect> collectsList = ((CubeEmojiStructureRealmProxyInterface)object).realmGet$collects();
            if (collectsList != null) {
                for (CubeEmojiCollect collectsItem : collectsList) {
                    Long cacheItemIndexcollects = cache.get(collectsItem);
                    if (cacheItemIndexcollects == null) {
                        cacheItemIndexcollects = io.realm.CubeEmojiCollectRealmProxy.insertOrUpdate(realm, collectsItem, cache);
                    }
                    LinkView.nativeAdd(collectsNativeLinkViewPtr, cacheItemIndexcollects);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy down to maxDepth. The cache stores each copy with the smallest
     * depth at which it was reached; a later visit at the same or a greater depth returns the
     * cached copy, while a shallower visit refills that same copy so its lists can go deeper. At
     * currentDepth == maxDepth both lists are set to null instead of copied.
     */
    public static CubeEmojiStructure createDetachedCopy(CubeEmojiStructure realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0 the plain fields are copied and both lists become null; with
        // maxDepth 1 the lists are created and their elements are requested at depth 1.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CubeEmojiStructure unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CubeEmojiStructure();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Example: a copy first made at depth 2 and reached again at depth 1 has 1 < 2, so it
            // is refilled and its minDepth becomes 1; reached later at depth 3 it is returned
            // unchanged.
            if (currentDepth >= cachedObject.minDepth) {
                return (CubeEmojiStructure)cachedObject.object;
            }
            unmanagedObject = (CubeEmojiStructure) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$packageId(((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$packageId());
        ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$packagePath(((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$packagePath());
        ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$date(((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$date());
        ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$cover(((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$cover());
        ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$pc_banner(((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$pc_banner());
        ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$size(((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$size());
        ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$count(((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$count());
        ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$chatPanel(((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$chatPanel());
        ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$name(((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$name());
        ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$type(((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$type());
        ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$category(((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$category());

        // Deep copy of emojis
        if (currentDepth == maxDepth) {
            ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$emojis(null);
        } else {
            // The managed list is read in full, its size taken once before the loop, and the
            // unmanaged list is attached to the copy before the elements are added to it.
            RealmList<CubeEmojiSingle> managedemojisList = ((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$emojis();
            RealmList<CubeEmojiSingle> unmanagedemojisList = new RealmList<CubeEmojiSingle>();
            ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$emojis(unmanagedemojisList);
            int nextDepth = currentDepth + 1;
            int size = managedemojisList.size();
            for (int i = 0; i < size; i++) {
                CubeEmojiSingle item = CubeEmojiSingleRealmProxy.createDetachedCopy(managedemojisList.get(i), nextDepth, maxDepth, cache);
                unmanagedemojisList.add(item);
            }
        }

        // Deep copy of collects
        if (currentDepth == maxDepth) {
            ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$collects(null);
        } else {
            RealmList<CubeEmojiCollect> managedcollectsList = ((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$collects();
            RealmList<CubeEmojiCollect> unmanagedcollectsList = new RealmList<CubeEmojiCollect>();
            ((CubeEmojiStructureRealmProxyInterface) unmanagedObject).realmSet$collects(unmanagedcollectsList);
            int nextDepth = currentDepth + 1;
            int size = managedcollectsList.size();
            for (int i = 0; i < size; i++) {
                CubeEmojiCollect item = io.realm.CubeEmojiCollectRealmProxy.createDetachedCopy(managedcollectsList.get(i), nextDepth, maxDepth, cache);
                unmanagedcollectsList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites every field except packageId, which already matches because copyOrUpdate found
     * this row by that key, and replaces both lists: each is cleared, then refilled with cached
     * results or with copyOrUpdate results using update true.
     */
    static CubeEmojiStructure update(Realm realm, CubeEmojiStructure realmObject, CubeEmojiStructure newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$packagePath(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$packagePath());
        ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$date(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$date());
        ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$cover(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$cover());
        ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$pc_banner(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$pc_banner());
        ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$size(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$size());
        ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$count(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$count());
        ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$chatPanel(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$chatPanel());
        ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$name(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$name());
        ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$type(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$type());
        ((CubeEmojiStructureRealmProxyInterface) realmObject).realmSet$category(((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$category());
        RealmList<CubeEmojiSingle> emojisList = ((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$emojis();
        RealmList<CubeEmojiSingle> emojisRealmList = ((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$emojis();
        // The managed list is cleared before the null check, so a null source list leaves it
        // empty.
        emojisRealmList.clear();
        if (emojisList != null) {
            for (int i = 0; i < emojisList.size(); i++) {
                CubeEmojiSingle emojisItem = emojisList.get(i);
                CubeEmojiSingle cachedemojis = (CubeEmojiSingle) cache.get(emojisItem);
                if (cachedemojis != null) {
                    emojisRealmList.add(cachedemojis);
                } else {
                    emojisRealmList.add(CubeEmojiSingleRealmProxy.copyOrUpdate(realm, emojisItem, true, cache));
                }
            }
        }
        RealmList<CubeEmojiCollect> collectsList = ((CubeEmojiStructureRealmProxyInterface) newObject).realmGet$collects();
        RealmList<CubeEmojiCollect> collectsRealmList = ((CubeEmojiStructureRealmProxyInterface) realmObject).realmGet$collects();
        collectsRealmList.clear();
        if (collectsList != null) {
            for (int i = 0; i < collectsList.size(); i++) {
                CubeEmojiCollect collectsItem = collectsList.get(i);
                CubeEmojiCollect cachedcollects = (CubeEmojiCollect) cache.get(collectsItem);
                if (cachedcollects != null) {
                    collectsRealmList.add(cachedcollects);
                } else {
                    collectsRealmList.add(io.realm.CubeEmojiCollectRealmProxy.copyOrUpdate(realm, collectsItem, true, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Returns the state set in realm$injectObjectContext; the static methods read the Realm and
     * row of other proxies through this.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Built from the file path, the table name and the row index, the three values equals
     * compares, so equal proxies produce equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().j();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The shift folds the high 32 bits of the row index into the low ones before the int cast;
        // for a row index of 5 this term adds exactly 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Only another CubeEmojiStructureRealmProxy can be equal. Two proxies for the same row, table
     * and file path are equal even when they come from different Realm instances. An unmanaged
     * CubeEmojiStructure is never equal to a proxy, because the classes differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CubeEmojiStructureRealmProxy aCubeEmojiStructure = (CubeEmojiStructureRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCubeEmojiStructure.proxyState.getRealm$realm().getPath();
        // Null-tolerant comparison: two null paths count as equal, and a null path never equals a
        // non-null one.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().j();
        String otherTableName = aCubeEmojiStructure.proxyState.getRow$realm().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last; two proxies for the same file and table but different
        // rows are unequal.
        if (proxyState.getRow$realm().getIndex() != aCubeEmojiStructure.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
