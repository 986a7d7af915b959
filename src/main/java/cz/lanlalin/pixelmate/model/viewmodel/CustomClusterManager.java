package cz.lanlalin.pixelmate.model.viewmodel;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

/**
 * The map's cluster manager, which also tells whether a cluster's items all stand at one spot.
 */
public class CustomClusterManager<T extends ClusterItem> extends ClusterManager<T> {

    public CustomClusterManager(Context context, GoogleMap map) {
        super(context, map);
    }

    /**
     * True when every item of the cluster has the same position, so zooming can't split them.
     */
    public boolean itemsInSameLocation(Cluster<T> cluster) {
        LatLng first = null;
        for (T item : cluster.getItems()) {
            if (first == null) first = item.getPosition();
            else if (!first.equals(item.getPosition())) return false;
        }
        return true;
    }
}
