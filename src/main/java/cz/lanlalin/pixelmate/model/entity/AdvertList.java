/*
 * Holds one advert of the list and map responses, whether parsed from JSON or built with the full
 * constructor. It is Serializable, and so is its Gps, because FileService writes favourites as a
 * serialized list of these. Equality and hash use only id, so list contains, remove and equality
 * between a loaded and a stored list ignore every other field. DataList wraps the array of one
 * response page.
 */
package cz.lanlalin.pixelmate.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One advert of the list and the map, as the server sends it. Favourites are matched by advert id.
 */
public class AdvertList implements Serializable {

    private int id;
    private String name;
    private int price;
    private String image;
    private String city;
    private String category;
    private String type;
    private boolean is_new;
    private boolean is_read;
    private Gps gps;
    /**
     * Boxed so it can be null when the response has no distance; unboxing it without a check
     * throws NullPointerException.
     */
    private Double distance;

    public AdvertList(int id, String name, int price, String image, String city, String category, String type,
                      boolean is_new, boolean is_read, Gps gps, Double distance) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.image = image;
        this.city = city;
        this.category = category;
        this.type = type;
        this.is_new = is_new;
        this.is_read = is_read;
        this.gps = gps;
        this.distance = distance;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getCity() {
        return city;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public boolean is_new() {
        return is_new;
    }

    public boolean is_read() {
        return is_read;
    }

    public Gps getGps() {
        return gps;
    }

    public Double getDistance() {
        return distance;
    }

    @Override
    public boolean equals(Object o) {
        // Compares id only: two adverts with id 3 but different prices or read flags are equal,
        // and an instance of a subclass can equal this class.
        return o instanceof AdvertList && ((AdvertList) o).id == id;
    }

    @Override
    public int hashCode() {
        // Using id as the hash keeps hashCode consistent with equals for hash sets and maps.
        return id;
    }

    /**
     * One page of adverts: {"data": [...]}.
     */
    public static class DataList {
        private List<AdvertList> data;

        public List<AdvertList> getData() {
            return data;
        }
    }
}
