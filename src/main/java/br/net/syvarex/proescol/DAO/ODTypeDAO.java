/*
 * Saves ODType rows linked to an item through the itemCode column and loads the type that belongs
 * to an item. insert adds rows, removeAll clears the table, and findByItem queries by itemCode and
 * maps the first match through bindSQLite. ODItemDAO stamps each type with its item's code before
 * calling insert and later looks the type up with that same code.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.ODType;

public class ODTypeDAO extends BaseDAO{

    private static final String TAG = "ODTypeDAO";

    protected static final String TABLE_NAME = "od_type_tbl";
    protected static final String COLUMN_CODE = "code";
    protected static final String COLUMN_DESC = "desc";

    protected static final String COLUMN_ITEM_CODE = "itemCode";

    protected ODTypeDAO(Context cnt) {
        super(cnt);
    }

    /**
     * Unlike the code-matched saves in the other DAOs, this always starts with a plain insert.
     * Saving a type for the same item twice therefore leaves two rows, and findByItem returns
     * whichever one the cursor yields first. On an SQLException the transaction rolls back and the
     * error is rethrown with only its message.
     */
    protected void insert(ODType type) {
        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            final ContentValues values = new ContentValues();
            values.put(COLUMN_CODE, type.getCode());
            values.put(COLUMN_DESC, type.getDescription());
            values.put(COLUMN_ITEM_CODE, type.getItemCode());

            Long code = database.insert(TABLE_NAME, null, values);
            if (code == 0){
                database.insert(TABLE_NAME, "null", values);
            }

            database.setTransactionSuccessful();
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    protected void removeAll() {
        openWritable();

        database.delete(TABLE_NAME, null, null);

        close();
    }

    /**
     * Returns null when no row has the given itemCode; a null argument throws
     * NullPointerException.
     */
    protected ODType findByItem(Long code) {

        openReadable();

        final String[] fields = new String[]{COLUMN_CODE, COLUMN_DESC, COLUMN_ITEM_CODE};
        final String where = " " + COLUMN_ITEM_CODE + " == ? ";
        final String[] arrayWhere = new String[]{code.toString()};

        Cursor cursor;
        ODType type = null;
        try {
            cursor = database.query(TABLE_NAME, fields, where, arrayWhere, null, null, null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                type = bindSQLite(cursor);
            }

            cursor.close();

        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            close();
        }
        return type;
    }

    /**
     * Only code and desc are copied onto the ODType; the itemCode column the query fetches is not
     * read back.
     */
    private ODType bindSQLite(Cursor cursor) {
        ODType type = new ODType();

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (COLUMN_CODE.equals(cursor.getColumnName(i))) {
                type.setCode(cursor.getLong(i));
            } else if (COLUMN_DESC.equals(cursor.getColumnName(i))) {
                type.setDescription(cursor.getString(i));
            }
        }

        return type;
    }
}
