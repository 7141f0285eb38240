package br.net.syvarex.proescol.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DAOs. Each DAO has its own DBHelper, so a DAO opened while another one is open, as
 * the nested DAOs of the online diary do, has its own connection and closing it leaves the other
 * one open.
 */
public class BaseDAO {

    protected Context context;
    protected SQLiteDatabase database;
    private DBHelper dbHelper;

    public BaseDAO(Context context) {
        this.context = context;
        this.dbHelper = new DBHelper(context);
    }

    protected void openReadable() {
        database = dbHelper.getReadableDatabase();
    }

    protected void openWritable() {
        database = dbHelper.getWritableDatabase();
    }

    protected void close() {
        dbHelper.close();
    }
}
