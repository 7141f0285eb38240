/*
 * Holds the time table name and its initialHour and finalHour column names, and passes the
 * constructor's Context on to BaseDAO.
 */
package br.net.syvarex.proescol.DAO;

import android.content.Context;

public class ODTimeDAO extends BaseDAO {

    protected static final String TABLE_NAME = "od_time_tbl";
    protected static final String COLUMN_INITIAL_HOUR = "initialHour";
    protected static final String COLUMN_FINAL_HOUR = "finalHour";

    protected ODTimeDAO(Context context) {
        super(context);
    }

    private void insert() {
    }

    private void remove() {
    }

}
