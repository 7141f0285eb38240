/*
 * Holds the day table name and its date and hours column names, and passes the Context to BaseDAO.
 */
package br.net.syvarex.proescol.DAO;

import android.content.Context;

public class ODDayDAO extends BaseDAO{

    protected static final String TABLE_NAME = "od_day_tbl";
    protected static final String COLUMN_DATE = "date";
    protected static final String COLUMN_HOURS = "hours";

    protected ODDayDAO(Context cnt) {
        super(cnt);
    }

    // Methods

    private void insert() {
    }

    private void remove() {
    }
}
