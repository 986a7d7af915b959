/*
 * Tests the advert list page of the main activity. startList() waits until the adapter holds
 * twelve adverts, switches to the list page and waits for cards to be laid out. card() creates and
 * binds a fresh view holder through the app's adapter, so cards off screen can be checked against
 * current StaticVariables state. resource() reads which drawable resource a view was built from.
 * The tests cover card contents, the new or read badge, pull-to-refresh with and without a
 * position or filter, paging at the bottom, and the favourite star with its saved file.
 */
package cz.lanlalin.pixelmate;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cz.lanlalin.pixelmate.activity.DetailActivity;
import cz.lanlalin.pixelmate.activity.MainActivity;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.entity.Filter;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.service.FileService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListTest extends AppTest {
    MainActivity main;
    RecyclerView list;

    /** Starts the app, waits for the adverts the map loads and shows the list page. */
    private void startList() throws Exception {
        main = startMain().get();
        list = main.findViewById(R.id.list_recycler);
        // The count must reach twelve before the page switch, so every card has data.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        main.findViewById(R.id.main_list).performClick();
        waitFor(() -> list.getChildCount() > 0);
    }

    /** The card the app's adapter makes for a position. */
    private View card(int position) {
        // Binding happens at each call, so calling again after changing readAdverts shows the new
        // state.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int resource(View view) {
        // Uses the drawable's resource id for an ImageView with a drawable, except the favourite
        // star, which is read from its background, as are all other views.
        return shadowOf(view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != R.id.recycler_favorite_star
                ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.list_swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) Device.field(swipe, "mListener")).onRefresh();
    }

    @Test
    public void cardsShowTheAdvertsAndOpenTheDetail() throws Exception {
        startList();
        View first = list.getChildAt(0);
        assertEquals("Byt 2+kk, Brno-střed", text(first, R.id.recycler_name));
        // Prices use comma grouping with a currency suffix; the distance shows "--" before any
        // position is known.
        assertEquals("3,450,000 Kč", text(first, R.id.recycler_prize));
        assertEquals("--", text(first, R.id.recycler_distance));
        assertEquals("Byt", text(first, R.id.recycler_typehouse));
        assertEquals(R.mipmap.flat, resource(first.findViewById(R.id.recycler_typehouse_image)));
        assertEquals(R.mipmap.favourite_black, resource(first.findViewById(R.id.recycler_favorite_star)));
        waitFor(() -> ((ImageView) first.findViewById(R.id.recycler_image)).getDrawable() != null);

        first.performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the first card records its id, 1, in readAdverts.
        assertTrue(StaticVariables.readAdverts.contains(1));
    }

    @Test
    public void badgePriceAndCategoryFollowTheAdvert() throws Exception {
        startList();
        // Card 0 shows the "Nové" badge. Card 1 shows a 30-wide green side with no text, and card
        // 2 a black one. The last step shows that green follows membership in readAdverts.
        Button fresh = card(0).findViewById(R.id.recycler_newest);
        assertEquals(View.VISIBLE, fresh.getVisibility());
        assertEquals("Nové", fresh.getText().toString());
        Button read = card(1).findViewById(R.id.recycler_newest);
        assertEquals(R.drawable.oval_button_one_side_green, resource(read));
        assertEquals("", read.getText().toString());
        assertEquals(30, read.getLayoutParams().width);
        assertEquals(R.drawable.oval_button_one_side_black, resource(card(2).findViewById(R.id.recycler_newest)));
        assertEquals(R.mipmap.house, resource(card(2).findViewById(R.id.recycler_typehouse_image)));

        View land = card(7);
        // Card 7 has no price, so a placeholder text replaces the amount.
        assertEquals("Neuvedeno", text(land, R.id.recycler_prize));
        assertEquals(R.mipmap.commercial_space, resource(land.findViewById(R.id.recycler_typehouse_image)));

        StaticVariables.readAdverts.add(3);
        assertEquals(R.drawable.oval_button_one_side_green, resource(card(2).findViewById(R.id.recycler_newest)));
    }

    @Test
    public void pullToRefreshReloadsWithTheFixAndRoundsDistances() throws Exception {
        startList();
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Taken before the refresh, this count lets the later assertion show that the refresh
        // registered no extra GPS listener.
        int listeners = shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size();
        int before = searches().size();
        pullToRefresh();
        // Waits until the refresh search has gone out and card 2 shows a distance with one decimal
        // in km.
        waitFor(() -> searches().size() > before && text(card(2), R.id.recycler_distance).matches("\\d+\\.\\d km"));
        Device.gpsFix(LAT, LNG);
        Device.settle();
        assertEquals(listeners, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        String request = searches().get(before);
        // The refresh request starts again at offset 0 and carries the current position.
        assertTrue(request, request.contains("offset=0") && request.contains("lat=49.1951") && request.contains("lng=16.6068"));
        assertEquals("0.0 km", text(card(0), R.id.recycler_distance));
        assertEquals("Kancelář, Brno-Pisárky", text(card(2), R.id.recycler_name));
        // Card 0 sits at the position itself (0.0 km), and card 2 is rounded to 1.9 km.
        assertEquals("1.9 km", text(card(2), R.id.recycler_distance));
    }

    @Test
    public void withGpsOffOrNoLocationPermissionTheRefreshSendsNoPosition() throws Exception {
        startList();
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled, and then with location permissions denied, the refresh search carries
        // no lat.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        int before = listSearches().size();
        pullToRefresh();
        waitFor(() -> listSearches().size() > before);
        assertFalse(listSearches().get(before).contains("lat="));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Device.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int again = listSearches().size();
        pullToRefresh();
        waitFor(() -> listSearches().size() > again);
        assertFalse(listSearches().get(again).contains("lat="));
    }

    /** The searches the list sends with no filter: the map's always carry the filter values. */
    private List<String> listSearches() {
        List<String> found = new ArrayList<>();
        // Only requests without "category=" are kept.
        for (String r : searches()) if (!r.contains("category=")) found.add(r);
        return found;
    }

    @Test
    public void refreshWithASavedFilterSendsIt() throws Exception {
        startList();
        // Setting the filter directly before the refresh shows the refresh reads
        // StaticVariables.filter. Its values, including area 100..200 and subcategory 24 at the
        // end, are sent, and one advert matches.
        StaticVariables.filter = new Filter(2, "sale", null, 1000000, 0, "Brno", 100, 200, new ArrayList<Integer>(Arrays.asList(24)));
        int before = searches().size();
        pullToRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        String request = searches().get(before);
        assertTrue(request, request.contains("category=2") && request.contains("type=sale") && request.contains("price_from=1000000"));
        assertTrue(request, request.contains("area_from=100&area_to=200") && request.endsWith("sub_categories=24"));
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextFiveAfterTheHeldAdverts() throws Exception {
        startList();
        // Trimming the held adverts to five makes the bottom-of-list request ask for offset 5 and
        // limit 5. That brings the list to ten adverts with ids 1 to 10 in order.
        StaticVariables.allAdverts = new ArrayList<>(StaticVariables.allAdverts.subList(0, 5));
        list.smoothScrollToPosition(11);
        waitFor(() -> StaticVariables.allAdverts.size() == 10);
        assertTrue(searches().get(searches().size() - 1).contains("offset=5&limit=5"));
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), StaticVariables.allAdvertsIds.subList(0, 10));
    }

    @Test
    public void starOnACardTogglesTheFavourite() throws Exception {
        startList();
        View star = list.getChildAt(0).findViewById(R.id.recycler_favorite_star);
        // The first tap adds the advert to favourites, switches the star icon and saves a
        // one-element list. The second tap reverses all three.
        star.performClick();
        AdvertList first = StaticVariables.allAdverts.get(0);
        assertTrue(StaticVariables.favorites.contains(first));
        assertEquals(R.mipmap.favourite_button_2, resource(star));
        assertEquals(Arrays.asList(first), FileService.readObject("homeapp.home", main));

        star.performClick();
        assertTrue(StaticVariables.favorites.isEmpty());
        assertEquals(R.mipmap.favourite_black, resource(star));
        assertTrue(FileService.readObject("homeapp.home", main).isEmpty());
    }
}
