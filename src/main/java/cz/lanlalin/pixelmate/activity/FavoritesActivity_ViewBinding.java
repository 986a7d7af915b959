/*
 * Connects a FavoritesActivity to its layout: the constructor finds the recycler and swipe
 * container by id and stores them in the activity's fields. It also sets a debounced click
 * listener on the back view that calls favoritesBack. unbind clears those fields and the listener
 * and can run only once, since it nulls target first and throws if target is already null.
 */
package cz.lanlalin.pixelmate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.lanlalin.pixelmate.R;

public class FavoritesActivity_ViewBinding implements Unbinder {
  private FavoritesActivity target;

  private View favoriteBackView;

  @UiThread
  public FavoritesActivity_ViewBinding(FavoritesActivity target) {
    // Searches the decor view, so the activity's content view must already be set or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavoritesActivity_ViewBinding(final FavoritesActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.favorites_recycler, "field 'recyclerView'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.favorites_swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.favorite_back, "method 'favoritesBack'");
    favoriteBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favoritesBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritesActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
    target.swipeContainer = null;

    favoriteBackView.setOnClickListener(null);
    favoriteBackView = null;
  }
}
