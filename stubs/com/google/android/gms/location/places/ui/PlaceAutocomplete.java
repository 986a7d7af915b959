/*
 * Stand-in for Places autocomplete (com.google.android.gms.location.places), which is not served:
 * a small picker activity that looks the typed place up with Android's Geocoder.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = 2;

    static final String NAME = "place_name";
    static final String ADDRESS = "place_address";
    static final String LAT = "place_lat";
    static final String LNG = "place_lng";
    static final String STATUS = "status";

    public static class IntentBuilder {
        public IntentBuilder(int mode) {
        }

        /**
         * This stub never throws and ignores the mode, unlike Places, whose builder throws these
         * when Google Play services is missing or needs repair, and whose mode picks a fullscreen
         * or overlay picker.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceAutocompleteActivity.class);
        }
    }

    public static Place getPlace(Context context, final Intent data) {
        return new Place() {
            @Override
            public CharSequence getName() {
                return data.getStringExtra(NAME);
            }

            @Override
            public CharSequence getAddress() {
                return data.getStringExtra(ADDRESS);
            }

            @Override
            public LatLng getLatLng() {
                return new LatLng(data.getDoubleExtra(LAT, 0), data.getDoubleExtra(LNG, 0));
            }
        };
    }

    public static Status getStatus(Context context, Intent data) {
        return data.getParcelableExtra(STATUS);
    }
}
