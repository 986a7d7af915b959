/*
 * Lets the user build a listing filter (sale or rent, a price range, an address picked through
 * Places autocomplete, one category with its subcategories, and an area range) and passes it to
 * FilterModel.sendRequest. onCreate binds the views and clears StaticVariables.filterItems.
 * onStart creates the FilterModel and, once per created instance, fills the form from
 * StaticVariables.filter and fetches categories asynchronously. Category switches drive the area
 * seekbar and the subcategory checkboxes, whose selection is kept in the shared
 * StaticVariables.filterSubcategories list. The static first flag chooses whether the saved filter
 * or the full range seeds the seekbar.
 */
package cz.lanlalin.pixelmate.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.interfaces.ApiInterface;
import cz.lanlalin.pixelmate.model.entity.Category;
import cz.lanlalin.pixelmate.model.entity.Filter;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.model.utility.SubCategories;
import cz.lanlalin.pixelmate.model.viewmodel.FilterModel;
import cz.lanlalin.pixelmate.model.viewmodel.MapModel;
import cz.lanlalin.pixelmate.service.ApiClient;
import cz.lanlalin.pixelmate.service.FileService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class FilterActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the autocomplete result started by
     * bindWhenceEditText.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE_WHENCE = 100;
    @BindView(R.id.filter_categories)
    LinearLayout categories;
    @BindView(R.id.filter_subcategories_left)
    LinearLayout subCategoriesLeft;
    @BindView(R.id.filter_subcategories_right)
    LinearLayout subCategoriesRight;
    @BindView(R.id.toolbar_filter)
    Toolbar toolbar;
    @BindView(R.id.filter_rent)
    TextView rent;
    @BindView(R.id.filter_sell)
    TextView sell;
    @BindView(R.id.filter_price_from)
    EditText priceFrom;
    @BindView(R.id.filter_price_to)
    EditText priceTo;
    @BindView(R.id.filter_address)
    TextView address;
    @BindView(R.id.filter_scroll)
    ScrollView scrollView;
    @BindView(R.id.areaFrom)
    TextView areaFrom;
    @BindView(R.id.areaTo)
    TextView areaTo;
    @BindView(R.id.areaRangeLayout)
    LinearLayout areaRangeLayout;
    /**
     * Looked up with findViewById in onCreate rather than bound, so the binding's unbind does not
     * clear it.
     */
    CrystalRangeSeekbar areaRangeSeekbar;
    /**
     * Static reference to the current instance, set in onStart. setFilter, askForCategories,
     * setCategories, setSubCategories and back read resources, the inflater or a context through
     * it, so they must run after onStart.
     */
    static AppCompatActivity act;
    FilterModel mFilterModel;
    /**
     * Root views of the inflated category rows, in response order; the switch listener unchecks
     * the other rows through it and reset clears every switch in it.
     */
    List<View> categoriesList = new ArrayList<>();
    /**
     * Categories from the last successful response; find maps the selected category name back to
     * its id through this list.
     */
    List<Category> categoriesObjects = new ArrayList<>();
    /**
     * Id of the chosen category; it decides whether the seekbar's top value counts as open-ended.
     */
    int activeCategory = 0;
    /**
     * Category ids whose slider top of 1000 is labelled open-ended and sent as 0; category 5 uses
     * 5000 for the same purpose.
     */
    List<Integer> thousandAreaCats = Arrays.asList(1,2,3,7,8);

    /**
     * True until a category switch first turns on, and set true again by find and back. While it
     * is true, the saved filter's area bounds seed the seekbar and the restored subcategory
     * selection is kept.
     */
    static Boolean first = true;
    /**
     * Static, but onCreate resets it, so setFilter and askForCategories run once per created
     * instance and a later onStart (for example after autocomplete returns) does not add the
     * category rows again.
     */
    private static boolean filterLoaded;

    /**
     * Last thumb values reported by the seekbar listener; find sends these values.
     */
    int areaFromNumber = 0;
    int areaToNumber = 0;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Empty filterItems means no category is selected until a switch turns on.
        StaticVariables.filterItems.clear();

        // Keeps the keyboard closed on entry even though the price fields are editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        areaRangeSeekbar = findViewById(R.id.areaRangeSeeker);

        filterLoaded = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_WHENCE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);


                // Uses the place name alone when reverse geocoding finds no sub-admin area, the
                // area alone when it already contains the name, and otherwise "name, area". For
                // example, "Main Square" in "District X" gives "Main Square, District X".
                if(getCity(place.getLatLng()) == null){
                    address.setText(place.getName());
                }else {
                    if (getCity(place.getLatLng()).contains(place.getName())) {
                        address.setText(getCity(place.getLatLng()));
                    } else {
                        address.setText(place.getName() + ", " + getCity(place.getLatLng()));
                    }
                }

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On an autocomplete error, the service's status message is shown instead of
                // changing the address.
                Status status = PlaceAutocomplete.getStatus(this, data);
                Toast.makeText(FilterActivity.this, status.getStatusMessage(), Toast.LENGTH_LONG).show();


            }
        }


    }


    /**
     * Copies the saved filter into the form. Zero prices and areas are treated as unset, so those
     * fields stay empty and the seekbar keeps its current thumbs. Type "sale" highlights sell; any
     * other non-null type highlights rent; null leaves both colours and the model flags untouched.
     */
    public void setFilter() {
        Filter f = StaticVariables.filter;
        if (f != null) {
            if (f.getPrice_from() != 0) {
                priceFrom.setText(String.valueOf(f.getPrice_from()));
            }
            if (f.getPrice_to() != 0) {
                priceTo.setText(String.valueOf(f.getPrice_to()));
            }

            if (f.getArea_from() != 0) {
                areaRangeSeekbar.setMinStartValue(f.getArea_from());
            }

            if (f.getArea_to() != 0) {
                areaRangeSeekbar.setMaxStartValue(f.getArea_to());
            }

            // The start values set above take effect on the seekbar only through apply.
            areaRangeSeekbar.apply();

            address.setText(f.getAddress());
            if (f.getType() != null) {
                if (f.getType().equals("sale")) {
                    sell.setTextColor(act.getResources().getColor(R.color.colorPrimary));
                    rent.setTextColor(act.getResources().getColor(R.color.black));
                    mFilterModel.setRentLog(false);
                    mFilterModel.setSellLog(true);
                } else {
                    rent.setTextColor(act.getResources().getColor(R.color.colorPrimary));
                    sell.setTextColor(act.getResources().getColor(R.color.black));
                    mFilterModel.setRentLog(true);
                    mFilterModel.setSellLog(false);
                }
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        act = this;

        mFilterModel = new FilterModel(this);
        mFilterModel.setupKindButtons(sell, rent);

        // Stays 0 when there is no saved filter or its category has no entry in the area table; in
        // both cases the range layout is hidden.
        int maxArea = 0;

        if (!filterLoaded) {
            setFilter();
            askForCategories();

            filterLoaded = true;
        }



        // Runs on every onStart, so returning to this screen reloads activeCategory and the
        // seekbar maximum from the saved filter.
        if(StaticVariables.filter != null){
            activeCategory = StaticVariables.filter.getCategory();
            SubCategories allSubs = new SubCategories();
            HashMap<Integer, Integer> areas = allSubs.getAreas();

            if(!areas.containsKey(activeCategory)){
                areaRangeLayout.setVisibility(View.GONE);
            }else{
                maxArea = areas.get(activeCategory);
            }
        }else{
            areaRangeLayout.setVisibility(View.GONE);

        }
        areaRangeSeekbar.setMaxValue(maxArea);
        // Replaced on each onStart. The listener stores both thumbs and renders them with a
        // superscript 2. The upper label gets an extra suffix when its thumb sits at the category
        // cap: 1000 for thousandAreaCats, or 5000 for category 5.
        areaRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                areaFromNumber = minValue.intValue();
                areaFrom.setText(Html.fromHtml(minValue + "m<sup>2</sup>"));
                areaToNumber = maxValue.intValue();

                if((maxValue.intValue() == 1000 && thousandAreaCats.contains(activeCategory)) || (maxValue.intValue() == 5000 && activeCategory == 5)){
                    areaTo.setText(Html.fromHtml(maxValue + "m<sup>2</sup> a více"));
                }else{
                    areaTo.setText(Html.fromHtml(maxValue + "m<sup>2</sup>"));
                }
            }
        });


    }


    /**
     * The spinner cannot be cancelled and blocks the screen until the call ends. An unsuccessful
     * HTTP response just closes it with no rows; a network failure also shows an error toast.
     */
    public void askForCategories() {


        final ProgressDialog progress = new ProgressDialog(act,R.style.MyTheme);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();

        ApiInterface apiService =
                ApiClient.createService(ApiInterface.class);

        Call<List<Category>> call = apiService.getCategory();
        call.enqueue(new retrofit2.Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    // Stored before the rows are built so that find can resolve names to ids.
                    categoriesObjects = response.body();
                    setCategories(response.body());
                }
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {

                progress.dismiss();

                Toast.makeText(act, R.string.error, Toast.LENGTH_LONG).show();

            }
        });


    }

    /**
     * Saves the current subcategory selection to "subcategories.home" before leaving, and resets
     * first so the next category activation seeds from the saved filter.
     */
    @OnClick(R.id.filter_back)
    public void back(View v) {

        FileService.writeSubcategories(StaticVariables.filterSubcategories,"subcategories.home",act.getApplicationContext());

        first = true;
        onBackPressed();
    }


    /**
     * Clears the inputs and unchecks every switch; each unchecked selected switch hides the area
     * range and subcategory columns through its listener. It then deletes the two cached files in
     * internal storage and sends the model's argument-less request.
     */
    public void reset(View v) {

        mFilterModel.reset();
        rent.setTextColor(getResources().getColor(R.color.black));
        sell.setTextColor(getResources().getColor(R.color.black));
        priceFrom.setText("");
        priceTo.setText("");
        address.setText("");

        for (View item : categoriesList) {
            Switch s = item.findViewById(R.id.filter_switch);
            if (s.isChecked()) {
                s.setChecked(false);
            }
        }

        scrollView.fullScroll(View.FOCUS_UP);

        File filtered = new File(getFilesDir(), "filtered.home");
        filtered.delete();


        File filter = new File(getFilesDir(), "filter.home");
        filter.delete();


        mFilterModel.sendRequest();

    }


    /**
     * Forward-geocodes up to 5 matches and uses the first one. Returns null when nothing matches
     * or when an IOException occurs; in that case the stack trace is printed.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return p1;
    }


    /**
     * Inflates one switch row per category into the categories layout. Turning a switch on makes
     * that category the only entry in filterItems, resizes the area seekbar to the category's cap,
     * unchecks the other rows and shows its subcategories.
     */
    public void setCategories(List<Category> categories) {
        for (final Category category : categories) {
            View categ = act.getLayoutInflater().inflate(R.layout.item_filter, null);
            TextView name = categ.findViewById(R.id.filteritem_name);
            name.setText(category.getName());
            this.categories.addView(categ);
            final SubCategories subCats = new SubCategories();

            Switch sw = categ.findViewById(R.id.filter_switch);
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        areaRangeLayout.setVisibility(View.VISIBLE);
                        activeCategory = category.getId();
                        StaticVariables.filterItems.clear();
                        StaticVariables.filterItems.add(category.getName());

                        HashMap<Integer, Integer> areas = subCats.getAreas();
                        // Categories missing from the area table get a cap of 10000.
                        int max = 10000;

                        if(areas.containsKey(category.getId())){
                            max = areas.get(category.getId());
                        }

                        areaRangeSeekbar.setMinValue(0);
                        areaRangeSeekbar.setMaxValue(max);

                        // For example, with a saved filter of 50–200 while first is true, the
                        // thumbs start at 50 and 200; on any later activation they start at 0 and
                        // the cap.
                        if(StaticVariables.filter != null && first) {
                            areaRangeSeekbar.setMinStartValue(StaticVariables.filter.getArea_from());
                        }else{
                            areaRangeSeekbar.setMinStartValue(0);
                        }
                        if(StaticVariables.filter != null && first) {
                            areaRangeSeekbar.setMaxStartValue(StaticVariables.filter.getArea_to());
                        }else{
                            areaRangeSeekbar.setMaxStartValue(max);
                        }
                        areaRangeSeekbar.apply();

                        // The first activation keeps the restored subcategories; later ones drop
                        // them because they belonged to the previously selected category.
                        if(!first) {
                            StaticVariables.filterSubcategories.clear();
                        }else{
                            first = false;
                        }

                        // Rows are matched by displayed name. Each unchecked row's listener finds
                        // only this name in filterItems, so its cleanup branch does nothing and
                        // the area layout stays visible.
                        for (View v : categoriesList) {
                            TextView cat = v.findViewById(R.id.filteritem_name);
                            if (!category.getName().equals(cat.getText().toString())) {
                                Switch s = v.findViewById(R.id.filter_switch);
                                s.setChecked(false);
                            }
                        }
                        setSubCategories(category.getId());
                    } else {
                        // Only turning off the currently selected category hides the range and
                        // clears both subcategory columns.
                        if (StaticVariables.filterItems.contains(category.getName())) {

                            areaRangeLayout.setVisibility(View.GONE);

                            StaticVariables.filterItems.remove(category.getName());
                            subCategoriesLeft.removeAllViews();
                            subCategoriesRight.removeAllViews();
                        }
                    }
                }
            });

            // setChecked fires the listener above, which already builds the subcategories and
            // consumes first; the call that follows builds the columns again.
            if (StaticVariables.filter != null) {
                if (StaticVariables.filter.getCategory() == category.getId()) {
                    Switch s = categ.findViewById(R.id.filter_switch);
                    s.setChecked(true);
                    setSubCategories(category.getId());
                    activeCategory = category.getId();
                }
            }

            // Added after the listener may have run, so a switch checked here unchecks only rows
            // created earlier.
            categoriesList.add(categ);
        }
    }

    /**
     * Rebuilds both columns from the SubCategories table; an unknown category leaves them empty.
     * Entries alternate in map order: indexes 0, 2, 4 go left and 1, 3 go right.
     */
    public void setSubCategories(int cat) {
        subCategoriesLeft.removeAllViews();
        subCategoriesRight.removeAllViews();

        SubCategories subCats = new SubCategories();

        HashMap<Integer, LinkedHashMap<Integer, String>> map = subCats.getSubCategories();

        if (!map.containsKey(cat)) {
            return;
        }

        LinkedHashMap<Integer, String> subs = map.get(cat);

        int i = 0;

        for (Map.Entry<Integer, String> entry : subs.entrySet()) {

            View categ = act.getLayoutInflater().inflate(R.layout.item_filter_subcategory, null);
            CheckBox checkBox = categ.findViewById(R.id.subcategory);
            checkBox.setText(entry.getValue());

            // The key is a boxed Integer, so List.remove(Object) removes that value rather than an
            // index. Restoring the checked state below fires this listener, and the contains
            // checks prevent duplicates.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!StaticVariables.filterSubcategories.contains(entry.getKey())) {
                            StaticVariables.filterSubcategories.add(entry.getKey());
                        }
                    } else {
                        if (StaticVariables.filterSubcategories.contains(entry.getKey())) {
                            StaticVariables.filterSubcategories.remove(entry.getKey());
                        }
                    }
                }
            });

            if (StaticVariables.filterSubcategories != null) {
                if (StaticVariables.filterSubcategories.contains(entry.getKey())) {
                    checkBox.setChecked(true);
                }
            }

            if (i % 2 == 0) {
                subCategoriesLeft.addView(categ);
            } else {
                subCategoriesRight.addView(categ);
            }

            i++;
        }

    }

    /**
     * The autocomplete overlay returns its result through onActivityResult. If Play Services is
     * missing or needs repair, the click only writes a log entry.
     */
    @OnClick(R.id.filter_address)
    public void bindWhenceEditText() {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder
                    (PlaceAutocomplete.MODE_OVERLAY)
                    .build(this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE_WHENCE);
        } catch (GooglePlayServicesRepairableException e) {
            Log.i("FilterActivity", e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.i("FilterActivity", e.getMessage());
        }
    }

    /**
     * Takes the category id by matching the first filterItems name against categoriesObjects; the
     * id stays 0 when nothing is selected or no name matches. A non-empty address is geocoded into
     * MapModel.locationToZoom. Price text is passed as typed.
     */
    @OnClick(R.id.filter_find)
    public void find() {

        Integer id = 0;

        if (StaticVariables.filterItems.size() > 0) {

            for(Category cat : categoriesObjects){
                if(cat.getName().equals(StaticVariables.filterItems.get(0))){
                    id = cat.getId();
                }
            }
        }

        if (address.getText() != null) {
            if (!address.getText().toString().equals("")) {
                MapModel.locationToZoom = getLocationFromAddress(getApplicationContext(), address.getText().toString());
            }
        }

        // The slider's top at the category cap means no upper limit, sent as 0.
        if((areaToNumber == 1000 && thousandAreaCats.contains(activeCategory)) || (areaToNumber == 5000 && activeCategory == 5)){
            areaToNumber = 0;
        }

        if (address.getText() != null) {
            if (!address.getText().toString().equals("")) {
                //send request
                mFilterModel.sendRequest(id, priceFrom.getText().toString(), priceTo.getText().toString(), address.getText().toString(), areaFromNumber, areaToNumber, (ArrayList) StaticVariables.filterSubcategories);
            } else {
                //send request without address
                mFilterModel.sendRequest(id, priceFrom.getText().toString(), priceTo.getText().toString(), null, areaFromNumber, areaToNumber, (ArrayList) StaticVariables.filterSubcategories);
            }
        } else {
            //send request without address
            mFilterModel.sendRequest(id, priceFrom.getText().toString(), priceTo.getText().toString(), null, areaFromNumber, areaToNumber, (ArrayList) StaticVariables.filterSubcategories);
        }

        // Same persistence and first reset as back, so the next open restores this selection.
        FileService.writeSubcategories(StaticVariables.filterSubcategories,"subcategories.home",act.getApplicationContext());

        first = true;
    }

    /**
     * Reverse-geocodes to the sub-admin area of the first result in the default locale. Returns
     * null when there is no result, no sub-admin area or an IOException.
     */
    public String getCity(LatLng latlon){
        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        String g = null;
        try {
            addresses = gcd.getFromLocation(latlon.latitude, latlon.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                g = addresses.get(0).getSubAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return g;
    }





}
