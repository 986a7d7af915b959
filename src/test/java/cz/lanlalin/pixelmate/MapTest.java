/*
 * Drives the map screen of MainActivity under Robolectric. Native graphics are on so that marker
 * icons are real bitmaps whose pixels can be read. startMap launches the activity and waits until
 * the map fragment shows the expected number of pins. It then reads the GoogleMap out of the
 * fragment's mMapModel through Device.field. tap turns a LatLng into MapView pixels through the
 * map's projection and dispatches a down/up pair, so taps take the same path as a finger. The
 * tests cover centring on the first fix or on a saved filter address, spreading clusters, info
 * windows that open the detail screen, the position buttons and the place picker rewriting the
 * saved filter.
 */
package cz.lanlalin.pixelmate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import cz.lanlalin.pixelmate.activity.DetailActivity;
import cz.lanlalin.pixelmate.activity.MainActivity;
import cz.lanlalin.pixelmate.fragment.MapFragment;
import cz.lanlalin.pixelmate.model.entity.Filter;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.model.viewmodel.MapModel;
import cz.lanlalin.pixelmate.service.FileService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest extends AppTest {
    /**
     * Set by startMap, or directly by tests that start the activity themselves; JUnit builds a
     * fresh instance for each test, so nothing carries over between tests.
     */
    MainActivity main;
    MapFragment fragment;
    MapView mapView;
    GoogleMap map;

    private void startMap() throws Exception {
        // The no-argument form waits for 10 pins; the picked-place test starts with a saved filter
        // and waits for 3 instead.
        startMap(10);
    }

    private void startMap(int count) throws Exception {
        main = startMain().get();
        fragment = fragment(main, MapFragment.class);
        mapView = main.findViewById(R.id.map_map);
        // Waiting on the pin count first means the fragment's map model already holds its map, so
        // the field read on the next line does not find googleMap unset.
        waitFor(() -> pins().size() == count);
        map = (GoogleMap) Device.field(Device.field(fragment, "mMapModel"), "googleMap");
    }

    /**
     * Rethrows Device.pins's checked exception unchecked, so waitFor conditions and loops can call
     * it without handling exceptions.
     */
    private List<Marker> pins() {
        try {
            return Device.pins(fragment);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Finds a marker by its snippet, which carries the advert id (tapping pin("2") below opens the
     * detail with id 2); gives null while that advert has no marker of its own, for example while
     * it is still inside a cluster.
     */
    private Marker pin(String snippet) {
        for (Marker m : pins()) if (snippet.equals(m.getSnippet())) return m;
        return null;
    }

    /** Taps the map just above a point of the map, where a marker's icon stands. */
    private void tap(LatLng position, int up) throws Exception {
        // up lifts the tap into the icon, whose bottom centre sits on the position (see
        // GoogleMap.iconBounds); a tap exactly at the position would miss, because RectF.contains
        // excludes the bottom edge.
        Point p = map.getProjection().toScreenLocation(position);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - up, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - up, 0));
        Device.settle();
    }

    /**
     * Samples the centre pixel of the icon bitmap, so the first-fix test can tell pin kinds apart
     * by their ARGB colour.
     */
    private static int color(Marker m) {
        Bitmap icon = m.getIcon().getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void theFirstFixCentresTheMapAndLoadsPins() throws Exception {
        startMap();
        assertEquals(new LatLng(LAT, LNG), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
        // All 12 adverts are loaded while only 10 pins were awaited; adverts 1 and 4 have no
        // marker of their own here, and the cluster tests below spread them out.
        assertEquals(12, StaticVariables.allAdverts.size());
        assertEquals(0xFF43A047, color(pin("12")));
        assertEquals(0xFFE53935, color(pin("6")));
        assertEquals(0xFF64B5F6, color(pin("7")));
        assertNull(pin("1"));
        assertNull(pin("4"));
    }

    /**
     * Uses the null-tolerant field reads because these tests poll before the fragment's map model
     * or its map exist; a null target simply keeps waitFor polling.
     */
    private LatLng camera() {
        GoogleMap shown = (GoogleMap) Device.fieldOrNull(Device.fieldOrNull(fragment, "mMapModel"), "googleMap");
        return shown == null ? null : shown.getCameraPosition().target;
    }

    @Test
    public void aSavedFilterAddressCentresTheMapBeforeAnyFix() throws Exception {
        LocationManager lm = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        // With the last known GPS fix cleared, the geocoded address of the saved filter is the
        // only thing that can set the camera target.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        GeocoderService.add("Náměstí Svobody", "Brno", 49.1940, 16.6085);
        // The home filter is written before the activity starts, so the map fragment finds the
        // address when it starts.
        FileService.writeFilter(new Filter(0, null, null, 0, 0, "Náměstí Svobody, Brno", 0, 0, new ArrayList<Integer>()), "filter.home", Device.app());
        main = startMain().get();
        fragment = fragment(main, MapFragment.class);
        waitFor(() -> new LatLng(49.1940, 16.6085).equals(camera()));
    }

    @Test
    public void aSavedFilterAddressTheGeocoderCannotFindCentresOnTheFix() throws Exception {
        // No geocoder entry is registered for this address, so the camera must fall back to the
        // fix at LAT, LNG.
        FileService.writeFilter(new Filter(0, null, null, 0, 0, "Nikde", 0, 0, new ArrayList<Integer>()), "filter.home", Device.app());
        main = startMain().get();
        fragment = fragment(main, MapFragment.class);
        waitFor(() -> new LatLng(LAT, LNG).equals(camera()));
    }

    @Test
    public void tappingASameSpotClusterSpreadsItsItems() throws Exception {
        startMap();
        // The same-spot cluster holds pins 1 and 2 and stands on the fix itself, so tapping there
        // hits it.
        tap(new LatLng(LAT, LNG), 20);
        waitFor(() -> pin("1") != null && pin("2") != null);
        // Items at one spot cannot be split by zooming alone, so the map goes to zoom 20 and
        // places them apart, still within 0.0002 degrees of latitude of the spot.
        assertEquals(20f, map.getCameraPosition().zoom, 0);
        assertNotEquals(pin("1").getPosition(), pin("2").getPosition());
        assertTrue(Math.abs(pin("1").getPosition().latitude - LAT) <= 0.0002);
    }

    @Test
    public void tappingACloseClusterZoomsTo18() throws Exception {
        startMap();
        LatLng villa = new LatLng(49.1890, 16.5820);
        // At zoom 15 pins 4 and 5 are still clustered; tapping the cluster must zoom to 18, where
        // they show as separate pins.
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(villa, 15));
        Device.settle();
        tap(villa, 20);
        waitFor(() -> pin("4") != null && pin("5") != null);
        assertEquals(18f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void tappingAPinShowsItsInfoWindowWhichOpensTheDetail() throws Exception {
        startMap();
        tap(new LatLng(LAT, LNG), 20);
        waitFor(() -> pin("1") != null);
        Marker fresh = pin("1");
        tap(fresh.getPosition(), 20);
        // infoWindowView is package-private in GoogleMap, so it is read through Device.field; it
        // holds the view built for the marker tapped last.
        View window = (View) Device.field(map, "infoWindowView");
        assertNotNull(window.findViewById(R.id.window_new));

        tap(pin("2").getPosition(), 20);
        window = (View) Device.field(map, "infoWindowView");
        assertNull(window.findViewById(R.id.window_new));
        // Lifting the tap by the icon height plus half the window height lands mid-window, because
        // infoWindowBounds puts the window right above the icon. For example, a 48 px icon and a
        // 100 px window give a tap 98 px above the position, inside the band 48 to 148 px up, so
        // the info-window click listener fires rather than a marker click.
        tap(pin("2").getPosition(), pin("2").getIcon().getBitmap().getHeight() + window.getHeight() / 2);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the advert id as the "id" extra, and opening it records that id
        // in readAdverts.
        assertEquals(2, detail.getIntExtra("id", 0));
        assertTrue(StaticVariables.readAdverts.contains(2));
    }

    @Test
    public void positionButtonsRecentreOnTheUser() throws Exception {
        startMap();
        // The camera is moved away at zoom 12 first, so a return to the fix at zoom 15 can only
        // come from the button.
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(50.08, 14.42), 12));
        main.findViewById(R.id.position).performClick();
        assertEquals(new LatLng(LAT, LNG), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void positionButtonWithoutAFixToasts() throws Exception {
        LocationManager lm = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        // Without a last known fix the map's my-location layer has no location, so the second
        // position button can only show the toast.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        main = startMain().get();
        Device.settle();
        main.findViewById(R.id.position2).performClick();
        assertEquals("Poloha nebyla nalezena", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedPlaceMovesTheMapAndUpdatesTheSavedFilter() throws Exception {
        // With this saved filter the map shows 3 pins instead of 10; its type "sale" must survive
        // the address change checked at the end.
        FileService.writeFilter(new Filter(1, "sale", null, 0, 0, "", 0, 0, new ArrayList<Integer>()), "filter.home", Device.app());
        startMap(3);
        GeocoderService.add("Náměstí Svobody", "Brno", 49.1940, 16.6085);
        main.findViewById(R.id.findIcon).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The picker is built as its own activity from the captured request; its content view is a
        // LinearLayout with the query EditText first and the search button second, and its result
        // is handed back to main by hand.
        PlaceAutocompleteActivity picker = Robolectric.buildActivity(PlaceAutocompleteActivity.class, request.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Náměstí Svobody");
        form.getChildAt(1).performClick();
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(new LatLng(49.1940, 16.6085), map.getCameraPosition().target);
        assertEquals("Náměstí Svobody, Brno", StaticVariables.filter.getAddress());
        assertEquals("Náměstí Svobody, Brno", FileService.readFilter("filter.home", main).getAddress());
        // Only the address is replaced: the filter keeps its type, and MapModel.clearItems is set.
        assertEquals("sale", StaticVariables.filter.getType());
        assertTrue(MapModel.clearItems);
    }
}
