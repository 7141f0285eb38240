/*
 * Wires a PedagogicalRecordsFragment's recycler, progress bar, coordinator root, date-type spinner
 * and its two arrow images to views found in the given layout root. unbind() nulls the same six
 * fields and may be called only once; a repeat throws.
 */
package br.net.syvarex.proescol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PedagogicalRecordsFragment_ViewBinding implements Unbinder {
  private PedagogicalRecordsFragment target;

  @UiThread
  public PedagogicalRecordsFragment_ViewBinding(PedagogicalRecordsFragment target, View source) {
    this.target = target;

    // All lookups are required, so the source layout must hold every id with the expected view
    // class, or binding stops with an error naming the quoted field.
    target.rpRecycler = Utils.findRequiredViewAsType(source, R.id.rpRecycler, "field 'rpRecycler'", RecyclerView.class);
    // These two ids come from br.net.syvarex.portinari.R, unlike the rest.
    target.progressBar = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.coordinatorRoot = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.coordinatorRoot, "field 'coordinatorRoot'", CoordinatorLayout.class);
    target.dateTypeSp = Utils.findRequiredViewAsType(source, R.id.dateTypeSp, "field 'dateTypeSp'", Spinner.class);
    target.rightTypeDate = Utils.findRequiredViewAsType(source, R.id.rightTypeDate, "field 'rightTypeDate'", ImageView.class);
    target.leftTypeDate = Utils.findRequiredViewAsType(source, R.id.leftTypeDate, "field 'leftTypeDate'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PedagogicalRecordsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target reference here, before the fields are cleared, is what turns a second
    // unbind() into the exception above.
    this.target = null;

    target.rpRecycler = null;
    target.progressBar = null;
    target.coordinatorRoot = null;
    target.dateTypeSp = null;
    target.rightTypeDate = null;
    target.leftTypeDate = null;
  }
}
