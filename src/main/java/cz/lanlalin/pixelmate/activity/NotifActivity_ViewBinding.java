/*
 * Assigns NotifActivity's three switches from its layout by id. It attaches debounced click
 * listeners that call backNotif, passing the clicked view, and reg. unbind clears the switch
 * fields, detaches both listeners, and throws if called a second time.
 */
package cz.lanlalin.pixelmate.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.lanlalin.pixelmate.R;

public class NotifActivity_ViewBinding implements Unbinder {
    private NotifActivity target;

    /**
     * Kept so that unbind can remove the listeners from the back and confirm views.
     */
    private View view2131230908;
    private View view2131230909;

    @UiThread
    public NotifActivity_ViewBinding(NotifActivity target) {
        // Uses the activity window's decor view as the root for the id lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotifActivity_ViewBinding(final NotifActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or is not a Switch, so a layout
        // mismatch fails at bind time.
        target.off = Utils.findRequiredViewAsType(source, R.id.notif_off, "field 'off'", Switch.class);
        target.once = Utils.findRequiredViewAsType(source, R.id.notif_ones, "field 'once'", Switch.class);
        target.twice = Utils.findRequiredViewAsType(source, R.id.notif_twice, "field 'twice'", Switch.class);
        view = Utils.findRequiredView(source, R.id.notif_back, "method 'backNotif'");
        view2131230908 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // backNotif takes a View, so the clicked view is passed through; reg takes none.
                target.backNotif(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.notif_find, "method 'reg'");
        view2131230909 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reg();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NotifActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.off = null;
        target.once = null;
        target.twice = null;

        view2131230908.setOnClickListener(null);
        view2131230908 = null;
        view2131230909.setOnClickListener(null);
        view2131230909 = null;
    }
}
