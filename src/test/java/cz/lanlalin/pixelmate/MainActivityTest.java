/*
 * Tests the main activity's start-up and top-level controls: restoring favourites, filter and
 * subcategories from files, and the permission and GPS warning path. It also covers registering
 * the notification token with the server, switching between list and map pages, the filter banner
 * and the plus button. filter(type) builds a filter with category 1 and subcategory 18, so tests
 * can vary only its type. Tests prepare StaticVariables and the saved files before startMain and
 * check both afterwards.
 */
package cz.lanlalin.pixelmate;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import cz.lanlalin.pixelmate.activity.FilterActivity;
import cz.lanlalin.pixelmate.activity.MainActivity;
import cz.lanlalin.pixelmate.fragment.ListFragment;
import cz.lanlalin.pixelmate.fragment.MapFragment;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.entity.Filter;
import cz.lanlalin.pixelmate.model.utility.Preferences;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.service.FileService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private static Filter filter(String type) {
        return new Filter(1, type, null, 0, 0, "", 0, 0, new ArrayList<>(Arrays.asList(18)));
    }

    @Test
    public void startShowsPagerAndReadsSavedState() throws Exception {
        Context app = Device.app();
        ArrayList<AdvertList> favorites = new ArrayList<>();
        favorites.add(new AdvertList(7, "Byt", 1, null, "Praha", "Byt", "sale", false, false, null, 0.0));
        FileService.writeObject(favorites, "homeapp.home", app);
        FileService.writeFilter(filter("sale"), "filter.home", app);
        FileService.writeSubcategories(Arrays.asList(18), "subcategories.home", app);

        MainActivity main = startMain().get();
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Two pages, titled for the list at index 0 and the map at index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().getPageTitle(0).equals("Seznam") && pager.getAdapter().getPageTitle(1).equals("Mapa"));
        assertNotNull(fragment(main, ListFragment.class));
        assertNotNull(fragment(main, MapFragment.class));
        assertNotNull(main.findViewById(R.id.toolbar));
        assertEquals(favorites, StaticVariables.favorites);
        assertEquals("sale", StaticVariables.filter.getType());
        assertEquals(Arrays.asList(18), StaticVariables.filterSubcategories);
        assertNotNull(main.findViewById(R.id.main_filter));
        // The banner exists with a positive height because a saved filter was restored.
        assertTrue(main.findViewById(R.id.main_filter).getLayoutParams().height > 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void startWithNoSavedFilesHasEmptyFavouritesAndNoFilter() {
        // Nulling both lists first shows that start-up creates empty lists when no files exist.
        // The favourites file is still not written.
        StaticVariables.favorites = null;
        StaticVariables.filterSubcategories = null;
        startMain();
        assertTrue(StaticVariables.favorites.isEmpty() && StaticVariables.filterSubcategories.isEmpty());
        assertNull(StaticVariables.filter);
        assertNull(FileService.readObject("homeapp.home", Device.app()));
    }

    @Test
    public void startWithoutPermissionsOrGpsAsksAndWarns() throws Exception {
        shadowOf(Device.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = startMain().get();
        // Four permissions are requested in one request, a dialog is shown, and the filter banner
        // is absent.
        assertEquals(4, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(main.findViewById(R.id.main_filter));
        assertTrue(StaticVariables.favorites.isEmpty());
    }

    @Test
    public void newTokenIsRegisteredOnceWithInterval1() throws Exception {
        startMain();
        // The new token is sent once with interval 1 and stored in preferences together with that
        // interval.
        waitFor(() -> server.devices.size() == 1);
        String token = Preferences.getNotif(Device.app());
        assertFalse(token.isEmpty());
        assertEquals(token, server.devices.get(0).get("token").getAsString());
        assertEquals(1, server.devices.get(0).get("interval").getAsInt());
        assertEquals(1, (int) Preferences.getInterval(Device.app()));

        // Refreshing with the token already stored sends no second registration.
        StaticVariables.tokenCallback.onTokenRefreshed(token);
        Device.settle();
        assertEquals(1, server.devices.size());
    }

    @Test
    public void failedOrRefusedRegistrationShowsErrorAndKeepsNoToken() throws Exception {
        // With the server down, an error toast appears and the stored token stays empty. A
        // refusing server behaves the same for a later token.
        serverDown();
        startMain();
        waitFor(() -> "Chyba spojení se serverem".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Preferences.getNotif(Device.app()));

        // Clearing the toast makes the next wait see a new toast, not the earlier one.
        ShadowToast.reset();
        serverRefuses();
        StaticVariables.tokenCallback.onTokenRefreshed("token-2");
        waitFor(() -> "Chyba spojení se serverem".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Preferences.getNotif(Device.app()));
    }

    @Test
    public void buttonsAndSwipeSwitchPagesAndThePageIsRemembered() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.main_pager);
        Button list = main.findViewById(R.id.main_list), maps = main.findViewById(R.id.main_maps);
        int primary = main.getResources().getColor(R.color.colorPrimary);
        // Start-up shows the map page, with its button in colorPrimary.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(primary, maps.getCurrentTextColor());

        list.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(primary, list.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.white), maps.getCurrentTextColor());

        // Page changes made on the pager itself recolour the buttons too.
        pager.setCurrentItem(1);
        assertEquals(primary, maps.getCurrentTextColor());
        pager.setCurrentItem(0);
        // Page 0 is kept across a full pause, stop, restart and resume cycle.
        controller.pause().stop().restart().start().resume();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(primary, list.getCurrentTextColor());
    }

    @Test
    public void filterResultShowsBannerAndTappingItDiscardsTheFilter() throws Exception {
        MainActivity main = startMain().get();
        waitFor(() -> searches().size() == 1);
        main.filter(null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), open.getComponent().getClassName());
        // The filter is set and saved before RESULT_OK is delivered, so the banner appears.
        StaticVariables.filter = filter("rent");
        FileService.writeFilter(StaticVariables.filter, "filter.home", main);
        shadowOf(main).receiveResult(open, MainActivity.RESULT_OK, new Intent());
        assertNotNull(main.findViewById(R.id.main_filter));

        // Tapping the banner removes it, clears the filter and deletes its file, and a new search
        // is sent with category=0.
        main.findViewById(R.id.main_filter).performClick();
        assertNull(main.findViewById(R.id.main_filter));
        assertNull(StaticVariables.filter);
        assertFalse(new File(main.getFilesDir(), "filter.home").exists());
        waitFor(() -> searches().size() == 2);
        assertTrue(searches().get(1).contains("category=0"));
    }

    @Test
    public void plusOpensTheRegistrationPage() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.main_plus).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The plus button opens a VIEW intent on the registration page address.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://app.example/registrace/", intent.getDataString());
    }
}
