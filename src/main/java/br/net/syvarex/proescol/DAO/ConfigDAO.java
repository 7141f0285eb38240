/*
 * Persists configuration entries as string key/value rows in configuration_tbl. insertOrUpdate
 * writes one entry inside a transaction, find reads the row for a key back, and bindSQLite turns
 * the current cursor row into a Config. Both public entry points open the inherited database
 * themselves before use.
 */
package br.net.syvarex.proescol.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import br.net.syvarex.proescol.Models.Config;

import java.text.SimpleDateFormat;

public class ConfigDAO extends BaseDAO {
    private static final String TAG = "ConfigDAO";
    protected static final String TABLE_NAME = "configuration_tbl";
    protected static final String COLUMN_KEY = "key";
    protected static final String COLUMN_VALUE = "value";

    private Context context;

    public ConfigDAO(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Upserts by key: an existing row is overwritten, otherwise a new one is added. If several
     * rows already share the key, the update rewrites all of them, because the table declares no
     * unique constraint on key.
     */
    public void insertOrUpdate(Config service){


        openWritable();
        database.beginTransaction();
        try{
            Log.i(TAG, "begin insert");
            ContentValues values = new ContentValues();

            SimpleDateFormat dt1 = new SimpleDateFormat("dd/MM/yyyy");
            values.put(COLUMN_KEY, service.getKey());
            values.put(COLUMN_VALUE, service.getValue());

            String selection = COLUMN_KEY + " == ?";
            String[] selectionArgs = { service.getKey() };

            // update the row of this key, insert it when none exists yet
            long updatedRows = database.update(TABLE_NAME,values,selection,selectionArgs);

            // Zero updated rows means the key is new, so the same values are inserted. The
            // transaction commits the update and the insert together.
            if(updatedRows == 0){
                long id = database.insert(TABLE_NAME,DBHelper.COLUMN_NAME_NULLABLE, values);
            }

            database.setTransactionSuccessful();

        }catch (SQLException sqle){
            throw new SQLException(sqle.getMessage());
        }finally {
            database.endTransaction();
            close();
        }

    }


    /**
     * Returns the first row stored for the key, or null when no row matches.
     */
    public Config find(String key){
        openReadable();

        String [] select = new String[]{COLUMN_KEY, COLUMN_VALUE};

        String selection = COLUMN_KEY + " == ? ";
        String[] selectionArgs = {key};

        try{
            Cursor cursor = database.query(TABLE_NAME,select,selection,selectionArgs,null,null,null);
            cursor.moveToFirst();
            Config result = null;
            if(!cursor.isAfterLast()){
                result = bindSQLite(cursor);
            }

            cursor.close();
            return result;


        }catch (SQLException sqle){
            Log.e(TAG, sqle.getMessage());
            throw new SQLException(sqle.getMessage());
        }

    }

    /**
     * Copies columns by name rather than by position, so any projection order works. Unknown
     * columns are ignored, and absent ones leave the Config field unset.
     */
    public Config bindSQLite(Cursor cursor){
        Config config = new Config();

        for(int i = 0; i< cursor.getColumnCount(); i++){
            if(COLUMN_KEY.equals(cursor.getColumnName(i))){
                String key = cursor.getString(i);
                config.setKey(key);

            }else if(COLUMN_VALUE.equals(cursor.getColumnName(i))){
                String value = cursor.getString(i);
                config.setValue(value);
            }
        }


        return config;
    }



}
