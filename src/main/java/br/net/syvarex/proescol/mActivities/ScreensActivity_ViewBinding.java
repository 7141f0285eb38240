/*
 * Binds the twelve view fields of the screens activity by id and clears them again in unbind. The
 * one-argument constructor searches the activity's window, while the two-argument one searches any
 * given root view. Every lookup throws when the id is absent or the view has another type.
 */
package br.net.syvarex.proescol.mActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ScreensActivity_ViewBinding implements Unbinder {
  private ScreensActivity target;

  @UiThread
  public ScreensActivity_ViewBinding(ScreensActivity target) {
    // This searches the window's decor view, so it works only after setContentView has put the
    // layout in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScreensActivity_ViewBinding(ScreensActivity target, View source) {
    this.target = target;

    // Each call throws when the id is missing or has the wrong type, so the layout must hold all
    // twelve views for binding to succeed.
    target.screenTitleTX = Utils.findRequiredViewAsType(source, R.id.screenTitleTX, "field 'screenTitleTX'", TextView.class);
    target.filterBTN = Utils.findRequiredViewAsType(source, R.id.filterBTN, "field 'filterBTN'", ImageButton.class);
    // The toolbar field is bound to the tool_bar id, whose spelling differs from the field name.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.profileIMG = Utils.findRequiredViewAsType(source, R.id.profileIMG, "field 'profileIMG'", ImageView.class);
    target.messagesCountTX = Utils.findRequiredViewAsType(source, R.id.messagesCountTX, "field 'messagesCountTX'", TextView.class);
    target.messagesRL = Utils.findRequiredViewAsType(source, R.id.messagesRL, "field 'messagesRL'", RelativeLayout.class);
    // userCustomSpinner is found as a RelativeLayout, so any spinner behaviour has to come from
    // code built around that layout.
    target.userCustomSpinner = Utils.findRequiredViewAsType(source, R.id.userCustomSpinner, "field 'userCustomSpinner'", RelativeLayout.class);
    target.userOptionsDropDownRL = Utils.findRequiredViewAsType(source, R.id.userOptionsDropDownRL, "field 'userOptionsDropDownRL'", RelativeLayout.class);
    target.clickAreaIMGNull = Utils.findRequiredViewAsType(source, R.id.clickAreaIMGNull, "field 'clickAreaIMGNull'", ImageView.class);
    target.usersDrawerRecycler = Utils.findRequiredViewAsType(source, R.id.usersDrawerRecycler, "field 'usersDrawerRecycler'", RecyclerView.class);
    target.filterCountTX = Utils.findRequiredViewAsType(source, R.id.filterCountTX, "field 'filterCountTX'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreensActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw rather than touch the activity again.
    this.target = null;

    target.screenTitleTX = null;
    target.filterBTN = null;
    target.toolbar = null;
    target.searchView = null;
    target.profileIMG = null;
    target.messagesCountTX = null;
    target.messagesRL = null;
    target.userCustomSpinner = null;
    target.userOptionsDropDownRL = null;
    target.clickAreaIMGNull = null;
    target.usersDrawerRecycler = null;
    target.filterCountTX = null;
  }
}
