/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the real map is drawn by the Google Play
 * services app, which is not available here. Only the members the app and android-maps-utils call.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
