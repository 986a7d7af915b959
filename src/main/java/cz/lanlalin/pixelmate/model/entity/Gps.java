/*
 * Latitude and longitude pair, Serializable so an AdvertList holding it can be written to file.
 */
package cz.lanlalin.pixelmate.model.entity;

import java.io.Serializable;

public class Gps implements Serializable {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
