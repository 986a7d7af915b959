/*
 * Drives one end-to-end run through Device, in an order that matters. reset comes first, so
 * statics are fresh; the server comes before the activity, so BASE_URL is set when the app builds
 * its services; permissions and the fix come before setup. Two waits gate the output, one on list
 * items and one on map pins. Native graphics mode lets the final map tab really draw into a
 * bitmap.
 */
package cz.lanlalin.pixelmate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cz.lanlalin.pixelmate.activity.MainActivity;
import cz.lanlalin.pixelmate.fragment.MapFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the stand-in server, then MainActivity from the launcher with permissions granted
 * and a GPS fix in Brno. Prints the list's cards and the map's pins once loaded and writes
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Device.reset();
        System.out.println("Stand-in API server: " + Device.server().url());
        Device.grantPermissions();
        Device.gpsFix(49.1951, 16.6068);
        // setup() takes the activity through create, start, post-create, resume and visible before
        // returning it.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.list_recycler);
        MapFragment found = null;
        // Searches the attached fragments for the MapFragment; the last match wins, and it stays
        // null if none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) found = (MapFragment) f;
        }
        final MapFragment map = found;
        // waitFor returns false when time runs out instead of throwing; the result is ignored
        // here, so the run continues either way.
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Device.waitFor(() -> {
            try {
                // pins reads private fields and may throw while the map model is still being
                // built, so an exception counts as not ready yet.
                return Device.pins(map).size() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        System.out.println("List cards: " + list.getAdapter().getItemCount());
        // Switching to the list tab lays out its RecyclerView, so the next wait can see cards
        // attached as children.
        activity.findViewById(R.id.main_list).performClick();
        Device.waitFor(() -> list.getChildCount() > 0);
        // Only attached children are printed, which can be fewer than the adapter's item count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            System.out.println("  " + ((TextView) card.findViewById(R.id.recycler_name)).getText()
                    + " | " + ((TextView) card.findViewById(R.id.recycler_prize)).getText());
        }
        System.out.println("Map pins: " + Device.pins(map).size());
        activity.findViewById(R.id.main_maps).performClick();
        Device.settle();
        View root = activity.getWindow().getDecorView();
        // The size is the decor view's laid-out size; with the w360dp-h640dp-xhdpi qualifiers (2
        // pixels per dp) that is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist
        // or opening the stream throws.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
