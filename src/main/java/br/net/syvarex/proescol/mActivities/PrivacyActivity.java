/*
 * Shows the privacy policy page, whose URL comes from app preferences, inside a WebView under a
 * toolbar with a tinted back arrow. onCreate inflates and binds the views, sets up the toolbar,
 * then either loads the URL or swaps the WebView for an error text when no URL is stored. The
 * toolbar home item leads to back navigation.
 */
package br.net.syvarex.proescol.mActivities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Show privacy policy url
 */
public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.screenTitleTX)
    TextView screenTitleTX;

    @BindView(R.id.errorTX)
    TextView errorTX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout; until then the annotated fields stay null.
        ButterKnife.bind(this);

        setToolbar();
        String url = getAppPreferences().getPrivacyPolicyUrl();
        // A null URL and an empty URL are handled the same way, and both show the error message
        // instead of a blank page.
        if(url != null && !"".equals(url)){
            // A plain WebViewClient makes link navigation load inside this WebView rather than
            // being handed to an external browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            errorTX.setVisibility(View.VISIBLE);
        }
    }


    private void setToolbar() {
        setSupportActionBar(toolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.arrow_back_actionbar);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.defaultText), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title goes into the layout's own TextView, not the action bar title.
        screenTitleTX.setText(getString(R.string.privacy));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
