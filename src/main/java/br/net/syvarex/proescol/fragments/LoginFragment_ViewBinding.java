/*
 * Binds the nine views of a LoginFragment layout to the fragment's fields and clears them on
 * unbind. The constructor resolves each view by id and expected class from the root it is given
 * and fails at once if one is missing or of the wrong type. unbind nulls every field it set and
 * then refuses further calls.
 */
package br.net.syvarex.proescol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Kept only while bound. unbind sets it to null, which is how a second call is detected.
   */
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.logoIMG = Utils.findRequiredViewAsType(source, R.id.logoIMG, "field 'logoIMG'", ImageView.class);
    target.loginEDTX = Utils.findRequiredViewAsType(source, R.id.loginEDTX, "field 'loginEDTX'", EditText.class);
    target.passwordEDTX = Utils.findRequiredViewAsType(source, R.id.passwordEDTX, "field 'passwordEDTX'", EditText.class);
    target.forgotPasswordTX = Utils.findRequiredViewAsType(source, R.id.forgotPasswordTX, "field 'forgotPasswordTX'", TextView.class);
    target.loginBTN = Utils.findRequiredViewAsType(source, R.id.loginBTN, "field 'loginBTN'", Button.class);
    // These two ids come from the portinari R class, while the rest come from the proescol R
    // class. The login layout must define ids from both.
    target.coordinatorRoot = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.coordinatorRoot, "field 'coordinatorRoot'", CoordinatorLayout.class);
    target.passwordVisibilityIMG = Utils.findRequiredViewAsType(source, R.id.passwordVisibilityIMG, "field 'passwordVisibilityIMG'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.talkToUsTX = Utils.findRequiredViewAsType(source, R.id.talkToUsTX, "field 'talkToUsTX'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // Checking and clearing the reference first makes a repeated unbind throw before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoIMG = null;
    target.loginEDTX = null;
    target.passwordEDTX = null;
    target.forgotPasswordTX = null;
    target.loginBTN = null;
    target.coordinatorRoot = null;
    target.passwordVisibilityIMG = null;
    target.progressBar = null;
    target.talkToUsTX = null;
  }
}
