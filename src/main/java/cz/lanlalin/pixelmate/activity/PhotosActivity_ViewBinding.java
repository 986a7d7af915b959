/*
 * Fills PhotosActivity's pager and tab layout fields from its layout by id, and clears them again
 * on unbind; no click handlers are bound.
 */
package cz.lanlalin.pixelmate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.lanlalin.pixelmate.R;

public class PhotosActivity_ViewBinding implements Unbinder {
    private PhotosActivity target;

    @UiThread
    public PhotosActivity_ViewBinding(PhotosActivity target) {
        // When only the activity is given, its decor view is the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhotosActivity_ViewBinding(PhotosActivity target, View source) {
        this.target = target;

        // Throws at bind time if either id is missing or the view has another type.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.photos_pager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.photos_tabDots, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotosActivity target = this.target;
        // A second unbind throws, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
    }
}
