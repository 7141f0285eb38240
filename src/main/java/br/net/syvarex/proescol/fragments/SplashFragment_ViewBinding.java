/*
 * Binds SplashFragment's logo block, logo image, school-name text and validating block from the
 * layout root. unbind() clears them once and throws if it is called again.
 */
package br.net.syvarex.proescol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment target;

  @UiThread
  public SplashFragment_ViewBinding(SplashFragment target, View source) {
    this.target = target;

    // These are required lookups, and SplashFragment's onCreateView reads logoNameLL, logoIMG and
    // validatingLL right after binding.
    target.logoNameLL = Utils.findRequiredViewAsType(source, R.id.logoNameLL, "field 'logoNameLL'", LinearLayout.class);
    target.logoIMG = Utils.findRequiredViewAsType(source, R.id.logoIMG, "field 'logoIMG'", ImageView.class);
    target.schoolNameTX = Utils.findRequiredViewAsType(source, R.id.schoolNameTX, "field 'schoolNameTX'", TextView.class);
    target.validatingLL = Utils.findRequiredViewAsType(source, R.id.validatingLL, "field 'validatingLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what turns a second unbind() into the exception above.
    this.target = null;

    target.logoNameLL = null;
    target.logoIMG = null;
    target.schoolNameTX = null;
    target.validatingLL = null;
  }
}
