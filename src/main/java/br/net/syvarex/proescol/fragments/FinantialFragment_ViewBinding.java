/*
 * Binds FinantialFragment's annotated fields to views in its inflated layout and releases them on
 * unbind. The constructor resolves every id against the source view and fails if one is missing or
 * has the wrong type. unbind nulls the same seven fields so the fragment drops its view
 * references, and it can succeed only once.
 */
package br.net.syvarex.proescol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FinantialFragment_ViewBinding implements Unbinder {
  private FinantialFragment target;

  @UiThread
  public FinantialFragment_ViewBinding(FinantialFragment target, View source) {
    this.target = target;

    target.studentNameTX = Utils.findRequiredViewAsType(source, R.id.studentNameTX, "field 'studentNameTX'", TextView.class);
    target.yearTX = Utils.findRequiredViewAsType(source, R.id.yearTX, "field 'yearTX'", TextView.class);
    target.situationTX = Utils.findRequiredViewAsType(source, R.id.situationTX, "field 'situationTX'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    // coordinatorRoot and progressBar resolve through the portinari R class, matching the ids in
    // the fragment's annotations.
    target.coordinatorRoot = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.coordinatorRoot, "field 'coordinatorRoot'", CoordinatorLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.noDataTX = Utils.findRequiredViewAsType(source, R.id.noDataTX, "field 'noDataTX'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinantialFragment target = this.target;
    // A repeated unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.studentNameTX = null;
    target.yearTX = null;
    target.situationTX = null;
    target.recycler = null;
    target.coordinatorRoot = null;
    target.progressBar = null;
    target.noDataTX = null;
  }
}
