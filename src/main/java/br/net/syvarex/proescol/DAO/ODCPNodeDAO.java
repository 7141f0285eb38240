/*
 * Stores node rows in a local SQLite table: code, description, title and owning item code. Saving
 * upserts on the node's code, updating a matching row and inserting when none matched, with one
 * transaction per call. Reads find a single node by code or all nodes of an item, each mapped to
 * an ODCPNode by column name.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.ODCPNode;

import java.util.ArrayList;
import java.util.List;

public class ODCPNodeDAO extends BaseDAO {

    private static final String TAG = "ODCPNodeDAO";

    //region Database Constants
    protected static final String TABLE_NAME = "od_cp_node_tbl";
    protected static final String COLUMN_CODE = "code";
    protected static final String COLUMN_DESC = "desc";
    protected static final String COLUMN_TITLE = "title";
    /**
     * Groups nodes under an item; findByItem filters on this column, while upserts key on
     * COLUMN_CODE.
     */
    protected static final String COLUMN_ITEM_CODE = "itemCode";
    //endregion

    protected ODCPNodeDAO(Context context) {
        super(context);
    }

    /**
     * Upserts the whole list in one transaction, and an exception thrown inside the loop rolls
     * back every row written in this call. Two entries sharing a code leave one row with the later
     * entry's values.
     */
    protected void insertAll(List<ODCPNode> odCPNodeList){
        openWritable();
        try{
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues contentValues;
            for (ODCPNode a : odCPNodeList ) {
                contentValues = new ContentValues();
                contentValues.put(COLUMN_CODE, a.getCode());
                contentValues.put(COLUMN_DESC, a.getDescription());
                contentValues.put(COLUMN_TITLE, a.getTitle());
                contentValues.put(COLUMN_ITEM_CODE, a.getItemCode());
                String[] argsUpdate = {String.valueOf(a.getCode())};
                // update returns the number of rows changed. Zero means the code is new, so the
                // row is inserted; one means the existing row now holds these values.
                if (database.update(TABLE_NAME, contentValues, COLUMN_CODE + " == ?", argsUpdate) == 0) {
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
     * Single-node form of insertAll, with the same upsert on code and its own transaction.
     */
    protected void insert(ODCPNode a){
        openWritable();
        try{
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_CODE, a.getCode());
            contentValues.put(COLUMN_DESC, a.getDescription());
            contentValues.put(COLUMN_TITLE, a.getTitle());
            contentValues.put(COLUMN_ITEM_CODE, a.getItemCode());
            String[] argsUpdate = {String.valueOf(a.getCode())};
            if (database.update(TABLE_NAME, contentValues, COLUMN_CODE + " == ?", argsUpdate) == 0) {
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
     * Deletes every node row, from this table only.
     */
    protected void removeAll(){
        openWritable();
        database.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * Returns the first node with this code, or null when none matches; code must be non-null,
     * since toString is called on it.
     */
    protected ODCPNode findByCode(Long code) {
        ODCPNode odcpNode = null;
        openReadable();
        String[] colsProjection = {
                COLUMN_CODE,
                COLUMN_DESC,
                COLUMN_TITLE,
                COLUMN_ITEM_CODE,
        };
        String sqlWhere = " " + COLUMN_CODE + " == ? ";
        String[] argsWhere = {code.toString()};

        try {
            Cursor cursor = database.query(TABLE_NAME, colsProjection, sqlWhere, argsWhere, null, null, null);
            cursor.moveToFirst();
            if(!cursor.isAfterLast()){
                odcpNode =  bindSQLite(cursor);
            }
            cursor.close();
        } catch (SQLException e){
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }

        return odcpNode;
    }

    /**
     * Returns all nodes of the item, or null rather than an empty list when there are none. No
     * ordering is given, so the order is left to SQLite.
     */
    protected List<ODCPNode> findByItem(Long code) {
        List<ODCPNode> odAttachmentLis = null;
        openReadable();
        String[] colsProjection = {
                COLUMN_CODE,
                COLUMN_DESC,
                COLUMN_TITLE,
                COLUMN_ITEM_CODE,
        };
        String sqlWhere = " " + COLUMN_ITEM_CODE + " == ? ";
        String[] argsWhere = {code.toString()};

        try {
            Cursor cursor = database.query(TABLE_NAME, colsProjection, sqlWhere, argsWhere, null, null, null);
            cursor.moveToFirst();
            if(!cursor.isAfterLast()){
                ODCPNode odcpNode;
                odAttachmentLis = new ArrayList<>();
                // The do-while binds the first row before moveToNext advances; moveToNext returns
                // false after the last row and ends the loop.
                do {
                    odcpNode =  bindSQLite(cursor);
                    odAttachmentLis.add(odcpNode);
                 }while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e){
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }

        return odAttachmentLis;
    }

    /**
     * Maps the current row to a new ODCPNode by column name; fields whose columns are not in the
     * projection keep their defaults.
     */
    private ODCPNode bindSQLite(Cursor cursor){

        ODCPNode node = new ODCPNode();

        for (int colPosition = 0; colPosition < cursor.getColumnCount(); colPosition++){

            if (COLUMN_CODE.equals(cursor.getColumnName(colPosition)))
                node.setCode(cursor.getLong(colPosition));
            else if (COLUMN_DESC.equals(cursor.getColumnName(colPosition)))
                node.setDescription(cursor.getString(colPosition));
            else if (COLUMN_TITLE.equals(cursor.getColumnName(colPosition)))
                node.setTitle(cursor.getString(colPosition));
            else if (COLUMN_ITEM_CODE.equals(cursor.getColumnName(colPosition)))
                node.setItemCode(cursor.getLong(colPosition));
        }

        return node;
    }

}
