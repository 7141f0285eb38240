/*
 * Saves PRDateWithData records to the pedagogical record date table and reads them back. It
 * follows the same rules as ODDateWithDataDAO but uses a different table. insert and insertAll
 * keep one row per code by trying an update first and inserting only when no row changed. findAll
 * and findByCode map rows through bindSQLite. Each method opens and closes the database itself.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.PRDateWithData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PRDateWithDataDAO extends BaseDAO{

    protected static final String TAG = "PRDateWithDataDAO";

    protected static final String TABLE_NAME = "pedagogical_recrod_dateWithData_tbl";
    protected static final String COLUMN_CODE = "code";
    /**
     * The date text written from getDateAsString is read back with the pattern in bindSQLite, so
     * the two must stay in step.
     */
    protected static final String COLUMN_DATE = "date";
    protected static final String COLUMN_QTD = "quantity";

    public PRDateWithDataDAO(Context cnt) {
        super(cnt);
    }

    /**
     * The whole list is written in one transaction, so a single failing record undoes every
     * earlier record in the same call. The SQLException is rethrown with only its message. A
     * record whose code is already stored overwrites that row's date and quantity.
     */
    public void insertAll(List<PRDateWithData> prDateWithDatas) {
        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            for (PRDateWithData racord : prDateWithDatas) {
                final ContentValues values = new ContentValues();
                values.put(COLUMN_CODE, racord.getCode());
                values.put(COLUMN_DATE, racord.getDateAsString());
                values.put(COLUMN_QTD, racord.getQuantity());

                String where = COLUMN_CODE + " == ?";
                String[] arrayWhere = {String.valueOf(racord.getCode())};

                // Zero rows updated means the code is new. For example, a list holding two records
                // with code 3 inserts a row for the first and updates that same row for the
                // second, ending with the second record's values.
                if (database.update(TABLE_NAME, values, where, arrayWhere) == 0){
                    database.insert(TABLE_NAME, "null", values);
                }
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

    /**
     * Saves one record with the same update-or-insert rule and rollback on failure as insertAll.
     */
    public void insert(PRDateWithData racord) {
        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            final ContentValues values = new ContentValues();
            values.put(COLUMN_CODE, racord.getCode());
            values.put(COLUMN_DATE, racord.getDateAsString());
            values.put(COLUMN_QTD, racord.getQuantity());

            String where = COLUMN_CODE + " == ?";
            String[] arrayWhere = {String.valueOf(racord.getCode())};

            if (database.update(TABLE_NAME, values, where, arrayWhere) == 0){
                database.insert(TABLE_NAME, "null", values);
            }

            database.setTransactionSuccessful();
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            // Ending the transaction and closing in finally means the database is released after
            // both success and failure.
            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    /**
     * Removes every row in one statement, outside any transaction.
     */
    public void removeAll() {
        openWritable();
        database.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * Returns null instead of an empty list when the table holds no rows.
     */
    public List<PRDateWithData> findAll() {

        openReadable();

        final String[] fields = new String[]{ COLUMN_DATE, COLUMN_CODE, COLUMN_QTD };

        List<PRDateWithData> odDay = null;
        Cursor cursor;
        try {
            cursor = database.query(TABLE_NAME, fields, null, null, null, null, null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                odDay = new ArrayList<>();

                do {
                    odDay.add(bindSQLite(cursor));
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            close();
        }

        return odDay;
    }

    /**
     * Returns the first row with the given code, or null when none exists; a null code throws
     * NullPointerException.
     */
    public PRDateWithData findByCode(Long code) {
        openReadable();

        final String[] fields = new String[]{COLUMN_CODE, COLUMN_DATE, COLUMN_QTD};
        final String where = " " + COLUMN_CODE + " == ? ";
        final String[] arrayWhere = new String[]{code.toString()};

        PRDateWithData odDay = null;
        Cursor cursor;
        try {
            cursor = database.query(TABLE_NAME, fields, where, arrayWhere, null, null, null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                odDay = bindSQLite(cursor);
            }

            cursor.close();
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            close();
        }

        return odDay;
    }

    /**
     * Columns are matched by name, so query order does not matter. A date that fails to parse
     * prints a stack trace and leaves the date unset. The code is read with getInt.
     */
    private PRDateWithData bindSQLite(Cursor cursor) {

        PRDateWithData odDay = new PRDateWithData();

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (COLUMN_DATE.equals(cursor.getColumnName(i))) {
                try {
                    odDay.setDate(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(cursor.getString(i)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (COLUMN_QTD.equals(cursor.getColumnName(i))) {
                odDay.setQuantity(cursor.getInt(i));
            } else if (COLUMN_CODE.equals(cursor.getColumnName(i))) {
                odDay.setCode(cursor.getInt(i));
            }
        }

        return odDay;
    }

}
