/*
 * Adapts an advert to the maps-utils ClusterItem interface, so a cluster manager can place it by
 * getPosition and label it by getTitle. The snippet carries the advert id as text, letting code
 * that only holds a marker recover the id with Integer.parseInt.
 */
package cz.lanlalin.pixelmate.model.entity;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One advert on the map.
 */
public class MyCluster implements ClusterItem {
    private LatLng position;
    private String name;
    private boolean isNew;
    private boolean read;
    private int id;

    public MyCluster(LatLng position, String name, boolean isNew, boolean read, int id) {
        this.position = position;
        this.name = name;
        this.isNew = isNew;
        this.read = read;
        this.id = id;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        // Decimal text of the id; for example, 42 becomes "42".
        return String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isRead() {
        return read;
    }

    public int getId() {
        return id;
    }
}
