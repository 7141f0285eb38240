/*
 * Keeps the list of financial years, one integer per row, in a local SQLite table through the
 * database handle inherited from BaseDAO. Writes append inside a transaction, removeAll clears the
 * table, and findAll maps each row through bindSQLite into a FinantialYear. Each method opens and
 * closes the database on its own.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.FinantialYear;

import java.util.ArrayList;
import java.util.List;

public class FinantialYearDAO extends BaseDAO {

    protected static final String TABLE_NAME = "finantial_year_tbl";

    protected static final String COLUMN_YEAR = "year";

    private static final String TAG = "FinantialYearDAO";

    public FinantialYearDAO (Context ctx) { super(ctx); }

    /**
     * Inserts every year in one transaction, so an exception midway leaves none of this call's
     * rows behind. Years already stored are not checked, so the same year can be stored twice
     * unless removeAll runs first.
     */
    public void insertAll(List<FinantialYear> finantialYears) {
        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            for (FinantialYear year : finantialYears) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_YEAR, year.getYear());
                database.insert(TABLE_NAME, "null", values);
            }

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new SQLException(e.getMessage());
        }  finally {
            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    /**
     * Appends a single year using the same transaction steps as insertAll.
     */
    public void insert(FinantialYear finantialYear) {

        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(COLUMN_YEAR, finantialYear.getYear());
            database.insert(TABLE_NAME, "null", values);

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new SQLException(e.getMessage());
        }  finally {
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
     * Returns null rather than an empty list when no year is stored. The query has no ORDER BY, so
     * the years are not sorted by it.
     */
    public List<FinantialYear> findAll() {

        openReadable();

        String[] columns = new String[]{
                COLUMN_YEAR,
        };

        List<FinantialYear> finantialYears = null;

        try {
            Cursor cursor = database.query(TABLE_NAME, columns, null, null, null, null, null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                finantialYears = new ArrayList<FinantialYear>();
                FinantialYear finantialYear;

                do {
                    finantialYear = bindSQLite(cursor);
                    finantialYears.add(finantialYear);
                } while (cursor.moveToNext());
            }

            cursor.close();

        } catch (SQLException e) {
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }

        return finantialYears;
    }

    /**
     * Reads the year column by name as an int; with no matching column the FinantialYear keeps its
     * default year.
     */
    private FinantialYear bindSQLite(Cursor cursor) {

        FinantialYear finantialYear = new FinantialYear();

        for (int i = 0; i < cursor.getColumnCount(); i++) {

            if (COLUMN_YEAR.equals(cursor.getColumnName(i))) {
                finantialYear.setYear(cursor.getInt(i));

            }
        }

        return finantialYear;
    }
}
