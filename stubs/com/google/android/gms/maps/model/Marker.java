/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the real map is drawn by the Google Play
 * services app, which is not available here. Only the members the app and android-maps-utils call.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on a map. The map that made it learns of each change through the Host it passes in.
 */
public final class Marker {

    public interface Host {
        void onMarkerChanged(Marker marker, boolean removed);

        void showInfoWindow(Marker marker, boolean show);
    }

    private final MarkerOptions options;
    private final Host host;
    private LatLng position;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.onMarkerChanged(this, false);
    }

    public void remove() {
        host.onMarkerChanged(this, true);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public boolean isFlat() {
        return options.isFlat();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void showInfoWindow() {
        host.showInfoWindow(this, true);
    }

    public void hideInfoWindow() {
        host.showInfoWindow(this, false);
    }
}
