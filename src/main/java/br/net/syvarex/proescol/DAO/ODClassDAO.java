/*
 * Stores an agenda's class details, the professor and discipline names, in a local SQLite table
 * with one row per agenda code. insert upserts on that code, and findByAgenda reads the two names
 * back for a given agenda.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.ODClass;

public class ODClassDAO extends BaseDAO {

    private static final String TAG = "ODAgendaDAO";

    //region Database Constants
    protected static final String TABLE_NAME = "od_class_tbl";
    protected static final String COLUMN_PROFESSOR = "professor";
    protected static final String COLUMN_DISCIPLINE = "discipline";
    /**
     * Key for both the upsert and the lookup; ODAgendaDAO sets it from the agenda before calling
     * insert.
     */
    protected static final String COLUMN_AGENDA = "agendaCode";
    //endregion

    protected ODClassDAO(Context context) {
        super(context);
    }

    protected void insert(ODClass odc){
        openWritable();
        try{
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_PROFESSOR, odc.getProfessorName());
            contentValues.put(COLUMN_DISCIPLINE, odc.getDiscplineName());
            contentValues.put(COLUMN_AGENDA, odc.getAgendaCode());

            String[] argsUpdate = {String.valueOf(odc.getAgendaCode())};
            // Upsert on the agenda code: update the existing row, and insert when none matched, so
            // saving an agenda's class twice still leaves one row.
            if (database.update(TABLE_NAME, contentValues, COLUMN_AGENDA + " == ?", argsUpdate) == 0){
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
     * Deletes every class row; ODAgendaDAO.removeAll calls this while clearing agendas.
     */
    protected void removeAll(){
        openWritable();
        database.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * Returns the class for the agenda, or null when none exists; agenda must be non-null. Only
     * professor and discipline are projected, so the agenda branch of bindSQLite does not run here
     * and the result's agenda code is not set from the row.
     */
    public ODClass findByAgenda(Long agenda){
        ODClass odc = null;
        openReadable();
        String[] colsProjection = {
                COLUMN_PROFESSOR,
                COLUMN_DISCIPLINE,
        };
        String sqlWhere = " " + COLUMN_AGENDA + " == ? ";
        String[] argsWhere = {agenda.toString()};

        try {
            Cursor cursor = database.query(TABLE_NAME, colsProjection, sqlWhere, argsWhere, null, null, null);
            cursor.moveToFirst();
            if(!cursor.isAfterLast()){
                odc =  bindSQLite(cursor);
            }
            cursor.close();
        } catch (SQLException e){
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }

        return odc;
    }

    /**
     * Maps the row by column name, setting only the fields whose columns appear in the cursor.
     */
    private ODClass bindSQLite(Cursor cursor){

        ODClass odClass = new ODClass();

        for (int colPosition = 0; colPosition < cursor.getColumnCount(); colPosition++){

            if (COLUMN_PROFESSOR.equals(cursor.getColumnName(colPosition)))
                odClass.setProfessorName(cursor.getString(colPosition));
            else if (COLUMN_DISCIPLINE.equals(cursor.getColumnName(colPosition)))
                odClass.setDiscplineName(cursor.getString(colPosition));
            else if (COLUMN_AGENDA.equals(cursor.getColumnName(colPosition)))
                odClass.setAgendaCode(cursor.getLong(colPosition));

        }

        return odClass;
    }

}
