/*
 * Looks up the views of a GradesFragment layout and assigns them to the fragment's fields, then
 * clears them on unbind. The constructor resolves fourteen views from the given root, each by id
 * and expected class. Any absent or mistyped view fails at that point, not later as a null field.
 * unbind reverses the constructor field by field. It drops its own reference to the fragment
 * first, so it may run only once.
 */
package br.net.syvarex.proescol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GradesFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; a null value marks a cleared binding.
   */
  private GradesFragment target;

  @UiThread
  public GradesFragment_ViewBinding(GradesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the given field, when the id is missing from the
    // source view. A layout edit that removes any of these ids therefore breaks here, when the
    // fragment's view is bound.
    target.phaseTX = Utils.findRequiredViewAsType(source, R.id.phaseTX, "field 'phaseTX'", TextView.class);
    target.phaseDescTX = Utils.findRequiredViewAsType(source, R.id.phaseDescTX, "field 'phaseDescTX'", TextView.class);
    target.previousBTN = Utils.findRequiredViewAsType(source, R.id.previousBTN, "field 'previousBTN'", ImageButton.class);
    target.nextBTN = Utils.findRequiredViewAsType(source, R.id.nextBTN, "field 'nextBTN'", ImageButton.class);
    target.verticalSV = Utils.findRequiredViewAsType(source, R.id.verticalSV, "field 'verticalSV'", ScrollView.class);
    target.disciplinesLL = Utils.findRequiredViewAsType(source, R.id.disciplinesLL, "field 'disciplinesLL'", LinearLayout.class);
    target.horizontalView = Utils.findRequiredViewAsType(source, R.id.horizontalView, "field 'horizontalView'", HorizontalScrollView.class);
    target.headerTable = Utils.findRequiredViewAsType(source, R.id.headerTable, "field 'headerTable'", TableLayout.class);
    target.contentTable = Utils.findRequiredViewAsType(source, R.id.contentTable, "field 'contentTable'", TableLayout.class);
    // Unlike the other ids in this constructor, the coordinator root and progress bar ids are read
    // from the portinari R class. The grades layout must carry ids defined there.
    target.coordinatorRoot = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.coordinatorRoot, "field 'coordinatorRoot'", CoordinatorLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.disciplinesSV = Utils.findRequiredViewAsType(source, R.id.disciplinesSV, "field 'disciplinesSV'", ScrollView.class);
    target.discplineHeader = Utils.findRequiredViewAsType(source, R.id.discplineHeader, "field 'discplineHeader'", TextView.class);
    target.userHasNoAccesTX = Utils.findRequiredViewAsType(source, R.id.userHasNoAccesTX, "field 'userHasNoAccesTX'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GradesFragment target = this.target;
    // The target is read and nulled before any field is cleared. A second unbind therefore throws
    // instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phaseTX = null;
    target.phaseDescTX = null;
    target.previousBTN = null;
    target.nextBTN = null;
    target.verticalSV = null;
    target.disciplinesLL = null;
    target.horizontalView = null;
    target.headerTable = null;
    target.contentTable = null;
    target.coordinatorRoot = null;
    target.progressBar = null;
    target.disciplinesSV = null;
    target.discplineHeader = null;
    target.userHasNoAccesTX = null;
  }
}
