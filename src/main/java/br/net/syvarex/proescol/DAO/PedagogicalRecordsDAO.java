/*
 * Stores and reads pedagogical records in a local SQLite table through the database handle
 * inherited from BaseDAO. Writes go through insert or insertAll, which upsert by the code column
 * inside a transaction. findAll and findByCode read rows back and convert each one with
 * bindSQLite. Every public method opens the database itself and closes it before returning, so
 * callers need no open or close step and each call stands alone.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.PedagogicalRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PedagogicalRecordsDAO extends BaseDAO {
    private static final String TAG = "PedagogicalRecordsDAO";

    public PedagogicalRecordsDAO(Context context) {
        super(context);
    }

    /**
     * The column constants are used both as ContentValues keys on write and as the names
     * bindSQLite matches on read, so a renamed column must stay the same on both sides.
     */
    protected static final String TABLE_NAME = "pedagogical_recrod_tbl";
    protected static final String COLUMN_DATE = "date";
    protected static final String COLUMN_SECTOR = "sector";
    protected static final String COLUMN_RECORD = "record";
    protected static final String COLUMN_DISCIPLINE = "discipline";
    protected static final String COLUMN_OBSERVATION = "observation";
    protected static final String COLUMN_POINTS = "points";
    protected static final String COLUMN_CODE = "code";
    protected static final String COLUMN_DID_READ = "didRead";
    protected static final String COLUMN_ETAPA = "etapa";


    /**
     * Persists to the database, updating rows that already exist
     * @param pedagogicalRecords - the objects to be persisted
     *
     */
    public void insertAll(List<PedagogicalRecord> pedagogicalRecords) {

        // Opened before the try, so if opening fails the exception propagates without reaching
        // endTransaction in the finally block.
        openWritable();

        try{
            Log.i(TAG, "begin insert");
            // One transaction covers the whole list. If any row throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back every row written so far, so the list is
            // saved entirely or not at all.
            database.beginTransaction();

            for (PedagogicalRecord pedagogicalRecord : pedagogicalRecords){

                ContentValues cv = new ContentValues();
                cv.put(COLUMN_DATE, pedagogicalRecord.getDateAsString());
                cv.put(COLUMN_SECTOR, pedagogicalRecord.getSector());
                cv.put(COLUMN_RECORD, pedagogicalRecord.getRecord());
                cv.put(COLUMN_DISCIPLINE, pedagogicalRecord.getDiscipline());
                cv.put(COLUMN_OBSERVATION, pedagogicalRecord.getObservation());
                cv.put(COLUMN_POINTS, pedagogicalRecord.getPoints());
                cv.put(COLUMN_CODE, pedagogicalRecord.getCode());
                cv.put(COLUMN_DID_READ, pedagogicalRecord.getRead());
                cv.put(COLUMN_ETAPA, pedagogicalRecord.getEtapa());

                // prepara o where utilizado pelo UPDATE
                String[] where = new String[]{ String.valueOf(pedagogicalRecord.getCode()) };

                // Upsert keyed by code: update returns the number of rows changed, and only when
                // that is 0 is a new row inserted. For example, a record with code 42 already
                // stored is overwritten in place, while code 43, not yet stored, falls through to
                // insert. Two entries with the same code in one list leave a single row holding
                // the later values.
                if (database.update(TABLE_NAME, cv, COLUMN_CODE + " == ?", where) == 0) {
                    database.insert(TABLE_NAME, "null", cv);
                }
            }

            database.setTransactionSuccessful();

        } catch (SQLException e) {
            // Rethrown as a new SQLException carrying only the message; the finally block still
            // ends the transaction without commit and closes the database.
            throw new SQLException(e.getMessage());

        } finally {

            // Commits only if setTransactionSuccessful was reached above; otherwise the changes
            // made in this call are rolled back.
            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    /**
     * Persists to the database, updating the row if it already exists
     * @param pedagogicalRecord - the object to be persisted
     *
     */
    public void insert(PedagogicalRecord pedagogicalRecord) {

        openWritable();

        try{
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put(COLUMN_DATE, pedagogicalRecord.getDateAsString());
            cv.put(COLUMN_SECTOR, pedagogicalRecord.getSector());
            cv.put(COLUMN_RECORD, pedagogicalRecord.getRecord());
            cv.put(COLUMN_DISCIPLINE, pedagogicalRecord.getDiscipline());
            cv.put(COLUMN_OBSERVATION, pedagogicalRecord.getObservation());
            cv.put(COLUMN_POINTS, pedagogicalRecord.getPoints());
            cv.put(COLUMN_CODE, pedagogicalRecord.getCode());
            cv.put(COLUMN_DID_READ, pedagogicalRecord.getRead());
            cv.put(COLUMN_ETAPA, pedagogicalRecord.getEtapa());

            // prepara o where utilizado pelo UPDATE
            String[] where = new String[]{ String.valueOf(pedagogicalRecord.getCode()) };

            // Same update-then-insert rule as insertAll, for one record; the transaction makes the
            // update and the possible insert commit together.
            if (database.update(TABLE_NAME, cv, COLUMN_CODE + " == ?", where) == 0) {
                database.insert(TABLE_NAME, "null", cv);
            }

            database.setTransactionSuccessful();

        } catch (SQLException e) {
            throw new SQLException(e.getMessage());

        } finally {

            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    /**
     * Removes all rows from the table
     */
    public void removeAll() {
        openWritable();
        // A null where clause deletes every row of the table.
        database.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * @return List of all saved records, or null if there are none
     */
    public List<PedagogicalRecord> findAll() {

        openReadable();

        //nome das colunas que serão retornadas
        String[] cols = new String[] {

                COLUMN_DATE,
                COLUMN_CODE,
                COLUMN_DID_READ,
                COLUMN_SECTOR,
                COLUMN_RECORD,
                COLUMN_DISCIPLINE,
                COLUMN_OBSERVATION,
                COLUMN_ETAPA,
                COLUMN_POINTS
        };

        // Stays null when the query returns no rows, so callers get null rather than an empty list
        // for an empty table.
        List<PedagogicalRecord> mList = null;
        PedagogicalRecord mTmp;

        try{

            //executa o SQL
            Cursor cur = database.query(TABLE_NAME, cols, null, null, null, null, null);

            //verifica o resultado
            if (cur.moveToFirst())
            {
                // moveToFirst is false for an empty result, so the list is created only when at
                // least one row exists. With no orderBy argument, rows come in whatever order
                // SQLite returns them.
                mList = new ArrayList<>();

                //Percorre todo o cursor e inseri na lista de retorno
                do
                {
                    mTmp = bindSQLite(cur);
                    mList.add(mTmp);

                } while (cur.moveToNext());
            }
            cur.close();

        } catch (SQLException e) {
            throw new SQLException(e.getMessage());

        } finally {
            close();
        }

        return mList;
    }

    /**
     *
     * @param code - Search by code
     */
    public PedagogicalRecord findByCode(final Long code) {

        openReadable();

        //nome das colunas que serão retornadas
        String[] cols = new String[] {

                COLUMN_CODE,
                COLUMN_DATE,
                COLUMN_DID_READ,
                COLUMN_SECTOR,
                COLUMN_RECORD,
                COLUMN_DISCIPLINE,
                COLUMN_OBSERVATION,
                COLUMN_ETAPA,
                COLUMN_POINTS
        };

        PedagogicalRecord mObj = null;

        //coluna da clausula where
        String where = COLUMN_CODE+" == ? ";

        try{
            // code.toString() throws NullPointerException on a null code. If several rows share
            // the code, only the first one returned is bound.
            Cursor cur = database.query(TABLE_NAME, cols, where, new String[]{code.toString()}, null, null, null);
            cur.moveToFirst();

            // After moveToFirst on an empty cursor the position is past the end, so mObj stays
            // null when no row matches.
            if (!cur.isAfterLast())
            {
               mObj = bindSQLite(cur);
            }
            cur.close();

        } catch (SQLException e) {
            throw new SQLException(e.getMessage());

        } finally {
            close();
        }
        return mObj;
    }

    /**
     *
     * @param mPedagogicalRecord - The Record object to be updated
     * @param value Value that the table column must be setted
     */
    public void updateRead(final PedagogicalRecord mPedagogicalRecord, boolean value){
        openWritable();
        // Writes 1 for true and 0 for false, matching bindSQLite, which reads only 1 as read. The
        // code is turned into text with toString, so a null code throws NullPointerException
        // before the statement runs.
        database.execSQL("UPDATE "+TABLE_NAME+" SET "+COLUMN_DID_READ+" = "+
                (value ? "1" : "0") +" "+
                "WHERE " +
                COLUMN_CODE +" = "+ mPedagogicalRecord.getCode().toString() +
                " ; ");
        close();
    }

    /**
     * Matches each column by name rather than by position, so findAll and findByCode can list
     * their columns in different orders and still fill the same fields. Any column not handled
     * here is ignored, and fields whose columns are absent keep the model's defaults.
     */
    private PedagogicalRecord bindSQLite(Cursor cursor) {

        PedagogicalRecord object = new PedagogicalRecord();

        for (int i = 0; i < cursor.getColumnCount(); i++) {

            if(COLUMN_DATE.equals(cursor.getColumnName(i))){

                try {
                    // The stored text must match the pattern dd/MM/yyyy HH:mm. On ParseException
                    // the stack trace is printed and the date stays unset, so one bad value does
                    // not stop the rest of the row from loading.
                    object.setDate(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(cursor.getString(i)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else if(COLUMN_SECTOR.equals(cursor.getColumnName(i))){
                object.setSector(cursor.getString(i));

            }else if(COLUMN_RECORD.equals(cursor.getColumnName(i))){
                object.setRecord(cursor.getString(i));

            }else if(COLUMN_DISCIPLINE.equals(cursor.getColumnName(i))){
                object.setDiscipline(cursor.getString(i));

            }else if(COLUMN_OBSERVATION.equals(cursor.getColumnName(i))){
                object.setObservation(cursor.getString(i));

            }else if(COLUMN_POINTS.equals(cursor.getColumnName(i))){
                // A NULL score is kept as null instead of depending on what getDouble returns for
                // NULL.
                if(cursor.isNull(i)){
                    object.setPoints(null);
                }else {
                    object.setPoints(cursor.getDouble(i));
                }

            }else if(COLUMN_DID_READ.equals(cursor.getColumnName(i))){
                // Only a stored 1 reads as true; any other integer reads as false.
                object.setRead(cursor.getInt(i) == 1);

            }else if(COLUMN_CODE.equals(cursor.getColumnName(i))){
                object.setCode(cursor.getLong(i));

            }else if(COLUMN_ETAPA.equals(cursor.getColumnName(i))){
                object.setEtapa(cursor.getString(i));
            }
        }
        return object;
    }
}
