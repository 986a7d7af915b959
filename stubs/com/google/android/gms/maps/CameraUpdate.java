/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the real map is drawn by the Google Play
 * services app, which is not available here. Only the members the app and android-maps-utils call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move: the position it leads to from the current one.
 */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
