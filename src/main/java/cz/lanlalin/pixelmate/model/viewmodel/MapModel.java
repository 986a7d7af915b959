/*
 * Drives a Google map of adverts inside a fragment: setupMap builds a marker clusterer once the
 * map is ready, and each time the camera stops it reverse-geocodes the centre and fetches adverts
 * for that place. Results go into StaticVariables, where the list screen can reuse them, and new
 * ones become map markers. The public static flags (clearItems, zoom, locationToZoom,
 * filterDiscarded) and the private first and notRefresh let other code and later map sessions
 * steer what the next camera-idle event does. setupMap must run first: animate and zoom do nothing
 * before the map exists, and the marker code needs the cluster manager it creates.
 */
package cz.lanlalin.pixelmate.model.viewmodel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import cz.lanlalin.pixelmate.activity.DetailActivity;
import cz.lanlalin.pixelmate.interfaces.ApiInterface;
import cz.lanlalin.pixelmate.interfaces.MyEventListener;
import cz.lanlalin.pixelmate.model.adapter.MyInfoWindowAdapter;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.entity.Filter;
import cz.lanlalin.pixelmate.model.entity.MyCluster;
import cz.lanlalin.pixelmate.model.utility.Constants;
import cz.lanlalin.pixelmate.model.utility.Preferences;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.renderer.MyClusterRenderer;
import cz.lanlalin.pixelmate.service.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapModel implements MyEventListener {

    /**
     * Read by the next camera-idle event, which then drops all markers and their recorded ids and
     * resets this flag.
     */
    public static boolean clearItems;
    /**
     * Zoom level to restore; 0 means unset, and each place that uses it sets it back to 0.
     */
    public static float zoom;
    /**
     * Set by a cluster click so the camera-idle event after its animation skips refetching; that
     * idle event clears it.
     */
    private static boolean notRefresh;

    /**
     * When set, the next camera-idle event centres on the device location instead of fetching
     * adverts, then clears it.
     */
    public static boolean filterDiscarded;
    /**
     * Camera target to return to; set by animate, zoom and an info-window click, and read by
     * setToMap and the idle handler.
     */
    public static LatLng locationToZoom;
    /**
     * Advert ids already added to the cluster manager, so a repeated fetch adds each advert only
     * once.
     */
    private ArrayList<Integer> addedMarkersId = new ArrayList<>();
    /**
     * Static, so it survives new instances; while true, each camera-idle event calls setToMap and
     * the first location fix recentres the camera.
     */
    private static boolean first = true;
    private CustomClusterManager<MyCluster> mClusterManager;
    private GoogleMap googleMap;
    private boolean animate = true;
    /**
     * Offset in degrees used to fan out markers that share one position.
     */
    private static double DEFAULT_RADIUS = 0.0002;
    /**
     * Last clicked cluster item; its id is marked read when its info window is clicked.
     */
    private MyCluster readCandidate = null;
    public static ArrayList<LatLng> notClustered = new ArrayList<>();
    private Fragment fragment;
    /**
     * Last camera zoom seen by the location listener; the stored current location is only updated
     * when the zoom differs from it.
     */
    private float cameraZoom;
    private MapView mapView;


    /**
     * Registers this instance as StaticVariables.mapListener, so a completed event there re-runs
     * setToMap.
     */
    public MapModel(Fragment fragment){
        this.fragment = fragment;
        StaticVariables.mapListener = this;
    }

    /**
     * The view is resumed and the maps library initialised before getMapAsync; an initialisation
     * exception is only printed.
     */
    public void setupMap(MapView mapView) {
        mapView.onResume();
        // A long toast appears only while first is still true.
        if (first) {
            Toast.makeText(fragment.getActivity(), "Zaměřuji lokaci", Toast.LENGTH_LONG).show();
        }
        this.mapView = mapView;

        try {
            MapsInitializer.initialize(fragment.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                mClusterManager = new CustomClusterManager<MyCluster>(fragment.getActivity(), googleMap);
                mClusterManager.setRenderer(new MyClusterRenderer(fragment.getActivity(), googleMap, mClusterManager));
                mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(new MyInfoWindowAdapter(fragment.getActivity()));
                // The listener set on the next statement replaces this one, so clustering on idle
                // runs through the explicit cluster() call in the handler below.
                googleMap.setOnCameraIdleListener(mClusterManager);

                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // Clearing runs before the fetch, so the following response rebuilds the
                        // markers from scratch.
                        if (clearItems){
                            mClusterManager.clearItems();
                            addedMarkersId.clear();
                            clearItems = false;
                        }

                        // Skipped while first is true (the initial fix is still awaited) or just
                        // after a cluster click.
                        if (!first && !notRefresh){
                            if (filterDiscarded) {
                                zoom();
                                filterDiscarded = false;
                            } else {
                                LatLng mapLocation = googleMap.getCameraPosition().target;
                                Filter filter = StaticVariables.filter;

                                // A centre at exactly 0 on either axis takes the else branch,
                                // which moves the camera to a saved or device position instead of
                                // fetching.
                                if (mapLocation.longitude != 0d && mapLocation.latitude != 0d){
                                    ApiInterface apiService = ApiClient.createService(ApiInterface.class);

                                    // getCity may return null, and that null is then sent as the
                                    // address.
                                    String address = getCity(mapLocation);
                                    ListModel.address = address;

                                    // Without a filter, fixed defaults are sent; with one, its
                                    // fields are used and subcategories are joined with "|".
                                    Call<AdvertList.DataList> advertCall = filter == null
                                            ? apiService.getAllAdverts(Preferences.getNotif(fragment.getActivity()),0, Constants.LIMIT,0,"",0,0,0,0, address, null, null)
                                            : apiService.getAllAdverts(Preferences.getNotif(fragment.getActivity()),0, Constants.LIMIT, filter.getCategory(), filter.getType(), filter.getPrice_from(), filter.getPrice_to(), filter.getArea_from(), filter.getArea_to(), address, null, null, TextUtils.join("|", filter.getSubCategories()));

                                    advertCall.enqueue(new Callback<AdvertList.DataList>() {
                                        @Override
                                        public void onResponse(Call<AdvertList.DataList> call, Response<AdvertList.DataList> response) {
                                            // The shared list is replaced only when the list view
                                            // is hidden or has asked for a refresh; ids are added
                                            // to allAdvertsIds without duplicates.
                                            if (response.isSuccessful()) {
                                                if (!StaticVariables.inListView || StaticVariables.refreshListView) {
                                                    StaticVariables.allAdverts = response.body().getData();
                                                    if (StaticVariables.allAdverts != null) {
                                                        for (AdvertList a : StaticVariables.allAdverts) {
                                                            if (!StaticVariables.allAdvertsIds.contains(a.getId()))
                                                                StaticVariables.allAdvertsIds.add(a.getId());
                                                        }
                                                    }
                                                }
                                            }

                                            // These steps run after every response, successful or
                                            // not, so markers are refreshed from whatever
                                            // allAdverts holds.
                                            StaticVariables.refreshListView = false;

                                            ListModel listModel = new ListModel(new Fragment());
                                            listModel.actualizeData();

                                            actualizeMarkers();
                                        }

                                        @Override
                                        public void onFailure(Call<AdvertList.DataList> call, Throwable t) {

                                        }
                                    });

                                } else {
                                    // Saved zoom is used once and reset to 0; without it level 15
                                    // is used, and without a saved target the camera goes to the
                                    // device location.
                                    if (locationToZoom != null) {
                                        if (zoom != 0.0f) {
                                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationToZoom, zoom), 100, null);
                                            zoom = 0;
                                        } else {
                                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationToZoom, 15), 100, null);
                                        }
                                    } else {
                                        zoom();
                                    }
                                }

                                // Runs right after the request is queued, before its response
                                // arrives.
                                mClusterManager.cluster();

                            }
                        }
                        // While first is true setToMap runs on every idle event; otherwise the
                        // one-shot notRefresh is cleared here.
                        if (first) {
                            setToMap();
                        } else {
                            notRefresh = false;
                        }
                    }
                });

                // Marker clicks go to the cluster manager, which calls the cluster and item
                // listeners set in actualizeMarkers.
                googleMap.setOnMarkerClickListener(mClusterManager);

                // Without fine or coarse location permission, the rest of this setup, including
                // the info-window listener and the first marker load, is skipped.
                if (ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.setMyLocationEnabled(true);
                googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter(fragment.getActivity()));

                // Removes the location listener, resets the list position to 0, marks the last
                // clicked item read, then opens the detail screen.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        googleMap.setOnMyLocationChangeListener(null);
                        ListModel.position = 0;
                        if (!StaticVariables.readAdverts.contains(readCandidate.getId())) {
                            StaticVariables.readAdverts.add(readCandidate.getId());
                        }

                        Intent i = new Intent(fragment.getContext(), DetailActivity.class);
                        // The marker snippet must hold an integer advert id, or parsing throws.
                        i.putExtra("id", Integer.parseInt(marker.getSnippet()));
                        // Stores the camera so it can be restored on return through setToMap or
                        // the idle handler.
                        zoom = googleMap.getCameraPosition().zoom;
                        locationToZoom = googleMap.getCameraPosition().target;
                        fragment.startActivity(i);
                    }
                });


                actualizeMarkers();

            }
        });
    }

    /**
     * Does nothing before the map is ready, and in that case locationToZoom is not changed either.
     */
    public void animate(double lat, double lng) {
        if (googleMap != null){
            locationToZoom = new LatLng(lat, lng);
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.zoom(15f);
            builder.target(locationToZoom);
            CameraPosition camera = builder.build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
        }
    }

    /**
     * Needs the location layer to have a fix; with none, only a toast is shown.
     */
    public void zoom(){
        if (googleMap != null){
            Location loc = googleMap.getMyLocation();
            if (loc != null) {
                LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.zoom(15f);
                builder.target(latLng);
                CameraPosition camera = builder.build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
                locationToZoom = latLng;
            } else {
                Toast.makeText(fragment.getContext(), "Poloha nebyla nalezena", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Ignored until setupMap's callback has created the map.
     */
    @Override
    public void onEventCompleted() {
        if (googleMap != null) {
            setToMap();
        }
    }

    @Override
    public void onEventFailed() {

    }

    /**
     * Adds a marker for each advert whose id is not in addedMarkersId, then re-binds the click
     * listeners and re-clusters.
     */
    private void actualizeMarkers(){
        if (StaticVariables.allAdverts != null) {
            for (AdvertList a : StaticVariables.allAdverts) {
                if (addedMarkersId.contains(a.getId())) continue;
                MyCluster item = new MyCluster(new LatLng(a.getGps().getLat(), a.getGps().getLng()), a.getName(), a.is_new(), a.is_read(), a.getId());
                mClusterManager.addItem(item);
                addedMarkersId.add(a.getId());
            }
        }

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyCluster>() {
            @Override
            public boolean onClusterClick(final Cluster<MyCluster> cluster) {
                // Appends the clicked position to the public notClustered list before choosing how
                // to react.
                notRefresh = true;
                notClustered.add(cluster.getPosition());
                if (mClusterManager.itemsInSameLocation(cluster)) {
                    // Spread items sharing one position around a small circle so they can be told apart
                    final int angleStep = 360 / cluster.getItems().size();
                    int i = 0;
                    for (MyCluster clusterItem : cluster.getItems()) {
                        i++;
                        // Index i runs from 1, so for 4 items angleStep is 90 and the offsets are
                        // 90, 180, 270 and 360 degrees: item 1 goes to longitude +0.0002, item 4
                        // to latitude +0.0002; with 7 items integer division gives 51 degrees per
                        // step.
                        MyCluster offsetItem = new MyCluster(
                                new LatLng(clusterItem.getPosition().latitude + DEFAULT_RADIUS * Math.cos(Math.toRadians(i * angleStep)),clusterItem.getPosition().longitude + DEFAULT_RADIUS * Math.sin(Math.toRadians(i * angleStep))),
                                clusterItem.getName(),
                                clusterItem.isNew(),
                                clusterItem.isRead(),
                                clusterItem.getId());

                        // The item is replaced rather than moved, keeping its name, flags and id.
                        mClusterManager.removeItem(clusterItem);
                        mClusterManager.addItem(offsetItem);
                        mClusterManager.cluster();
                    }

                    // Zooms to level 20 on the cluster and clusters again once the animation ends.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), 20), new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            mClusterManager.cluster();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {

                    float z = googleMap.getCameraPosition().zoom;
                    // Zooms to at least 18: from zoom 12 it goes to 18, from 19 to 21.
                    z = z >= 18 ? z + 2 : 18;

                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), z), new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            mClusterManager.cluster();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                // Returning true consumes the click, so the default marker behaviour does not run.
                return true;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyCluster>() {
            @Override
            public boolean onClusterItemClick(MyCluster myCluster) {
                readCandidate = myCluster;
                // Returning false lets the default marker handling run, such as opening the info
                // window.
                return false;
            }
        });

        mClusterManager.cluster();
    }

    /**
     * Only the first call on an instance uses the saved target or filter address; later calls set
     * first again so the next location fix recentres the camera.
     */
    public void setToMap() {
        if (animate) {
            Filter filter = StaticVariables.filter;
            if (locationToZoom != null || (filter != null && filter.getAddress() != null && !filter.getAddress().equals(""))) {

                if (zoom == 0.0f) zoom = 15f;
                // A non-empty filter address wins over the saved target and is resolved by forward
                // geocoding.
                if (filter != null && filter.getAddress() != null && !filter.getAddress().equals("")) {
                    locationToZoom = getLocationFromAddress(fragment.getContext(), filter.getAddress());
                }
                // An address the geocoder cannot find leaves the camera for the first fix.
                if (locationToZoom != null) googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationToZoom, zoom), 100, null);
                // The saved zoom is reset even when the address could not be resolved.
                zoom = 0f;
            }

            animate = false;
        } else {
            first = true;
        }

        // Replaced on each call, so only one location listener is active at a time.
        googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                Filter filter = StaticVariables.filter;
                // Equality on floats: the current location is stored only when the zoom has
                // changed since the last fix.
                if (googleMap.getCameraPosition().zoom != cameraZoom) {
                    cameraZoom = googleMap.getCameraPosition().zoom;
                    StaticVariables.currentLocation = location;
                }
                // Only a non-null fix clears first; a null fix leaves it set for the next one.
                if (first) {
                    if (location != null)
                        first = false;
                    if (location != null) {
                        if (filter != null && filter.getAddress() != null && !filter.getAddress().equals("")) {
                            LatLng coordinates = getLocationFromAddress(fragment.getContext(), filter.getAddress());
                            // An address the geocoder cannot find centres on the fix instead.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinates != null ? coordinates : new LatLng(location.getLatitude(), location.getLongitude()), 15));
                        } else {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                        }
                    }
                }
            }
        });

        // Needs the cluster manager, so this method needs setupMap's map callback to have run.
        mClusterManager.cluster();
    }

    /**
     * Asks the geocoder for up to 5 matches and uses the first; returns null for no match or when
     * the lookup throws an IOException.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;
        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return p1;
    }


    /**
     * Reverse-geocodes one result and returns its first address line, or null for no result or an
     * IOException.
     */
    public String getCity(LatLng latLng){
        String address = null;
        Geocoder geocoder = new Geocoder(fragment.getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }


}
