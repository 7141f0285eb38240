/*
 * Stores agenda item rows in a local SQLite table keyed by the codeAgenda value, together with
 * description, order and observation text. Both save paths upsert on that key inside one
 * transaction, updating a matching row and inserting only when none matched. Saving a key again
 * therefore overwrites its row instead of adding another. findByItem reads one row back, and
 * bindSQLite maps it by column name.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.ODItemAgenda;

import java.util.List;

public class ODAgendaItemDAO extends BaseDAO{

    private static final String TAG = "ODAgendaItemDAO";

    //region Database Constants
    protected static final String TABLE_NAME = "od_item_Agenda_tbl";
    protected static final String COLUMN_DESC = "desc";
    protected static final String COLUMN_ORDER = "mOrder";
    /**
     * Upserts and lookups match on this column, and getItemCode supplies its value.
     */
    protected static final String COLUMN_ITEM_CODE = "codeAgenda";
    protected static final String COLUMN_OBS = "obs";
    //endregion

    protected ODAgendaItemDAO(Context context) {
        super(context);
    }

    /**
     * Saves a whole list in one transaction. An exception thrown inside the loop skips
     * setTransactionSuccessful, so endTransaction rolls back every row written in this call. An
     * empty list commits an empty transaction.
     */
    protected void insertAll(List<ODItemAgenda> odItemAgendaList){
        openWritable();
        try{
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues contentValues;
            for (ODItemAgenda a : odItemAgendaList) {
                contentValues = new ContentValues();
                contentValues.put(COLUMN_DESC, a.getDescription());
                contentValues.put(COLUMN_ORDER, a.getOrder());
                contentValues.put(COLUMN_ITEM_CODE, a.getItemCode());
                contentValues.put(COLUMN_OBS, a.getObservatiion());
                String[] argsUpdate = {String.valueOf(a.getItemCode())};
                // Update first, insert when no row matched. Two list entries with the same item
                // code leave one row holding the later entry's values, because the second update
                // hits the row the first inserted.
                if (database.update(TABLE_NAME, contentValues, COLUMN_ITEM_CODE + " == ?", argsUpdate) == 0) {
                    database.insert(TABLE_NAME, "null", contentValues);
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLException e){
            throw new SQLException(e.getMessage());
        } finally{
            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    /**
     * Single-row form of insertAll, with the same upsert on the item code and its own transaction.
     */
    protected void insert(ODItemAgenda a){
        openWritable();
        try{
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_DESC, a.getDescription());
            contentValues.put(COLUMN_ORDER, a.getOrder());
            contentValues.put(COLUMN_ITEM_CODE, a.getItemCode());
            contentValues.put(COLUMN_OBS, a.getObservatiion());
            String[] argsUpdate = {String.valueOf(a.getItemCode())};
            if (database.update(TABLE_NAME, contentValues, COLUMN_ITEM_CODE + " == ?", argsUpdate) == 0) {
                database.insert(TABLE_NAME, "null", contentValues);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e){
            throw new SQLException(e.getMessage());
        } finally{
            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    /**
     * Deletes every row in this table; no other table is touched.
     */
    protected void removeAll(){
        openWritable();
        database.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * Returns the first row whose item code equals code, or null when none matches; code must be
     * non-null, since toString is called on it.
     */
    protected ODItemAgenda findByItem(Long code) {
        ODItemAgenda odItemAgenda = null;
        openReadable();
        String[] colsProjection = {
                COLUMN_OBS,
                COLUMN_DESC,
                COLUMN_ORDER,
                COLUMN_ITEM_CODE
        };
        String sqlWhere = " " + COLUMN_ITEM_CODE + " == ? ";
        String[] argsWhere = {code.toString()};

        try {
            Cursor cursor = database.query(TABLE_NAME, colsProjection, sqlWhere, argsWhere, null, null, null);
            cursor.moveToFirst();
            // moveToFirst on an empty result leaves the cursor past the end, so this check is what
            // separates "found" from "not found".
            if(!cursor.isAfterLast()){
                odItemAgenda =  bindSQLite(cursor);
            }
            cursor.close();
        } catch (SQLException e){
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }

        return odItemAgenda;
    }

    /**
     * Fills a new ODItemAgenda from the current row by column name; fields whose columns are not
     * in the projection stay unset.
     */
    private ODItemAgenda bindSQLite(Cursor cursor){

        ODItemAgenda odItemAgenda = new ODItemAgenda();

        for (int colPosition = 0; colPosition < cursor.getColumnCount(); colPosition++){

            if (COLUMN_DESC.equals(cursor.getColumnName(colPosition))) {
                odItemAgenda.setDescription(cursor.getString(colPosition));
            } else if (COLUMN_ORDER.equals(cursor.getColumnName(colPosition))) {
                odItemAgenda.setOrder(cursor.getInt(colPosition));
            } else if (COLUMN_ITEM_CODE.equals(cursor.getColumnName(colPosition))) {
                odItemAgenda.setItemCode(cursor.getLong(colPosition));
            }else if (COLUMN_OBS.equals(cursor.getColumnName(colPosition))) {
                odItemAgenda.setObservatiion(cursor.getString(colPosition));
            }
        }

        return odItemAgenda;
    }

}
