/*
 * Stores the module list in a local SQLite table keyed by module code, including each module's
 * nested modules and web-view link as JSON text that the Module model produces and parses.
 * insertAll upserts each module and records its list position, findAll reads them back sorted by
 * that position, and findById looks one up by code. Every method opens and closes the database
 * itself through BaseDAO.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.Module;

import java.util.ArrayList;
import java.util.List;

public class ModuleDAO extends BaseDAO {

    protected static final String TABLE_NAME = "module_tbl";

    protected static final String COLUMN_CODE = "code";
    protected static final String COLUMN_DESCRIPTION = "descriotion";
    protected static final String COLUMN_MODULES = "modules";
    protected static final String COLUMN_IMAGE = "image";
    /**
     * Holds the module's zero-based position in the list last passed to insertAll; findAll sorts
     * on it.
     */
    protected static final String COLUMN_ORDER = "ordenation";
    protected static final String COLUMN_INFO_WEB_VIEW = "infowebview";

    private static final String TAG = "ModuleDAO";

    public ModuleDAO (Context ctx){
        super(ctx);
    }


    /**
     * Upserts each module by code inside one transaction: an update that matches no row falls back
     * to an insert. Stored modules missing from the new list are kept, so removeAll is needed to
     * drop them.
     */
    public void insertAll(List<Module> modules) {

        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            for(Module module : modules) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_CODE, module.getCode());
                values.put(COLUMN_DESCRIPTION, module.getDescription());
                values.put(COLUMN_MODULES, module.getModulesJson());
                values.put(COLUMN_IMAGE, module.getImage());
                // indexOf returns the first equal element, so the stored position is the module's
                // index, for example 0, 1 and 2 for a three-item list; two entries that compare
                // equal both get the first one's index.
                values.put(COLUMN_ORDER, modules.indexOf(module));
                values.put(COLUMN_INFO_WEB_VIEW, module.getLinkWebViewJson());

                String[] args = new String[] { String.valueOf(module.getCode()) };
                if (database.update(TABLE_NAME, values, COLUMN_CODE + " == ?", args) == 0) {
                    database.insert(TABLE_NAME, "null", values);
                }
            }

            // Marks the whole batch for commit only after every module was written.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new SQLException(e.getMessage());
        } finally {
            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    public void removeAll() {
        openWritable();
        database.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * Sorted ascending by the stored position, so modules come back in the order of the insertAll
     * that last wrote them. The position column is not selected here, so bindSQLite never calls
     * setOrder on these results. Returns null for an empty table.
     */
    public List<Module> findAll() {

        openReadable();

        String[] columns = new String[] {
                COLUMN_CODE,
                COLUMN_DESCRIPTION,
                COLUMN_MODULES,
                COLUMN_IMAGE,
                COLUMN_INFO_WEB_VIEW
        };

        List<Module> modules = null;

        try {
            Cursor cursor = database.query(TABLE_NAME, columns, null, null, null, null, COLUMN_ORDER);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                modules = new ArrayList<Module>();
                Module module;

                do {
                    module = bindSQLite(cursor);
                    modules.add(module);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (SQLException e) {
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }
        return modules;
    }

    /**
     * Looks up only by the code of the given model; its other fields are ignored. Returns null
     * when no row has that code. This projection includes the position column, so the returned
     * module carries its order.
     */
    public Module findById(Module model) {

        openReadable();

        String[] columns = new String[] {
                COLUMN_CODE,
                COLUMN_DESCRIPTION,
                COLUMN_MODULES,
                COLUMN_IMAGE,
                COLUMN_ORDER,
                COLUMN_INFO_WEB_VIEW
        };

        String[] params = new String[] {
                String.valueOf(model.getCode())
        };

        Module module = null;

        try {

            // The code is passed as a bound argument; the spaces around the clause do not change
            // the query.
            Cursor cursor = database.query(TABLE_NAME, columns, " " + COLUMN_CODE + " == ? ", params, null, null, null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                module = bindSQLite(cursor);
            }

            cursor.close();

        } catch (SQLException e) {
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }

        return module;

    }

    /**
     * Hands the JSON columns to the Module's own parsing setters; any column absent from the
     * projection leaves that field at its default.
     */
    private Module bindSQLite(Cursor cursor) {

        Module module = new Module();

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (COLUMN_CODE.equals(cursor.getColumnName(i))) {
                module.setCode(cursor.getLong(i));

            } else if (COLUMN_DESCRIPTION.equals(cursor.getColumnName(i))) {
                module.setDescription(cursor.getString(i));

            } else if (COLUMN_MODULES.equals(cursor.getColumnName(i))) {
                module.setModulesFromJson(cursor.getString(i));

            } else if (COLUMN_IMAGE.equals(cursor.getColumnName(i))) {
                module.setImage(cursor.getString(i));

            } else if (COLUMN_INFO_WEB_VIEW.equals(cursor.getColumnName(i))) {
                module.setLinkWebViewFromJson(cursor.getString(i));
            } else if (COLUMN_ORDER.equals(cursor.getColumnName(i))) {
                module.setOrder(cursor.getInt(i));
            }
        }

        return module;
    }
}
