/*
 * Names the online diary table and its days column and passes the Context to BaseDAO. Its private
 * find returns a newly constructed OnlineDiaryResponse without querying the database.
 */
package br.net.syvarex.proescol.DAO;

import android.content.Context;

import br.net.syvarex.proescol.Models.OnlineDiaryResponse;

public class OnlineDiaryDAO extends BaseDAO {

    protected static final String TABLE_NAME = "online_diary_tbl";
    protected static final String COLUMN_DAYS = "days";

    public OnlineDiaryDAO(Context cnt) {
        super(cnt);
    }

    // Methods

    private void insert(OnlineDiaryResponse od) {
    }

    private void remove(OnlineDiaryResponse od) {
    }

    private OnlineDiaryResponse find() {
        return new OnlineDiaryResponse();
    }
}
