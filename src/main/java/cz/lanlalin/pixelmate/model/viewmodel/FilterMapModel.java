/*
 * Builds a search Filter from the given values, stores it in StaticVariables.filter, writes it to
 * the file filter.home, and sets the static MapModel.clearItems flag. getType and getLong turn
 * boolean fields into the type and agreement strings that the API takes.
 */
package cz.lanlalin.pixelmate.model.viewmodel;

import android.support.v7.app.AppCompatActivity;

import cz.lanlalin.pixelmate.model.entity.Filter;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.service.FileService;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class FilterMapModel {

    AppCompatActivity act;

    MapModel mapModel;

    boolean sellLog;
    boolean rentLog;
    boolean longestLog;
    boolean shortestLog;


    public FilterMapModel(AppCompatActivity act, MapModel mapModel) {
        this.act = act;
        this.mapModel = mapModel;
    }

    public void actualizeFilter(Integer category, String sell_rent, int priceFrom, int priceTo, String city, String agreement, int areaFrom, int areaTo,
                                ArrayList<Integer> subcategories) {
        StaticVariables.filter = new Filter(category, sell_rent, agreement, priceFrom, priceTo, city, areaFrom, areaTo, subcategories);
        FileService.writeFilter(StaticVariables.filter, "filter.home", act.getApplicationContext());
        // Sets the static flag on the MapModel class, not on the mapModel instance held by this
        // object.
        MapModel.clearItems = true;
    }

    /**
     * Returns "sale" when sellLog is set, because it is checked first, and "rent" only when
     * rentLog alone is set. Returns null when neither flag is set.
     */
    public String getType() {
        String result = null;
        if (sellLog) {
            result = "sale";
        } else if (rentLog) {
            result = "rent";
        }

        return result;
    }

    /**
     * longestLog maps to "short" and shortestLog to "long", and longestLog is checked first.
     * Returns null when neither flag is set.
     */
    public String getLong() {
        String result = null;
        if (longestLog) {
            result = "short";
        } else if (shortestLog) {
            result = "long";
        }

        return result;
    }
}
