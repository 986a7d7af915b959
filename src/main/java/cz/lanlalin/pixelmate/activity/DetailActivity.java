/*
 * Shows one advert, fetched by the integer id passed in the launching intent. onCreate binds the
 * views and records the id; onStart builds the DetailModel, starts the request and wires the
 * report and contact buttons. A successful response fills advertDetail, renders it through
 * showDetail, builds a list-style copy for the favorite buttons and sets up the map, while a
 * failure shows a toast and leaves the screen. The share handlers read advert, advertDetail and
 * advertURL, so they need that response to have arrived. The MapView receives each lifecycle
 * callback forwarded from the matching activity callback.
 */
package cz.lanlalin.pixelmate.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.MapView;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.interfaces.ApiInterface;
import cz.lanlalin.pixelmate.model.adapter.ImagePager;
import cz.lanlalin.pixelmate.model.entity.AdvertDetail;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.entity.Image;
import cz.lanlalin.pixelmate.model.utility.Preferences;
import cz.lanlalin.pixelmate.model.viewmodel.DetailModel;
import cz.lanlalin.pixelmate.service.ApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailActivity extends AppCompatActivity {

    @BindView(R.id.pager) ViewPager mViewPager;
    @BindView(R.id.detail_name) TextView name;
    @BindView(R.id.detail_price_title) TextView priceTitle;
    @BindView(R.id.detail_comment_title) TextView commentTitle;
    @BindView(R.id.detail_place_title) TextView placeTitle;
    @BindView(R.id.detail_houseType) TextView houseType;
    @BindView(R.id.detail_price) TextView price;
    @BindView(R.id.detail_address) TextView address;
    @BindView(R.id.detail_street) TextView street;
    @BindView(R.id.detail_sellType) TextView sellType;
    @BindView(R.id.detail_comment) TextView comment;
    @BindView(R.id.detail_favorite_star) ImageButton favorite;
    @BindView(R.id.detail_favorite) RelativeLayout favoriteLayout;
    @BindView(R.id.detail_map) MapView mMapView;
    @BindView(R.id.tabDots) TabLayout tab;
    @BindView(R.id.detail_url) TextView url;
    @BindView(R.id.detail_image_typehouse) ImageView typeHouseImage;
    @BindView(R.id.detail_image_selltype) ImageView sellTypeImage;
    @BindView(R.id.detail_contact) Button contact;
    @BindView(R.id.detail_report) Button report;
    @BindView(R.id.detail_email) TextView email;
    @BindView(R.id.detail_mobile) TextView mobile;
    @BindView(R.id.detail_address_layout) LinearLayout addressLayout;
    @BindView(R.id.detail_street_layout) LinearLayout streetLayout;
    @BindView(R.id.detail_price_layout) LinearLayout priceLayout;
    @BindView(R.id.detail_comment_layout) LinearLayout commentLayout;
    @BindView(R.id.detail_mobile_layout) LinearLayout mobileLayout;
    @BindView(R.id.detail_email_layout) LinearLayout emailLayout;
    @BindView(R.id.detail_place_second_image) ImageView placeSecondImage;
    @BindView(R.id.detail_contact_second_image) ImageView contactSecondImage;
    @BindView(R.id.detail_contact_title) TextView contactTitle;
    @BindView(R.id.detail_default_picture) ImageView defaultPicture;
    @BindView(R.id.detail_url_layout) LinearLayout urlLayout;
    @BindView(R.id.toolbar_detail) Toolbar toolbar;
    @BindView(R.id.detail_scroll_view) ScrollView scrollView;

    /**
     * Advert id from the intent extra "id", 0 when that extra is absent; it also goes into the
     * report mail subject.
     */
    int id;
    DetailModel mDetailModel;
    /**
     * List-entity copy of advertDetail, built after a successful response; the share methods read
     * its name and id.
     */
    AdvertList advert;
    /**
     * Set only by a successful response and null until then, which the contact dialog checks
     * before reading the user's email.
     */
    AdvertDetail advertDetail;
    /**
     * First href found in the description by findUrl; stays empty when none is found.
     */
    private String advertURL = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        // MapView needs its own onCreate with the saved state before use; the lifecycle overrides
        // below forward the remaining callbacks.
        mMapView.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // getExtras() is dereferenced directly, so the activity must be started with an extras
        // bundle.
        id = getIntent().getExtras().getInt("id", 0);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the activity rebuilds the model, fetches the
        // advert again and re-attaches both button listeners.
        mDetailModel = new DetailModel(this);
        send(id);

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"report@mail.example"});
                intent.setType("plain/text");
                // The advert id in the subject ties the report mail to this advert.
                intent.putExtra(Intent.EXTRA_SUBJECT, "Report " + id);
                startActivity(Intent.createChooser(intent, "Send mail..."));
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(DetailActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_report);

                final EditText text = dialog.findViewById(R.id.dialog_add_post_text);

                dialog.findViewById(R.id.dialog_add_post_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.dialog_add_post_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Covers a dialog opened before the response arrived or an advert whose
                        // user has no email; in those cases only a toast appears.
                        if (advertDetail != null && advertDetail.getUser() != null && advertDetail.getUser().getEmail() != null) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("plain/text");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {advertDetail.getUser().getEmail()});
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Nemovitost");
                            // An empty message falls back to the field's hint text as the mail
                            // body.
                            if(text.getText().toString() != null && !text.getText().toString().equals("")) {
                                intent.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
                            } else {
                                intent.putExtra(Intent.EXTRA_TEXT, text.getHint().toString());
                            }

                            startActivity(Intent.createChooser(intent, "Send mail..."));
                        } else if(getApplicationContext() != null && getApplicationContext().getResources() != null) {
                            Toast.makeText(getApplicationContext(), "Uživatel nebyl nalezen", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                dialog.show();
            }
        });

    }

    private void send(int id) {
        // A non-cancelable spinner blocks the screen until the callback dismisses it on the
        // success or the failure path.
        final ProgressDialog progress = new ProgressDialog(this, R.style.MyTheme);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();

        // Sends the id plus the stored notification preference; enqueue runs the call in the
        // background and Retrofit delivers the callback on the main thread.
        ApiClient.createService(ApiInterface.class).getAdvert(id, Preferences.getNotif(getApplicationContext())).enqueue(new Callback<AdvertDetail>() {
            @Override
            public void onResponse(Call<AdvertDetail> call, Response<AdvertDetail> response) {
                if (response.isSuccessful()) {
                    advertDetail = response.body();
                    // Rendering runs before advert is built, so showDetail works only from the
                    // response body it is given.
                    showDetail(response.body());
                    // Repackages the detail into the list entity that setupFavoriteButtons takes.
                    advert = new AdvertList(advertDetail.getId(),
                            advertDetail.getName(),
                            advertDetail.getPrice(),
                            advertDetail.getImage(),
                            advertDetail.getCity(),
                            advertDetail.getCategory(),
                            advertDetail.getType(),
                            advertDetail.is_new(),
                            advertDetail.is_new(),
                            advertDetail.getGps(), 0.0);
                    mDetailModel.setupFavoriteButtons(favorite, favoriteLayout, advert);
                    mDetailModel.setupMap(mMapView, response.body());
                    progress.dismiss();
                } else onFailure(call, null);
            }

            @Override
            public void onFailure(Call<AdvertDetail> call, Throwable t) {
                // The spinner is non-cancelable, so it has to be dismissed here or it would stay
                // over the screen.
                progress.dismiss();
                Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
                // A network failure or an error status closes the screen.
                onBackPressed();
            }
        });
    }

    @OnClick(R.id.detail_back)
    public void backDetail(View view) {
        onBackPressed();
    }

    public void showDetail(AdvertDetail advert) {

        name.setText(advert.getName());
        houseType.setText(advert.getCategory());
        sellType.setText(advert.getType());
        // %,d adds locale grouping separators, e.g. 2500000 becomes 2,500,000 in an English
        // locale, before the currency suffix is appended.
        String num =String.format("%,d", advert.getPrice());
        price.setText(num + " Kč");
        address.setText(advert.getAddress()+", "+advert.getPsc());
        street.setText(advert.getStreet());
        // findUrl must see the raw description, because the stripping below removes the anchor
        // tags that hold the href.
        advertURL = findUrl(advert.getDescription());
        String desc = advert.getDescription();
        if (desc != null) {
            // Anchor tags go but their inner text stays, while each strong element is dropped with
            // its content; e.g. '<strong>Tip</strong> see <a href="x">site</a>' becomes ' see
            // site'.
            desc = desc.replaceAll("<a.*?>|</a>", "").replaceAll("<strong>(.+?)</strong>", "");

        }
        comment.setText(desc+" \n http://www.realty.example/");
        mobile.setText(advert.getUser().getPhone());
        email.setText(advert.getUser().getEmail());

        // The category text picks the icon, compared ignoring case; any unmatched category gets
        // the same commercial space icon as the third case.
        if (advert.getCategory().equalsIgnoreCase("Dům")) {
            typeHouseImage.setImageResource(R.mipmap.house);
        } else if (advert.getCategory().equalsIgnoreCase("Byt")) {
            typeHouseImage.setImageResource(R.mipmap.flat);
        } else if (advert.getCategory().equalsIgnoreCase("Komerční prostor")) {
            typeHouseImage.setImageResource(R.mipmap.commercial_space);
        } else {
            typeHouseImage.setImageResource(R.mipmap.commercial_space);
        }

        // The sell type icon is fixed and does not depend on getType().
        sellTypeImage.setImageResource(R.mipmap.for_sale);


        // Thumbnails and originals are passed as parallel lists built from the same image order.
        ImagePager mCustomPagerAdapter = new ImagePager(this, getThumbs(advert.getImages()), getOriginal(advert.getImages()));
        mViewPager.setAdapter(mCustomPagerAdapter);
        // Passing true makes the dot tabs refresh when the pager adapter's content changes.
        tab.setupWithViewPager(mViewPager, true);

        // With no images, the pager is hidden but keeps its space (INVISIBLE) and the default
        // picture is shown in its place.
        if (mCustomPagerAdapter.getCount() == 0) {
            defaultPicture.setVisibility(View.VISIBLE);
            defaultPicture.setImageResource(R.drawable.default_picture);
            mViewPager.setVisibility(View.INVISIBLE);
        }

        // Dots are only useful for two or more pages; a removed view has a null parent, so this
        // check also prevents a cast of null when showDetail runs again after a restart.
        if(mCustomPagerAdapter.getCount() <= 1 && tab.getParent() != null) {
            ((ViewGroup) tab.getParent()).removeView(tab);
        }

        // A zero price removes both the price row and its heading; the parent checks make a
        // repeated showDetail call skip views it already removed.
        if ((advert.getPrice() == 0 && priceLayout.getParent() != null) && priceTitle.getParent() != null) {
            ((ViewGroup) priceLayout.getParent()).removeView(priceLayout);
            ((ViewGroup) priceTitle.getParent()).removeView(priceTitle);
        }

        // A null or empty description removes the comment block together with its heading.
        if ((advert.getDescription() == null || advert.getDescription().equals("")) && commentTitle.getParent() != null) {
            if (commentLayout.getParent() != null) {
                ((ViewGroup) commentLayout.getParent()).removeView(commentLayout);
                ((ViewGroup) commentTitle.getParent()).removeView(commentTitle);
            }

        }

        if ((advert.getAddress() == null || advert.getAddress().equals("")) && addressLayout.getParent() != null) {
            // Before the address row is removed, placeSecondImage is switched to the address icon.
            placeSecondImage.setImageResource(R.mipmap.adress);
            ((ViewGroup) addressLayout.getParent()).removeView(addressLayout);
        }

        if ((advert.getStreet() == null || advert.getStreet().equals("")) && streetLayout.getParent() != null) {
            ((ViewGroup) streetLayout.getParent()).removeView(streetLayout);
        }

        // The place heading goes only when both street and address are empty.
        if ((advert.getStreet() == null || advert.getStreet().equals("")) && (advert.getAddress() == null || advert.getAddress().equals(""))) {
            if (placeTitle.getParent() != null) {
                ((ViewGroup) placeTitle.getParent()).removeView(placeTitle);
            }
        }

        if ((advert.getUser().getPhone() == null || advert.getUser().getPhone().equals("")) && mobileLayout.getParent() != null) {
            // Before the phone row is removed, contactSecondImage is switched to the contact icon.
            contactSecondImage.setImageResource(R.mipmap.contact);
            ((ViewGroup) mobileLayout.getParent()).removeView(mobileLayout);
        }

        if ((advert.getUser().getEmail() == null || advert.getUser().getEmail().equals("")) && emailLayout.getParent() != null) {
            ((ViewGroup) emailLayout.getParent()).removeView(emailLayout);
        }

        // The contact heading is removed only when phone and email are both missing or empty.
        if (((advert.getUser().getPhone() == null || advert.getUser().getPhone().equals("")) && contactTitle.getParent() != null) && (advert.getUser().getEmail() == null || advert.getUser().getEmail().equals(""))) {
            ((ViewGroup) contactTitle.getParent()).removeView(contactTitle);
        }

        // The URL row shows getUrl() when it is non-empty and is removed otherwise.
        if (advert.getUrl() != null && !advert.getUrl().equals("")) {
            url.setText(advert.getUrl());
        } else if (urlLayout.getParent() != null) {
            ((ViewGroup) urlLayout.getParent()).removeView(urlLayout);
        }
    }

    /**
     * Same order as getThumbs, so index i in both lists refers to the same image; an empty input
     * gives an empty list.
     */
    private static List<String> getOriginal(List<Image> images) {
        List<String> list = new ArrayList<>();
        for (Image image : images) {
            list.add(image.getOriginal());
        }
        return list;
    }

    /**
     * Thumbnail URLs in input order, matched index by index with getOriginal.
     */
    private static List<String> getThumbs(List<Image> images) {
        List<String> list = new ArrayList<>();
        for (Image image : images) {
            list.add(image.getThumb());
        }
        return list;
    }

    private String findUrl(String text){
        String result = "";
        try {

            Pattern pattern = Pattern.compile("href=\"(.*?)\"");
            Matcher m = pattern.matcher(text);

            if (m.find()) {
                result = m.group(1);
            }
            result = result.replace("http://", "");
        } catch (Exception e){}
        return result;
    }

    @OnClick(R.id.detail_fb)
    public void shareFb(){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Naming one package skips the chooser; if that app is not installed, startActivity throws
        // ActivityNotFoundException, which is caught below.
        shareIntent.setPackage("com.facebook.katana");
        String link = prepareTitleUri();
        // A non-null advertDetail means a response has arrived; the text then carries the name
        // plus a site link built from the slug and the advert id.
        if(advertDetail != null && advertURL != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, advert.getName() + "\n\n" + "http://www.realty.example/" + link + "/detail/" + advert.getId());
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, advert.getName());
        }

        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {

            startActivity(shareIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Facebook have not been installed.", Toast.LENGTH_LONG).show();
        }
    }

    // Turns the advert name into a lowercase, dash-separated ASCII slug for the share link
    private String prepareTitleUri(){
        // Removes - + . ^ : and commas, turns runs of three, two or one spaces into dashes and
        // lowercases; NFD then splits accented letters so the ASCII filter drops only the marks,
        // e.g. "Byt 2+1, Praha" gives "byt-21-praha" and "Dům" gives "dum".
        String title = Normalizer.normalize(advert.getName().replaceAll("[-+.^:,]","").replaceAll("   ", "-").replaceAll("  ", "-").replaceAll(" ", "-").toLowerCase(), Normalizer.Form.NFD);
        return title.replaceAll("[^\\p{ASCII}]", "");
    }

    @OnClick(R.id.detail_messenger)
    public void shareMessenger() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Same flow as shareFb, aimed at a different package.
        shareIntent.setPackage("com.facebook.orca");
        String link = prepareTitleUri();
        if(advertDetail != null && advertURL != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, advert.getName() + "\n\n" + "http://www.realty.example/" + link + "/detail/" + advert.getId());
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, advert.getName());
        }

        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {

            startActivity(shareIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Messenger have not been installed.", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.detail_whatsapp)
    public void shareWhatsApp() {
        final Intent shareIntent = new Intent();
        // The spinner covers the image download and is dismissed in onPostExecute just before the
        // share starts.
        final ProgressDialog progress = new ProgressDialog(this, R.style.MyTheme);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();

        // doInBackground downloads and stores the picture off the main thread; onPostExecute then
        // completes and starts the intent on the main thread.
        class SharePictureTask extends AsyncTask<String, Void, String> {

            protected String doInBackground(String... urls) {

                Bitmap bitmap = null;
                // The cover URL comes from advertDetail, so this relies on a response having
                // arrived; the urls argument is never read.
                if(advertDetail.getImage() != null) {
                    try {
                        URL url = new URL(advertDetail.getImage());
                        InputStream input = url.openConnection().getInputStream();
                        bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                    } catch (IOException e) {
                        System.out.println(e);
                    }
                }
                // Without an image URL, or when the download fails, the bundled default picture
                // is shared.
                if (bitmap == null) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_picture);

                // Inserts the bitmap into the media store so the receiving app can read it through
                // a content URI; the returned string is that URI.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);

                Uri screenshotUri = Uri.parse(path);
                // The intent is filled on the background thread; onPostExecute runs only after
                // doInBackground returns, so it sees the stream extra.
                shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);

                return null;
            }

            protected void onPostExecute(String feed) {
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setPackage("com.whatsapp");
                String link = prepareTitleUri();
                if(advertDetail != null && advertURL != null) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, advert.getName() + "\n\n" + "http://www.realty.example/" + link + "/detail/" + advert.getId());
                } else {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, advert.getName());
                }

                shareIntent.setType("image/jpeg");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                progress.dismiss();
                try {

                    startActivity(shareIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        }

        // No arguments are passed, matching doInBackground never reading its urls.
        new SharePictureTask().execute();

    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView must receive the activity's lifecycle events itself; resume, pause, destroy and
        // low memory are each forwarded right after the super call.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

}
