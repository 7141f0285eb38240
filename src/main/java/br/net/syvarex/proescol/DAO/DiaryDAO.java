/*
 * Stores diary entries in od_diary_tbl, each pointing at an agenda through agendaCode, and keeps
 * the linked agendas in step through ODAgendaDAO. insertAll upserts entries by code inside one
 * transaction and then saves each agenda, while removeAll clears both tables. The finders rebuild
 * Diary objects through bindSQLite, which also loads each entry's agenda by code. Dates travel as
 * dd/MM/yyyy text in both directions.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.Diary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiaryDAO extends BaseDAO{

    private static final String TAG = "ODAgendaDAO";
    protected static final String TABLE_NAME = "od_diary_tbl";
    protected static final String COLUMN_CODE = "code";
    protected static final String COLUMN_INIT_HOUR = "initHour";
    protected static final String COLUMN_FINAL_HOUR = "finalHour";
    protected static final String COLUMN_DATE = "date";
    protected static final String COLUMN_AGENDA_CODE = "agendaCode";

    private Context context;

    public DiaryDAO(Context context){
        super(context);
        this.context = context;
    }

    /**
     * A null list, or a diary whose getAgenda() returns null, throws before the commit, so
     * endTransaction rolls the whole batch back. An empty list commits nothing and saves no
     * agendas.
     */
    public void insertAll(List<Diary> diarys){
        openWritable();

        try{
            Log.i(TAG, "begin insert");
            database.beginTransaction();
            for(Diary diary: diarys){
                ContentValues values = new ContentValues();
                values.put(COLUMN_CODE, diary.getCode());

                SimpleDateFormat dt1 = new SimpleDateFormat("dd/MM/yyyy");
                // Written as day/month/four-digit-year text, the same pattern bindSQLite parses
                // back.
                values.put(COLUMN_DATE, dt1.format(diary.getDate()));
                values.put(COLUMN_INIT_HOUR, diary.getInitHour());
                values.put(COLUMN_FINAL_HOUR, diary.getFinalHour());
                values.put(COLUMN_AGENDA_CODE, diary.getAgenda().getCode());

                String selection = COLUMN_CODE + " == ?";
                String[] selectionArgs = { String.valueOf(diary.getCode()) };
                long updatedRows = database.update(TABLE_NAME,values,selection,selectionArgs);


                // No row with this code exists yet, so the values are inserted. An existing row is
                // overwritten with the new values instead.
                if (updatedRows == 0) {
                    long id = database.insert(TABLE_NAME,DBHelper.COLUMN_NAME_NULLABLE, values);
                }

            }
            database.setTransactionSuccessful();
        }catch (SQLException sqle){
            throw new SQLException(sqle.getMessage());
        }finally {
            database.endTransaction();
            close();
        }
        // Agendas are saved only after the diary transaction has ended and the database is closed,
        // so they are not part of that transaction. A failure here leaves the diary rows already
        // committed.
        for(Diary diary: diarys){
                ODAgendaDAO modDAO = new ODAgendaDAO(context);
                modDAO.insert(diary.getAgenda());
        }

        Log.i(TAG, "Register Saved");


    }

    /**
     * Deletes every diary row and then, through ODAgendaDAO, the agendas. The two deletes do not
     * share a transaction.
     */
    public void removeAll(){
        openWritable();
        database.delete(TABLE_NAME,null,null);
        ODAgendaDAO agendaDAO = new ODAgendaDAO(context);
        agendaDAO.removeAll();
        close();
    }



    /**
     * Returns the entry with this code, or null when none matches. A null code throws on toString
     * before any query runs.
     */
    public Diary findByCode(Long code){
        openReadable();

        String [] select = new String[]{COLUMN_CODE, COLUMN_DATE, COLUMN_INIT_HOUR,
                COLUMN_FINAL_HOUR,COLUMN_AGENDA_CODE};

        String selection = " "+COLUMN_CODE + " == ? ";
        String[] selectionArgs = {code.toString()};

        try{
            Cursor cursor = database.query(TABLE_NAME,select,selection,selectionArgs,null,null,null);
            cursor.moveToFirst();
            Diary result = null;
            if(!cursor.isAfterLast()){
                result = bindSQLite(cursor);
            }

            cursor.close();
            return result;


        }catch (SQLException sqle){
            throw new SQLException(sqle.getMessage());
        }finally {
            close();
        }
    }

    /**
     * Returns null, not an empty list, when the table has no rows, so callers must check for null.
     * Each row also triggers one agenda lookup in bindSQLite, so n entries cost n extra queries.
     */
    public List<Diary> findAll(){
        openReadable();

        String [] select = new String[]{COLUMN_CODE, COLUMN_DATE, COLUMN_INIT_HOUR,
                COLUMN_FINAL_HOUR,COLUMN_AGENDA_CODE};


        try{
            Cursor cursor = database.query(TABLE_NAME,select,null,null,null,null,null);
            cursor.moveToFirst();
            List<Diary> result = null;
            if(!cursor.isAfterLast()){
                result = new ArrayList<Diary>();
                do {
                    Diary diary = bindSQLite(cursor);
                    result.add(diary);

                }while (cursor.moveToNext());

            }
            cursor.close();

            return result;


        }catch (SQLException sqle){
            throw new SQLException(sqle.getMessage());
        }finally {
            close();
        }
    }

    /**
     * Matches columns by name, so the projection order in the finders does not matter. A date that
     * fails to parse is logged and left unset instead of aborting the row.
     */
    public Diary bindSQLite(Cursor cursor){
        Diary diary = new Diary();

        for(int i = 0; i < cursor.getColumnCount(); i++){

                if(COLUMN_CODE.equals(cursor.getColumnName(i))){
                    Long code = cursor.getLong(i);
                    diary.setCode(code);

                }else if(COLUMN_DATE.equals(cursor.getColumnName(i))){
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

                    try {
                        String newDate = cursor.getString(i);
                        Date date = df.parse(newDate);
                        diary.setDate(date);
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }else if(COLUMN_CODE.equals(cursor.getColumnName(i))){
                    Long code = cursor.getLong(i);
                    diary.setCode(code);

                }else if(COLUMN_INIT_HOUR.equals(cursor.getColumnName(i))){
                    String initHour = cursor.getString(i);
                    diary.setInitHour(initHour);

                }else if(COLUMN_FINAL_HOUR.equals(cursor.getColumnName(i))){
                    String finalHour = cursor.getString(i);
                    diary.setFinalHour(finalHour);

                }else if(COLUMN_AGENDA_CODE.equals(cursor.getColumnName(i))){
                    Long agendaCode = cursor.getLong(i);
                    diary.setAgendaCode(agendaCode);
                    // the agenda is loaded along with the diary entry
                    ODAgendaDAO agendaDAO = new ODAgendaDAO(context);
                    diary.setAgenda(agendaDAO.findByCode(agendaCode));

                }
            }



        return diary;
    }
}
