/*
 * Mutable state for the whole process, shared by the view models: the fetched adverts, the
 * favourites, the active filter and its items, the list and map listeners, flags and the last
 * known location. Code both replaces and mutates these fields; for example, FilterModel assigns a
 * new allAdverts list from a response and FavoritesModel prunes the existing one in place.
 */
package cz.lanlalin.pixelmate.model.utility;

import android.location.Location;

import cz.lanlalin.pixelmate.interfaces.MyEventListener;
import cz.lanlalin.pixelmate.interfaces.TokenCallback;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.entity.Filter;

import java.util.ArrayList;
import java.util.List;

public class StaticVariables {

    public static List<AdvertList> favorites = new ArrayList<>();
    public static TokenCallback tokenCallback;
    public static List<Integer> allAdvertsIds = new ArrayList<Integer>();
    /**
     * Any code that kept a reference to this list keeps the old object after FilterModel assigns a
     * new list, so it should read the field again each time.
     */
    public static List<AdvertList> allAdverts = new ArrayList<AdvertList>();
    public static List<String> filterItems = new ArrayList<String>();
    public static Filter filter;
    public static MyEventListener mapListener;
    public static MyEventListener listListener;
    public static boolean refreshListView;
    public static boolean inListView;
    public static ArrayList<Integer> readAdverts = new ArrayList<>();
    /**
     * Starts as null; FilterModel adds latitude and longitude to a search only when this is
     * non-null.
     */
    public static Location currentLocation;
    public static List<Integer> filterSubcategories = new ArrayList<Integer>();
}
