/*
 * Keeps attachment rows in a local SQLite table: code, description, icon URL, type, URL and owning
 * item code. Writes are plain inserts, one transaction per call, with no update of an existing
 * row. Reads look rows up either by their own code or by the item code that groups them.
 * bindSQLite maps each cursor row to an ODAttachment by column name.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.ODAttachment;

import java.util.ArrayList;
import java.util.List;

public class ODAttachmentDAO extends BaseDAO {

    private static final String TAG = "ODAttachmentDAO";

    //region Database Constants
    protected static final String TABLE_NAME = "od_attachment_tbl";
    protected static final String COLUMN_CODE = "code";
    protected static final String COLUMN_DESC = "desc";
    protected static final String COLUMN_ICON_URL = "iconURL";
    protected static final String COLUMN_TYPE = "type";
    protected static final String COLUMN_URL = "url";
    /**
     * Links an attachment to its owning item; findByItem groups on this column, while findByCode
     * matches COLUMN_CODE.
     */
    protected static final String COLUMN_ITEM_CODE = "ItemCode";
    //endregion

    protected ODAttachmentDAO(Context context) {
        super(context);
    }

    /**
     * Inserts each attachment of the list in one transaction. Unlike the upserting DAOs, it tries
     * no update first, so saving the same attachment again adds another row unless the table's
     * schema rejects it.
     */
    protected void insertAll(List<ODAttachment> odAttachmentList){
        openWritable();
        try{
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues contentValues;
            for (ODAttachment a : odAttachmentList ) {
                contentValues = new ContentValues();
                contentValues.put(COLUMN_CODE, a.getCode());
                contentValues.put(COLUMN_DESC, a.getDecription());
                contentValues.put(COLUMN_ICON_URL, a.getIconURL());
                contentValues.put(COLUMN_TYPE, a.getType());
                contentValues.put(COLUMN_URL, a.getUrl());
                contentValues.put(COLUMN_ITEM_CODE, a.getItemCode());
                // SQLiteDatabase.insert returns -1 for a row it cannot write instead of throwing.
                // Such a row is dropped while the remaining rows still commit.
                database.insert(TABLE_NAME, null, contentValues);
            }

            database.setTransactionSuccessful();
        } catch (SQLException e){
            throw new SQLException(e.getMessage());
        } finally{
            // Runs whether or not the body threw, and commits only if setTransactionSuccessful was
            // reached.
            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    /**
     * Single-attachment form of insertAll, also without an update step, in its own transaction.
     */
    protected void insert(ODAttachment a){
        openWritable();
        try{
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_CODE, a.getCode());
            contentValues.put(COLUMN_DESC, a.getDecription());
            contentValues.put(COLUMN_ICON_URL, a.getIconURL());
            contentValues.put(COLUMN_TYPE, a.getType());
            contentValues.put(COLUMN_URL, a.getUrl());
            contentValues.put(COLUMN_ITEM_CODE, a.getItemCode());
            database.insert(TABLE_NAME, "null", contentValues);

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
     * Deletes every attachment row; the item and node tables are untouched.
     */
    protected void removeAll(){
        openWritable();
        database.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * Returns the first attachment with this code, or null when none matches; code must be
     * non-null, since toString is called on it.
     */
    protected ODAttachment findByCode(Long code) {
        ODAttachment odAttachment = null;
        openReadable();
        String[] colsProjection = {
                COLUMN_CODE,
                COLUMN_DESC,
                COLUMN_ICON_URL,
                COLUMN_TYPE,
                COLUMN_URL,
                COLUMN_ITEM_CODE,
        };
        String sqlWhere = " " + COLUMN_CODE + " == ? ";
        String[] argsWhere = {code.toString()};

        try {
            Cursor cursor = database.query(TABLE_NAME, colsProjection, sqlWhere, argsWhere, null, null, null);
            cursor.moveToFirst();
            if(!cursor.isAfterLast()){
                odAttachment =  bindSQLite(cursor);
            }
            cursor.close();
        } catch (SQLException e){
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }

        return odAttachment;
    }

    /**
     * Returns every attachment of the given item. It returns null rather than an empty list when
     * there are none, so callers must check for null. No ordering is requested, so the list is in
     * whatever order SQLite returns the rows.
     */
    protected List<ODAttachment> findByItem(Long code) {
        List<ODAttachment> odAttachmentLis = null;
        openReadable();
        String[] colsProjection = {
                COLUMN_CODE,
                COLUMN_DESC,
                COLUMN_ICON_URL,
                COLUMN_TYPE,
                COLUMN_URL,
                COLUMN_ITEM_CODE,
        };
        String sqlWhere = " " + COLUMN_ITEM_CODE + " == ? ";
        String[] argsWhere = {code.toString()};

        try {
            Cursor cursor = database.query(TABLE_NAME, colsProjection, sqlWhere, argsWhere, null, null, null);
            cursor.moveToFirst();
            if(!cursor.isAfterLast()){
                ODAttachment odAttachment;
                odAttachmentLis = new ArrayList<>();
                // The do-while binds the row moveToFirst already positioned on before advancing;
                // moveToNext returns false after the last row, which ends the loop. For three
                // matching rows it binds three times.
                do {
                    odAttachment =  bindSQLite(cursor);
                    odAttachmentLis.add(odAttachment);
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
     * Copies the current row into a new ODAttachment by matching column names, so the result does
     * not depend on projection order.
     */
    private ODAttachment bindSQLite(Cursor cursor){

        ODAttachment attachment = new ODAttachment();

        for (int colPosition = 0; colPosition < cursor.getColumnCount(); colPosition++){

            if (COLUMN_CODE.equals(cursor.getColumnName(colPosition)))
                attachment.setCode(cursor.getLong(colPosition));
            else if (COLUMN_DESC.equals(cursor.getColumnName(colPosition)))
                attachment.setDecription(cursor.getString(colPosition));
            else if (COLUMN_ICON_URL.equals(cursor.getColumnName(colPosition)))
                attachment.setIconURL(cursor.getString(colPosition));
            else if (COLUMN_TYPE.equals(cursor.getColumnName(colPosition)))
                attachment.setType(cursor.getString(colPosition));
            else if (COLUMN_URL.equals(cursor.getColumnName(colPosition)))
                attachment.setUrl(cursor.getString(colPosition));
            else if (COLUMN_ITEM_CODE.equals(cursor.getColumnName(colPosition)))
                attachment.setItemCode(cursor.getLong(colPosition));
        }

        return attachment;
    }

}
