/*
 * Caches a user's profile in a local SQLite table keyed by the user code, through the database
 * handle inherited from BaseDAO. insert writes with an update-then-insert step, so repeated saves
 * for the same code replace that row instead of adding another. find reads back only the first row
 * the query returns, and removeAll clears the table. Each method opens and closes the database
 * itself.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.User;

public class LoginUserDAO extends BaseDAO {

    protected static final String TABLE_NAME = "login_user_tbl";

    protected static final String COLUMN_CODE = "code";
    protected static final String COLUMN_NAME = "name";
    protected static final String COLUMN_LOGIN = "login";
    protected static final String COLUMN_EMAIL = "email";
    protected static final String COLUMN_LOGGED = "logged";
    protected static final String COLUMN_CODATVPER = "codatvper";
    protected static final String COLUMN_RESPONSABLE = "responsable";
    protected static final String COLUMN_SECRETARY_CODE = "secretaryCode";
    protected static final String COLUMN_COURSE = "course";
    protected static final String COLUMN_PROFILE_PHOTO_URL = "profilePhotoUrl";
    protected static final String COLUMN_NAME_CONTRACTED = "nameContracted";
    protected static final String COLUMN_NAME_ABBREVIATED = "nameAbbreviated";

    private static final String TAG = "UserDAO";

    public LoginUserDAO(Context ctx){
        super(ctx);
    }

    /**
     * Saves the user as an upsert. The update matches rows whose code equals user.getCode(); when
     * it changes zero rows the same values are inserted instead. Both steps share one transaction,
     * so an exception in either rolls back both. Example: saving code 42 twice updates the row
     * written the first time rather than adding a second one.
     */
    public void insert(User user) {

        openWritable();

        try {
            Log.i(TAG, "begin insert");
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(COLUMN_CODE, user.getCode());
            values.put(COLUMN_RESPONSABLE, user.getResponsable());
            values.put(COLUMN_SECRETARY_CODE, user.getSecretaryCode());
            values.put(COLUMN_COURSE, user.getCourse());
            values.put(COLUMN_NAME, user.getName());
            // Boolean flags pass through ContentValues here and are read back in bindSQLite as
            // integers, where any nonzero value means true.
            values.put(COLUMN_LOGGED, user.getLogged());
            values.put(COLUMN_CODATVPER, user.getCodAtvPer());
            values.put(COLUMN_PROFILE_PHOTO_URL, user.getProfilePhotoURL());
            values.put(COLUMN_EMAIL, user.getEmail());
            values.put(COLUMN_LOGIN, user.getLogin());
            values.put(COLUMN_NAME_CONTRACTED, user.getNameContracted());
            values.put(COLUMN_NAME_ABBREVIATED, user.getAbbreviatedName());

            // The code is bound as a string argument rather than concatenated into the where
            // clause.
            String[] args = new String[] { String.valueOf(user.getCode()) };
            if (database.update(TABLE_NAME, values, COLUMN_CODE + " == ?", args) == 0) {
                database.insert(TABLE_NAME, "null", values);
            }

            // Set only after the update or insert succeeds; otherwise endTransaction in the
            // finally block rolls back.
            database.setTransactionSuccessful();
        } catch (SQLException e){
            throw new SQLException(e.getMessage());
        } finally {
            database.endTransaction();
            close();
        }

        Log.i(TAG, "Register Saved");

    }

    /**
     * A null where clause removes every stored user.
     */
    public void removeAll() {
        openWritable();
        database.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * Returns null when no user is stored. If several rows exist, only the first one the query
     * yields is bound, and no ORDER BY decides which one that is.
     */
    public User find() {

        openReadable();

        String[] columns = new String[] {
                COLUMN_CODE,
                COLUMN_RESPONSABLE,
                COLUMN_LOGIN,
                COLUMN_SECRETARY_CODE,
                COLUMN_EMAIL,
                COLUMN_COURSE,
                COLUMN_NAME,
                COLUMN_LOGGED,
                COLUMN_CODATVPER,
                COLUMN_PROFILE_PHOTO_URL,
                COLUMN_NAME_CONTRACTED,
                COLUMN_NAME_ABBREVIATED
        };

        User user = null;

        try {
            Cursor cursor = database.query(TABLE_NAME, columns, null, null, null, null, null);

            // An empty result leaves the cursor after the last row, which the isAfterLast check
            // catches before binding.
            cursor.moveToFirst();

            if(!cursor.isAfterLast()) {
                user = bindSQLite(cursor);
            }

            cursor.close();

        } catch (SQLException e) {
            throw new SQLException(e.getMessage());
        } finally {
            close();
        }

        return user;
    }

    /**
     * Walks the selected columns by name. code and codatvper are read as longs, responsable and
     * logged as integers turned into booleans, and the rest as strings.
     */
    private User bindSQLite(Cursor cursor) {

        User user = new User();

        for(int i = 0; i < cursor.getColumnCount(); i++) {
            if(COLUMN_CODE.equals(cursor.getColumnName(i))) {
                user.setCode(cursor.getLong(i));

            } else if(COLUMN_RESPONSABLE.equals(cursor.getColumnName(i))) {
                user.setResponsable(cursor.getInt(i) != 0);

            }  else if(COLUMN_SECRETARY_CODE.equals(cursor.getColumnName(i))) {
                user.setSecretaryCode(cursor.getString(i));

            }  else if(COLUMN_COURSE.equals(cursor.getColumnName(i))) {
                user.setCourse(cursor.getString(i));

            } else if(COLUMN_NAME.equals(cursor.getColumnName(i))) {
                user.setName(cursor.getString(i));

            } else if(COLUMN_LOGGED.equals(cursor.getColumnName(i))) {
                user.setLogged(cursor.getInt(i) != 0);

            } else if(COLUMN_CODATVPER.equals(cursor.getColumnName(i))){
                user.setCodAtvPer(cursor.getLong(i));

            } else if(COLUMN_PROFILE_PHOTO_URL.equals(cursor.getColumnName(i))) {
                user.setProfilePhotoURL(cursor.getString(i));

            } else if (COLUMN_EMAIL.equals(cursor.getColumnName(i))) {
                user.setEmail(cursor.getString(i));

            } else if (COLUMN_LOGIN.equals(cursor.getColumnName(i))) {
                user.setLogin(cursor.getString(i));

            } else if (COLUMN_NAME_CONTRACTED.equals(cursor.getColumnName(i))) {
                user.setNameContracted(cursor.getString(i));

            } else if (COLUMN_NAME_ABBREVIATED.equals(cursor.getColumnName(i))) {
                user.setAbbreviatedName(cursor.getString(i));

            }
        }

        return user;
    }
}
