/*
 * Serializable snapshot of the search criteria, written and read whole by FileService.writeFilter
 * and readFilter. Numeric bounds of 0 are the unset value, so a real bound of 0 cannot be told
 * apart from no bound.
 */
package cz.lanlalin.pixelmate.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The saved search filter. A 0 number means that bound is not set.
 */
public class Filter implements Serializable {
    private int category;
    private String type;
    private String longg;
    private int price_from;
    private int price_to;
    private String address;
    private int area_from;
    private int area_to;
    /**
     * Declared as ArrayList, which is Serializable; the constructor stores the caller's list as
     * given, so later changes to it show in the filter.
     */
    private ArrayList<Integer> subCategories;

    /**
     * category arrives as Integer and is unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public Filter(Integer category, String type, String longg, int price_from, int price_to, String address,
                  int area_from, int area_to, ArrayList<Integer> subCategories) {
        this.category = category;
        this.type = type;
        this.longg = longg;
        this.price_from = price_from;
        this.price_to = price_to;
        this.address = address;
        this.area_from = area_from;
        this.area_to = area_to;
        this.subCategories = subCategories;
    }

    public int getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getLongg() {
        return longg;
    }

    public int getPrice_from() {
        return price_from;
    }

    public int getPrice_to() {
        return price_to;
    }

    public String getAddress() {
        return address;
    }

    public int getArea_from() {
        return area_from;
    }

    public int getArea_to() {
        return area_to;
    }

    public ArrayList<Integer> getSubCategories() {
        return subCategories;
    }
}
