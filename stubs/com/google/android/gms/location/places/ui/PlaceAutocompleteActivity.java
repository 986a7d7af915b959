/*
 * Stand-in for Places autocomplete (com.google.android.gms.location.places), which is not served:
 * a small picker activity that looks the typed place up with Android's Geocoder. Like the real
 * overlay picker it opens as a dialog window over its caller, which is only paused.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.List;

/**
 * The user types a place and searches: the first Geocoder match comes back with RESULT_OK, no match
 * with RESULT_ERROR and a Status that says so. Back cancels.
 */
public class PlaceAutocompleteActivity extends Activity {
    EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(this);
        query.setHint("Hledat místo");
        Button search = new Button(this);
        search.setText("Hledat");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(query.getText().toString());
            }
        });
        layout.addView(query);
        layout.addView(search);
        setContentView(layout);
    }

    void search(String text) {
        List<Address> found = null;
        try {
            found = new Geocoder(this).getFromLocationName(text, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent data = new Intent();
        if (found == null || found.isEmpty()) {
            data.putExtra(PlaceAutocomplete.STATUS, new Status(CommonStatusCodes.ERROR, "Místo nebylo nalezeno: " + text));
            setResult(PlaceAutocomplete.RESULT_ERROR, data);
        } else {
            Address address = found.get(0);
            String name = address.getFeatureName() != null ? address.getFeatureName() : text;
            data.putExtra(PlaceAutocomplete.NAME, name);
            data.putExtra(PlaceAutocomplete.ADDRESS, address.getAddressLine(0) != null ? address.getAddressLine(0) : name);
            data.putExtra(PlaceAutocomplete.LAT, address.getLatitude());
            data.putExtra(PlaceAutocomplete.LNG, address.getLongitude());
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
