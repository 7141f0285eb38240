/*
 * Connects MainActivity's eleven annotated view fields to their views by id and clears them again.
 * The one-argument constructor searches the window's decor view; the two-argument one searches the
 * view it is given. unbind nulls every field and may run only once per binding.
 */
package br.net.syvarex.proescol.mActivities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or a view of another class fails here, naming the
    // field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.userCustomSpinner = Utils.findRequiredViewAsType(source, R.id.userCustomSpinner, "field 'userCustomSpinner'", RelativeLayout.class);
    target.messagesRL = Utils.findRequiredViewAsType(source, R.id.messagesRL, "field 'messagesRL'", RelativeLayout.class);
    target.messagesCountTX = Utils.findRequiredViewAsType(source, R.id.messagesCountTX, "field 'messagesCountTX'", TextView.class);
    target.profileIMG = Utils.findRequiredViewAsType(source, R.id.profileIMG, "field 'profileIMG'", CircleImageView.class);
    // The nameTX field is bound to the view with id titleTX.
    target.nameTX = Utils.findRequiredViewAsType(source, R.id.titleTX, "field 'nameTX'", TextView.class);
    target.slidingRecycler = Utils.findRequiredViewAsType(source, R.id.slidingRecycler, "field 'slidingRecycler'", RecyclerView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.userOptionsDropDownRL = Utils.findRequiredViewAsType(source, R.id.userOptionsDropDownRL, "field 'userOptionsDropDownRL'", RelativeLayout.class);
    target.usersDrawerRecycler = Utils.findRequiredViewAsType(source, R.id.usersDrawerRecycler, "field 'usersDrawerRecycler'", RecyclerView.class);
    target.clickAreaIMGNull = Utils.findRequiredViewAsType(source, R.id.clickAreaIMGNull, "field 'clickAreaIMGNull'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings are cleared once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the activity.
    this.target = null;

    target.toolbar = null;
    target.userCustomSpinner = null;
    target.messagesRL = null;
    target.messagesCountTX = null;
    target.profileIMG = null;
    target.nameTX = null;
    target.slidingRecycler = null;
    target.drawerLayout = null;
    target.userOptionsDropDownRL = null;
    target.usersDrawerRecycler = null;
    target.clickAreaIMGNull = null;
  }
}
