/*
 * Keeps the locally stored student accounts in a SQLite table, with a logged flag, a responsable
 * flag and an m_order column holding each account's position in the last server list.
 * handleAPIResponse is the sync entry point: it first reads the stored codes and the logged
 * account, then upserts each student from a LoginResponse, deletes stored accounts missing from it
 * and marks one account logged. The finders return rows sorted by m_order and convert them with
 * bindSQLite. Each public method opens and closes the database itself, so the calls made from
 * handleAPIResponse run separately rather than in one transaction.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.support.annotation.NonNull;
import android.util.Log;

import br.net.syvarex.proescol.Models.LoginResponse;
import br.net.syvarex.proescol.Models.User;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class UserDAO extends BaseDAO {


    private static final String TAG = "UserDAO";

    public UserDAO(Context context) {
        super(context);
    }

    /**
     * These names serve as ContentValues keys on write and as the names bindSQLite matches on
     * read. COLUMN_ORDER maps to m_order, the sort key of every query in this class.
     */
    protected static final String TABLE_NAME = "user_tbl";
    protected static final String COLUMN_CODE = "code";
    protected static final String COLUMN_RESPONSABLE = "responsable";
    protected static final String COLUMN_SECRETARY_CODE = "secretaryCode";
    protected static final String COLUMN_COURSE = "course";
    protected static final String COLUMN_NAME = "name";
    protected static final String COLUMN_LOGGED = "logged";
    protected static final String COLUMN_CODATVPER = "codatvper";
    protected static final String COLUMN_PROFILE_PHOTO_URL = "profilePhotoUrl";
    protected static final String COLUMN_EMAIL = "email";
    protected static final String COLUMN_LOGIN = "login";
    protected static final String COLUMN_ENROLLMENT_CODE = "enrollmentCode";
    protected static final String COLUMN_ORDER = "m_order";
    protected static final String COLUMN_NAME_CONTRACTED = "nameContracted";
    protected static final String COLUMN_NAME_ABBREVIATED = "nameAbbreviated";

    /**
     * Persists to the database, updating rows that already exist
     * @param userList - the objects to be persisted
     *
     */
    public void insertAll(List<User> userList) {

        openWritable();

        try{
            Log.i(TAG, "begin insert");
            // One transaction covers the whole list. Any exception skips setTransactionSuccessful,
            // so endTransaction rolls back every user written so far.
            database.beginTransaction();

            for (User user : userList){

                ContentValues cv = new ContentValues();
                cv.put(COLUMN_CODE, user.getCode());
                cv.put(COLUMN_RESPONSABLE, user.getResponsable());
                cv.put(COLUMN_SECRETARY_CODE, user.getSecretaryCode());
                cv.put(COLUMN_COURSE, user.getCourse());
                cv.put(COLUMN_NAME, user.getName());
                cv.put(COLUMN_LOGGED, user.getLogged());
                cv.put(COLUMN_CODATVPER, user.getCodAtvPer());
                cv.put(COLUMN_PROFILE_PHOTO_URL, user.getProfilePhotoURL());
                cv.put(COLUMN_EMAIL, user.getEmail());
                cv.put(COLUMN_LOGIN, user.getLogin());
                cv.put(COLUMN_ENROLLMENT_CODE, user.getEnrollmentCode());
                cv.put(COLUMN_ORDER, user.getOrder());
                cv.put(COLUMN_NAME_CONTRACTED, user.getNameContracted());
                cv.put(COLUMN_NAME_ABBREVIATED, user.getAbbreviatedName());

                // prepare where for UPDATE
                String[] where = new String[]{ String.valueOf(user.getCode()) };

                // Update by code first; the user is inserted only when the update changes 0 rows.
                // For example, code 7 already stored is rewritten in place, including its logged
                // value, while code 8 is added as a new row.
                if (database.update(TABLE_NAME, cv, COLUMN_CODE + " == ?", where) == 0) {
                    database.insert(TABLE_NAME, "null", cv);
                }
            }

            database.setTransactionSuccessful();

        } catch (SQLException e) {
            // Rethrown as a new SQLException with only the message; the finally block ends the
            // transaction without commit and closes the database.
            throw new SQLException(e.getMessage());

        } finally {

            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");
    }

    /**
     * Persists to the database, updating the row if it already exists
     * @param user - the object to be persisted
     *
     */
    public void insert(User user) {

        // handleAPIResponse uses this for students not yet stored. The logged value written comes
        // from the user object itself.
        openWritable();

        try{
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put(COLUMN_CODE, user.getCode());
            cv.put(COLUMN_RESPONSABLE, user.getResponsable());
            cv.put(COLUMN_SECRETARY_CODE, user.getSecretaryCode());
            cv.put(COLUMN_COURSE, user.getCourse());
            cv.put(COLUMN_NAME, user.getName());
            cv.put(COLUMN_LOGGED, user.getLogged());
            cv.put(COLUMN_CODATVPER, user.getCodAtvPer());
            cv.put(COLUMN_PROFILE_PHOTO_URL, user.getProfilePhotoURL());
            cv.put(COLUMN_EMAIL, user.getEmail());
            cv.put(COLUMN_LOGIN, user.getLogin());
            cv.put(COLUMN_ENROLLMENT_CODE, user.getEnrollmentCode());
            cv.put(COLUMN_ORDER, user.getOrder());
            cv.put(COLUMN_NAME_CONTRACTED, user.getNameContracted());
            cv.put(COLUMN_NAME_ABBREVIATED, user.getAbbreviatedName());

            // prepara o where utilizado pelo UPDATE
            String[] where = new String[]{ String.valueOf(user.getCode()) };

            // Same update-then-insert rule as insertAll, committed together by the transaction.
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
        // A null where clause deletes every row.
        database.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * Removes the row with the given primary key
     */
    public void removeByPrimaryKey(Long primaryKey) {
        openWritable();
        String[] where = new String[]{ String.valueOf(primaryKey) };
        // handleAPIResponse uses this to drop stored users absent from the server response. It
        // changes nothing when no row has the code.
        database.delete(TABLE_NAME, COLUMN_CODE+" == ? ", where);
        close();
    }

    /**
     * @return the logged user
     */
    public User findLogged() {

        openReadable();

        //nome das colunas que serão retornadas
        String[] cols = new String[] {
                COLUMN_CODE ,
                COLUMN_RESPONSABLE,
                COLUMN_ENROLLMENT_CODE,
                COLUMN_LOGIN,
                COLUMN_SECRETARY_CODE,
                COLUMN_EMAIL,
                COLUMN_COURSE,
                COLUMN_NAME,
                COLUMN_LOGGED,
                COLUMN_CODATVPER,
                COLUMN_PROFILE_PHOTO_URL,
                COLUMN_ORDER,
                COLUMN_NAME_CONTRACTED,
                COLUMN_NAME_ABBREVIATED

        };

        User mUser = null;

        //coluna da clausula where
        String where = COLUMN_LOGGED+" == ? ";

        try{
            // Selects rows whose logged flag is 1, sorted by m_order. Only the first is bound, so
            // if several are logged the one earliest in the server list is returned, and null is
            // returned when none is.
            Cursor cur = database.query(TABLE_NAME, cols, where, new String[] {"1"}, null, null, COLUMN_ORDER);
            cur.moveToFirst();

            if (!cur.isAfterLast())
            {
                mUser = bindSQLite(cur);
            }
            cur.close();

        } catch (SQLException e) {
            throw new SQLException(e.getMessage());

        } finally {
            close();
        }

        return mUser;
    }

    public User findResponsable() {

        openReadable();

        //nome das colunas que serão retornadas
        String[] cols = new String[] {
                COLUMN_CODE ,
                COLUMN_RESPONSABLE,
                COLUMN_ENROLLMENT_CODE,
                COLUMN_LOGIN,
                COLUMN_SECRETARY_CODE,
                COLUMN_EMAIL,
                COLUMN_COURSE,
                COLUMN_ORDER,
                COLUMN_NAME,
                COLUMN_LOGGED,
                COLUMN_CODATVPER,
                COLUMN_PROFILE_PHOTO_URL,
                COLUMN_NAME_CONTRACTED,
                COLUMN_NAME_ABBREVIATED
        };

        User mUser = null;

        //coluna da clausula where
        String where = COLUMN_RESPONSABLE+" == ? ";

        try{
            // Same rule as findLogged, applied to the responsable flag: it returns the first
            // flagged user by m_order, or null.
            Cursor cur = database.query(TABLE_NAME, cols, where, new String[] {"1"}, null, null, COLUMN_ORDER);
            cur.moveToFirst();

            if (!cur.isAfterLast())
            {
                mUser = bindSQLite(cur);
            }
            cur.close();

        } catch (SQLException e) {
            throw new SQLException(e.getMessage());

        } finally {
            close();
        }

        return mUser;
    }

    /**
     * @return List of all saved users, or null if there are none
     */
    public List<User> findAll() {

        openReadable();

        //nome das colunas que serão retornadas
        String[] cols = new String[] {
                COLUMN_CODE,
                COLUMN_RESPONSABLE,
                COLUMN_ENROLLMENT_CODE,
                COLUMN_LOGIN,
                COLUMN_SECRETARY_CODE,
                COLUMN_ORDER,
                COLUMN_EMAIL,
                COLUMN_COURSE,
                COLUMN_NAME,
                COLUMN_LOGGED,
                COLUMN_CODATVPER,
                COLUMN_PROFILE_PHOTO_URL,
                COLUMN_NAME_CONTRACTED,
                COLUMN_NAME_ABBREVIATED
        };

        List<User> mList = null;
        User mTmp;

        try{

            //executa o SQL
            Cursor cur = database.query(TABLE_NAME, cols, null, null, null, null, COLUMN_ORDER);

            //verifica o resultado
            if (cur.moveToFirst()) {

                // Created only when the query has at least one row, so an empty table yields null.
                mList = new ArrayList<>();

                //Percorre todo o cursor e inseri na lista de retorno
                do {
                    mTmp = bindSQLite(cur);
                    mList.add(mTmp);

                } while (cur.moveToNext());
            }
            cur.close();

        } catch (SQLException e) {
            // Unlike the other finders, a SQLException here is sent to Crashlytics and logged
            // instead of rethrown. The method then returns whatever mList holds: null if the
            // failure came before the first row, or the users bound before the failure.
            Crashlytics.logException(e);
            Log.e(TAG, e.getMessage());

        } finally {
            close();
        }

        return mList;
    }

    public User findByCode(@NonNull Long code){
        openReadable();

        //nome das colunas que serão retornadas
        String[] cols = new String[] {
                COLUMN_CODE ,
                COLUMN_RESPONSABLE,
                COLUMN_ENROLLMENT_CODE,
                COLUMN_LOGIN,
                COLUMN_SECRETARY_CODE,
                COLUMN_EMAIL,
                COLUMN_COURSE,
                COLUMN_NAME,
                COLUMN_LOGGED,
                COLUMN_CODATVPER,
                COLUMN_PROFILE_PHOTO_URL,
                COLUMN_ORDER,
                COLUMN_NAME_CONTRACTED,
                COLUMN_NAME_ABBREVIATED

        };

        User mUser = null;

        //coluna da clausula where
        String where = COLUMN_CODE+" == ? ";

        try{
            // code.toString() requires a non-null code. Returns the first matching row by m_order,
            // or null when none matches.
            Cursor cur = database.query(TABLE_NAME, cols, where, new String[]{code.toString()}, null, null, COLUMN_ORDER);
            cur.moveToFirst();

            if (!cur.isAfterLast())
            {
                mUser = bindSQLite(cur);
            }
            cur.close();

        } catch (SQLException e) {
            throw new SQLException(e.getMessage());

        } finally {
            close();
        }

        return mUser;
    }

    /**
     * @return List of students that are not logged
     */
    public List<User> findUnlogged() {

        openReadable();

        //nome das colunas que serão retornadas
        String[] cols = new String[] {
                COLUMN_CODE,
                COLUMN_RESPONSABLE,
                COLUMN_ENROLLMENT_CODE,
                COLUMN_LOGIN,
                COLUMN_SECRETARY_CODE,
                COLUMN_ORDER,
                COLUMN_EMAIL,
                COLUMN_COURSE,
                COLUMN_NAME,
                COLUMN_LOGGED,
                COLUMN_CODATVPER,
                COLUMN_PROFILE_PHOTO_URL,
                COLUMN_NAME_CONTRACTED,
                COLUMN_NAME_ABBREVIATED
        };

        List<User> mList = null;
        User mTmp;

        //coluna da clausula where
        String where = COLUMN_LOGGED+" == ? ";

        try{
            Cursor cur = database.query(TABLE_NAME, cols, where, new String[] {"0"}, null, null, COLUMN_ORDER);

            cur.moveToFirst();

            // The list is created before the emptiness check, so this method returns an empty
            // list, not null, when every user is logged. findAll and getPrimaryKeys return null
            // instead.
            mList = new ArrayList<>();

            //Percorre todo o cursor e inseri na lista de retorno
            if (!cur.isAfterLast()) {
                do {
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
     * @param mUser - The User object to be updated
     */
    public void updateLogged(final User mUser, boolean isLogged) {
        openWritable();
        ContentValues cv = new ContentValues();
        // Stores the flag as 1 or 0, the values findLogged and findUnlogged filter on. Only the
        // row with mUser's code changes; other users keep their flags, so marking one user logged
        // does not clear another.
        cv.put(COLUMN_LOGGED, isLogged ? 1 : 0);

        database.update(TABLE_NAME, cv,COLUMN_CODE +" = ? ",new String[]{ mUser.getCode().toString()} );
        close();
    }
    /**
     * @return Codes of all saved users, or null if there are none
     */
    public List<Long> getPrimaryKeys() {

        openReadable();

        //nome das colunas que serão retornadas
        String[] cols = new String[] {
                COLUMN_CODE

        };

        // Stays null when the table is empty. handleAPIResponse checks for null and then treats
        // every incoming student as new.
        List<Long> mList = null;
        User mTmp;

        try{

            //executa o SQL
            Cursor cur = database.query(TABLE_NAME, cols, null, null, null, null, COLUMN_ORDER);

            //verifica o resultado
            if (cur.moveToFirst()) {

                mList = new ArrayList<>();

                //Percorre todo o cursor e inseri na lista de retorno
                do {
                    // The cursor holds only the code column, so the bound User carries just its
                    // code, and that is the only field used. Codes are collected in m_order order.
                    mTmp = bindSQLite(cur);
                    if (mTmp != null && mTmp.getCode() != null) {
                        mList.add(mTmp.getCode());

                    }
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
     * @param mUser - The User object to be updated
     */
    public void updateUser(@NonNull final User mUser) {
        openWritable();
        // Rewrites every stored field except code and logged, so an existing user's logged flag
        // survives a sync. The row is found by code, and a code with no row changes nothing.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_RESPONSABLE, mUser.getResponsable());
        cv.put(COLUMN_SECRETARY_CODE, mUser.getSecretaryCode());
        cv.put(COLUMN_COURSE, mUser.getCourse());
        cv.put(COLUMN_NAME, mUser.getName());
        cv.put(COLUMN_CODATVPER, mUser.getCodAtvPer());
        cv.put(COLUMN_PROFILE_PHOTO_URL, mUser.getProfilePhotoURL());
        cv.put(COLUMN_EMAIL, mUser.getEmail());
        cv.put(COLUMN_LOGIN, mUser.getLogin());
        cv.put(COLUMN_ENROLLMENT_CODE, mUser.getEnrollmentCode());
        cv.put(COLUMN_ORDER, mUser.getOrder());
        cv.put(COLUMN_NAME_CONTRACTED, mUser.getNameContracted());
        cv.put(COLUMN_NAME_ABBREVIATED, mUser.getAbbreviatedName());

        database.update(TABLE_NAME, cv,COLUMN_CODE +" = ? ",new String[]{ mUser.getCode().toString()} );
        close();
    }

    /**
     * Requires getAlunos() to be non-null. Each write below is a separate call with its own open
     * and close, so a failure part way through leaves the earlier writes in place.
     */
    public void handleAPIResponse(LoginResponse loginResponse) {
        // Syncs the stored users with the students in the response, keeping the current
        // user logged if still present, otherwise logging the selected student

        List<Long> primaryKeys = this.getPrimaryKeys();
        // Both the stored codes and the logged user are read before any write, because the loop
        // below changes the table those queries read.
        User currentUser = this.findLogged();

        List<User> loginResponseUserList = loginResponse.getAlunos();
        boolean hasFoundCurrentUser = false;
        for(int i = 0; i < loginResponseUserList.size()  ; i++){
            User user = loginResponseUserList.get( i );
            // The position in the response becomes m_order, so the first student gets 0 and every
            // finder returns users in server order.
            user.setOrder(i);

            // Worked example: the stored codes are [1, 2, 3] with 2 logged, and the response
            // students are [2, 4]. Student 2 is known and matches the logged user, so
            // hasFoundCurrentUser becomes true, the user is updated and its code is removed,
            // leaving [1, 3]. Student 4 is unknown and is inserted. Codes 1 and 3 are then
            // deleted, and 2 is marked logged again.
            if(primaryKeys != null && primaryKeys.contains(user.getCode())){
                if(currentUser != null && user.getCode().equals(currentUser.getCode())){
                    hasFoundCurrentUser = true;
                }
                this.updateUser(user);
                // getCode returns a Long, so this calls List.remove(Object) and drops the code by
                // value rather than by index.
                primaryKeys.remove(user.getCode());
            }else{
                // Reached for codes not stored before, and for every student when the table was
                // empty and primaryKeys is null.
                this.insert(user);
            }
        }

        // Remove stored users that are no longer in the response
        if( primaryKeys != null && !primaryKeys.isEmpty()){
            // After the loop, primaryKeys holds only the stored codes that no student in the
            // response matched.
            for(Long primaryKey : primaryKeys){
                this.removeByPrimaryKey(primaryKey);
            }
        }
        // When the previously logged user is missing from the response, or none was logged, the
        // server's selected student is marked logged, so getAlunoSelecionado must then be
        // non-null. A placeholder User carrying just the code is enough, because updateLogged
        // reads only the code.
        if(!hasFoundCurrentUser){
            User selectedUser = new User();
            selectedUser.setCode(loginResponse.getAlunoSelecionado().getCode());
            this.updateLogged(selectedUser, true);
        }else{
            // The current user is marked logged again; other rows keep their stored flags, since
            // updateLogged touches one row.
            User selectedUser = new User();
            selectedUser.setCode(currentUser.getCode());
            this.updateLogged(selectedUser, true);
        }
    }

    /**
     * Matches columns by name, so every finder's column order, and getPrimaryKeys with its single
     * column, all bind correctly. Fields whose columns are absent stay at the User defaults. Both
     * boolean flags treat any nonzero integer as true.
     */
    private User bindSQLite(Cursor cursor) {

        User object = new User();

        for (int i = 0; i < cursor.getColumnCount(); i++) {


            if(COLUMN_CODE.equals(cursor.getColumnName(i))){
                object.setCode(cursor.getLong(i));

            }else if(COLUMN_RESPONSABLE.equals(cursor.getColumnName(i))){
                object.setResponsable(cursor.getInt(i) != 0);

            }else if(COLUMN_SECRETARY_CODE.equals(cursor.getColumnName(i))){
                object.setSecretaryCode(cursor.getString(i));

            }else if(COLUMN_COURSE.equals(cursor.getColumnName(i))){
                object.setCourse(cursor.getString(i));

            }else if(COLUMN_NAME.equals(cursor.getColumnName(i))){
                object.setName(cursor.getString(i));

            }else if(COLUMN_LOGGED.equals(cursor.getColumnName(i))){
                object.setLogged(cursor.getInt(i) != 0);

            }else if(COLUMN_CODATVPER.equals(cursor.getColumnName(i))){
                object.setCodAtvPer(cursor.getLong(i));

            }else if(COLUMN_PROFILE_PHOTO_URL.equals(cursor.getColumnName(i))){
                object.setProfilePhotoURL(cursor.getString(i));

            }else if(COLUMN_EMAIL.equals(cursor.getColumnName(i))){
                object.setEmail(cursor.getString(i));

            }else if(COLUMN_LOGIN.equals(cursor.getColumnName(i))){
                object.setLogin(cursor.getString(i));

            }else if(COLUMN_ENROLLMENT_CODE.equals(cursor.getColumnName(i))){
                object.setEnrollmentCode(cursor.getLong(i));

            }else if(COLUMN_ORDER.equals(cursor.getColumnName(i))){
                object.setOrder(cursor.getInt(i));

            }else if(COLUMN_NAME_CONTRACTED.equals(cursor.getColumnName(i))){
                object.setNameContracted(cursor.getString(i));

            }else if(COLUMN_NAME_ABBREVIATED.equals(cursor.getColumnName(i))){
                object.setAbbreviatedName(cursor.getString(i));

            }

        }
        return object;
    }
}
