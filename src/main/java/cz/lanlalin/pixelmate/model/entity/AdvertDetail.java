/*
 * Read-only holder for one advert's full data. It has no constructor or setters, so its fields are
 * filled reflectively by field name, as the Gson converter that ApiClient installs does. A key
 * missing from the response leaves its field at the default: null for objects such as user, gps
 * and images, 0 for price and false for is_new.
 */
package cz.lanlalin.pixelmate.model.entity;

import java.util.List;

/**
 * One advert with everything the detail screen shows.
 */
public class AdvertDetail {
    private int id;
    private String name;
    private int price;
    private String image;
    private String city;
    private String category;
    private String type;
    /**
     * Named exactly like its JSON key, since default Gson maps keys to field names; renaming the
     * field stops the flag being read.
     */
    private boolean is_new;
    private Gps gps;
    private String address;
    private String psc;
    private String street;
    private String area;
    private String description;
    private String url;
    private User user;
    private List<Image> images;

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

    public Gps getGps() {
        return gps;
    }

    public String getAddress() {
        return address;
    }

    public String getPsc() {
        return psc;
    }

    public String getStreet() {
        return street;
    }

    public String getArea() {
        return area;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public User getUser() {
        return user;
    }

    public List<Image> getImages() {
        return images;
    }
}
