/*
 * A MapView that, on each touch down, asks an ancestor not to intercept touch events and withdraws
 * that request on touch up, so drags inside the map stay with the map instead of being taken by an
 * enclosing view. By default the ancestor is the direct parent; setViewParent can point the
 * request at a different ancestor.
 */
package cz.lanlalin.pixelmate.model.utility;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

public class CustomMapView extends MapView {

    public CustomMapView(Context context) {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    /**
     * Target of the disallow request. When null, onInterceptTouchEvent falls back to getParent().
     */
    private ViewParent mViewParent;
    public void setViewParent(@Nullable ViewParent viewParent) {
        mViewParent = viewParent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Only DOWN and UP change the request. Every other action, ACTION_MOVE and ACTION_CANCEL
        // included, leaves it as it stands.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mViewParent == null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    mViewParent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mViewParent == null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    mViewParent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Whether this view intercepts is still decided by MapView; the code above only changes
        // how the ancestor behaves.
        return super.onInterceptTouchEvent(ev);
    }
}
