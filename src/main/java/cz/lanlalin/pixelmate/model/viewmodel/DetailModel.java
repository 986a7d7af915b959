/*
 * Runs the advert detail screen. setupMap initializes a Google map asynchronously; once the map is
 * ready, a ClusterManager shows a single marker for the advert and the camera is centred on it.
 * setupFavoriteButtons toggles whether the advert is in StaticVariables.favorites and saves that
 * list to a file after each tap. googleMap and mClusterManager are assigned only inside
 * onMapReady, so setToMap runs only from that callback.
 */
package cz.lanlalin.pixelmate.model.viewmodel;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.model.entity.AdvertDetail;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.entity.MyCluster;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.renderer.DetailAdvertClusterRenderer;
import cz.lanlalin.pixelmate.service.FileService;

public class DetailModel {

    /**
     * Serves as the context for map initialization, permission checks, view lookups and favourite
     * file writes.
     */
    AppCompatActivity act;
    private GoogleMap googleMap;
    private ClusterManager<MyCluster> mClusterManager;
    private MapView mapView;

    public DetailModel(AppCompatActivity act) {
        this.act = act;
    }

    public void setupMap(MapView map, final AdvertDetail detail) {

        // setupMap calls onResume on the map but never onCreate, so the caller has to have run the
        // earlier lifecycle steps.
        map.onResume();
        mapView = map;
        try {
            // A failure here is only printed; getMapAsync below still runs.
            MapsInitializer.initialize(act);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                DetailModel.this.googleMap = googleMap;
                // The cluster manager needs the ready map instance, so it can only be built inside
                // this callback.
                mClusterManager = new ClusterManager<MyCluster>(act, DetailModel.this.googleMap);
                mClusterManager.setRenderer(new DetailAdvertClusterRenderer(act, DetailModel.this.googleMap, mClusterManager));
                // Camera idle events go to the cluster manager so it can recluster after the user
                // pans or zooms.
                DetailModel.this.googleMap.setOnCameraIdleListener(mClusterManager);


                // Without either location permission only the advert's marker is shown, as
                // setMyLocationEnabled below needs one of these permissions.
                if (ActivityCompat.checkSelfPermission(act, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    setToMap(detail);
                    return;
                }

                // With a location permission the my-location layer is turned on, while its button
                // and the map toolbar stay hidden.
                DetailModel.this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                DetailModel.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
                DetailModel.this.googleMap.setMyLocationEnabled(true);
                setToMap(detail);
            }
        });
    }

    private AdvertList findAdvert(int foundAdvertId){
        AdvertList foundAdvert = null;

        for(AdvertList advert: StaticVariables.allAdverts){
            if(advert.getId() == foundAdvertId){
                foundAdvert = advert;
            }
        }

        return foundAdvert;
    }

    private void setToMap(final AdvertDetail detail) {
        // Clearing first means a repeated call still leaves exactly one item on the map.
        mClusterManager.clearItems();

        // Gives the marker an empty title, takes the position, the is_new flag and the id from the
        // detail, and passes true as the fourth argument.
        MyCluster cluster = new MyCluster(
                new LatLng(detail.getGps().getLat(), detail.getGps().getLng()),
                "",
                detail.is_new(),
                true,
                detail.getId());

        mClusterManager.addItem(cluster);

        // Items added to the cluster manager are drawn only after cluster() runs.
        mClusterManager.cluster();


        // Both click listeners return false, so the events are not consumed and the default marker
        // handling goes ahead.
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyCluster>() {
            @Override
            public boolean onClusterClick(Cluster<MyCluster> cluster) {
                return false;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyCluster>() {
            @Override
            public boolean onClusterItemClick(MyCluster clusterItem) {
                return false;
            }
        });


        // moveCamera jumps straight to zoom level 15 over the advert, with no animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(detail.getGps().getLat(), detail.getGps().getLng()), 15));

    }

    /**
     * Membership is checked with List.contains, so it depends on AdvertList.equals. The starting
     * highlight is set on the view found by R.id.detail_favorite_star, while the click handlers
     * change the favorite button that is passed in.
     */
    public void setupFavoriteButtons(final ImageButton favorite, RelativeLayout favoriteLayout, final AdvertList advert) {
        if(StaticVariables.favorites.contains(advert)){
            act.findViewById(R.id.detail_favorite_star).setBackgroundResource(R.mipmap.favourite_button_2);
        }

        // The layout and the button get identical toggle handlers, so a tap on either one adds or
        // removes the advert. A tap on an advert not yet in the list adds it and shows
        // favourite_button_2; a second tap removes it and restores favourite_button.
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!StaticVariables.favorites.contains(advert)){
                    StaticVariables.favorites.add(advert);
                    favorite.setBackgroundResource(R.mipmap.favourite_button_2);
                } else{
                    StaticVariables.favorites.remove(advert);
                    favorite.setBackgroundResource(R.mipmap.favourite_button);
                }
                // The whole favourites list is rewritten to homeapp.home after every toggle, so
                // the stored list stays in step with memory.
                FileService.writeObject(StaticVariables.favorites, "homeapp.home", act.getApplicationContext());
            }
        });

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!StaticVariables.favorites.contains(advert)){
                    StaticVariables.favorites.add(advert);
                    favorite.setBackgroundResource(R.mipmap.favourite_button_2);
                } else{
                    StaticVariables.favorites.remove(advert);
                    favorite.setBackgroundResource(R.mipmap.favourite_button);
                }
                FileService.writeObject(StaticVariables.favorites, "homeapp.home", act.getApplicationContext());
            }
        });
    }
}
