/*
 * Connects a DetailActivity to its inflated layout: the constructor looks up each view by resource
 * id, casts it into the matching activity field, and attaches click listeners that forward taps on
 * the back view and three share views to the activity's methods. unbind reverses this by clearing
 * the same fields and listeners so the activity no longer holds the views. The binding keeps the
 * activity and the four clickable views as its own state so that unbind can reach them. It must be
 * constructed after the layout exists, and unbind may be called only once.
 */
package cz.lanlalin.pixelmate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import cz.lanlalin.pixelmate.R;

public class DetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; when it is null, unbind knows it has
   * already run.
   */
  private DetailActivity target;

  /**
   * This field and the three below keep the clickable views found in the constructor so unbind can
   * remove their listeners; the activity itself has no field for them.
   */
  private View detailBackView;

  private View detailFbView;

  private View detailMessengerView;

  private View detailWhatsappView;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // Binds against the window's decor view, the root of the whole window, so every id in the
    // content layout can be found; setContentView must have run before this, or the lookups below
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when an id is
    // absent or the view is not of the requested class, so a layout lacking any of these ids
    // cannot be bound at all.
    this.target = target;

    target.favoriteLayout = Utils.findRequiredViewAsType(source, R.id.detail_favorite, "field 'favoriteLayout'", RelativeLayout.class);
    target.favorite = Utils.findRequiredViewAsType(source, R.id.detail_favorite_star, "field 'favorite'", ImageButton.class);
    target.houseType = Utils.findRequiredViewAsType(source, R.id.detail_houseType, "field 'houseType'", TextView.class);
    target.sellType = Utils.findRequiredViewAsType(source, R.id.detail_sellType, "field 'sellType'", TextView.class);
    target.report = Utils.findRequiredViewAsType(source, R.id.detail_report, "field 'report'", Button.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.detail_contact, "field 'contact'", Button.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.detail_name, "field 'name'", TextView.class);
    target.typeHouseImage = Utils.findRequiredViewAsType(source, R.id.detail_image_typehouse, "field 'typeHouseImage'", ImageView.class);
    target.sellTypeImage = Utils.findRequiredViewAsType(source, R.id.detail_image_selltype, "field 'sellTypeImage'", ImageView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.detail_price, "field 'price'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.detail_address, "field 'address'", TextView.class);
    target.street = Utils.findRequiredViewAsType(source, R.id.detail_street, "field 'street'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.detail_comment, "field 'comment'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.detail_email, "field 'email'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tabDots, "field 'tab'", TabLayout.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.detail_mobile, "field 'mobile'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_detail, "field 'toolbar'", Toolbar.class);
    target.priceTitle = Utils.findRequiredViewAsType(source, R.id.detail_price_title, "field 'priceTitle'", TextView.class);
    target.priceLayout = Utils.findRequiredViewAsType(source, R.id.detail_price_layout, "field 'priceLayout'", LinearLayout.class);
    target.commentTitle = Utils.findRequiredViewAsType(source, R.id.detail_comment_title, "field 'commentTitle'", TextView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.detail_comment_layout, "field 'commentLayout'", LinearLayout.class);
    target.placeTitle = Utils.findRequiredViewAsType(source, R.id.detail_place_title, "field 'placeTitle'", TextView.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.detail_address_layout, "field 'addressLayout'", LinearLayout.class);
    target.streetLayout = Utils.findRequiredViewAsType(source, R.id.detail_street_layout, "field 'streetLayout'", LinearLayout.class);
    target.contactTitle = Utils.findRequiredViewAsType(source, R.id.detail_contact_title, "field 'contactTitle'", TextView.class);
    target.mobileLayout = Utils.findRequiredViewAsType(source, R.id.detail_mobile_layout, "field 'mobileLayout'", LinearLayout.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.detail_email_layout, "field 'emailLayout'", LinearLayout.class);
    target.contactSecondImage = Utils.findRequiredViewAsType(source, R.id.detail_contact_second_image, "field 'contactSecondImage'", ImageView.class);
    target.placeSecondImage = Utils.findRequiredViewAsType(source, R.id.detail_place_second_image, "field 'placeSecondImage'", ImageView.class);
    target.defaultPicture = Utils.findRequiredViewAsType(source, R.id.detail_default_picture, "field 'defaultPicture'", ImageView.class);
    target.url = Utils.findRequiredViewAsType(source, R.id.detail_url, "field 'url'", TextView.class);
    target.urlLayout = Utils.findRequiredViewAsType(source, R.id.detail_url_layout, "field 'urlLayout'", LinearLayout.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.detail_map, "field 'mMapView'", MapView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.detail_scroll_view, "field 'scrollView'", ScrollView.class);
    // Each clickable view is stored before its listener is set, so unbind can later detach exactly
    // these listeners.
    View view;
    view = Utils.findRequiredView(source, R.id.detail_back, "method 'backDetail'");
    detailBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive while a previous debounced click is
    // still being handled, until the main thread next runs its queue, so a quick double tap calls
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // backDetail receives the clicked view, while the three share handlers below take no
        // argument.
        target.backDetail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_fb, "method 'shareFb'");
    detailFbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareFb();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_messenger, "method 'shareMessenger'");
    detailMessengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareMessenger();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_whatsapp, "method 'shareWhatsApp'");
    detailWhatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWhatsApp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and set to null before anything else, so a second call throws instead of
    // clearing twice.
    DetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling every bound field lets the views be collected even if the activity outlives its
    // layout; after this, activity code must not touch these fields.
    target.favoriteLayout = null;
    target.favorite = null;
    target.houseType = null;
    target.sellType = null;
    target.report = null;
    target.contact = null;
    target.name = null;
    target.typeHouseImage = null;
    target.sellTypeImage = null;
    target.price = null;
    target.address = null;
    target.street = null;
    target.comment = null;
    target.email = null;
    target.mViewPager = null;
    target.tab = null;
    target.mobile = null;
    target.toolbar = null;
    target.priceTitle = null;
    target.priceLayout = null;
    target.commentTitle = null;
    target.commentLayout = null;
    target.placeTitle = null;
    target.addressLayout = null;
    target.streetLayout = null;
    target.contactTitle = null;
    target.mobileLayout = null;
    target.emailLayout = null;
    target.contactSecondImage = null;
    target.placeSecondImage = null;
    target.defaultPicture = null;
    target.url = null;
    target.urlLayout = null;
    target.mMapView = null;
    target.scrollView = null;

    // Removing the listeners breaks the link from each view back to its anonymous listener, which
    // holds the activity through the final target parameter.
    detailBackView.setOnClickListener(null);
    detailBackView = null;
    detailFbView.setOnClickListener(null);
    detailFbView = null;
    detailMessengerView.setOnClickListener(null);
    detailMessengerView = null;
    detailWhatsappView.setOnClickListener(null);
    detailWhatsappView = null;
  }
}
