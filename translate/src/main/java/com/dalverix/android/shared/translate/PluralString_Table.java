/*
 * Maps PluralString objects to the PluralString table, keyed by id and locale, and widens DBFlow's
 * save, insert and update so each call also writes the PluralForm list that the model returns from
 * savePluralForms. The two enum fields are stored as their constant names in TEXT columns and
 * parsed back with valueOf, and a stored name that matches no constant loads as null.
 * loadFromCursor finishes by calling model.loadPluralForms after the columns are copied. The bind
 * methods share one column order: id, locale, resourceName, status, translationStatus.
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
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PluralString_Table extends ModelAdapter<PluralString> {

    public static final Property<String> id = new Property(PluralString.class, "id");

    public static final Property<String> locale = new Property(PluralString.class, "locale");

    public static final Property<String> resourceName = new Property(PluralString.class, "resourceName");

    /**
     * The column holds a String while the model field is a ResourceString.Status; the conversion
     * is done by name() when binding and valueOf when loading.
     */
    public static final WrapperProperty<String, ResourceString.Status> status = new WrapperProperty<>(PluralString.class, "status");

    public static final WrapperProperty<String, ResourceString.TranslationStatus> translationStatus = new WrapperProperty<>(PluralString.class, "translationStatus");

    /**
     * The order matches the insert column list and bind positions 1 to 5.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,locale,resourceName,status,translationStatus};

    public PluralString_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PluralString> getModelClass() {
        return PluralString.class;
    }

    @Override
    public final String getTableName() {
        return "`PluralString`";
    }

    @Override
    public final PluralString newInstance() {
        return new PluralString();
    }

    @Override
    public final Property getProperty(String name) {
        // Accepts bare or backticked names, e.g. "status" becomes "`status`"; any name outside
        // these five throws.
        name = QueryBuilder.quoteIfNeeded(name);
        switch (name) {
            case "`id`": {
                return id;
            }
            case "`locale`": {
                return locale;
            }
            case "`resourceName`": {
                return resourceName;
            }
            case "`status`": {
                return status;
            }
            case "`translationStatus`": {
                return translationStatus;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");

        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Enums are written by name(), so a constant stored as its exact name reads back only while
     * that constant keeps its name; a null enum stores NULL.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, PluralString model) {
        values.put("`id`", model.id);
        values.put("`locale`", model.locale);
        values.put("`resourceName`", model.resourceName);
        String status = null;
        if (model.status != null) {
            status = model.status.name();
        }
        values.put("`status`", status);
        String translationStatus = null;
        if (model.translationStatus != null) {
            translationStatus = model.translationStatus.name();
        }
        values.put("`translationStatus`", translationStatus);
    }

    /**
     * start offsets every position; with start 0, status is bound to ?4 and translationStatus to
     * ?5.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, PluralString arg, int start) {
        statement.bindStringOrNull(1 + start, arg.id);
        statement.bindStringOrNull(2 + start, arg.locale);
        statement.bindStringOrNull(3 + start, arg.resourceName);
        String status = null;
        if (arg.status != null) {
            status = arg.status.name();
        }
        statement.bindStringOrNull(4 + start, status);
        String translationStatus = null;
        if (arg.translationStatus != null) {
            translationStatus = arg.translationStatus.name();
        }
        statement.bindStringOrNull(5 + start, translationStatus);
    }

    /**
     * Positions 1 to 5 fill the SET list and 6 and 7 the WHERE clause, using the model's current
     * id and locale. A model whose key was changed after loading therefore matches the row with
     * the new key.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, PluralString arg) {
        statement.bindStringOrNull(1, arg.id);
        statement.bindStringOrNull(2, arg.locale);
        statement.bindStringOrNull(3, arg.resourceName);
        String status = null;
        if (arg.status != null) {
            status = arg.status.name();
        }
        statement.bindStringOrNull(4, status);
        String translationStatus = null;
        if (arg.translationStatus != null) {
            translationStatus = arg.translationStatus.name();
        }
        statement.bindStringOrNull(5, translationStatus);
        statement.bindStringOrNull(6, arg.id);
        statement.bindStringOrNull(7, arg.locale);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, PluralString arg) {
        statement.bindStringOrNull(1, arg.id);
        statement.bindStringOrNull(2, arg.locale);
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `PluralString`(`id`,`locale`,`resourceName`,`status`,`translationStatus`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `PluralString` SET `id`=?,`locale`=?,`resourceName`=?,`status`=?,`translationStatus`=? WHERE `id`=? AND `locale`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PluralString` WHERE `id`=? AND `locale`=?";
    }

    /**
     * This table declares no foreign keys; PluralForm points at its (id, locale) pair.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `PluralString`(`id` TEXT, `locale` TEXT, `resourceName` TEXT, `status` TEXT, `translationStatus` TEXT, PRIMARY KEY(`id`, `locale`))";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, PluralString model) {
        model.id = cursor.getStringOrDefault("id");
        model.locale = cursor.getStringOrDefault("locale");
        model.resourceName = cursor.getStringOrDefault("resourceName");
        // A missing column (-1) or a NULL value both leave status null.
        int index_status = cursor.getColumnIndex("status");
        if (index_status != -1 && !cursor.isNull(index_status)) {
            // valueOf throws IllegalArgumentException for text that names no constant; catching it
            // turns an unknown stored name into null instead of failing the whole load.
            try {
                model.status = ResourceString.Status.valueOf(cursor.getString(index_status));
            } catch (IllegalArgumentException e) {
                model.status = null;
            }
        } else {
            model.status = null;
        }
        int index_translationStatus = cursor.getColumnIndex("translationStatus");
        if (index_translationStatus != -1 && !cursor.isNull(index_translationStatus)) {
            try {
                model.translationStatus = ResourceString.TranslationStatus.valueOf(cursor.getString(index_translationStatus));
            } catch (IllegalArgumentException e) {
                model.translationStatus = null;
            }
        } else {
            model.translationStatus = null;
        }
        // Runs only after id, locale and the two enums have been assigned from the row.
        model.loadPluralForms();
    }

    @Override
    public final boolean exists(PluralString model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf()
                .from(PluralString.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PluralString model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        clause.and(locale.eq(model.locale));
        return clause;
    }

    /**
     * The PluralString row is saved first, then the forms through the PluralForm adapter's
     * saveAll. savePluralForms is called twice, once for the null check and once for the list
     * passed on. The returned flag reflects only the PluralString row, not whether the forms were
     * written.
     */
    @Override
    public final boolean save(PluralString model) {
        boolean result = super.save(model);
        if(model.savePluralForms() != null) {
            ModelAdapter<PluralForm> adapter = FlowManager.getModelAdapter(PluralForm.class);
            adapter.saveAll(model.savePluralForms());
        }
        return result;
    }

    /**
     * Returns the row id from super.insert; the forms are inserted afterwards with insertAll, and
     * their outcome does not change the returned value.
     */
    @Override
    public final long insert(PluralString model) {
        long result = super.insert(model);
        if(model.savePluralForms() != null) {
            ModelAdapter<PluralForm> adapter = FlowManager.getModelAdapter(PluralForm.class);
            adapter.insertAll(model.savePluralForms());
        }
        return result;
    }

    /**
     * Updates the row, then calls updateAll on the forms. The result again comes only from the
     * PluralString update.
     */
    @Override
    public final boolean update(PluralString model) {
        boolean result = super.update(model);
        if(model.savePluralForms() != null) {
            ModelAdapter<PluralForm> adapter = FlowManager.getModelAdapter(PluralForm.class);
            adapter.updateAll(model.savePluralForms());
        }
        return result;
    }

    /**
     * This and the two overloads below mirror the versions above, but pass the same wrapper to
     * both the PluralString write and the PluralForm adapter call.
     */
    @Override
    public final boolean save(PluralString model, DatabaseWrapper wrapper) {
        boolean result = super.save(model, wrapper);
        if(model.savePluralForms() != null) {
            ModelAdapter<PluralForm> adapter = FlowManager.getModelAdapter(PluralForm.class);
            adapter.saveAll(model.savePluralForms(), wrapper);
        }
        return result;
    }

    @Override
    public final long insert(PluralString model, DatabaseWrapper wrapper) {
        long result = super.insert(model, wrapper);
        if(model.savePluralForms() != null) {
            ModelAdapter<PluralForm> adapter = FlowManager.getModelAdapter(PluralForm.class);
            adapter.insertAll(model.savePluralForms(), wrapper);
        }
        return result;
    }

    @Override
    public final boolean update(PluralString model, DatabaseWrapper wrapper) {
        boolean result = super.update(model, wrapper);
        if(model.savePluralForms() != null) {
            ModelAdapter<PluralForm> adapter = FlowManager.getModelAdapter(PluralForm.class);
            adapter.updateAll(model.savePluralForms(), wrapper);
        }
        return result;
    }
}
