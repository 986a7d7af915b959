/*
 * Exercises the filter screen as opened from the main activity. open() starts the main activity
 * and waits for its first list load and its single search. It then builds the filter activity from
 * the recorded intent and waits for its six category rows. Each test toggles category switches and
 * subcategory check boxes, and sets prices, the area range or the address. It then presses find,
 * back or reset and checks the saved files, StaticVariables.filter and the query string of the
 * last search. The main and filter fields are set by open(), so every helper needs open() to have
 * run first.
 */
package cz.lanlalin.pixelmate;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import cz.lanlalin.pixelmate.activity.FilterActivity;
import cz.lanlalin.pixelmate.activity.MainActivity;
import cz.lanlalin.pixelmate.model.entity.Filter;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.service.FileService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends AppTest {
    MainActivity main;
    FilterActivity filter;

    /** Opens the filter from the main screen once it has loaded. */
    private Intent open() throws Exception {
        main = startMain().get();
        RecyclerView list = main.findViewById(R.id.list_recycler);
        // Waiting for exactly one search lets later tests expect the search sent by find to be the
        // second one.
        waitFor(() -> list.getAdapter().getItemCount() == StaticVariables.allAdverts.size() && searches().size() == 1);
        main.filter(null);
        Intent request = shadowOf(main).getNextStartedActivity();
        filter = Robolectric.buildActivity(FilterActivity.class, request).setup().get();
        LinearLayout categories = filter.findViewById(R.id.filter_categories);
        // Category rows appear after start-up, so category() could miss a row if it ran before all
        // six exist.
        waitFor(() -> categories.getChildCount() == 6);
        Device.settle();
        return request;
    }

    /**
     * Matches the row's name label exactly and returns that row's switch, or null when no row has
     * that name.
     */
    private Switch category(String name) {
        LinearLayout categories = filter.findViewById(R.id.filter_categories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View item = categories.getChildAt(i);
            if (((TextView) item.findViewById(R.id.filteritem_name)).getText().toString().equals(name)) return item.findViewById(R.id.filter_switch);
        }
        return null;
    }

    private int count(int column) {
        return ((LinearLayout) filter.findViewById(column)).getChildCount();
    }

    /**
     * column is the id of the left or right subcategory column, and index is the child position in
     * it.
     */
    private CheckBox subcategory(int column, int index) {
        return (CheckBox) ((LinearLayout) filter.findViewById(column)).getChildAt(index);
    }

    private String text(int id) {
        return ((TextView) filter.findViewById(id)).getText().toString();
    }

    private String lastSearch() {
        // Throws if no search has been recorded yet.
        return searches().get(searches().size() - 1);
    }

    @Test
    public void findSavesTheFilterAndTheMainScreenShowsItsAdverts() throws Exception {
        Intent request = open();
        RecyclerView list = main.findViewById(R.id.list_recycler);
        // The house category with the first right-column subcategory is saved as category 2 with
        // subcategory 24, as the assertions below show.
        category("Dům").setChecked(true);
        subcategory(R.id.filter_subcategories_right, 0).setChecked(true);
        filter.findViewById(R.id.filter_sell).performClick();
        ((EditText) filter.findViewById(R.id.filter_price_from)).setText("1000000");
        filter.findViewById(R.id.filter_find).performClick();

        assertTrue(filter.isFinishing());
        assertEquals(FilterActivity.RESULT_OK, shadowOf(filter).getResultCode());
        Filter saved = FileService.readFilter("filter.home", filter);
        assertEquals(2, saved.getCategory());
        assertEquals("sale", saved.getType());
        assertEquals(1000000, saved.getPrice_from());
        assertEquals(Arrays.asList(24), FileService.readSubcategories("subcategories.home", filter));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Parameters are sent in a fixed order, and unset price and area bounds go out as 0. With
        // no address, lat follows the area; the first argument prints the whole query if the check
        // fails.
        assertTrue(lastSearch(), lastSearch().contains("category=2&type=sale&price_from=1000000&price_to=0&area_from=0&area_to=0&lat="));
        assertTrue(lastSearch().endsWith("sub_categories=24"));

        // Delivering RESULT_OK back to the main activity makes its filter banner visible.
        shadowOf(main).receiveResult(request, FilterActivity.RESULT_OK, new Intent());
        assertTrue(main.findViewById(R.id.main_filter).isShown());
    }

    @Test
    public void categoriesAreExclusiveWithSubcategoriesInTwoColumnsAndTheirAreaRange() throws Exception {
        open();
        category("Byt").setChecked(true);
        // Checking the flat category splits its subcategories 9 left and 8 right and shows the
        // area range with its default labels.
        assertEquals(9, count(R.id.filter_subcategories_left));
        assertEquals(8, count(R.id.filter_subcategories_right));
        assertEquals(View.VISIBLE, filter.findViewById(R.id.areaRangeLayout).getVisibility());
        assertEquals("0m2", text(R.id.areaFrom));
        assertEquals("1000m2 a více", text(R.id.areaTo));

        // Checking another category unchecks the flat one, leaves four items in the left column
        // and raises the area cap label to 5000.
        category("Pozemek").setChecked(true);
        assertFalse(category("Byt").isChecked());
        assertEquals(4, count(R.id.filter_subcategories_left));
        assertEquals("5000m2 a více", text(R.id.areaTo));
        ((CrystalRangeSeekbar) filter.findViewById(R.id.areaRangeSeeker)).setMaxStartValue(800).setMinStartValue(100).apply();
        assertEquals("800m2", text(R.id.areaTo));

        // Unchecking the only selected category empties the columns and hides the area range.
        category("Pozemek").setChecked(false);
        assertEquals(0, count(R.id.filter_subcategories_left));
        assertEquals(View.GONE, filter.findViewById(R.id.areaRangeLayout).getVisibility());
    }

    @Test
    public void theAreaCapIsSentAsNoUpperBound() throws Exception {
        open();
        category("Byt").setChecked(true);
        ((TextView) filter.findViewById(R.id.filter_address)).setText("Brno");
        filter.findViewById(R.id.filter_find).performClick();
        // With the range left at its cap, area_to is stored and sent as 0, meaning no upper bound.
        // A typed address takes the place of lat after area_to.
        assertEquals(0, StaticVariables.filter.getArea_to());
        waitFor(() -> searches().size() == 2);
        assertTrue(lastSearch(), lastSearch().contains("area_to=0&address=Brno&sub_categories="));
    }

    @Test
    public void theAreaCapWithoutAnAddressIsSentAsNoUpperBound() throws Exception {
        open();
        category("Pozemek").setChecked(true);
        filter.findViewById(R.id.filter_find).performClick();
        assertEquals(0, StaticVariables.filter.getArea_to());
        waitFor(() -> searches().size() == 2);
        // Without an address, the capped area_to is followed by the position instead.
        assertTrue(lastSearch(), lastSearch().contains("area_to=0&lat="));
    }

    @Test
    public void priceAndAreaGoToTheServerWithoutAddressOrPosition() throws Exception {
        open();
        // With currentLocation cleared and no address, the query carries category 5, the price and
        // the area bounds, but no lat.
        StaticVariables.currentLocation = null;
        category("Pozemek").setChecked(true);
        ((CrystalRangeSeekbar) filter.findViewById(R.id.areaRangeSeeker)).setMaxStartValue(1500).setMinStartValue(500).apply();
        ((EditText) filter.findViewById(R.id.filter_price_to)).setText("2000000");
        filter.findViewById(R.id.filter_find).performClick();
        waitFor(() -> searches().size() == 2);
        assertTrue(lastSearch(), lastSearch().contains("category=5&price_from=0&price_to=2000000&area_from=500&area_to=1500&sub_categories="));
        assertFalse(lastSearch().contains("lat="));
    }

    @Test
    public void withAPositionTheAreaIsSentToo() throws Exception {
        open();
        category("Pozemek").setChecked(true);
        ((CrystalRangeSeekbar) filter.findViewById(R.id.areaRangeSeeker)).setMaxStartValue(1500).setMinStartValue(500).apply();
        filter.findViewById(R.id.filter_find).performClick();
        waitFor(() -> searches().size() == 2);
        // With a current location, the chosen range 500..1500 is followed by that location's
        // coordinates.
        assertTrue(lastSearch(), lastSearch().contains("area_from=500&area_to=1500&lat=49.1951&lng=16.6068"));
    }

    @Test
    public void reopeningRestoresTheSavedSaleFilterAndFindsSaleAgain() throws Exception {
        // The filter and subcategory files are written before open(), so the screen starts with
        // prices, address, sale type, category 2 and subcategory 24 restored.
        FileService.writeFilter(new Filter(2, "sale", null, 1000000, 9000000, "Brno", 0, 0, new ArrayList<>(Arrays.asList(24))), "filter.home", Device.app());
        FileService.writeSubcategories(new ArrayList<>(Arrays.asList(24)), "subcategories.home", Device.app());
        open();
        assertEquals("1000000", text(R.id.filter_price_from));
        assertEquals("9000000", text(R.id.filter_price_to));
        assertEquals("Brno", text(R.id.filter_address));
        // The sell label takes colorPrimary when the restored type is sale.
        assertEquals(filter.getResources().getColor(R.color.colorPrimary), ((TextView) filter.findViewById(R.id.filter_sell)).getCurrentTextColor());
        assertTrue(category("Dům").isChecked());
        assertTrue(subcategory(R.id.filter_subcategories_right, 0).isChecked());

        filter.findViewById(R.id.filter_find).performClick();
        assertEquals("sale", StaticVariables.filter.getType());
        waitFor(() -> searches().size() == 2);
        assertTrue(lastSearch(), lastSearch().contains("type=sale"));
    }

    @Test
    public void aSavedRentFilterIsFoundAsRent() throws Exception {
        // A saved rent filter with no category is restored and sent with its type still "rent".
        FileService.writeFilter(new Filter(0, "rent", null, 0, 0, null, 0, 0, new ArrayList<Integer>()), "filter.home", Device.app());
        open();
        filter.findViewById(R.id.filter_find).performClick();
        assertEquals("rent", StaticVariables.filter.getType());
    }

    @Test
    public void backSavesTheSubcategories() throws Exception {
        open();
        category("Dům").setChecked(true);
        subcategory(R.id.filter_subcategories_right, 0).setChecked(true);
        // Back also persists the subcategory selection, not only find.
        filter.findViewById(R.id.filter_back).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Arrays.asList(24), FileService.readSubcategories("subcategories.home", filter));
    }

    @Test
    public void resetClearsTheFilterAndItsFile() throws Exception {
        FileService.writeFilter(new Filter(2, "sale", null, 1000000, 0, "Brno", 0, 0, new ArrayList<Integer>()), "filter.home", Device.app());
        open();
        // reset empties the fields and unchecks the categories. It nulls StaticVariables.filter,
        // removes the saved filter, leaves no filtered.home and finishes the screen.
        filter.reset(null);
        assertEquals("", text(R.id.filter_price_from));
        assertEquals("", text(R.id.filter_address));
        assertFalse(category("Dům").isChecked());
        assertNull(StaticVariables.filter);
        assertNull(FileService.readFilter("filter.home", filter));
        assertFalse(new File(filter.getFilesDir(), "filtered.home").exists());
        assertTrue(filter.isFinishing());
    }

    @Test
    public void addressComesFromThePlacePicker() throws Exception {
        open();
        // The place is registered before the picker opens, so a search for its name can return it.
        GeocoderService.add("Náměstí Svobody", "Brno", 49.1940, 16.6085);
        filter.findViewById(R.id.filter_address).performClick();
        ShadowActivity.IntentForResult request = shadowOf(filter).getNextStartedActivityForResult();
        // An error result leaves the address empty. The OK result fills in the place name and its
        // city, joined by a comma.
        shadowOf(filter).receiveResult(request.intent, PlaceAutocomplete.RESULT_ERROR, pick(request.intent, "Nikde"));
        assertEquals("", text(R.id.filter_address));
        shadowOf(filter).receiveResult(request.intent, FilterActivity.RESULT_OK, pick(request.intent, "Náměstí Svobody"));
        assertEquals("Náměstí Svobody, Brno", text(R.id.filter_address));
    }

    /** What the picker returns when the user searches for the text. */
    private static Intent pick(Intent intent, String text) {
        // Builds the picker from the request intent and types into the first child of its content
        // form. It clicks the second child and returns whatever result intent the picker set. The
        // casts assume that child order.
        com.google.android.gms.location.places.ui.PlaceAutocompleteActivity picker =
                Robolectric.buildActivity(com.google.android.gms.location.places.ui.PlaceAutocompleteActivity.class, intent).setup().get();
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
        return shadowOf(picker).getResultIntent();
    }
}
