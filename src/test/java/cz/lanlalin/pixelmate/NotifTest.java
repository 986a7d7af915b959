/*
 * Tests the notification settings screen against the fake server from AppTest. open() stores
 * token-1 with interval 2, starts MainActivity and waits for its device registration. It then
 * opens NotifActivity through the settings button. The tests check that saving sends the chosen
 * interval with the token, stores it and finishes, and that a failed save shows a toast, keeps
 * interval 2 and leaves the screen open.
 */
package cz.lanlalin.pixelmate;

import android.widget.Switch;

import cz.lanlalin.pixelmate.activity.MainActivity;
import cz.lanlalin.pixelmate.activity.NotifActivity;
import cz.lanlalin.pixelmate.model.utility.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotifTest extends AppTest {

    private NotifActivity open() throws Exception {
        Preferences.saveNotif(Device.app(), "token-1", 2);
        MainActivity main = startMain().get();
        waitFor(() -> server.devices.size() == 1);
        // Saving again and clearing server.devices after the start-up registration leaves the
        // tests seeing only what the save button sends, for token-1 with interval 2.
        Preferences.saveNotif(Device.app(), "token-1", 2);
        server.devices.clear();
        main.findViewById(R.id.main_settings).performClick();
        NotifActivity notif = Robolectric.buildActivity(NotifActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(((Switch) notif.findViewById(R.id.notif_twice)).isChecked());
        Device.settle();
        return notif;
    }

    @Test
    public void saveSendsTheChosenIntervalAndCloses() throws Exception {
        NotifActivity notif = open();
        ((Switch) notif.findViewById(R.id.notif_ones)).setChecked(true);
        assertFalse(((Switch) notif.findViewById(R.id.notif_twice)).isChecked());
        notif.findViewById(R.id.notif_find).performClick();
        waitFor(notif::isFinishing);
        assertEquals(1, server.devices.get(0).get("interval").getAsInt());
        assertEquals("token-1", server.devices.get(0).get("token").getAsString());
        assertEquals(1, (int) Preferences.getInterval(notif));
    }

    @Test
    public void aFailedSaveToastsAndKeepsTheOldInterval() throws Exception {
        NotifActivity notif = open();
        ((Switch) notif.findViewById(R.id.notif_off)).setChecked(true);
        serverDown();
        notif.findViewById(R.id.notif_find).performClick();
        waitFor(() -> "Chyba spojení se serverem".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, (int) Preferences.getInterval(notif));
        assertFalse(notif.isFinishing());
    }
}
