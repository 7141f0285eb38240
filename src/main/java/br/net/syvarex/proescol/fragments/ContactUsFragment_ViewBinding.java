/*
 * Wires a ContactUsFragment to its inflated layout. The constructor looks up each view by id in
 * the source view and stores it in the matching field of the fragment. unbind later clears those
 * fields so the fragment no longer holds views. The constructor must run on the UI thread before
 * the fragment reads any bound field, and unbind works only once per binding.
 */
package br.net.syvarex.proescol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContactUsFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the binding as already cleared.
   */
  private ContactUsFragment target;

  @UiThread
  public ContactUsFragment_ViewBinding(ContactUsFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type, and the quoted
    // field name goes into that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.followUsTx = Utils.findRequiredViewAsType(source, R.id.followUsTx, "field 'followUsTx'", TextView.class);
    target.instagramIMGBTN = Utils.findRequiredViewAsType(source, R.id.instagramIMGBTN, "field 'instagramIMGBTN'", ImageButton.class);
    target.youtubeIMGBTN = Utils.findRequiredViewAsType(source, R.id.youtubeIMGBTN, "field 'youtubeIMGBTN'", ImageButton.class);
    target.facebookIMGBTN = Utils.findRequiredViewAsType(source, R.id.facebookIMGBTN, "field 'facebookIMGBTN'", ImageButton.class);
    target.twitterIMGBTN = Utils.findRequiredViewAsType(source, R.id.twitterIMGBTN, "field 'twitterIMGBTN'", ImageButton.class);
    // These two ids come from the portinari R class rather than this package's R.
    target.coordinatorRoot = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.coordinatorRoot, "field 'coordinatorRoot'", CoordinatorLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.socialButtonsLL = Utils.findRequiredViewAsType(source, R.id.socialButtonsLL, "field 'socialButtonsLL'", LinearLayout.class);
    // topLine is bound as a plain View, so no type check applies to it.
    target.topLine = Utils.findRequiredView(source, R.id.topLine, "field 'topLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactUsFragment target = this.target;
    // A second unbind finds target null and throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.followUsTx = null;
    target.instagramIMGBTN = null;
    target.youtubeIMGBTN = null;
    target.facebookIMGBTN = null;
    target.twitterIMGBTN = null;
    target.coordinatorRoot = null;
    target.progressBar = null;
    target.socialButtonsLL = null;
    target.topLine = null;
  }
}
