/*
 * Drives the favourites screen end to end in one test. Three adverts are written to the favourites
 * file before the main activity starts. The favourites activity is then built from the intent that
 * the main activity records, and the test checks listing, unstarring, pull-to-refresh and the back
 * button in turn. The adapter, the saved file and StaticVariables.favorites are compared after
 * each step, so the steps only make sense in this order.
 */
package cz.lanlalin.pixelmate;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cz.lanlalin.pixelmate.activity.FavoritesActivity;
import cz.lanlalin.pixelmate.activity.MainActivity;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.service.FileService;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends AppTest {

    @Test
    public void favouritesScreenListsUnstarsRefreshesAndGoesBack() throws Exception {
        ArrayList<AdvertList> saved = new ArrayList<>();
        saved.add(new AdvertList(3, "Rodinný dům, Brno-Líšeň", 7900000, null, "Brno", "Dům", "sale", false, false, null, null));
        // After id 3 is unstarred, ids 6 and 99 remain; the refresh later keeps only id 6.
        saved.add(new AdvertList(6, "Byt 1+kk, Praha-Vinohrady", 14500, null, "Praha", "Byt", "rent", true, false, null, null));
        saved.add(new AdvertList(99, "Prodáno", 1, null, "Brno", "Byt", "sale", false, false, null, null));
        FileService.writeObject(saved, "homeapp.home", Device.app());
        MainActivity main = startMain().get();
        // The favourites screen is opened only after the main activity has loaded all twelve
        // adverts.
        waitFor(() -> StaticVariables.allAdverts.size() == 12);

        main.favorites(null);
        // main.favorites(null) only records the intent under Robolectric. The activity is built by
        // hand from that intent, and setup() takes it through create, start and resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, intent).setup().get();
        RecyclerView list = favorites.findViewById(R.id.favorites_recycler);
        Device.settle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Rodinný dům, Brno-Líšeň", ((TextView) list.getChildAt(0).findViewById(R.id.recycler_name)).getText().toString());

        // Unstarring the first card (id 3) drops it from the adapter and from the saved file, so
        // both counts go from 3 to 2.
        list.getChildAt(0).findViewById(R.id.recycler_favorite_star).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, FileService.readObject("homeapp.home", favorites).size());

        SwipeRefreshLayout swipe = favorites.findViewById(R.id.favorites_swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) Device.field(swipe, "mListener")).onRefresh();
        assertEquals(1, StaticVariables.favorites.size());
        assertEquals(6, StaticVariables.favorites.get(0).getId());
        assertEquals(1, list.getAdapter().getItemCount());

        Device.settle();
        favorites.findViewById(R.id.favorite_back).performClick();
        assertTrue(favorites.isFinishing());
    }
}
