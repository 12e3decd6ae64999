/*
 * Maps PluralForm objects to rows of the PluralForm SQLite table through DBFlow. The static
 * Property fields name each column for type-checked queries. The bind methods write a model's
 * fields into insert, update and delete statements or ContentValues in one fixed ten-column order,
 * and loadFromCursor reads a row back. Rows are keyed by the triple resname, locale and keyword,
 * which getPrimaryConditionClause, exists, the update WHERE clause and the delete statement all
 * share. The two EscapedString references are stored as integer ids and fetched again on load,
 * while the PluralString reference is stored as its two key columns and rebuilt as a stub holding
 * only those keys.
 */
package com.dalverix.android.shared.translate;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PluralForm_Table extends ModelAdapter<PluralForm> {

    /**
     * First of the three primary-key columns; locale and keyword complete the key.
     */
    public static final Property<String> resname = new Property(PluralForm.class, "resname");

    public static final Property<String> locale = new Property(PluralForm.class, "locale");

    public static final Property<String> id = new Property(PluralForm.class, "id");

    /**
     * Holds the id of the EscapedString in model.value, or NULL when value is null; mainValue_id
     * below works the same way for model.mainValue.
     */
    public static final Property<Integer> value_id = new Property(PluralForm.class, "value_id");

    public static final Property<Integer> mainValue_id = new Property(PluralForm.class, "mainValue_id");

    public static final Property<String> note = new Property(PluralForm.class, "note");

    public static final Property<String> workflowStepUid = new Property(PluralForm.class, "workflowStepUid");

    public static final Property<String> keyword = new Property(PluralForm.class, "keyword");

    /**
     * Together with pluralString_locale this forms a composite foreign key to PluralString(id,
     * locale), so the two columns are written and read as a pair.
     */
    public static final Property<String> pluralString_id = new Property(PluralForm.class, "pluralString_id");

    public static final Property<String> pluralString_locale = new Property(PluralForm.class, "pluralString_locale");

    /**
     * The order here matches the column list of getCompiledStatementQuery and the bind positions 1
     * to 10 used by the bind methods.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{resname,locale,id,value_id,mainValue_id,note,workflowStepUid,keyword,pluralString_id,pluralString_locale};

    public PluralForm_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PluralForm> getModelClass() {
        return PluralForm.class;
    }

    @Override
    public final String getTableName() {
        return "`PluralForm`";
    }

    @Override
    public final PluralForm newInstance() {
        return new PluralForm();
    }

    @Override
    public final Property getProperty(String name) {
        // quoteIfNeeded lets both bare and backticked names match the cases, e.g. "note" becomes
        // "`note`" and returns note; a name outside these ten throws.
        name = QueryBuilder.quoteIfNeeded(name);
        switch (name) {
            case "`resname`": {
                return resname;
            }
            case "`locale`": {
                return locale;
            }
            case "`id`": {
                return id;
            }
            case "`value_id`": {
                return value_id;
            }
            case "`mainValue_id`": {
                return mainValue_id;
            }
            case "`note`": {
                return note;
            }
            case "`workflowStepUid`": {
                return workflowStepUid;
            }
            case "`keyword`": {
                return keyword;
            }
            case "`pluralString_id`": {
                return pluralString_id;
            }
            case "`pluralString_locale`": {
                return pluralString_locale;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");

        }
    }

    /**
     * Saves model.value and model.mainValue through the EscapedString adapter on the same wrapper,
     * skipping each one that is null. The pluralString reference is not saved here.
     */
    @Override
    public final void saveForeignKeys(PluralForm model, DatabaseWrapper wrapper) {
        if (model.value != null) {
            FlowManager.getModelAdapter(EscapedString.class).save(model.value, wrapper);
        }

        if (model.mainValue != null) {
            FlowManager.getModelAdapter(EscapedString.class).save(model.mainValue, wrapper);
        }

    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Every column gets a key, and a null reference becomes an explicit NULL instead of a missing
     * key. When pluralString is null, both of its foreign-key columns are nulled together.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, PluralForm model) {
        values.put("`resname`", model.resname);
        values.put("`locale`", model.locale);
        values.put("`id`", model.id);
        if (model.value != null) {
            values.put("`value_id`", model.value.id);
        } else {
            values.putNull("`value_id`");
        }
        if (model.mainValue != null) {
            values.put("`mainValue_id`", model.mainValue.id);
        } else {
            values.putNull("`mainValue_id`");
        }
        values.put("`note`", model.note);
        values.put("`workflowStepUid`", model.workflowStepUid);
        values.put("`keyword`", model.keyword);
        if (model.pluralString != null) {
            values.put("`pluralString_id`", model.pluralString.id);
            values.put("`pluralString_locale`", model.pluralString.locale);
        } else {
            values.putNull("`pluralString_id`");
            values.putNull("`pluralString_locale`");
        }
    }

    /**
     * start shifts every position so these ten values can follow earlier parameters in a larger
     * statement; with start 0, value.id goes to ?4 and pluralString.locale to ?10.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, PluralForm arg, int start) {
        statement.bindStringOrNull(1 + start, arg.resname);
        statement.bindStringOrNull(2 + start, arg.locale);
        statement.bindStringOrNull(3 + start, arg.id);
        if (arg.value != null) {
            statement.bindLong(4 + start, arg.value.id);
        } else {
            statement.bindNull(4 + start);
        }
        if (arg.mainValue != null) {
            statement.bindLong(5 + start, arg.mainValue.id);
        } else {
            statement.bindNull(5 + start);
        }
        statement.bindStringOrNull(6 + start, arg.note);
        statement.bindStringOrNull(7 + start, arg.workflowStepUid);
        statement.bindStringOrNull(8 + start, arg.keyword);
        if (arg.pluralString != null) {
            statement.bindStringOrNull(9 + start, arg.pluralString.id);
            statement.bindStringOrNull(10 + start, arg.pluralString.locale);
        } else {
            statement.bindNull(9 + start);
            statement.bindNull(10 + start);
        }
    }

    /**
     * Positions 1 to 10 fill the SET list, and 11 to 13 fill the WHERE clause with resname, locale
     * and keyword. Because the WHERE values come from the model's current fields, a model whose
     * key fields were changed after loading is matched against the new key, not the row it came
     * from.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, PluralForm arg) {
        statement.bindStringOrNull(1, arg.resname);
        statement.bindStringOrNull(2, arg.locale);
        statement.bindStringOrNull(3, arg.id);
        if (arg.value != null) {
            statement.bindLong(4, arg.value.id);
        } else {
            statement.bindNull(4);
        }
        if (arg.mainValue != null) {
            statement.bindLong(5, arg.mainValue.id);
        } else {
            statement.bindNull(5);
        }
        statement.bindStringOrNull(6, arg.note);
        statement.bindStringOrNull(7, arg.workflowStepUid);
        statement.bindStringOrNull(8, arg.keyword);
        if (arg.pluralString != null) {
            statement.bindStringOrNull(9, arg.pluralString.id);
            statement.bindStringOrNull(10, arg.pluralString.locale);
        } else {
            statement.bindNull(9);
            statement.bindNull(10);
        }
        statement.bindStringOrNull(11, arg.resname);
        statement.bindStringOrNull(12, arg.locale);
        statement.bindStringOrNull(13, arg.keyword);
    }

    /**
     * Only the three key columns are bound, in the order of the WHERE clause in
     * getDeleteStatementQuery.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, PluralForm arg) {
        statement.bindStringOrNull(1, arg.resname);
        statement.bindStringOrNull(2, arg.locale);
        statement.bindStringOrNull(3, arg.keyword);
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `PluralForm`(`resname`,`locale`,`id`,`value_id`,`mainValue_id`,`note`,`workflowStepUid`,`keyword`,`pluralString_id`,`pluralString_locale`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `PluralForm` SET `resname`=?,`locale`=?,`id`=?,`value_id`=?,`mainValue_id`=?,`note`=?,`workflowStepUid`=?,`keyword`=?,`pluralString_id`=?,`pluralString_locale`=? WHERE `resname`=? AND `locale`=? AND `keyword`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PluralForm` WHERE `resname`=? AND `locale`=? AND `keyword`=?";
    }

    /**
     * The referenced table names are looked up from FlowManager each time the query is built. With
     * ON DELETE NO ACTION, deleting a referenced EscapedString or PluralString row does not
     * cascade to these rows.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `PluralForm`(`resname` TEXT, `locale` TEXT, `id` TEXT, `value_id` INTEGER, `mainValue_id` INTEGER, `note` TEXT, `workflowStepUid` TEXT, `keyword` TEXT, `pluralString_id` TEXT ,`pluralString_locale` TEXT, PRIMARY KEY(`resname`, `locale`, `keyword`), FOREIGN KEY(`value_id`) REFERENCES " + FlowManager.getTableName(EscapedString.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`mainValue_id`) REFERENCES " + FlowManager.getTableName(EscapedString.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`pluralString_id`, `pluralString_locale`) REFERENCES " + FlowManager.getTableName(PluralString.class) + "(`id`, `locale`) ON UPDATE NO ACTION ON DELETE NO ACTION" + ");";
    }

    /**
     * Strings are read by column name. Each non-null EscapedString id triggers its own select, so
     * loading N rows can issue up to 2N extra queries. pluralString is rebuilt without any query,
     * and only its id and locale are set.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, PluralForm model) {
        model.resname = cursor.getStringOrDefault("resname");
        model.locale = cursor.getStringOrDefault("locale");
        model.id = cursor.getStringOrDefault("id");
        // getColumnIndex gives -1 when the cursor lacks the column, for example under a narrower
        // projection; that case and a NULL value both leave value null.
        int index_value = cursor.getColumnIndex("value_id");
        if (index_value != -1 && !cursor.isNull(index_value)) {
            model.value = SQLite.select(
                    )
                    .from(EscapedString.class)
                    .where()
                    .and(EscapedString_Table.id.eq(cursor.getInt(index_value)))
                    .querySingle();
        } else {
            model.value = null;
        }
        int index_mainValue = cursor.getColumnIndex("mainValue_id");
        if (index_mainValue != -1 && !cursor.isNull(index_mainValue)) {
            model.mainValue = SQLite.select(
                    )
                    .from(EscapedString.class)
                    .where()
                    .and(EscapedString_Table.id.eq(cursor.getInt(index_mainValue)))
                    .querySingle();
        } else {
            model.mainValue = null;
        }
        model.note = cursor.getStringOrDefault("note");
        model.workflowStepUid = cursor.getStringOrDefault("workflowStepUid");
        model.keyword = cursor.getStringOrDefault("keyword");
        int index_pluralString_id = cursor.getColumnIndex("pluralString_id");
        int index_pluralString_locale = cursor.getColumnIndex("pluralString_locale");
        // A PluralString stub is created only when both key columns are present and non-null; a
        // row with just one of them yields a null pluralString.
        if (index_pluralString_id != -1 && !cursor.isNull(index_pluralString_id) &&
            index_pluralString_locale != -1 && !cursor.isNull(index_pluralString_locale)) {
            model.pluralString = new PluralString();
            model.pluralString.id = cursor.getString(index_pluralString_id);
            model.pluralString.locale = cursor.getString(index_pluralString_locale);
        } else {
            model.pluralString = null;
        }
    }

    /**
     * Counts rows matching this model's resname, locale and keyword through the given wrapper and
     * reports whether that query has data.
     */
    @Override
    public final boolean exists(PluralForm model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf()
                .from(PluralForm.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PluralForm model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(resname.eq(model.resname));
        clause.and(locale.eq(model.locale));
        clause.and(keyword.eq(model.keyword));
        return clause;
    }
}
