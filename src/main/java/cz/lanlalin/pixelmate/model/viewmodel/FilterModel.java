/*
 * Runs the filter screen. The kind buttons toggle sellLog and rentLog so that at most one of them
 * is true. sendRequest(...) turns the form values into a Filter, stores it in StaticVariables and
 * in filter.home, queues an advert search with Retrofit, and finishes the activity with RESULT_OK
 * without waiting for the reply. When the reply arrives, it replaces or empties
 * StaticVariables.allAdverts and refreshes the list through a new ListModel. The sendRequest()
 * without arguments clears the saved filter and goes back instead.
 */
package cz.lanlalin.pixelmate.model.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.interfaces.ApiInterface;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.entity.Filter;
import cz.lanlalin.pixelmate.model.utility.Constants;
import cz.lanlalin.pixelmate.model.utility.Preferences;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.service.ApiClient;
import cz.lanlalin.pixelmate.service.FileService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterModel {

    AppCompatActivity act;

    boolean sellLog;
    boolean rentLog;
    boolean longestLog;
    boolean shortestLog;

    public FilterModel(AppCompatActivity act) {
        this.act = act;
    }


    /**
     * Tapping the selected button deselects it, leaving neither kind active; tapping the other
     * button switches the selection. The text colour follows the flags: colorPrimary for the
     * selected button, black for the other.
     */
    public void setupKindButtons(final TextView sell, final TextView rent) {
        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sellLog) {
                    sell.setTextColor(act.getResources().getColor(R.color.colorPrimary));
                    rent.setTextColor(act.getResources().getColor(R.color.black));
                    rentLog = false;
                    sellLog = true;
                } else {
                    sell.setTextColor(act.getResources().getColor(R.color.black));
                    rent.setTextColor(act.getResources().getColor(R.color.black));
                    sellLog = false;
                }
            }
        });
        rent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rentLog) {
                    rent.setTextColor(act.getResources().getColor(R.color.colorPrimary));
                    sell.setTextColor(act.getResources().getColor(R.color.black));
                    sellLog = false;
                    rentLog = true;
                } else {
                    rent.setTextColor(act.getResources().getColor(R.color.black));
                    sell.setTextColor(act.getResources().getColor(R.color.black));
                    rentLog = false;
                }
            }
        });
    }

    /**
     * Also empties the shared StaticVariables.filterItems list. The button colours are not reset
     * here.
     */
    public void reset() {
        StaticVariables.filterItems.clear();
        sellLog = false;
        shortestLog = false;
        rentLog = false;
        longestLog = false;
    }

    public void setSellLog(boolean sellLog) {
        this.sellLog = sellLog;
    }

    public void setRentLog(boolean rentLog) {
        this.rentLog = rentLog;
    }

    /**
     * An empty price string becomes 0; for example, "" and "5000000" give 0 and 5000000. Text that
     * is not a number makes Integer.parseInt throw NumberFormatException before anything is saved.
     * subcategories must not be null, because TextUtils.join is called on it below.
     */
    public void sendRequest(Integer category, String priceFrom, String priceTo, final String street, int areaFrom, int areaTo, ArrayList<Integer> subcategories) {

        // Both values are null when no flag is set, and the request then passes them on as null.
        String sell_rent = getType();
        String agreement = getLong();

        int tempPriceFrom;
        int tempPriceTo;

        if (!priceFrom.equals("")) {
            tempPriceFrom = Integer.parseInt(priceFrom);
        } else {
            tempPriceFrom = 0;
        }
        if (!priceTo.equals("")) {
            tempPriceTo = Integer.parseInt(priceTo);
        } else {
            tempPriceTo = 0;
        }

        // The filter is stored and saved before the request is sent, so it stays in place even if
        // the request later fails.
        StaticVariables.filter = new Filter(category, sell_rent, agreement, tempPriceFrom, tempPriceTo, street, areaFrom, areaTo, subcategories);

        Filter filter = StaticVariables.filter;

        FileService.writeFilter(StaticVariables.filter, "filter.home", act.getApplicationContext());
        MapModel.clearItems = true;

        Context context = act.getApplication();
        ApiInterface apiService =
                ApiClient.createService(ApiInterface.class);
        Call<AdvertList.DataList> call = null;

        // A street search uses the stored filter; otherwise search around the current location when known
        if (street != null && !street.equals("")) {
            // Reads the values back from the stored filter, which holds the same numbers as the
            // local variables here, and sends no coordinates. The subcategory ids are joined with
            // "|"; for example, [15, 16] becomes "15|16".
            call = apiService.getAllAdverts(Preferences.getNotif(context), 0, Constants.LIMIT, filter.getCategory(), filter.getType(), filter.getPrice_from(), filter.getPrice_to(), filter.getArea_from(), filter.getArea_to(), street, null, null, TextUtils.join("|", subcategories));
        } else if (StaticVariables.currentLocation != null) {
            // Sends the last known latitude and longitude together with the form values.
            call = apiService.getAllAdverts(Preferences.getNotif(act), 0, Constants.LIMIT, category, sell_rent, tempPriceFrom, tempPriceTo, areaFrom, areaTo, street, StaticVariables.currentLocation.getLatitude(), StaticVariables.currentLocation.getLongitude(), TextUtils.join("|", subcategories));
        } else {
            call = apiService.getAllAdverts(Preferences.getNotif(act), 0, Constants.LIMIT, category, sell_rent, tempPriceFrom, tempPriceTo, areaFrom, areaTo, street, null, null, TextUtils.join("|", subcategories));
        }

        // enqueue does not wait for the reply, so the finish() call below runs right after the
        // request is queued.
        call.enqueue(new Callback<AdvertList.DataList>() {
            @Override
            public void onResponse(Call<AdvertList.DataList> call, Response<AdvertList.DataList> response) {

                if (response!= null && response.body() != null && response.body().getData() != null) {


                    // Assigns a new list object instead of filling the old one.
                    StaticVariables.allAdverts = response.body().getData();
                } else {
                    // A missing body or missing data empties the current list in place, or creates
                    // an empty list if the field was null.
                    if(StaticVariables.allAdverts != null) {
                        StaticVariables.allAdverts.clear();

                    } else{
                        StaticVariables.allAdverts = new ArrayList<>();
                    }




                }
                // Runs on every response, successful or not, with a new ListModel built on a fresh
                // Fragment.
                ListModel model = new ListModel(new Fragment());
                model.actualizeData();
            }

            // On failure nothing changes, so allAdverts keeps the earlier results and no refresh
            // is made.
            @Override
            public void onFailure(Call<AdvertList.DataList> call, Throwable t) {

            }
        });

        Intent intent = act.getIntent();
        // Sends the launching intent back unchanged with RESULT_OK.
        act.setResult(Activity.RESULT_OK, intent);
        act.finish();
    }

    /**
     * Writes a null filter to filter.home and does not set MapModel.clearItems, then goes back
     * through onBackPressed.
     */
    public void sendRequest() {
        StaticVariables.filter = null;
        FileService.writeFilter(StaticVariables.filter, "filter.home", act.getApplicationContext());
        act.onBackPressed();
    }

    /**
     * sellLog is checked first, so "sale" wins if both flags are set. Returns null when neither
     * flag is set.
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
     * longestLog maps to "short" and shortestLog to "long", with longestLog checked first. Returns
     * null when neither flag is set.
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

    /**
     * Returns the first address line for the position. It returns null when geocoding finds no
     * address or throws an IOException.
     */
    public String getCity(LatLng latLng) {
        Geocoder gcd = new Geocoder(act.getApplicationContext(), Locale.getDefault());
        List<Address> addresses;
        String result = null;
        try {
            // Geocoder.getFromLocation runs synchronously on the calling thread and asks for at
            // most one address.
            addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address returnedAddress = addresses.get(0);
                result = returnedAddress.getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


}
