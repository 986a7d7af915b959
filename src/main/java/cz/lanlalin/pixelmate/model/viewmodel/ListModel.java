/*
 * Loads advert pages from the API into a RecyclerView and keeps them in a shared cache in
 * StaticVariables. setupRecycler binds the adapter and then either shows the cached adverts or
 * calls send. send passes a last known location to sendRequest when GPS is enabled and permission
 * is granted, and null otherwise; sendRequest then fetches the first page of Constants.LIMIT
 * items. Reaching the bottom of the list fetches five more items, starting at the cache size, and
 * appends them. The adapter, swipe layout, location, address and scroll position are static, so
 * every instance works on the same list.
 */
package cz.lanlalin.pixelmate.model.viewmodel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.interfaces.ApiInterface;
import cz.lanlalin.pixelmate.interfaces.MyEventListener;
import cz.lanlalin.pixelmate.model.adapter.RecyclerAdapter;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.entity.Filter;
import cz.lanlalin.pixelmate.model.utility.Constants;
import cz.lanlalin.pixelmate.model.utility.Preferences;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.service.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as StaticVariables.listListener and as the listener for a single location update.
 */
public class ListModel implements MyEventListener, LocationListener {
    /**
     * Location used for the last first-page request; it comes from the newer last-known fix or
     * from onLocationChanged, and may stay null.
     */
    public static Location location = null;
    /**
     * Sent as the address parameter of every page-load request made on scrolling.
     */
    public static String address = "";


    /**
     * Gate for sendRequest: send sets it, the first sendRequest clears it, so later calls such as
     * the single location update do nothing until send runs again.
     */
    boolean first = true;
    RecyclerView recyclerView;
    /**
     * Static so the request callbacks and later instances see the layout from the last send; null
     * there makes the request show a progress dialog and scroll to position after loading.
     */
    static SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so actualizeData on any instance, even one built with a fresh Fragment, fills the
     * adapter shown by setupRecycler.
     */
    static RecyclerAdapter mAdapter;
    /**
     * Row the list scrolls to when the cache is shown again or a dialog-driven load ends; this
     * class never writes it.
     */
    public static int position = 0;
    Fragment fragment;
    Handler handlerUI = new Handler();
    /**
     * Throttle for the bottom-of-list load: cleared when a page request starts and set again 500
     * ms later, whatever the response.
     */
    private boolean canLoadMore = true;


    public ListModel(Fragment fragment) {
        this.fragment = fragment;
        first = true;

        // Each new instance replaces the registered listListener.
        StaticVariables.listListener = this;
    }

    /**
     * Needs setupRecycler to have created mAdapter first; with no cache it does nothing.
     */
    public void actualizeData() {
        if (StaticVariables.allAdverts != null)
            mAdapter.addAll(StaticVariables.allAdverts);
    }


    public void setupRecycler(RecyclerView recyclerView, SwipeRefreshLayout layout) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down, which is
                // also the case for a list too short to scroll.
                if (!recyclerView.canScrollVertically(1)) {
                    if (canLoadMore) {
                        canLoadMore = false;
                        // The next page starts at the number of cached adverts, e.g. 20 cached
                        // gives offset 20 and a page covering items 20 to 24; this local hides the
                        // static position.
                        int position = 0;
                        if (StaticVariables.allAdverts != null)
                            position = StaticVariables.allAdverts.size();

                        ApiInterface ai = ApiClient.createService(ApiInterface.class);

                        Filter filter = StaticVariables.filter;

                        // Both branches ask for 5 items at that offset and send the static
                        // address; the filtered one adds the filter fields and joins subcategories
                        // with "|", so [3, 7] becomes "3|7".
                        Call<AdvertList.DataList> call = filter == null ? ai.getAllAdverts(Preferences.getNotif(fragment.getActivity()), position, 5, 0, "", 0, 0, 0, 0, address, null, null) : ai.getAllAdverts(Preferences.getNotif(fragment.getActivity()), position, 5, filter.getCategory(), filter.getType(), filter.getPrice_from(), filter.getPrice_to(), filter.getArea_from(), filter.getArea_to(), address, null, null, TextUtils.join("|", filter.getSubCategories()));


                        call.enqueue(new Callback<AdvertList.DataList>() {
                            @Override
                            public void onResponse(Call<AdvertList.DataList> call, Response<AdvertList.DataList> response) {
                                if (response.isSuccessful()) {
                                    List<AdvertList> advertList = response.body().getData();
                                    // An empty or missing page ends here without touching the
                                    // adapter.
                                    if (advertList == null || advertList.size() == 0)
                                        return;
                                    // Items are appended only when a first page already created
                                    // the cache; the id loop then walks the whole cache and adds
                                    // only ids not yet listed, so no id appears twice.
                                    if (StaticVariables.allAdverts != null) {
                                        StaticVariables.allAdverts.addAll(advertList);
                                        for (AdvertList item : StaticVariables.allAdverts) {
                                            if (!StaticVariables.allAdvertsIds.contains(item.getId()))
                                                StaticVariables.allAdvertsIds.add(item.getId());
                                        }
                                    }
                                }
                                // Runs for a non-empty page whether or not the response succeeded;
                                // the new instance reaches the static adapter and also becomes the
                                // registered listListener.
                                new ListModel(new Fragment()).actualizeData();
                            }

                            @Override
                            public void onFailure(Call<AdvertList.DataList> call, Throwable t) {
                            }
                        });
                        // Re-enables loading after 500 ms whether or not the request has finished.
                        handlerUI.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canLoadMore = true;
                            }
                        }, 500);


                    }

                }
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(fragment.getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // A new adapter replaces the static one each time the recycler is set up, so the cache has
        // to be added again below.
        mAdapter = new RecyclerAdapter(false);

        recyclerView.setAdapter(mAdapter);


        // With no cache the first page is fetched; otherwise the cache is shown and the list
        // returns to the saved position without a request.
        if (StaticVariables.allAdverts == null)
            send(0, layout);
        else {
            mAdapter.addAll(StaticVariables.allAdverts);

            mAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Stores the layout for the callbacks and resets first. With the GPS provider off it requests
     * without coordinates; with it on it goes through getLastBestLocation.
     */
    public void send(int type, SwipeRefreshLayout layout) {
        swipeRefreshLayout = layout;
        LocationManager locationManager = (LocationManager) fragment.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean statusGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!statusGPS) {
            first = true;
            sendRequest(null);
        } else {
            first = true;
            getLastBestLocation();

        }

    }

    private void getLastBestLocation() {
        LocationManager locationManager = (LocationManager) fragment.getContext().getSystemService(Context.LOCATION_SERVICE);
        // If neither location permission is granted, the first page is requested without
        // coordinates.
        if (ActivityCompat.checkSelfPermission(fragment.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(fragment.getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            sendRequest(null);
            return;
        }
        // One update, after which the listener is removed. It calls sendRequest, but the first
        // flag lets only one request through per send().
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
        // The newer last-known fix wins: GPS at time 5000 and network at 3000 give 2000 > 0, so
        // GPS. Equal times or a missing GPS fix choose network, and two missing fixes pass null.
        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        long GPSLocationTime = 0;
        if (null != locationGPS) {
            GPSLocationTime = locationGPS.getTime();
        }

        long NetLocationTime = 0;

        if (null != locationNet) {
            NetLocationTime = locationNet.getTime();
        }

        if (0 < GPSLocationTime - NetLocationTime) {
            location = locationGPS;
            sendRequest(locationGPS);
        } else {
            location = locationNet;
            sendRequest(locationNet);
        }
    }

    @Override
    public void onEventCompleted() {
        // Reloads the first page with a null layout, so the request shows its progress dialog and
        // scrolls to position when done.
        send(0, null);

    }

    @Override
    public void onEventFailed() {

    }

    @Override
    public void onLocationChanged(Location location) {
        ListModel.location = location;
        sendRequest(location);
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

    public void sendRequest(Location location) {
        if (first) {
            first = false;
            // The dialog is built on every request but shown only when no swipe layout was given,
            // and the user cannot cancel it.
            final ProgressDialog progress = new ProgressDialog(fragment.getActivity(), R.style.MyTheme);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            if (swipeRefreshLayout == null)
                progress.show();

            ApiInterface ai;

            Call<AdvertList.DataList> call = null;
            ai = ApiClient.createService(ApiInterface.class);

            // Four request shapes: unfiltered or filtered, each with coordinates or with nulls.
            // All start at offset 0 for Constants.LIMIT items, and the filtered ones send the
            // filter's own address.
            if (StaticVariables.filter == null) {
                call = location == null ? ai.getAllAdverts(Preferences.getNotif(fragment.getContext()), 0, Constants.LIMIT, null, null) : ai.getAllAdverts(Preferences.getNotif(fragment.getContext()), 0, Constants.LIMIT, location.getLatitude(), location.getLongitude());
            } else {
                call = location == null ? ai.getAllAdverts(Preferences.getNotif(fragment.getContext()), 0, Constants.LIMIT, StaticVariables.filter.getCategory(), StaticVariables.filter.getType(), StaticVariables.filter.getPrice_from(), StaticVariables.filter.getPrice_to(), StaticVariables.filter.getArea_from(), StaticVariables.filter.getArea_to(), StaticVariables.filter.getAddress(), null, null, TextUtils.join("|", StaticVariables.filter.getSubCategories())) : ai.getAllAdverts(Preferences.getNotif(fragment.getContext()), 0, Constants.LIMIT, StaticVariables.filter.getCategory(), StaticVariables.filter.getType(), StaticVariables.filter.getPrice_from(), StaticVariables.filter.getPrice_to(), StaticVariables.filter.getArea_from(), StaticVariables.filter.getArea_to(), StaticVariables.filter.getAddress(), location.getLatitude(), location.getLongitude(), TextUtils.join("|", StaticVariables.filter.getSubCategories()));

            }
            call.enqueue(new Callback<AdvertList.DataList>() {
                @Override
                public void onResponse(Call<AdvertList.DataList> call, Response<AdvertList.DataList> response) {
                    if (response.isSuccessful()) {
                        // The page replaces the cache, or makes it when there is none.
                        mAdapter.addAll(response.body().getData());
                        StaticVariables.allAdverts = response.body().getData();
                        // A filtered page does not update the id list.
                        if (StaticVariables.filter == null && StaticVariables.allAdverts != null) {
                            for (AdvertList item : StaticVariables.allAdverts) {
                                if (!StaticVariables.allAdvertsIds.contains(item.getId()))
                                    StaticVariables.allAdvertsIds.add(item.getId());
                            }
                        }
                        // The map side is told that the cache changed.
                        if (StaticVariables.mapListener != null)
                            StaticVariables.mapListener.onEventCompleted();
                    }

                    // These steps run after every response, successful or not.
                    if (swipeRefreshLayout == null)
                        recyclerView.scrollToPosition(position);

                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                    // The dialog is dismissed only while the fragment is still attached.
                    if (fragment != null && !fragment.isDetached())
                        progress.dismiss();
                }

                @Override
                public void onFailure(Call<AdvertList.DataList> call, Throwable t) {
                    progress.dismiss();
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                    // The toast needs a context, so it is skipped once the fragment has lost it.
                    if (fragment != null && fragment.getContext() != null)
                        Toast.makeText(fragment.getContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
