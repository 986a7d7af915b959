/*
 * Hosts a Google MapView with a place search. onCreateView binds the views and passes the saved
 * state to the MapView. onStart builds a new MapModel and FilterMapModel each time and sets up the
 * map, so the position buttons and search results always use the latest models. Picking a place in
 * the Places Autocomplete overlay returns through onActivityResult. A reverse geocode then builds
 * an address string, the camera is animated to the place, and the shared filter is re-applied with
 * that address. The lifecycle overrides forward each event to the MapView, which needs them to
 * draw and release the map.
 */
package cz.lanlalin.pixelmate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.model.entity.Filter;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.model.viewmodel.FilterMapModel;
import cz.lanlalin.pixelmate.model.viewmodel.MapModel;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapFragment extends Fragment {
    @BindView(R.id.map_map)
    MapView mMapView;
    @BindView(R.id.findLayout)
    RelativeLayout findLayout;
    @BindView(R.id.findIcon)
    ImageButton findIcon;
    private MapModel mMapModel;
    private FilterMapModel mFilterModel;
    private String address = "";
    /**
     * Tags the autocomplete request so onActivityResult can tell its result apart from others
     * reaching this fragment.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE_WHENCE = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, v);
        init(v, savedInstanceState);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapModel = new MapModel(this);
        // The filter model gets the map model, so filter results can reach the map shown here.
        mFilterModel = new FilterMapModel((AppCompatActivity) getActivity(), mMapModel);
        mMapModel.setupMap(mMapView);
    }

    private void init(View v, Bundle savedInstanceState) {
        // MapView needs onCreate before the map is set up in onStart.
        mMapView.onCreate(savedInstanceState);
        v.findViewById(R.id.position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapModel.zoom();
            }
        });
        v.findViewById(R.id.position2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapModel.zoom();
            }
        });
    }

    @OnClick(R.id.findLayout)
    public void bindLayout() {
        bindWhenceEditText();
    }

    @OnClick(R.id.findIcon)
    public void bindIcon() {
        bindWhenceEditText();
    }

    /**
     * Opens the autocomplete overlay for its result. A missing or outdated Play services install
     * only logs the message; the user sees nothing.
     */
    private void bindWhenceEditText() {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(getActivity());
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE_WHENCE);
        } catch (GooglePlayServicesRepairableException e) {
            Log.i("MapFragment", e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.i("MapFragment", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_WHENCE) {
            // A cancelled or failed search is ignored.
            if (resultCode == Activity.RESULT_OK) {
                actualizeAdvertList(data);
            }
        }
    }

    private void actualizeAdvertList(Intent data) {
        final Place place = PlaceAutocomplete.getPlace(getActivity(), data);
        Toast.makeText(getContext(), place.getAddress(), Toast.LENGTH_SHORT).show();
        // Each getCity call runs a fresh Geocoder lookup, so this chain can query up to three
        // times. The name is used alone when no area is found. The area is used alone when it
        // already contains the name. Otherwise both are joined: a name "Old Town" with area
        // "Springfield" gives "Old Town, Springfield".
        if (getCity(place.getLatLng()) == null) {
            address = place.getName().toString();
        } else if (getCity(place.getLatLng()).contains(place.getName())) {
            address = getCity(place.getLatLng());
        } else {
            address = place.getName() + ", " + getCity(place.getLatLng());
        }

        // The camera only moves when a non-empty address was built.
        if (address != null && !address.equals("")) {
            mMapModel.animate(place.getLatLng().latitude, place.getLatLng().longitude);
        }
        if (address != null && !address.equals("")) {
            // The filter is re-run only when a shared filter exists. Every criterion is copied
            // from it except the address, which is replaced by the new one.
            Filter f = StaticVariables.filter;
            if (f != null) {
                mFilterModel.actualizeFilter(f.getCategory(), f.getType(), f.getPrice_from(), f.getPrice_to(), address, f.getLongg(), f.getArea_from(), f.getArea_to(), f.getSubCategories());
            }
        }
    }

    /**
     * Asks the Geocoder for at most one address and returns its sub-administrative area. The call
     * blocks until the lookup ends. It returns null on an IOException, on an empty result, or when
     * that field is unset.
     */
    public String getCity(LatLng latLng) {
        Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
        List<Address> addresses = null;
        String city = null;
        try {
            addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                city = addresses.get(0).getSubAdminArea();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return city;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


}
