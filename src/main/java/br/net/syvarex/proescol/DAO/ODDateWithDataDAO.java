/*
 * Stores PRDateWithData records (code, date text, quantity) in the online diary date table and
 * reads them back. Writes go through insert or insertAll, which first update the row whose code
 * matches and insert a new row only when that update changed nothing, so saving the same code
 * twice keeps one row. Reads run a query and turn each row into a PRDateWithData through
 * bindSQLite, which matches columns by name. Every public method opens the database itself and
 * closes it before returning, so callers only need to construct the DAO with a Context.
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

public class ODDateWithDataDAO extends BaseDAO{

    protected static final String TAG = "ODDateWithDataDAO";

    protected static final String TABLE_NAME = "online_diary_dateWithData_tbl";
    protected static final String COLUMN_CODE = "code";
    /**
     * The date column holds the text produced by getDateAsString on write and is parsed back with
     * the dd/MM/yyyy HH:mm pattern in bindSQLite, so the two formats must agree.
     */
    protected static final String COLUMN_DATE = "date";
    protected static final String COLUMN_QTD = "quantity";

    public ODDateWithDataDAO(Context cnt) {
        super(cnt);
    }

    /**
     * All records are saved in one transaction. If any update or insert throws,
     * setTransactionSuccessful is never reached and endTransaction rolls back the whole batch. The
     * error is then rethrown as a new SQLException that carries only the message. An empty list
     * commits nothing.
     */
    public void insertAll(List<PRDateWithData> prDateWithDatas) {
        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            for (PRDateWithData dateWithData : prDateWithDatas) {
                final ContentValues values = new ContentValues();
                values.put(COLUMN_CODE, dateWithData.getCode());
                values.put(COLUMN_DATE, dateWithData.getDateAsString());
                values.put(COLUMN_QTD, dateWithData.getQuantity());

                String where = COLUMN_CODE + " == ?";
                String[] arrayWhere = {String.valueOf(dateWithData.getCode())};

                // update returns the number of rows it changed. For example, a record with code 5
                // that is already stored gives 1, so the insert is skipped. A new code 7 gives 0
                // and falls through to insert.
                if (database.update(TABLE_NAME, values, where, arrayWhere) == 0){
                    database.insert(TABLE_NAME, "null", values);
                }
            }

            database.setTransactionSuccessful();
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            // The transaction is ended and the database closed whether the writes succeeded or
            // not, so an exception never leaves the transaction open.
            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    /**
     * Saves a single record with the same update-then-insert rule and the same rollback on failure
     * as insertAll.
     */
    public void insert(PRDateWithData dateWithData) {
        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            final ContentValues values = new ContentValues();
            values.put(COLUMN_CODE, dateWithData.getCode());
            values.put(COLUMN_DATE, dateWithData.getDateAsString());
            values.put(COLUMN_QTD, dateWithData.getQuantity());

            String where = COLUMN_CODE + " == ?";
            String[] arrayWhere = {String.valueOf(dateWithData.getCode())};

            if (database.update(TABLE_NAME, values, where, arrayWhere) == 0){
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

    /**
     * Deletes every row in one statement, outside any transaction.
     */
    public void removeAll() {
        openWritable();
        database.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * Returns null rather than an empty list when the table has no rows, so callers must check for
     * null before iterating.
     */
    public List<PRDateWithData> findAll() {

        openReadable();

        final String[] fields = new String[]{ COLUMN_DATE, COLUMN_CODE, COLUMN_QTD };

        List<PRDateWithData> odDay = null;
        Cursor cursor;
        try {
            cursor = database.query(TABLE_NAME, fields, null, null, null, null, null);

            // moveToFirst on an empty cursor leaves it after the last row, and the isAfterLast
            // check relies on that to detect a result with no rows.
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
     * Returns the first row whose code equals the argument, or null when none matches. A null code
     * throws NullPointerException at toString.
     */
    public PRDateWithData findByCode(Long code) {
        openReadable();

        final String[] fields = new String[]{COLUMN_CODE, COLUMN_DATE, COLUMN_QTD};
        final String where = " " + COLUMN_CODE + " == ? ";
        final String[] arrayWhere = new String[]{code.toString()};

        PRDateWithData dateWithData = null;
        Cursor cursor;
        try {
            cursor = database.query(TABLE_NAME, fields, where, arrayWhere, null, null, null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                dateWithData = bindSQLite(cursor);
            }

            cursor.close();
        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            close();
        }

        return dateWithData;
    }

    /**
     * Fills a new PRDateWithData by column name, so findAll and findByCode give the same result
     * even though they request the columns in different orders. A date that does not parse prints
     * a stack trace and leaves the date unset. The code is read with getInt.
     */
    private PRDateWithData bindSQLite(Cursor cursor) {

        PRDateWithData dateWithData = new PRDateWithData();

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (COLUMN_DATE.equals(cursor.getColumnName(i))) {
                try {
                    dateWithData.setDate(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(cursor.getString(i)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (COLUMN_QTD.equals(cursor.getColumnName(i))) {
                dateWithData.setQuantity(cursor.getInt(i));
            } else if (COLUMN_CODE.equals(cursor.getColumnName(i))) {
                dateWithData.setCode(cursor.getInt(i));
            }
        }

        return dateWithData;
    }

}
