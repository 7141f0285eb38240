package br.net.syvarex.proescol.mActivities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.net.syvarex.proescol.Enums.Modules;
import br.net.syvarex.proescol.R;

/**
 * Screen opened before login (contact us): shows the fragment of the "EXTRA_FRAGMENT" code under
 * a toolbar with that screen's title and a back arrow.
 */
public class AuxAcitvity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aux);

        Long code = (Long) getIntent().getExtras().get("EXTRA_FRAGMENT");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(Modules.getCorrectScreenTitle(code, this));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        changeFragment(getCorrectFragment(code));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
