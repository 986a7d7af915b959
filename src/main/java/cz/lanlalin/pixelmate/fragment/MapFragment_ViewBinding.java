package cz.lanlalin.pixelmate.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import cz.lanlalin.pixelmate.R;

/**
 * Holds the ButterKnife bindings for MapFragment. The constructor fills the three view fields and
 * makes taps on the search layout and icon call bindLayout and bindIcon. It keeps both clicked
 * views so that unbind can detach their listeners as well as clear the fields.
 */
public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  private View findLayoutView;
  private View findIconView;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_map, "field 'mMapView'", MapView.class);
    View view;
    // Looked up once, then cast, so the same view both fills the field and takes the click
    // listener; a missing id or wrong type throws.
    view = Utils.findRequiredView(source, R.id.findLayout, "field 'findLayout' and method 'bindLayout'");
    target.findLayout = Utils.castView(view, R.id.findLayout, "field 'findLayout'", RelativeLayout.class);
    findLayoutView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open the search
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.findIcon, "field 'findIcon' and method 'bindIcon'");
    target.findIcon = Utils.castView(view, R.id.findIcon, "field 'findIcon'", ImageButton.class);
    findIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindIcon();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.findLayout = null;
    target.findIcon = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // into the fragment.
    findLayoutView.setOnClickListener(null);
    findLayoutView = null;
    findIconView.setOnClickListener(null);
    findIconView = null;
  }
}
