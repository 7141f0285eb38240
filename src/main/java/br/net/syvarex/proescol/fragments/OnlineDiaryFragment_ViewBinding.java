/*
 * Binds the views of an OnlineDiaryFragment's inflated layout to its fields and clears them again.
 * The constructor looks up each view by id in the given root and assigns it. unbind() may then run
 * once: afterwards the fields are null, and a second call throws.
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

public class OnlineDiaryFragment_ViewBinding implements Unbinder {
  private OnlineDiaryFragment target;

  @UiThread
  public OnlineDiaryFragment_ViewBinding(OnlineDiaryFragment target, View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another class, makes ButterKnife fail,
    // and the quoted field name is what its error reports.
    target.rpRecycler = Utils.findRequiredViewAsType(source, R.id.rpRecycler, "field 'rpRecycler'", RecyclerView.class);
    // progressBar and coordinatorRoot take their ids from br.net.syvarex.portinari.R, not this
    // package's R.
    target.progressBar = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.coordinatorRoot = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.coordinatorRoot, "field 'coordinatorRoot'", CoordinatorLayout.class);
    target.dateTypeSp = Utils.findRequiredViewAsType(source, R.id.dateTypeSp, "field 'dateTypeSp'", Spinner.class);
    target.rightTypeDate = Utils.findRequiredViewAsType(source, R.id.rightTypeDate, "field 'rightTypeDate'", ImageView.class);
    target.leftTypeDate = Utils.findRequiredViewAsType(source, R.id.leftTypeDate, "field 'leftTypeDate'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineDiaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before nulling the fields is what makes any later unbind() hit
    // the check above.
    this.target = null;

    target.rpRecycler = null;
    target.progressBar = null;
    target.coordinatorRoot = null;
    target.dateTypeSp = null;
    target.rightTypeDate = null;
    target.leftTypeDate = null;
  }
}
