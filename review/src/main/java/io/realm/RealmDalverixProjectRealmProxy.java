/*
 * Maps the RealmDalverixProject model onto one row of the class_RealmDalverixProject table, so
 * that each property read or write goes to a column of that row instead of a Java field. The
 * nested column-info class finds the seven column indices once by name, and every accessor uses
 * them together with the realm and row held in proxyState. A new proxy has neither a realm nor a
 * row, so the static helpers that build one (JSON import and copyOrUpdate) bind both right after
 * constructing it. The static helpers also create or check the table schema, copy unmanaged
 * objects in, and make detached copies down to a depth limit. The targetLocales column is a link
 * list to RealmLocaleInfo rows, and each of its elements is handed to RealmLocaleInfoRealmProxy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.dalverix.android.sdk.realm.RealmLocaleInfo;
import com.dalverix.android.sdk.realm.RealmDalverixProject;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the model so callers keep using RealmDalverixProject while each getter and setter is
 * redirected to the bound table row.
 */
public class RealmDalverixProjectRealmProxy extends RealmDalverixProject
    implements RealmDalverixProjectRealmProxyInterface, RealmObjectProxy {

    /**
     * Resolves the column index of every field by name in a given table, so accessors never search
     * for a column by name on each call.
     */
    static final class RealmDalverixProjectColumnInfo extends ColumnInfo {

        /**
         * Each index is the position found by name, so the column order in the file does not have
         * to match the order of these fields.
         */
        public final long uidIndex;
        public final long nameIndex;
        public final long accountUidIndex;
        public final long archivedIndex;
        public final long sourceLocaleIdIndex;
        public final long sourceLocaleDescriptionIndex;
        public final long targetLocalesIndex;

        /**
         * Looks up each of the seven fields under the class name RealmDalverixProject and keeps
         * every index twice: in its own final field and in the name-keyed map, which is sized for
         * exactly seven entries.
         */
        RealmDalverixProjectColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(7);
            this.uidIndex = getValidColumnIndex(path, table, "RealmDalverixProject", "uid");
            indicesMap.put("uid", this.uidIndex);
            this.nameIndex = getValidColumnIndex(path, table, "RealmDalverixProject", "name");
            indicesMap.put("name", this.nameIndex);
            this.accountUidIndex = getValidColumnIndex(path, table, "RealmDalverixProject", "accountUid");
            indicesMap.put("accountUid", this.accountUidIndex);
            this.archivedIndex = getValidColumnIndex(path, table, "RealmDalverixProject", "archived");
            indicesMap.put("archived", this.archivedIndex);
            this.sourceLocaleIdIndex = getValidColumnIndex(path, table, "RealmDalverixProject", "sourceLocaleId");
            indicesMap.put("sourceLocaleId", this.sourceLocaleIdIndex);
            this.sourceLocaleDescriptionIndex = getValidColumnIndex(path, table, "RealmDalverixProject", "sourceLocaleDescription");
            indicesMap.put("sourceLocaleDescription", this.sourceLocaleDescriptionIndex);
            this.targetLocalesIndex = getValidColumnIndex(path, table, "RealmDalverixProject", "targetLocales");
            indicesMap.put("targetLocales", this.targetLocalesIndex);

            // Handed over only after all seven puts, so the base class receives a complete
            // name-to-index map.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast once in the constructor, so a wrong ColumnInfo subtype fails at construction rather
     * than on a later property access.
     */
    private final RealmDalverixProjectColumnInfo columnInfo;
    /**
     * Holds the realm and row this proxy reads from; both must be set before any realmGet$ or
     * realmSet$ call.
     */
    private final ProxyState proxyState;
    /**
     * Lists the fields in the same order that initTable adds the columns.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("uid");
        fieldNames.add("name");
        fieldNames.add("accountUid");
        fieldNames.add("archived");
        fieldNames.add("sourceLocaleId");
        fieldNames.add("sourceLocaleDescription");
        fieldNames.add("targetLocales");
        // Wrapped as unmodifiable because getFieldNames hands out this one shared instance to
        // every caller.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Built lazily by realmGet$targetLocales on first use and returned on every later call.
     */
    private RealmList<RealmLocaleInfo> targetLocalesList;

    /**
     * Only stores the column info and a fresh ProxyState; the creating helper must attach the
     * realm and the row afterwards.
     */
    RealmDalverixProjectRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RealmDalverixProjectColumnInfo) columnInfo;
        this.proxyState = new ProxyState(RealmDalverixProject.class, this);
    }

    @Override
    public String realmGet$uid() {
        // Every accessor first asks the owning realm to check that it can still be used, so a call
        // on an unusable realm fails before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.uidIndex);
    }

    @Override
    public void realmSet$uid(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // A null goes through setNull, not setString; the column accepts it because initTable
        // creates it as nullable.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.uidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.uidIndex, value);
        }
    }

    @Override
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$name(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
        }
    }

    @Override
    public String realmGet$accountUid() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.accountUidIndex);
    }

    @Override
    public void realmSet$accountUid(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.accountUidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.accountUidIndex, value);
        }
    }

    @Override
    public boolean realmGet$archived() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.archivedIndex);
    }

    @Override
    public void realmSet$archived(boolean value) {
        // There is no null branch because archived is a primitive boolean, and its column is
        // created and checked as non-nullable.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.archivedIndex, value);
    }

    @Override
    public String realmGet$sourceLocaleId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.sourceLocaleIdIndex);
    }

    @Override
    public void realmSet$sourceLocaleId(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sourceLocaleIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.sourceLocaleIdIndex, value);
        }
    }

    @Override
    public String realmGet$sourceLocaleDescription() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.sourceLocaleDescriptionIndex);
    }

    @Override
    public void realmSet$sourceLocaleDescription(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sourceLocaleDescriptionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.sourceLocaleDescriptionIndex, value);
        }
    }

    @Override
    public RealmList<RealmLocaleInfo> realmGet$targetLocales() {
        // Only the first call wraps the row's link list; later calls return that same RealmList,
        // so changes made through it are seen by every caller.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (targetLocalesList != null) {
            return targetLocalesList;
        } else {
            // Reads the link list of this row's targetLocales column and wraps it together with
            // the realm, so list operations act on the stored links.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.targetLocalesIndex);
            targetLocalesList = new RealmList<RealmLocaleInfo>(RealmLocaleInfo.class, linkView, proxyState.getRealm$realm());
            return targetLocalesList;
        }
    }

    @Override
    public void realmSet$targetLocales(RealmList<RealmLocaleInfo> value) {
        proxyState.getRealm$realm().checkIfValid();
        // The existing links are cleared before value is inspected, so passing null leaves an
        // empty list rather than keeping the old entries.
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.targetLocalesIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Each element must be a valid managed object of this same realm. If one fails, the links
        // cleared above and those already added for earlier elements stay as they are.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // A link is stored as the row index of the target object in its own table, not as a
            // copy of its values.
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Creates the table only when it is absent, adding the columns in FIELD_NAMES order; an
     * existing table is returned as it is, unchecked, because validateTable does the checking.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmDalverixProject")) {
            Table table = transaction.getTable("class_RealmDalverixProject");
            table.addColumn(RealmFieldType.STRING, "uid", true);
            table.addColumn(RealmFieldType.STRING, "name", true);
            table.addColumn(RealmFieldType.STRING, "accountUid", true);
            table.addColumn(RealmFieldType.BOOLEAN, "archived", false);
            table.addColumn(RealmFieldType.STRING, "sourceLocaleId", true);
            table.addColumn(RealmFieldType.STRING, "sourceLocaleDescription", true);
            // The link column needs its target table, so the RealmLocaleInfo table is created
            // first when it does not yet exist.
            if (!transaction.hasTable("class_RealmLocaleInfo")) {
                RealmLocaleInfoRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "targetLocales", transaction.getTable("class_RealmLocaleInfo"));
            // uid gets a search index and then becomes the primary key; validateTable later
            // requires both.
            table.addSearchIndex(table.getColumnIndex("uid"));
            table.setPrimaryKey("uid");
            return table;
        }
        return transaction.getTable("class_RealmDalverixProject");
    }

    /**
     * Checks an existing table against this model and returns the resolved column info. It throws
     * RealmMigrationNeededException on the first mismatch: a missing table, a column count other
     * than 7, or a missing column, wrong type, wrong nullability, missing primary key or index, or
     * wrong link target.
     */
    public static RealmDalverixProjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_RealmDalverixProject")) {
            Table table = transaction.getTable("class_RealmDalverixProject");
            // The count is checked first, so the loop below over indices 0 to 6 reads every column
            // in the table.
            if (table.getColumnCount() != 7) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
            }
            // Maps column name to type so that each field can be checked by name, wherever its
            // column sits.
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            for (long i = 0; i < 7; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            final RealmDalverixProjectColumnInfo columnInfo = new RealmDalverixProjectColumnInfo(transaction.getPath(), table);

            if (!columnTypes.containsKey("uid")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("uid") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'uid' in existing Realm file.");
            }
            // uid must be nullable, matching the nullable column that initTable creates.
            if (!table.isColumnNullable(columnInfo.uidIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "@PrimaryKey field 'uid' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
            }
            // The primary key must be exactly the uid column; a key on any other column is
            // rejected.
            if (table.getPrimaryKey() != table.getColumnIndex("uid")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'uid' in existing Realm file. Add @PrimaryKey.");
            }
            if (!table.hasSearchIndex(table.getColumnIndex("uid"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'uid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }
            if (!columnTypes.containsKey("name")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("name") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.nameIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("accountUid")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'accountUid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("accountUid") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'accountUid' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.accountUidIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'accountUid' is required. Either set @Required to field 'accountUid' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("archived")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'archived' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("archived") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'archived' in existing Realm file.");
            }
            // This check is reversed compared with the String fields: a nullable archived column
            // is rejected because the Java field is a primitive boolean.
            if (table.isColumnNullable(columnInfo.archivedIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'archived' does support null values in the existing Realm file. Use corresponding boxed type for field 'archived' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sourceLocaleId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sourceLocaleId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sourceLocaleId") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'sourceLocaleId' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.sourceLocaleIdIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sourceLocaleId' is required. Either set @Required to field 'sourceLocaleId' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sourceLocaleDescription")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sourceLocaleDescription' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sourceLocaleDescription") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'sourceLocaleDescription' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.sourceLocaleDescriptionIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sourceLocaleDescription' is required. Either set @Required to field 'sourceLocaleDescription' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("targetLocales")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'targetLocales'");
            }
            if (columnTypes.get("targetLocales") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmLocaleInfo' for field 'targetLocales'");
            }
            // A LIST column alone is not enough; the RealmLocaleInfo table must also exist before
            // its schema can be compared.
            if (!transaction.hasTable("class_RealmLocaleInfo")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmLocaleInfo' for field 'targetLocales'");
            }
            Table localeInfoTable = transaction.getTable("class_RealmLocaleInfo");
            // The link target is compared with the RealmLocaleInfo table by schema, not by name.
            if (!table.getLinkTarget(columnInfo.targetLocalesIndex).hasSameSchema(localeInfoTable)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'targetLocales': '" + table.getLinkTarget(columnInfo.targetLocalesIndex).getName() + "' expected - was '" + localeInfoTable.getName() + "'");
            }

            return columnInfo;
        } else {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmDalverixProject class is missing from the schema for this Realm.");
        }
    }

    public static String getTableName() {
        // The stored table name is the class name with a class_ prefix, the same literal that
        // initTable and validateTable use.
        return "class_RealmDalverixProject";
    }

    public static List<String> getFieldNames() {
        // Returns the shared unmodifiable list, so callers cannot change it.
        return FIELD_NAMES;
    }

    /**
     * With update set, reuses the row whose uid matches the JSON and otherwise creates a new one.
     * It then writes only the keys present in the JSON, so absent fields keep their stored values.
     * Example: with {"uid":"p1","archived":true} and an existing row p1, only uid and archived are
     * written and name stays as it was.
     */
    @SuppressWarnings("cast")
    public static RealmDalverixProject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmDalverixProject obj = null;
        if (update) {
            Table table = realm.getTable(RealmDalverixProject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex;
            // org.json isNull is also true when the key is absent, so JSON without a uid looks up
            // the row whose key is null.
            if (json.isNull("uid")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("uid"));
            }
            // -1 is the not-found result; in that case obj stays null and a new row is created
            // below.
            if (rowIndex != -1L) {
                obj = new io.realm.RealmDalverixProjectRealmProxy(realm.schema.getColumnInfo(RealmDalverixProject.class));
                ((RealmObjectProxy) obj).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) obj).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
            }
        }
        if (obj == null) {
            // A present uid becomes the primary key at creation, with a JSON null passed as a null
            // key; with no uid key the object is created without a key value.
            if (json.has("uid")) {
                if (json.isNull("uid")) {
                    obj = (io.realm.RealmDalverixProjectRealmProxy) realm.createObject(RealmDalverixProject.class, null);
                } else {
                    obj = (io.realm.RealmDalverixProjectRealmProxy) realm.createObject(RealmDalverixProject.class, json.getString("uid"));
                }
            } else {
                obj = (io.realm.RealmDalverixProjectRealmProxy) realm.createObject(RealmDalverixProject.class);
            }
        }
        if (json.has("uid")) {
            if (json.isNull("uid")) {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$uid(null);
            } else {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$uid((String) json.getString("uid"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("accountUid")) {
            if (json.isNull("accountUid")) {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$accountUid(null);
            } else {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$accountUid((String) json.getString("accountUid"));
            }
        }
        // A null for the primitive archived throws, but the object has already been created and
        // earlier fields written by then.
        if (json.has("archived")) {
            if (json.isNull("archived")) {
                throw new IllegalArgumentException("Trying to set non-nullable field archived to null.");
            } else {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$archived((boolean) json.getBoolean("archived"));
            }
        }
        if (json.has("sourceLocaleId")) {
            if (json.isNull("sourceLocaleId")) {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$sourceLocaleId(null);
            } else {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$sourceLocaleId((String) json.getString("sourceLocaleId"));
            }
        }
        if (json.has("sourceLocaleDescription")) {
            if (json.isNull("sourceLocaleDescription")) {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$sourceLocaleDescription(null);
            } else {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$sourceLocaleDescription((String) json.getString("sourceLocaleDescription"));
            }
        }
        if (json.has("targetLocales")) {
            if (json.isNull("targetLocales")) {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$targetLocales(null);
            } else {
                ((RealmDalverixProjectRealmProxyInterface) obj).realmGet$targetLocales().clear();
                JSONArray array = json.getJSONArray("targetLocales");
                for (int i = 0; i < array.length(); i++) {
                    // Each array entry is handled by the RealmLocaleInfo proxy with the same
                    // update flag, then appended in array order.
                    RealmLocaleInfo item = RealmLocaleInfoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmGet$targetLocales().add(item);
                }
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static RealmDalverixProject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Always creates a new object, with no lookup by uid, before any names are read, so the
        // keys can come in any order; there is no update path here.
        RealmDalverixProject obj = realm.createObject(RealmDalverixProject.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("uid")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token must be consumed before the field is set to null, or the
                    // reader would stay on that token and the next nextName would fail.
                    reader.skipValue();
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$uid(null);
                } else {
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$uid((String) reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("accountUid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$accountUid(null);
                } else {
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$accountUid((String) reader.nextString());
                }
            } else if (name.equals("archived")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null is consumed before throwing, but the exception still ends parsing
                    // with the object already created.
                    throw new IllegalArgumentException("Trying to set non-nullable field archived to null.");
                } else {
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$archived((boolean) reader.nextBoolean());
                }
            } else if (name.equals("sourceLocaleId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$sourceLocaleId(null);
                } else {
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$sourceLocaleId((String) reader.nextString());
                }
            } else if (name.equals("sourceLocaleDescription")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$sourceLocaleDescription(null);
                } else {
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$sourceLocaleDescription((String) reader.nextString());
                }
            } else if (name.equals("targetLocales")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmDalverixProjectRealmProxyInterface) obj).realmSet$targetLocales(null);
                } else {
                    // Each array element is read as a nested object by RealmLocaleInfoRealmProxy
                    // from the same reader, then appended in stream order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmLocaleInfo item = RealmLocaleInfoRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmDalverixProjectRealmProxyInterface) obj).realmGet$targetLocales().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown names are skipped together with their whole value, whether it is a
                // scalar, object or array.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject; after the loop the reader is positioned on its
        // end token.
        reader.endObject();
        return obj;
    }

    /**
     * Brings an object into this realm. It rejects an object owned by another thread, returns an
     * object already in a realm with this path unchanged, and otherwise either updates the row
     * with the same uid or copies the object into a new row. The cache records source to managed
     * result, so repeated references within one pass map to one row.
     */
    public static RealmDalverixProject copyOrUpdate(Realm realm, RealmDalverixProject object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Comparing threadId rejects managed objects whose realm belongs to another thread before
        // any of their fields are read.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A managed object from a realm with the same path is returned as it is, with no copy and
        // no cache entry.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        RealmDalverixProject result = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmDalverixProject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex;
            String value = ((RealmDalverixProjectRealmProxyInterface) object).realmGet$uid();
            // A null uid is matched against the row whose key is null, as with JSON import.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex != -1L) {
                result = new io.realm.RealmDalverixProjectRealmProxy(realm.schema.getColumnInfo(RealmDalverixProject.class));
                ((RealmObjectProxy) result).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) result).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                // The cache entry is made before update runs, so later references to the same
                // source object resolve to this row.
                cache.put(object, (RealmObjectProxy) result);
            } else {
                // With no matching row the object is copied, but update is still passed on, so
                // linked locales can still be matched and updated.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, result, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the row with the source uid as its primary key and caches it at once, before the
     * link list is walked, so later lookups of the same source object in this pass reuse this row.
     */
    public static RealmDalverixProject copy(Realm realm, RealmDalverixProject newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmDalverixProject realmObject = realm.createObject(RealmDalverixProject.class, ((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$uid());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((RealmDalverixProjectRealmProxyInterface) realmObject).realmSet$uid(((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$uid());
        ((RealmDalverixProjectRealmProxyInterface) realmObject).realmSet$name(((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$name());
        ((RealmDalverixProjectRealmProxyInterface) realmObject).realmSet$accountUid(((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$accountUid());
        ((RealmDalverixProjectRealmProxyInterface) realmObject).realmSet$archived(((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$archived());
        ((RealmDalverixProjectRealmProxyInterface) realmObject).realmSet$sourceLocaleId(((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$sourceLocaleId());
        ((RealmDalverixProjectRealmProxyInterface) realmObject).realmSet$sourceLocaleDescription(((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$sourceLocaleDescription());
        RealmList<RealmLocaleInfo> targetLocalesList = ((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$targetLocales();
        // A source list of null adds nothing, and the new row keeps its empty list.
        if (targetLocalesList != null) {
            RealmList<RealmLocaleInfo> targetLocalesRealmList = ((RealmDalverixProjectRealmProxyInterface) realmObject).realmGet$targetLocales();
            for (int i = 0; i < targetLocalesList.size(); i++) {
                RealmLocaleInfo targetLocalesItem = targetLocalesList.get(i);
                // Elements already brought in during this pass are linked from the cache; the
                // others go through the RealmLocaleInfo copyOrUpdate with the same update flag.
                RealmLocaleInfo cachetargetLocales = (RealmLocaleInfo) cache.get(targetLocalesItem);
                if (cachetargetLocales != null) {
                    targetLocalesRealmList.add(cachetargetLocales);
                } else {
                    targetLocalesRealmList.add(RealmLocaleInfoRealmProxy.copyOrUpdate(realm, (RealmLocaleInfo) targetLocalesList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    @SuppressWarnings("cast")
    public static RealmDalverixProject createDetachedCopy(
        RealmDalverixProject realmObject, int currentDepth, int maxDepth,
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null past maxDepth or for a null input. Example: with maxDepth 1, the project is
        // copied at depth 0 and its locales at depth 1.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }

        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RealmDalverixProject unmanagedObject = null;
        if (cachedObject != null) {
            // A cached copy made at the same or a shallower depth is reused as it is. A copy made
            // deeper is filled again at this shallower depth, so its links can reach more levels.
            if (currentDepth >= cachedObject.minDepth) {
                return (RealmDalverixProject) cachedObject.object;
            }
            unmanagedObject = (RealmDalverixProject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new RealmDalverixProject();
            // The cache records the depth at which this copy was made, which decides reuse on
            // later visits.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((RealmDalverixProjectRealmProxyInterface) unmanagedObject).realmSet$uid(((RealmDalverixProjectRealmProxyInterface) realmObject).realmGet$uid());
        ((RealmDalverixProjectRealmProxyInterface) unmanagedObject).realmSet$name(((RealmDalverixProjectRealmProxyInterface) realmObject).realmGet$name());
        ((RealmDalverixProjectRealmProxyInterface) unmanagedObject).realmSet$accountUid(((RealmDalverixProjectRealmProxyInterface) realmObject).realmGet$accountUid());
        ((RealmDalverixProjectRealmProxyInterface) unmanagedObject).realmSet$archived(((RealmDalverixProjectRealmProxyInterface) realmObject).realmGet$archived());
        ((RealmDalverixProjectRealmProxyInterface) unmanagedObject).realmSet$sourceLocaleId(((RealmDalverixProjectRealmProxyInterface) realmObject).realmGet$sourceLocaleId());
        ((RealmDalverixProjectRealmProxyInterface) unmanagedObject).realmSet$sourceLocaleDescription(((RealmDalverixProjectRealmProxyInterface) realmObject).realmGet$sourceLocaleDescription());

        // Deep copy of targetLocales
        if (currentDepth == maxDepth) {
            ((RealmDalverixProjectRealmProxyInterface) unmanagedObject).realmSet$targetLocales(null);
        } else {
            // Below maxDepth a fresh unmanaged list is attached and filled at depth plus one; at
            // maxDepth the list is set to null instead of left empty.
            RealmList<RealmLocaleInfo> managedtargetLocalesList = ((RealmDalverixProjectRealmProxyInterface) realmObject).realmGet$targetLocales();
            RealmList<RealmLocaleInfo> unmanagedtargetLocalesList = new RealmList<RealmLocaleInfo>();
            ((RealmDalverixProjectRealmProxyInterface) unmanagedObject).realmSet$targetLocales(unmanagedtargetLocalesList);
            int nextDepth = currentDepth + 1;
            int size = managedtargetLocalesList.size();
            for (int i = 0; i < size; i++) {
                RealmLocaleInfo item = RealmLocaleInfoRealmProxy.createDetachedCopy(managedtargetLocalesList.get(i), nextDepth, maxDepth, cache);
                unmanagedtargetLocalesList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Writes every field except uid, because the row was found by that key; the link list is
     * cleared and rebuilt from the source.
     */
    private static RealmDalverixProject update(Realm realm, RealmDalverixProject realmObject, RealmDalverixProject newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((RealmDalverixProjectRealmProxyInterface) realmObject).realmSet$name(((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$name());
        ((RealmDalverixProjectRealmProxyInterface) realmObject).realmSet$accountUid(((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$accountUid());
        ((RealmDalverixProjectRealmProxyInterface) realmObject).realmSet$archived(((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$archived());
        ((RealmDalverixProjectRealmProxyInterface) realmObject).realmSet$sourceLocaleId(((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$sourceLocaleId());
        ((RealmDalverixProjectRealmProxyInterface) realmObject).realmSet$sourceLocaleDescription(((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$sourceLocaleDescription());
        RealmList<RealmLocaleInfo> targetLocalesList = ((RealmDalverixProjectRealmProxyInterface) newObject).realmGet$targetLocales();
        RealmList<RealmLocaleInfo> targetLocalesRealmList = ((RealmDalverixProjectRealmProxyInterface) realmObject).realmGet$targetLocales();
        // Clearing happens even when the source list is null, which leaves the stored list empty.
        targetLocalesRealmList.clear();
        if (targetLocalesList != null) {
            for (int i = 0; i < targetLocalesList.size(); i++) {
                RealmLocaleInfo targetLocalesItem = targetLocalesList.get(i);
                RealmLocaleInfo cachetargetLocales = (RealmLocaleInfo) cache.get(targetLocalesItem);
                if (cachetargetLocales != null) {
                    targetLocalesRealmList.add(cachetargetLocales);
                } else {
                    // Uncached elements are always merged with update set to true here, whatever
                    // flag the outer call had.
                    targetLocalesRealmList.add(RealmLocaleInfoRealmProxy.copyOrUpdate(realm, (RealmLocaleInfo) targetLocalesList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // A deleted or otherwise invalid row prints a fixed text instead of reading its columns.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces text such as RealmDalverixProject =
        // [{uid:p1},{name:null},...,{targetLocales:RealmList<RealmLocaleInfo>[2]}], where null
        // strings print as null and the list shows only its size.
        StringBuilder stringBuilder = new StringBuilder("RealmDalverixProject = [");
        stringBuilder.append("{uid:");
        stringBuilder.append(realmGet$uid() != null ? realmGet$uid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountUid:");
        stringBuilder.append(realmGet$accountUid() != null ? realmGet$accountUid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{archived:");
        stringBuilder.append(realmGet$archived());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sourceLocaleId:");
        stringBuilder.append(realmGet$sourceLocaleId() != null ? realmGet$sourceLocaleId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sourceLocaleDescription:");
        stringBuilder.append(realmGet$sourceLocaleDescription() != null ? realmGet$sourceLocaleDescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{targetLocales:");
        stringBuilder.append("RealmList<RealmLocaleInfo>[").append(realmGet$targetLocales().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes the same three things equals compares (realm path, table name and row index), so
        // equal proxies get equal hashes.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR-ing its high half into its low half; for
        // example, index 5 contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, so a plain RealmDalverixProject is never equal to a proxy, even
        // with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        RealmDalverixProjectRealmProxy aRealmDalverixProject = (RealmDalverixProjectRealmProxy)o;

        // Two proxies are equal only when they have the same realm path, the same table name and
        // the same row index; their field values are never compared.
        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRealmDalverixProject.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRealmDalverixProject.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aRealmDalverixProject.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
