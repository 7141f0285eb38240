/*
 * Persists agenda records in a local SQLite table and rebuilds them with their child items and
 * class. Saving upserts the agenda row by code inside one transaction. It then stamps each item
 * and the class with that code and hands them to ODItemDAO and ODClassDAO, so children are written
 * only after the parent row commits. Loading reads the row by code, maps its columns by name, then
 * attaches the items and class queried by that same code. Clearing deletes this table and both
 * child tables.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.ODAgenda;
import br.net.syvarex.proescol.Models.ODItem;

public class ODAgendaDAO extends BaseDAO {

    private static final String TAG = "ODAgendaDAO";

    //region Database Constants
    protected static final String TABLE_NAME = "od_agenda_tbl";
    /**
     * Column names shared by the write, query and binding code; COLUMN_CODE is the key that
     * upserts and lookups match on.
     */
    protected static final String COLUMN_CODE = "code";
    protected static final String COLUMN_HEADER_FONT_COLOR = "headerFontColor";
    protected static final String COLUMN_CARD_BACKGROUND_COLOR = "cardBackgroundColor";
    protected static final String COLUMN_HEADER_BACKGROUND_COLOR = "headerBackgroundColor";
    protected static final String COLUMN_CLASS_DESC = "classDesc";
    protected static final String COLUMN_PHASE = "phase";
    protected static final String COLUMN_READ = "read";
    protected static final String COLUMN_AGENDA_TYPE = "agendaType";
    protected static final String COLUMN_TITLE = "title";
    protected static final String COLUMN_VISUALIZED = "visualized";
    //endregion

    public ODAgendaDAO(Context context) {
        super(context);
    }


    /**
     * Saves or overwrites an agenda and then its children. The item list must be non-null because
     * the for-each loop iterates it directly, while a null class is simply skipped.
     */
    protected void insert(ODAgenda agenda){
        openWritable();
        try{
            Log.i(TAG, "begin insert");
            // The upsert runs in a transaction: setTransactionSuccessful is reached only when
            // nothing threw, and endTransaction in finally then commits, or rolls back otherwise.
            database.beginTransaction();

            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_CODE, agenda.getCode());
            contentValues.put(COLUMN_HEADER_FONT_COLOR, agenda.getHeaderFontColor());
            contentValues.put(COLUMN_CARD_BACKGROUND_COLOR, agenda.getCardBackgroundColor());
            contentValues.put(COLUMN_HEADER_BACKGROUND_COLOR, agenda.getHeaderBackgroundColor());
            contentValues.put(COLUMN_CLASS_DESC, agenda.getDescClass());
            contentValues.put(COLUMN_PHASE, agenda.getDescPhase());
            // Booleans are stored as 1 or 0, and bindSQLite reads them back with == 1, so any
            // other stored integer reads as false.
            contentValues.put(COLUMN_READ, agenda.getRead() ? 1: 0);
            contentValues.put(COLUMN_AGENDA_TYPE, agenda.getTypeAgenda());
            contentValues.put(COLUMN_TITLE, agenda.getTitle());
            contentValues.put(COLUMN_VISUALIZED, agenda.getVisualized() ? 1: 0 );

            String[] argsUpdate = {String.valueOf(agenda.getCode())};
            // Upsert: update the row whose code matches, and insert only when update reports zero
            // rows changed. For example, saving code 42 twice leaves one row, with the second call
            // updating it.
            if (database.update(TABLE_NAME, contentValues, COLUMN_CODE + " == ?", argsUpdate) == 0){
                database.insert(TABLE_NAME, "null", contentValues);
            }

            database.setTransactionSuccessful();
        } catch (SQLException e){
            // Rethrown as a new SQLException that carries only the original message.
            throw new SQLException(e.getMessage());
        } finally{
            // The transaction ends and the connection closes before the child DAOs run, so each
            // child write is separate from the agenda write; a failure there leaves the agenda row
            // already committed.
            database.endTransaction();
            close();
        }

        // Each item is stamped with the parent code before saving, so ODItemDAO.findByAgenda can
        // later find it by that code.
        for (ODItem odi : agenda.getItens()) {
            odi.setAgendaCode(agenda.getCode());
            new ODItemDAO(context).insert(odi);
        }

        // ODClassDAO keys its row on the agenda code, so resaving an agenda replaces its class
        // instead of adding a second one.
        if (agenda.getmClass() != null) {
            agenda.getmClass().setAgendaCode(agenda.getCode());
            new ODClassDAO(context).insert(agenda.getmClass());
        }

        Log.i(TAG, "Register Saved");
    }

    /**
     * Clears the agenda table, then the class and item tables through their own DAOs, so no child
     * rows are left behind.
     */
    protected void removeAll(){
        openWritable();
        database.delete(TABLE_NAME, null, null);
        new ODClassDAO(context).removeAll();
        new ODItemDAO(context).removeAll();
        close();
    }

    /**
     * Returns the agenda with the given code, or null when none exists. code must be non-null,
     * since toString is called on it.
     */
    public ODAgenda findByCode(Long code) {
        ODAgenda odAgenda = null;
        openReadable();
        String[] colsProjection = {
                COLUMN_CODE,
                COLUMN_HEADER_FONT_COLOR,
                COLUMN_CARD_BACKGROUND_COLOR,
                COLUMN_HEADER_BACKGROUND_COLOR,
                COLUMN_CLASS_DESC,
                COLUMN_PHASE,
                COLUMN_READ,
                COLUMN_AGENDA_TYPE,
                COLUMN_TITLE,
                COLUMN_VISUALIZED
        };
        String sqlWhere = " " + COLUMN_CODE + " == ? ";
        String[] argsWhere = {code.toString()};

        try {
            Cursor cursor = database.query(TABLE_NAME, colsProjection, sqlWhere, argsWhere, null, null, null);
            // On an empty result moveToFirst leaves the cursor past the last row, so isAfterLast
            // tells whether a row was found; only the first match is bound.
            cursor.moveToFirst();
            if(!cursor.isAfterLast()){
                odAgenda =  bindSQLite(cursor);
            }
            cursor.close();
        } catch (SQLException e){
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }

        // Children load only after this DAO's connection is closed. The item list bindSQLite
        // already set is replaced by a fresh query on the same code.
        if (odAgenda != null && odAgenda.getCode() != null) {
            odAgenda.setItens(new ODItemDAO(context).findByAgenda(odAgenda.getCode()));
            odAgenda.setmClass(new ODClassDAO(context).findByAgenda(odAgenda.getCode()));
        }

        return odAgenda;
    }

    /**
     * Sets only the read flag of the row whose code matches a's code, in a single statement
     * outside any transaction; a's code must be non-null.
     */
    public void updateRead(ODAgenda a, boolean read){
        openWritable();
        String sql = "UPDATE " + TABLE_NAME +
                " SET " + COLUMN_READ + " = " + (read ? "1" : "0") +
                " WHERE " + COLUMN_CODE + " = " + a.getCode().toString() + " ; " ;
        database.execSQL(sql);
        close();
    }

    /**
     * Maps the cursor's current row onto a new ODAgenda by matching each column name. It therefore
     * works for any projection order and leaves fields without a projected column at their
     * defaults.
     */
    private ODAgenda bindSQLite(Cursor cursor){

        ODAgenda odAgenda = new ODAgenda();

        for (int colPosition = 0; colPosition < cursor.getColumnCount(); colPosition++){
            if (COLUMN_CODE.equals(cursor.getColumnName(colPosition))){
                odAgenda.setCode(cursor.getLong(colPosition));
            } else if (COLUMN_HEADER_FONT_COLOR.equals(cursor.getColumnName(colPosition))){
                odAgenda.setHeaderFontColor(cursor.getString(colPosition));
            } else if (COLUMN_CARD_BACKGROUND_COLOR.equals(cursor.getColumnName(colPosition))){
                odAgenda.setCardBackgroundColor(cursor.getString(colPosition));
            } else if (COLUMN_HEADER_BACKGROUND_COLOR.equals(cursor.getColumnName(colPosition))){
                odAgenda.setHeaderBackgroundColor(cursor.getString(colPosition));
            } else if (COLUMN_CARD_BACKGROUND_COLOR.equals(cursor.getColumnName(colPosition))){
                odAgenda.setCardBackgroundColor(cursor.getString(colPosition));
            } else if (COLUMN_CLASS_DESC.equals(cursor.getColumnName(colPosition))){
                odAgenda.setDescClass(cursor.getString(colPosition));
            } else if (COLUMN_PHASE.equals(cursor.getColumnName(colPosition))){
                odAgenda.setDescPhase(cursor.getString(colPosition));
            } else if (COLUMN_READ.equals(cursor.getColumnName(colPosition))) {
                odAgenda.setRead(cursor.getInt(colPosition) == 1);
            } else if (COLUMN_PHASE.equals(cursor.getColumnName(colPosition))){
                odAgenda.setDescPhase(cursor.getString(colPosition));
            } else if (COLUMN_AGENDA_TYPE.equals(cursor.getColumnName(colPosition))) {
                odAgenda.setTypeAgenda(cursor.getString(colPosition));
            } else if (COLUMN_TITLE.equals(cursor.getColumnName(colPosition))) {
                odAgenda.setTitle(cursor.getString(colPosition));
            } else if (COLUMN_VISUALIZED.equals(cursor.getColumnName(colPosition))) {
                odAgenda.setVisualized(cursor.getInt(colPosition) == 1);
            }
        }
        // Also fetches the agenda's items by the code just read, so every agenda bound here
        // carries its items.
        odAgenda.setItens(new ODItemDAO(context).findByAgenda(odAgenda.getCode()));
        return odAgenda;
    }


}
