/*
 * Holds the ButterKnife view bindings for ListFragment. ButterKnife.bind reaches the constructor,
 * which fills the two view fields; unbind clears them again.
 */
package cz.lanlalin.pixelmate.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.lanlalin.pixelmate.R;

public class ListFragment_ViewBinding implements Unbinder {
  private ListFragment target;

  @UiThread
  public ListFragment_ViewBinding(ListFragment target, View source) {
    this.target = target;

    // Throws when the id is absent from the layout or the view has another type; the quoted text
    // names the field in that error.
    target.list = Utils.findRequiredViewAsType(source, R.id.list_recycler, "field 'list'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.list_swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListFragment target = this.target;
    // Clearing the target first makes a second unbind fail instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.swipeContainer = null;
  }
}
