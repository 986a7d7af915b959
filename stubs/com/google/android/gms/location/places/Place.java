/*
 * Stand-in for Places autocomplete (com.google.android.gms.location.places), which is not served:
 * a small picker activity that looks the typed place up with Android's Geocoder.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
