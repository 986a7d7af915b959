/*
 * Base of the Robolectric tests. Before each test, device() resets statics, clears the geocoder's
 * places, reuses the one server and restores BASE_URL, grants permissions, sets the fix and
 * registers MediaStoreService under MediaStore's authority, in that order. GeocoderService, named
 * in @Config, answers from a static list that tests fill with add. Helpers start MainActivity,
 * find fragments, filter the server's request log and point BASE_URL at an unreachable port or at
 * a failing path. settle runs after each test so late callbacks finish within it.
 */
package cz.lanlalin.pixelmate;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cz.lanlalin.pixelmate.activity.MainActivity;
import cz.lanlalin.pixelmate.model.utility.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import realty.server.RealtyServer;

import static org.junit.Assert.assertTrue;

/**
 * Each test starts as a fresh process on a device with the permissions granted, GPS on with a fix
 * in Brno, and the stand-in server answering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.GeocoderService.class)
public abstract class AppTest {
    /**
     * Coordinates of the fix every test starts with.
     */
    static final double LAT = 49.1951, LNG = 16.6068;
    RealtyServer server;

    @Before
    public void device() throws Exception {
        // Runs first, so no value left by an earlier test reaches the setup steps that follow.
        Device.reset();
        GeocoderService.places.clear();
        // Reassigned every test even though the server object is the same, because Device.server
        // also restores a BASE_URL that serverDown or serverRefuses changed.
        server = Device.server();
        Device.grantPermissions();
        Device.gpsFix(LAT, LNG);
        // Registers the provider so the app's inserts into the media store and its file opens
        // reach MediaStoreService.
        Robolectric.setupContentProvider(MediaStoreService.class, MediaStore.AUTHORITY);
    }

    /** Lets the calls still under way end within their own test. */
    @After
    public void settle() throws Exception {
        Device.settle();
    }

    /**
     * setup() brings MainActivity to the resumed, visible state; the controller is returned so
     * tests can drive later lifecycle steps.
     */
    ActivityController<MainActivity> startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Turns a timed-out wait into an assertion failure.
        assertTrue(Device.waitFor(condition));
    }

    /**
     * Returns the first attached fragment of the given type, or null.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The advert searches the server received, oldest first. */
    List<String> searches() {
        List<String> found = new ArrayList<>();
        // Copies the log before iterating, so server threads adding requests meanwhile cannot
        // break the loop; only requests with the advert search prefix are kept.
        for (String r : new ArrayList<>(server.requests)) if (r.startsWith("GET /api/advert?")) found.add(r);
        return found;
    }

    static void serverDown() {
        // Nothing normally listens on port 1 of the loopback address, so every call fails to
        // connect; the trailing slash keeps it a valid Retrofit base URL.
        Constants.BASE_URL = "http://127.0.0.1:1/api/";
    }

    /** Points the app at a path where the server answers every call with an error status. */
    void serverRefuses() {
        // Keeps the server's host and port but adds a path segment; the trailing slash keeps it a
        // valid Retrofit base URL.
        Constants.BASE_URL = server.url() + "refused/";
    }

    /** The device's media store: keeps each inserted image in a file of its own. */
    public static class MediaStoreService extends ContentProvider {
        /**
         * Static, so ids keep rising across tests in the JVM; neither device() nor reset clears
         * it.
         */
        static int count;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert gets the next number as its id; for example, the first insert returns
            // the given URI with /1 appended.
            return ContentUris.withAppendedId(uri, ++count);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The id picks the file, so each inserted image has its own cache file; opening in a
            // write mode creates it, and reading one never written throws FileNotFoundException.
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed without storing anything.
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null cursor, so queries find nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports one row deleted without removing any file.
            return 1;
        }
    }

    /** The device's geocoder: knows the places a test gives it. */
    @Implements(Geocoder.class)
    public static class GeocoderService {
        /**
         * Shared by all geocoder instances; device() clears it before each test.
         */
        static final List<Address> places = new ArrayList<>();

        static void add(String name, String city, double lat, double lng) {
            Address a = new Address(Locale.getDefault());
            a.setFeatureName(name);
            a.setSubAdminArea(city);
            // getFromLocationName searches this joined line; for example, add("A", "B", ...)
            // matches "A", "B" or "A, B".
            a.setAddressLine(0, name + ", " + city);
            a.setLatitude(lat);
            a.setLongitude(lng);
            places.add(a);
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            for (Address a : places) if (a.getAddressLine(0).contains(name)) found.add(a);
            return found;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<>();
            // Matches places within 0.001 degrees in both latitude and longitude, about 110 m
            // north to south; max is ignored here too.
            for (Address a : places) if (Math.abs(a.getLatitude() - lat) < 1e-3 && Math.abs(a.getLongitude() - lng) < 1e-3) found.add(a);
            return found;
        }
    }
}
