/*
 * Connects FilterActivity's annotated fields to views in its layout and sends clicks on the
 * address, back and find views to bindWhenceEditText, back and find. The one-argument constructor
 * searches the window's decor view. unbind nulls every bound field and detaches the three click
 * listeners, and it may run only once.
 */
package cz.lanlalin.pixelmate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.lanlalin.pixelmate.R;

public class FilterActivity_ViewBinding implements Unbinder {
  private FilterActivity target;

  /**
   * Click views are kept so that unbind can detach their listeners.
   */
  private View addressView;
  private View backView;
  private View findView;

  /**
   * The decor view contains the layout's ids only after setContentView, and each findRequired call
   * fails when an id is missing.
   */
  @UiThread
  public FilterActivity_ViewBinding(FilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterActivity_ViewBinding(final FilterActivity target, View source) {
    this.target = target;

    View view;
    target.categories = Utils.findRequiredViewAsType(source, R.id.filter_categories, "field 'categories'", LinearLayout.class);
    target.subCategoriesLeft = Utils.findRequiredViewAsType(source, R.id.filter_subcategories_left, "field 'subCategoriesLeft'", LinearLayout.class);
    target.subCategoriesRight = Utils.findRequiredViewAsType(source, R.id.filter_subcategories_right, "field 'subCategoriesRight'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_filter, "field 'toolbar'", Toolbar.class);
    target.rent = Utils.findRequiredViewAsType(source, R.id.filter_rent, "field 'rent'", TextView.class);
    target.sell = Utils.findRequiredViewAsType(source, R.id.filter_sell, "field 'sell'", TextView.class);
    target.priceFrom = Utils.findRequiredViewAsType(source, R.id.filter_price_from, "field 'priceFrom'", EditText.class);
    target.priceTo = Utils.findRequiredViewAsType(source, R.id.filter_price_to, "field 'priceTo'", EditText.class);
    // The address view is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.filter_address, "field 'address' and method 'bindWhenceEditText'");
    target.address = Utils.castView(view, R.id.filter_address, "field 'address'", TextView.class);
    addressView = view;
    // The debouncing listener drops further clicks that arrive in quick succession, so a double
    // tap does not open autocomplete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindWhenceEditText();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.filter_scroll, "field 'scrollView'", ScrollView.class);
    target.areaFrom = Utils.findRequiredViewAsType(source, R.id.areaFrom, "field 'areaFrom'", TextView.class);
    target.areaTo = Utils.findRequiredViewAsType(source, R.id.areaTo, "field 'areaTo'", TextView.class);
    target.areaRangeLayout = Utils.findRequiredViewAsType(source, R.id.areaRangeLayout, "field 'areaRangeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.filter_back, "method 'back'");
    backView = view;
    // Passes the clicked view through, because back takes a View parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_find, "method 'find'");
    findView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.find();
      }
    });
  }

  /**
   * A second call throws, because target is cleared first. After unbinding, any activity method
   * that touches these fields gets null.
   */
  @Override
  @CallSuper
  public void unbind() {
    FilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categories = null;
    target.subCategoriesLeft = null;
    target.subCategoriesRight = null;
    target.toolbar = null;
    target.rent = null;
    target.sell = null;
    target.priceFrom = null;
    target.priceTo = null;
    target.address = null;
    target.scrollView = null;
    target.areaFrom = null;
    target.areaTo = null;
    target.areaRangeLayout = null;

    addressView.setOnClickListener(null);
    addressView = null;
    backView.setOnClickListener(null);
    backView = null;
    findView.setOnClickListener(null);
    findView = null;
  }
}
