/*
 * Fills the list fragment's four bound view fields by id from the inflated source view, and sets
 * them to null again on unbind. coordinatorRoot and progressBar take their ids from a different R
 * class than recycler and progress. This matches the ids named in the fragment's annotations.
 */
package br.net.syvarex.proescol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AdaptableListFragment_ViewBinding implements Unbinder {
    private AdaptableListFragment target;
    @UiThread
    public AdaptableListFragment_ViewBinding(AdaptableListFragment target, View source) {
        // The fragment is kept so that unbind can clear the same instance it filled.
        this.target = target;
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.coordinatorRoot = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.coordinatorRoot, "field 'coordinatorRoot'", CoordinatorLayout.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ContentLoadingProgressBar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }
    @Override
    @CallSuper public void unbind() {
        AdaptableListFragment target = this.target;
        // target is cleared before the views, so a repeated unbind throws instead of running
        // twice. After unbind the fragment holds no references to these views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recycler = null;
        target.coordinatorRoot = null;
        target.progress = null;
        target.progressBar = null;
    }
}
