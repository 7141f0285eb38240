/*
 * Binds the views of a ForgotPasswordFragment layout to the fragment's fields and later clears
 * them. The constructor looks up each view by id in the given root view and casts it to the
 * field's type. unbind nulls the same fields and can run only once per binding.
 */
package br.net.syvarex.proescol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.net.syvarex.portinari.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Null here means the bindings were already cleared.
   */
  private ForgotPasswordFragment target;

  @UiThread
  public ForgotPasswordFragment_ViewBinding(ForgotPasswordFragment target, View source) {
    this.target = target;

    // The root and progress bar ids come from the portinari R class, and the other three come from
    // the proescol R class. The inflated layout must contain ids from both.
    target.coordinatorRoot = Utils.findRequiredViewAsType(source, R.id.coordinatorRoot, "field 'coordinatorRoot'", CoordinatorLayout.class);
    target.backToLoginTX = Utils.findRequiredViewAsType(source, br.net.syvarex.proescol.R.id.backToLoginTX, "field 'backToLoginTX'", TextView.class);
    target.emailEDTX = Utils.findRequiredViewAsType(source, br.net.syvarex.proescol.R.id.emailEDTX, "field 'emailEDTX'", EditText.class);
    target.sendBTN = Utils.findRequiredViewAsType(source, br.net.syvarex.proescol.R.id.sendBTN, "field 'sendBTN'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorRoot = null;
    target.backToLoginTX = null;
    target.emailEDTX = null;
    target.sendBTN = null;
    target.progressBar = null;
  }
}
