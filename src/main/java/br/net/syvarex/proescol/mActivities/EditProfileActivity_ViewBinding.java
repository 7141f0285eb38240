/*
 * Binds EditProfileActivity's six @BindView fields to their views by id, and clears them again.
 * The one-argument constructor searches from the window's decor view. findRequiredViewAsType
 * throws when a view is missing or has another type. unbind nulls every field and works once; a
 * second call throws IllegalStateException.
 */
package br.net.syvarex.proescol.mActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // The activity's decor view is the root that holds the whole inflated layout, so every id can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    this.target = target;

    target.formList = Utils.findRequiredViewAsType(source, R.id.formList, "field 'formList'", ListView.class);
    target.quitIMG = Utils.findRequiredViewAsType(source, R.id.quitIMG, "field 'quitIMG'", ImageView.class);
    target.okBTN = Utils.findRequiredViewAsType(source, R.id.okBTN, "field 'okBTN'", Button.class);
    target.cancelBTN = Utils.findRequiredViewAsType(source, R.id.cancelBTN, "field 'cancelBTN'", Button.class);
    // These two ids come from the portinari R class, not from the app's own R.
    target.coordinatorRoot = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.coordinatorRoot, "field 'coordinatorRoot'", CoordinatorLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes a repeated unbind hit the exception
    // above.
    this.target = null;

    target.formList = null;
    target.quitIMG = null;
    target.okBTN = null;
    target.cancelBTN = null;
    target.coordinatorRoot = null;
    target.progressBar = null;
  }
}
