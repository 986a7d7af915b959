/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the real map is drawn by the Google Play
 * services app, which is not available here. Only the members the app and android-maps-utils call.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map behind a MapView: camera, markers, one info window and the my-location layer. Camera
 * moves take effect at once; the callback and the idle listener follow on the main thread.
 */
public final class GoogleMap implements Marker.Host {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private OnCameraIdleListener idleListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationChangeListener myLocationListener;
    private InfoWindowAdapter infoWindowAdapter;
    Marker infoWindowMarker;
    View infoWindowView;
    private Location myLocation;
    private LocationListener locationListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        // A fixed 21 in this stub; the real GoogleMap reports the highest zoom available for the
        // current camera position and map type, which can be lower.
        return 21;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /**
     * In this stub durationMs is ignored, the camera jumps at once, onFinish is always posted and
     * onCancel is never called; the real map animates over the duration and cancels the callback
     * when another camera move interrupts it.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        float zoom = Math.max(0, Math.min(getMaxZoomLevel(), update.position.zoom));
        camera = new CameraPosition.Builder().target(update.position.target).zoom(zoom).build();
        view.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onFinish();
                idle();
            }
        });
    }

    void idle() {
        if (idleListener != null) idleListener.onCameraIdle();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * The layer reports the fix it holds to a new listener, then every fix that follows.
     */
    public void setOnMyLocationChangeListener(final OnMyLocationChangeListener listener) {
        myLocationListener = listener;
        if (listener != null && myLocation != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (myLocationListener == listener) listener.onMyLocationChange(myLocation);
                }
            });
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /**
     * This stub reads only the GPS provider through LocationManager and checks no permission,
     * unlike the real layer, which throws a SecurityException when the app lacks location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (enabled && locationListener == null) {
            myLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        } else if (!enabled && locationListener != null) {
            manager.removeUpdates(locationListener);
            locationListener = null;
            myLocation = null;
        }
    }

    @Override
    public void onMarkerChanged(Marker marker, boolean removed) {
        if (removed) {
            markers.remove(marker);
            if (infoWindowMarker == marker) showInfoWindow(marker, false);
        }
        view.invalidate();
    }

    @Override
    public void showInfoWindow(Marker marker, boolean show) {
        if (!show) {
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
                infoWindowView = null;
            }
            view.invalidate();
            return;
        }
        infoWindowMarker = marker;
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null && infoWindowMarker == marker) window = infoWindowAdapter.getInfoContents(marker);
        }
        // The adapter may have hidden the window meanwhile.
        if (infoWindowMarker != marker) return;
        // The default window here shows only the title, while the real map's default window shows
        // the snippet under the title as well.
        if (window == null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getTitle());
            text.setBackgroundColor(0xFFFFFFFF);
            window = text;
        }
        window.measure(View.MeasureSpec.makeMeasureSpec(Math.max(view.getWidth(), 1), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        infoWindowView = window;
        view.invalidate();
    }

    /** Where a marker's icon stands: its bottom centre on the marker's position. */
    RectF iconBounds(Marker marker) {
        Point p = getProjection().toScreenLocation(marker.getPosition());
        int w = marker.getIcon() != null ? marker.getIcon().getBitmap().getWidth() : MapView.DEFAULT_PIN;
        int h = marker.getIcon() != null ? marker.getIcon().getBitmap().getHeight() : MapView.DEFAULT_PIN;
        return new RectF(p.x - w / 2f, p.y - h, p.x + w / 2f, p.y);
    }

    RectF infoWindowBounds() {
        RectF icon = iconBounds(infoWindowMarker);
        float left = icon.centerX() - infoWindowView.getWidth() / 2f;
        return new RectF(left, icon.top - infoWindowView.getHeight(), left + infoWindowView.getWidth(), icon.top);
    }

    /**
     * A tap on the info window goes to its click listener, one on a marker to the marker click
     * listener and, unless that consumes it, opens the marker's info window; elsewhere it closes it.
     */
    void onTap(float x, float y) {
        if (infoWindowView != null && infoWindowBounds().contains(x, y)) {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
            return;
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (iconBounds(marker).contains(x, y)) {
                // When the listener does not consume the click, the real map also moves the camera
                // to the marker; this stub only opens the info window.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
                return;
            }
        }
        if (infoWindowMarker != null) showInfoWindow(infoWindowMarker, false);
    }
}
