/*
 * Controls the app's environment under Robolectric for the test and start runs. server keeps one
 * RealtyServer per JVM and sets Constants.BASE_URL, which ApiClient reads each time it builds a
 * service. grantPermissions and gpsFix prepare the shadows, and waitFor and settle advance the
 * main looper in 50 ms steps while sleeping briefly so network threads can post results. pins and
 * field read private app state by reflection, and reset returns every static the app keeps to its
 * start value; it is meant to run before each test or run.
 */
package cz.lanlalin.pixelmate;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import cz.lanlalin.pixelmate.model.utility.Constants;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import realty.server.RealtyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part when the app runs under Robolectric: the stand-in API server, granted
 * permissions, a GPS fix, started services run, the main looper driven, and a fresh process.
 */
public final class Device {
    /**
     * Shared by every test in the JVM; reset clears its recorded lists but leaves it running.
     */
    private static RealtyServer server;

    /** Starts the stand-in server once and points the app at it. */
    public static RealtyServer server() throws Exception {
        // Created only on the first call; later calls reuse the same server.
        if (server == null) server = new RealtyServer(0);
        // Set on every call rather than only the first, because serverDown and serverRefuses
        // repoint BASE_URL and reset does not restore it.
        Constants.BASE_URL = server.url();
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Turns GPS on and reports a fix at the given position. */
    public static Location gpsFix(double lat, double lng) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // Hands the fix to listeners registered for GPS and makes it the provider's last known
        // location.
        shadowOf(manager).simulateLocation(location);
        return location;
    }

    /** Runs the services the app started, as Android would. */
    public static void runStartedServices() throws Exception {
        Intent intent;
        // Drains the queue: each getNextStartedService call removes one intent, so a service that
        // starts another is also run inside this loop.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            // Resolves the class named by the intent's component; an intent without a component
            // throws NullPointerException here.
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Creates the service and delivers the intent once, with flags 0 and start id 1; the
            // service is never destroyed.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /** Lets the main looper, the network and the started services work until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) throws Exception {
        // At most 300 rounds of 50 ms looper time plus a 10 ms sleep: about 15 s of looper time
        // and at least 3 s of real time before giving up.
        for (int i = 0; i < 300; i++) {
            // Services run before the check, so a service started by the last round's callbacks
            // can affect this round's result.
            runStartedServices();
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads, such as Retrofit's network calls, time to
            // finish and post their callbacks to the main looper.
            Thread.sleep(10);
        }
        // One last check after the rounds run out. It returns false instead of throwing, and
        // AppTest.waitFor turns that into an assertion failure.
        return condition.getAsBoolean();
    }

    /** Lets pending work (animations, images) finish for about a second. */
    public static void settle() throws Exception {
        // 20 rounds of 50 ms looper time and a 10 ms sleep: 1 s of looper time and at least 0.2 s
        // of real time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The markers the map model's cluster manager shows: single adverts and clusters. */
    public static List<Marker> pins(Fragment mapFragment) throws Exception {
        // Reads the private fields named mMapModel and mClusterManager, so renaming them in the
        // app makes this throw NoSuchFieldException.
        Object model = field(mapFragment, "mMapModel");
        ClusterManager<?> manager = model == null ? null : (ClusterManager<?>) field(model, "mClusterManager");
        List<Marker> pins = new ArrayList<>();
        // Returns an empty list while the model or its manager is still null, so a waitFor can
        // keep polling.
        if (manager == null) return pins;
        // Single-advert markers and cluster markers live in two separate collections, and both are
        // counted.
        pins.addAll(manager.getMarkerCollection().getMarkers());
        pins.addAll(manager.getClusterMarkerCollection().getMarkers());
        return pins;
    }

    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the exact runtime class, so a field declared in a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Same lookup, but any failure, including a missing field, gives null, which suits polling.
     */
    public static Object fieldOrNull(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            return null;
        }
    }

    private static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        // null is passed as the owner because the field is static; a static final field cannot be
        // set this way and throws.
        field.set(null, value);
    }

    /** A fresh process: the app's static state as it is at start. */
    public static void reset() throws Exception {
        // Statics survive from one test to the next in the same JVM, so each one is set back to
        // the value a fresh process would have; a static added to the app needs a line here too.
        StaticVariables.favorites = new ArrayList<>();
        StaticVariables.tokenCallback = null;
        StaticVariables.allAdvertsIds = new ArrayList<>();
        StaticVariables.allAdverts = new ArrayList<>();
        StaticVariables.filterItems = new ArrayList<>();
        StaticVariables.filter = null;
        StaticVariables.mapListener = null;
        StaticVariables.listListener = null;
        StaticVariables.refreshListView = false;
        StaticVariables.inListView = false;
        StaticVariables.readAdverts = new ArrayList<>();
        StaticVariables.currentLocation = null;
        StaticVariables.filterSubcategories = new ArrayList<>();
        // The view-model classes' private statics are set by class and field name, so renaming one
        // makes reset throw.
        String map = "cz.lanlalin.pixelmate.model.viewmodel.MapModel";
        setStatic(map, "clearItems", false);
        setStatic(map, "zoom", 0f);
        setStatic(map, "notRefresh", false);
        setStatic(map, "filterDiscarded", false);
        setStatic(map, "locationToZoom", null);
        setStatic(map, "first", true);
        setStatic(map, "notClustered", new ArrayList<>());
        String list = "cz.lanlalin.pixelmate.model.viewmodel.ListModel";
        setStatic(list, "location", null);
        setStatic(list, "address", "");
        setStatic(list, "swipeRefreshLayout", null);
        setStatic(list, "mAdapter", null);
        setStatic(list, "position", 0);
        // The main pager starts on page 1, not 0.
        setStatic("cz.lanlalin.pixelmate.model.viewmodel.MainModel", "positionPager", 1);
        setStatic("cz.lanlalin.pixelmate.activity.FilterActivity", "first", true);
        // Clearing these lazily built singletons makes the next use create new ones bound to the
        // current test's application.
        setStatic("com.google.firebase.iid.FirebaseInstanceId", "instance", null);
        setStatic("com.squareup.picasso.Picasso", "singleton", null);
        // ButterKnife's debouncing listener turns clicks off until a posted re-enable runs on the
        // main looper; forcing it on means a debounce left over from an earlier test does not drop
        // the first click.
        setStatic("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        // Clears the requests, devices and reports the server recorded, so each test sees only its
        // own.
        if (server != null) {
            server.requests.clear();
            server.devices.clear();
            server.reports.clear();
        }
    }
}
