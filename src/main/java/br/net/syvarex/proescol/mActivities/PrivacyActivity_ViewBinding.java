/*
 * Looks up the four views that PrivacyActivity marks with @BindView and assigns them to its
 * fields, then clears those fields again on unbind. The one-argument constructor searches the
 * activity window's decor view, and the two-argument one searches any given root view.
 * findRequiredViewAsType fails when an id is missing or has the wrong type, and uses the field
 * description in its message.
 */
package br.net.syvarex.proescol.mActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
    this.target = target;

    target.screenTitleTX = Utils.findRequiredViewAsType(source, R.id.screenTitleTX, "field 'screenTitleTX'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.errorTX = Utils.findRequiredViewAsType(source, R.id.errorTX, "field 'errorTX'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyActivity target = this.target;
    // unbind works only once, because the target reference is cleared here and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.screenTitleTX = null;
    target.webView = null;
    target.toolbar = null;
    target.errorTX = null;
  }
}
