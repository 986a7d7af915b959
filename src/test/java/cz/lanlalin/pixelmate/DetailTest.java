/*
 * Exercises DetailActivity against the server's adverts by id. Each test opens an advert through
 * the int extra "id", waits until the activity's private advertDetail is filled, settles, then
 * checks views, the map pin, failure toasts, favourites saved through FileService, and the intents
 * started for photos, mail and sharing. start alone builds the activity without waiting, for tests
 * that expect it to finish. chosen unwraps the intent inside a chooser. Share clicks are separated
 * by settle so each click registers and its intent is read before the next.
 */
package cz.lanlalin.pixelmate;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

import cz.lanlalin.pixelmate.activity.DetailActivity;
import cz.lanlalin.pixelmate.activity.PhotosActivity;
import cz.lanlalin.pixelmate.model.entity.AdvertDetail;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.service.FileService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTest {
    /**
     * Replaced by every open or start, so a test that opens several adverts checks only the latest
     * one.
     */
    DetailActivity detail;

    private void open(int id) throws Exception {
        start(id);
        // advertDetail stays null until the detail call returns; fieldOrNull keeps a lookup
        // failure from throwing mid-poll.
        waitFor(() -> Device.fieldOrNull(detail, "advertDetail") != null);
        // Lets work posted after the data arrives run before the assertions.
        Device.settle();
    }

    private void start(int id) {
        // Builds and sets up a new DetailActivity with the advert id as an int extra, without
        // waiting for data.
        detail = Robolectric.buildActivity(DetailActivity.class, new Intent(Device.app(), DetailActivity.class).putExtra("id", id)).setup().get();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // True while the view is in the hierarchy, so views the activity removes read false,
        // unlike views only hidden with GONE.
        return detail.findViewById(id) != null;
    }

    private Intent chosen() {
        // Takes the next started activity, which must be a chooser, and returns the intent wrapped
        // in its EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void detailShowsTheAdvertWithItsPhotosAndPin() throws Exception {
        open(1);
        assertEquals("Byt 2+kk, Brno-střed", text(R.id.detail_name));
        assertEquals("Byt", text(R.id.detail_houseType));
        assertEquals("sale", text(R.id.detail_sellType));
        // The expected price groups thousands with commas and ends with the currency.
        assertEquals("3,450,000 Kč", text(R.id.detail_price));
        assertEquals("Brno, 60200", text(R.id.detail_address));
        assertEquals("Údolní 12", text(R.id.detail_street));
        assertEquals(" Pěkná nemovitost, více na webu. \n http://www.realty.example/", text(R.id.detail_comment));
        assertEquals("+420 600 100 200", text(R.id.detail_mobile));
        assertEquals("makler@realty.example", text(R.id.detail_email));
        assertEquals("www.realty.example/1", text(R.id.detail_url));
        // Compares the resource id the drawable was created from, which is how Robolectric shows
        // which image a view holds.
        assertEquals(R.mipmap.flat, shadowOf(((ImageView) detail.findViewById(R.id.detail_image_typehouse)).getDrawable()).getCreatedFromResId());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(2, ((TabLayout) detail.findViewById(R.id.tabDots)).getTabCount());
        // With photos present, the default picture is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_default_picture).getVisibility());

        assertOnePinAt(new LatLng(49.1951, 16.6068));
    }

    private void assertOnePinAt(LatLng position) throws Exception {
        // Reads the detail model's private cluster manager and map by field name.
        Object model = Device.field(detail, "mDetailModel");
        ClusterManager<?> pins = (ClusterManager<?>) Device.field(model, "mClusterManager");
        // Markers can appear after a delay, so the count is polled until exactly one is shown.
        waitFor(() -> pins.getMarkerCollection().getMarkers().size() == 1);
        // The camera must be centred exactly on the advert's position, compared with LatLng
        // equality.
        assertEquals(position, ((GoogleMap) Device.field(model, "googleMap")).getCameraPosition().target);
    }

    @Test
    public void withoutLocationPermissionThePinIsStillShown() throws Exception {
        // Denies only the location permissions; the test expects the advert's pin regardless.
        shadowOf(Device.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open(3);
        assertOnePinAt(new LatLng(49.2105, 16.687));
    }

    @Test
    public void emptySectionsAreRemoved() throws Exception {
        // Advert 8 has no price, so both price views are expected to be removed while comment and
        // phone stay.
        open(8);
        assertFalse(shown(R.id.detail_price_layout) || shown(R.id.detail_price_title));
        assertTrue(shown(R.id.detail_comment_layout) && shown(R.id.detail_mobile_layout));
        // Advert 9 has no photos: the default picture shows, the pager is INVISIBLE rather than
        // GONE, and the tab dots are removed.
        open(9);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_default_picture).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.pager).getVisibility());
        assertFalse(shown(R.id.tabDots));
        // Advert 10 has no contact details: the contact views are removed, and the second contact
        // image shows the contact icon.
        open(10);
        assertFalse(shown(R.id.detail_mobile_layout) || shown(R.id.detail_email_layout) || shown(R.id.detail_contact_title));
        assertEquals(R.mipmap.contact, shadowOf(((ImageView) detail.findViewById(R.id.detail_contact_second_image)).getDrawable()).getCreatedFromResId());
        // Advert 11 has no comment, so the comment views are removed while the price stays.
        open(11);
        assertFalse(shown(R.id.detail_comment_layout) || shown(R.id.detail_comment_title));
        assertTrue(shown(R.id.detail_price_layout));
    }

    @Test
    public void aFailedCallOrAnUnknownAdvertToastsAndCloses() throws Exception {
        // Id 999 is unknown to the server; the activity is expected to toast and finish.
        start(999);
        waitFor(() -> detail.isFinishing());
        assertEquals("Chyba spojení se serverem", ShadowToast.getTextOfLatestToast());

        // Cleared so the second check cannot pass on the first toast.
        ShadowToast.reset();
        // With the server unreachable, a known advert must give the same toast and finish.
        serverDown();
        start(1);
        waitFor(() -> detail.isFinishing());
        assertEquals("Chyba spojení se serverem", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starAndStarAreaToggleTheFavourite() throws Exception {
        open(3);
        // The first tap makes advert 3 the only favourite, swaps the star image and writes the
        // list to homeapp.home; equality by id lets the saved copy compare equal to the list in
        // memory.
        detail.findViewById(R.id.detail_favorite_star).performClick();
        assertEquals(3, StaticVariables.favorites.get(0).getId());
        assertEquals(R.mipmap.favourite_button_2, shadowOf(detail.findViewById(R.id.detail_favorite_star).getBackground()).getCreatedFromResId());
        assertEquals(StaticVariables.favorites, FileService.readObject("homeapp.home", detail));

        // The area around the star toggles the same favourite off, and the saved list is empty
        // rather than missing.
        detail.findViewById(R.id.detail_favorite).performClick();
        assertTrue(StaticVariables.favorites.isEmpty());
        assertEquals(R.mipmap.favourite_button, shadowOf(detail.findViewById(R.id.detail_favorite_star).getBackground()).getCreatedFromResId());
        assertTrue(FileService.readObject("homeapp.home", detail).isEmpty());
    }

    @Test
    public void tappingAPhotoOpensTheOriginals() throws Exception {
        open(1);
        ViewPager pager = detail.findViewById(R.id.pager);
        // Taps the image on the pager's second child page, so PhotosActivity should open on that
        // photo.
        pager.getChildAt(1).findViewById(R.id.imageView).performClick();
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), photos.getComponent().getClassName());
        // Index 1 of the list extra must be advert 1's second original image.
        assertTrue(photos.getStringArrayListExtra("list").get(1).endsWith("/images/1-2.png"));

        // Starts PhotosActivity from the captured intent and checks that it opens on the tapped
        // photo with one dot per photo.
        PhotosActivity activity = Robolectric.buildActivity(PhotosActivity.class, photos).setup().get();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.photos_pager)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.photos_pager)).getCurrentItem());
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.photos_tabDots)).getTabCount());
    }

    @Test
    public void contactSendsAMailToTheAdvertiser() throws Exception {
        open(1);
        // Sending with the text field left empty uses the default greeting as the mail body.
        detail.findViewById(R.id.detail_contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_add_post_add).performClick();
        Intent mail = chosen();
        assertArrayEquals(new String[]{"makler@realty.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Dobrý den, mám zájem o tuto nemovitost.", mail.getStringExtra(Intent.EXTRA_TEXT));

        ((EditText) dialog.findViewById(R.id.dialog_add_post_text)).setText("Kdy je prohlídka?");
        // Typed text replaces the default body.
        dialog.findViewById(R.id.dialog_add_post_add).performClick();
        assertEquals("Kdy je prohlídka?", chosen().getStringExtra(Intent.EXTRA_TEXT));
        // Cancel closes the dialog.
        dialog.findViewById(R.id.dialog_add_post_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void contactWithoutAnAdvertiserEmailToasts() throws Exception {
        open(10);
        detail.findViewById(R.id.detail_contact).performClick();
        // Advert 10 has no advertiser email, so sending toasts and starts no activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_post_add).performClick();
        assertEquals("Uživatel nebyl nalezen", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void reportMailsTheReportAddress() throws Exception {
        open(4);
        // The report mail goes to the fixed report address, with the advert id in the subject:
        // advert 4 gives "Report 4".
        detail.findViewById(R.id.detail_report).performClick();
        Intent mail = chosen();
        assertArrayEquals(new String[]{"report@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Report 4", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareSendsTheNameAndSlugLinkToTheApp() throws Exception {
        open(1);
        // The share text is the name, a blank line, then a link built from a slug of the name and
        // the id; as expected here, the slug lowercases, drops accents and the characters "+", ","
        // and "-", and turns spaces into hyphens.
        detail.findViewById(R.id.detail_fb).performClick();
        Intent fb = shadowOf(detail).getNextStartedActivity();
        // Each share button targets one app by package and starts the intent directly, without a
        // chooser.
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals("Byt 2+kk, Brno-střed\n\nhttp://www.realty.example/byt-2kk-brnostred/detail/1", fb.getStringExtra(Intent.EXTRA_TEXT));
        // Lets posted work, including the click re-enable, run before the next click.
        Device.settle();
        detail.findViewById(R.id.detail_messenger).performClick();
        assertEquals("com.facebook.orca", shadowOf(detail).getNextStartedActivity().getPackage());

        Device.settle();
        detail.findViewById(R.id.detail_whatsapp).performClick();
        // This share prepares a picture first, so its intent starts later; it is polled with peek
        // before being taken.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent whatsapp = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The image is attached as a stream.
        assertNotNull(whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).endsWith("/detail/1"));
    }

    @Test
    public void shareWhenThePictureCannotBeFetchedSendsTheDefaultPicture() throws Exception {
        open(1);
        // Points the loaded advert's private image field at an unreachable host, so fetching the
        // picture fails.
        Field image = AdvertDetail.class.getDeclaredField("image");
        image.setAccessible(true);
        image.set(Device.field(detail, "advertDetail"), "http://127.0.0.1:1/images/1-1.png");
        detail.findViewById(R.id.detail_whatsapp).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // A stream is still attached: the default picture replaces the one that failed to load.
        assertNotNull(shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWithoutImageOrAppStoresTheDefaultPictureAndToasts() throws Exception {
        open(9);
        // checkActivities(true) makes starting an activity that nothing resolves throw, as when
        // the target app is not installed.
        shadowOf(Device.app()).checkActivities(true);
        detail.findViewById(R.id.detail_fb).performClick();
        // The missing target app is reported with a toast instead of a crash.
        assertEquals("Facebook have not been installed.", ShadowToast.getTextOfLatestToast());
        Device.settle();
        detail.findViewById(R.id.detail_whatsapp).performClick();
        // This share stores the default picture before it fails, so its toast arrives later and is
        // polled.
        waitFor(() -> "Whatsapp have not been installed.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
