/*
 * Connects MainActivity's annotated fields and click handlers to views in its layout. The
 * constructor looks up each view by id under the source view and assigns it to the activity, then
 * attaches click listeners that call settings and showWebPage. unbind undoes this by clearing the
 * fields and listeners, and it can run only once.
 */
package cz.lanlalin.pixelmate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.lanlalin.pixelmate.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * The two clickable views are kept so that unbind can remove their listeners.
     */
    private View view2131230895;
    private View view2131230894;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // When only the activity is given, its window's decor view is the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'list'", Button.class);
        target.maps = Utils.findRequiredViewAsType(source, R.id.main_maps, "field 'maps'", Button.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.main_pager, "field 'pager'", ViewPager.class);
        target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.main_settings, "method 'settings'");
        view2131230895 = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // double tap opens the settings screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settings();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_plus, "method 'showWebPage'");
        view2131230894 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showWebPage();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second call throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.list = null;
        target.maps = null;
        target.pager = null;
        target.main = null;

        view2131230895.setOnClickListener(null);
        view2131230895 = null;
        view2131230894.setOnClickListener(null);
        view2131230894 = null;
    }
}
