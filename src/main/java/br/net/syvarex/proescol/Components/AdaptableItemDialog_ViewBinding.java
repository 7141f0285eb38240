/*
 * Assigns AdaptableItemDialog's six annotated view fields from views found by id, and clears them
 * again on unbind. The one-argument constructor searches the dialog window's decor view, so the
 * dialog's content must already be set. A missing id or a view of the wrong type makes
 * findRequiredViewAsType throw, naming the field in its message. unbind works once; a second call
 * throws IllegalStateException.
 */
package br.net.syvarex.proescol.Components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AdaptableItemDialog_ViewBinding implements Unbinder {
  private AdaptableItemDialog target;

  @UiThread
  public AdaptableItemDialog_ViewBinding(AdaptableItemDialog target) {
    // The decor view is the root of the dialog's window, so it contains the layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdaptableItemDialog_ViewBinding(AdaptableItemDialog target, View source) {
    this.target = target;

    // The quoted field description is used only in the error raised when a lookup fails.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.titleTX = Utils.findRequiredViewAsType(source, R.id.titleTX, "field 'titleTX'", TextView.class);
    target.completeText = Utils.findRequiredViewAsType(source, R.id.completeText, "field 'completeText'", TextView.class);
    target.expirationTX = Utils.findRequiredViewAsType(source, R.id.expirationTX, "field 'expirationTX'", TextView.class);
    target.seeContentBTN = Utils.findRequiredViewAsType(source, R.id.seeContentBTN, "field 'seeContentBTN'", Button.class);
    target.cancelBTN = Utils.findRequiredViewAsType(source, R.id.cancelBTN, "field 'cancelBTN'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdaptableItemDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding reference is dropped before the fields are cleared, which is what makes a second
    // unbind hit the check above.
    this.target = null;

    target.image = null;
    target.titleTX = null;
    target.completeText = null;
    target.expirationTX = null;
    target.seeContentBTN = null;
    target.cancelBTN = null;
  }
}
