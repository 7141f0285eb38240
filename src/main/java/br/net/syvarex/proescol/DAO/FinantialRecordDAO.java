/*
 * Stores and reloads FinantialRecord objects in a local SQLite table, one row per record, using
 * the database handle and the open and close helpers inherited from BaseDAO. Each public method
 * opens the database itself and closes it in a finally block, so every call stands alone. Writes
 * only append, so removeAll must run before insertAll when the stored list is to be replaced
 * rather than extended. Dates are written as day/month/four-digit-year text and parsed back with
 * the same pattern in bindSQLite, so the write pattern and the read pattern must change together.
 * findAll hands each cursor row to bindSQLite, which matches columns by name.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.FinantialRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FinantialRecordDAO extends BaseDAO {

    /**
     * Table name shared by every query and write in this class.
     */
    protected static final String TABLE_NAME = "finantial_records_tbl";

    protected static final String COLUMN_NAME = "name";
    protected static final String COLUMN_ACTIVITY = "activity";
    protected static final String COLUMN_YEAR = "year";
    protected static final String COLUMN_PART = "part";
    protected static final String COLUMN_EXPIRATION = "expiration";
    protected static final String COLUMN_PAY_DATE = "payment_date";
    protected static final String COLUMN_VALUE = "value";
    protected static final String COLUMN_PAYMENT_VALUE = "paymentValue";
    protected static final String COLUMN_SITUATION = "situation";
    protected static final String COLUMN_PAYMENT_BILL_LINK = "billLink";
    protected static final String COLUMN_PAYMENT_COLOR = "color";
    protected static final String COLUMN_FINANTIAL_ID = "finantialId";

    private static final String TAG = "FinantialRecordDAO";

    public FinantialRecordDAO (Context ctx) { super(ctx); }

    /**
     * Appends every record inside one transaction. The transaction is marked successful only after
     * the loop finishes, so an exception thrown partway through makes endTransaction roll back
     * every row inserted so far in this call. This method does no check for existing rows, so
     * calling it twice with the same list stores each record twice unless removeAll runs in
     * between.
     */
    public void insertAll(List<FinantialRecord> finantialRecords) {
        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            // SimpleDateFormat keeps mutable state and is not thread-safe; creating it here keeps
            // it local to this call.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            for (FinantialRecord record : finantialRecords) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME, record.getName());
                values.put(COLUMN_ACTIVITY, record.getActivity());
                values.put(COLUMN_YEAR, record.getYear());
                values.put(COLUMN_PART, record.getPart());
                // Only day, month and year survive this format, so any time of day in the Date is
                // lost; bindSQLite restores it as midnight in the default time zone. A null date
                // is written as SQL NULL instead of being formatted.
                values.put(COLUMN_EXPIRATION, record.getExpiration() != null ? sdf.format(record.getExpiration()) : null);
                values.put(COLUMN_PAY_DATE, record.getPaymentDate() != null ? sdf.format(record.getPaymentDate()) : null);
                values.put(COLUMN_VALUE, record.getValue());
                values.put(COLUMN_PAYMENT_VALUE, record.getPaymentValue());
                values.put(COLUMN_SITUATION, record.getSituationDesc());
                values.put(COLUMN_PAYMENT_BILL_LINK, record.getBillLink());
                values.put(COLUMN_PAYMENT_COLOR, record.getColor());
                values.put(COLUMN_FINANTIAL_ID, record.getFinantialId());
                database.insert(TABLE_NAME, "null", values);
            }

            // Without this flag endTransaction in the finally block rolls back, so it has to stay
            // the last step inside the try.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new SQLException(e.getMessage());
        }  finally {
            // Runs on success and on failure alike, ending the transaction before close releases
            // the database.
            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    /**
     * Single-record form of insertAll, with the same column mapping, date format and transaction
     * handling; it also appends without looking for an existing row.
     */
    public void insert(FinantialRecord finantialRecord) {

        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME, finantialRecord.getName());
            values.put(COLUMN_ACTIVITY, finantialRecord.getActivity());
            values.put(COLUMN_YEAR, finantialRecord.getYear());
            values.put(COLUMN_PART, finantialRecord.getPart());
            values.put(COLUMN_EXPIRATION, finantialRecord.getExpiration() != null ? sdf.format(finantialRecord.getExpiration()) : null);
            values.put(COLUMN_PAY_DATE, finantialRecord.getPaymentDate() != null ? sdf.format(finantialRecord.getPaymentDate()) : null);
            values.put(COLUMN_VALUE, finantialRecord.getValue());
            values.put(COLUMN_PAYMENT_VALUE, finantialRecord.getPaymentValue());
            values.put(COLUMN_SITUATION, finantialRecord.getSituationDesc());
            values.put(COLUMN_PAYMENT_BILL_LINK, finantialRecord.getBillLink());
            values.put(COLUMN_PAYMENT_COLOR, finantialRecord.getColor());
            values.put(COLUMN_FINANTIAL_ID, finantialRecord.getFinantialId());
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

    /**
     * Passing null as the where clause deletes every row in the table.
     */
    public void removeAll() {
        openWritable();
        database.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * Returns null, not an empty list, when the table has no rows, so callers must check for null.
     * No ORDER BY is given, so rows come back in whatever order SQLite returns them.
     */
    public List<FinantialRecord> findAll() {

        openReadable();

        String[] columns = new String[]{
                COLUMN_NAME,
                COLUMN_ACTIVITY,
                COLUMN_YEAR,
                COLUMN_PART,
                COLUMN_EXPIRATION,
                COLUMN_EXPIRATION,
                COLUMN_PAY_DATE,
                COLUMN_VALUE,
                COLUMN_PAYMENT_VALUE,
                COLUMN_SITUATION,
                COLUMN_PAYMENT_BILL_LINK,
                COLUMN_PAYMENT_COLOR,
                COLUMN_FINANTIAL_ID
        };

        List<FinantialRecord> finantialRecords = null;

        try {
            Cursor cursor = database.query(TABLE_NAME, columns, null, null, null, null, null);

            // On an empty result moveToFirst leaves the cursor after the last row, which the
            // isAfterLast test detects; otherwise the do-while visits each row exactly once.
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                finantialRecords = new ArrayList<FinantialRecord>();
                FinantialRecord finantialRecord;

                do {
                    finantialRecord = bindSQLite(cursor);
                    finantialRecords.add(finantialRecord);
                } while (cursor.moveToNext());
            }

            cursor.close();

        } catch (SQLException e) {
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }

        return finantialRecords;
    }

    /**
     * Builds a record from the cursor's current row by walking its columns and matching each one
     * by name, so it works with any projection; a column that was not selected leaves the matching
     * field at the FinantialRecord default. Values are read with the type each setter takes: year
     * and part as int, the two amounts as double, everything else as strings.
     */
    private FinantialRecord bindSQLite(Cursor cursor) {

        FinantialRecord finantialRecord = new FinantialRecord();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        for (int i = 0; i < cursor.getColumnCount(); i++) {

            if (COLUMN_NAME.equals(cursor.getColumnName(i))) {
                finantialRecord.setName(cursor.getString(i));

            } else if (COLUMN_ACTIVITY.equals(cursor.getColumnName(i))) {
                finantialRecord.setActivity(cursor.getString(i));

            } else if (COLUMN_YEAR.equals(cursor.getColumnName(i))) {
                finantialRecord.setYear(cursor.getInt(i));

            } else if (COLUMN_PART.equals(cursor.getColumnName(i))) {
                finantialRecord.setPart(cursor.getInt(i));

            } else if (COLUMN_EXPIRATION.equals(cursor.getColumnName(i))) {
                // dates are stored as null when absent
                if (cursor.getString(i) != null) {
                    // A stored date that does not match dd/MM/yyyy is logged and left unset
                    // instead of failing the whole read.
                    try {
                        finantialRecord.setExpiration(sdf.parse(cursor.getString(i)));
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

            } else if (COLUMN_PAY_DATE.equals(cursor.getColumnName(i))) {
                // Same handling as the expiration date: NULL is skipped and unparseable text is
                // only logged.
                if (cursor.getString(i) != null) {
                    try {
                        finantialRecord.setPaymentDate(sdf.parse(cursor.getString(i)));
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

            } else if (COLUMN_VALUE.equals(cursor.getColumnName(i))) {
                finantialRecord.setValue(cursor.getDouble(i));

            } else if (COLUMN_PAYMENT_VALUE.equals(cursor.getColumnName(i))) {
                finantialRecord.setPaymentValue(cursor.getDouble(i));

            } else if (COLUMN_SITUATION.equals(cursor.getColumnName(i))) {
                finantialRecord.setSituationDesc(cursor.getString(i));

            } else if (COLUMN_PAYMENT_BILL_LINK.equals(cursor.getColumnName(i))) {
                finantialRecord.setBillLink(cursor.getString(i));

            }  else if (COLUMN_PAYMENT_COLOR.equals(cursor.getColumnName(i))) {
                finantialRecord.setColor(cursor.getString(i));

            }  else if (COLUMN_FINANTIAL_ID.equals(cursor.getColumnName(i))) {
                finantialRecord.setFinantialId(cursor.getString(i));

            }
        }

        return finantialRecord;
    }
}
