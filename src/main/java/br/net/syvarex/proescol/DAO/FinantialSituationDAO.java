/*
 * Persists FinantialSituation entries, each a description and a numeric code, in a local SQLite
 * table through the database handle inherited from BaseDAO. insertAll and insert append rows
 * inside a transaction, removeAll empties the table, and findAll reads every row back through
 * bindSQLite. Every method opens and closes the database itself, so no call order is needed
 * between them.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.FinantialSituation;

import java.util.ArrayList;
import java.util.List;

public class FinantialSituationDAO extends BaseDAO {

    protected static final String TABLE_NAME = "finantial_situation_tbl";

    protected static final String COLUMN_DESC = "desc";
    protected static final String COLUMN_CODE = "code";

    private static final String TAG = "FinantialSituationDAO";

    public FinantialSituationDAO (Context ctx) { super(ctx); }

    /**
     * All rows go in under one transaction, so an exception partway through rolls back every row
     * already inserted in this call. There is no duplicate check, so removeAll has to run first
     * when the list is to be replaced.
     */
    public void insertAll(List<FinantialSituation> finantialSituations) {
        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            for (FinantialSituation situation : finantialSituations) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_DESC, situation.getDescription());
                values.put(COLUMN_CODE, situation.getCode());
                database.insert(TABLE_NAME, "null", values);
            }

            // Must stay after the loop; endTransaction rolls back whenever this flag was not set.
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
     * Appends one situation with the same transaction pattern as insertAll.
     */
    public void insert(FinantialSituation finantialSituation) {

        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(COLUMN_DESC, finantialSituation.getDescription());
            values.put(COLUMN_CODE, finantialSituation.getCode());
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
     * Returns null when the table is empty, otherwise one object per row in the order SQLite
     * yields them, since no ORDER BY is given.
     */
    public List<FinantialSituation> findAll() {

        openReadable();

        String[] columns = new String[]{
                COLUMN_DESC,
                COLUMN_CODE,
        };

        List<FinantialSituation> finantialSituations = null;

        try {
            Cursor cursor = database.query(TABLE_NAME, columns, null, null, null, null, null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                finantialSituations = new ArrayList<FinantialSituation>();
                FinantialSituation finantialSituation;

                do {
                    finantialSituation = bindSQLite(cursor);
                    finantialSituations.add(finantialSituation);
                } while (cursor.moveToNext());
            }

            cursor.close();

        } catch (SQLException e) {
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }

        return finantialSituations;
    }

    /**
     * Matches columns by name, so fields whose columns were not selected keep their defaults; the
     * code is read as a long and the description as a string.
     */
    private FinantialSituation bindSQLite(Cursor cursor) {

        FinantialSituation finantialSituation = new FinantialSituation();

        for (int i = 0; i < cursor.getColumnCount(); i++) {

            if (COLUMN_DESC.equals(cursor.getColumnName(i))) {
                finantialSituation.setDescription(cursor.getString(i));

            } else if (COLUMN_CODE.equals(cursor.getColumnName(i))) {
                finantialSituation.setCode(cursor.getLong(i));

            }
        }

        return finantialSituation;
    }
}
