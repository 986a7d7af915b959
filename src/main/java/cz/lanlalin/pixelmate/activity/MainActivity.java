/*
 * Runs the home screen. On create it starts crash reporting, binds views, and asks for storage and
 * location permissions. If those are already held, it loads favorites, the filter and
 * subcategories from files into StaticVariables, and shows a filter banner when a filter was
 * loaded. It also installs a token callback that re-registers the device through Retrofit, and
 * warns when GPS is off. Every onStart builds a new MainModel, which wires the list and map
 * buttons to the pager once permissions are held, and a permission grant triggers the same wiring.
 * Whether the banner is attached decides if the pager sits below the top bar or below the banner.
 */
package cz.lanlalin.pixelmate.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.interfaces.ApiInterface;
import cz.lanlalin.pixelmate.interfaces.TokenCallback;
import cz.lanlalin.pixelmate.model.entity.DeviceReg;
import cz.lanlalin.pixelmate.model.utility.Preferences;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.model.viewmodel.ListModel;
import cz.lanlalin.pixelmate.model.viewmodel.MainModel;
import cz.lanlalin.pixelmate.model.viewmodel.MapModel;
import cz.lanlalin.pixelmate.service.ApiClient;
import cz.lanlalin.pixelmate.service.FileService;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Filled in by ButterKnife.bind in onCreate, and null before that call.
     */
    @BindView(R.id.main) RelativeLayout main;
    @BindView(R.id.main_list) Button list;
    @BindView(R.id.main_maps) Button maps;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.main_pager) ViewPager pager;
    /**
     * Replaced by onStart each time the activity starts, which happens before any permission
     * result is delivered to onRequestPermissionsResult.
     */
    MainModel mMainModel;
    /**
     * The banner inflated by showFilter, or null when none has been shown in this instance; it is
     * kept so showFilter and onStart can detach it later.
     */
    View filterBanner;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Crash reporting is started first so that it is active for the rest of onCreate.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // When any of the four permissions is missing, all four are requested with code 1 and
        // nothing is read here; onRequestPermissionsResult reads favorites once storage is
        // granted.
        String[] perm = getPermissions();
        if (!hasPermissions(this, perm)) ActivityCompat.requestPermissions(this, perm, 1);
        else {
            // Saved state is read only when access is already held. Null lists are replaced by
            // empty ones below, while a null filter is kept and simply means no banner is shown.
            StaticVariables.favorites = FileService.readObject("homeapp.home", this);
            StaticVariables.filter = FileService.readFilter("filter.home", this);
            StaticVariables.filterSubcategories = FileService.readSubcategories("subcategories.home", this);
            if(StaticVariables.filterSubcategories == null) StaticVariables.filterSubcategories = new ArrayList<>();
            if (StaticVariables.favorites == null) StaticVariables.favorites = new ArrayList<>();
            if (StaticVariables.filter != null) showFilter();
        }
        // Re-register the device whenever the push token differs from the stored one
        StaticVariables.tokenCallback = new TokenCallback() {
            @Override
            public void onTokenRefreshed(final String token) {
                // The work is posted to the UI thread because registerDevice creates and shows a
                // dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String tok  = Preferences.getNotif(getApplicationContext());
                        Log.d("Token", tok);
                        if(!tok.equals(token)) registerDevice(token);
                    }
                });
            }
        };
        // Asks for the current push token; the returned value is not used here.
        FirebaseInstanceId.getInstance().getToken();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; when it is off, a one-button alert is shown and
        // startup carries on.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Pro srávné používání aplikace je nutné mít zapnuté polohové služby").setTitle("Upozornění");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // The dialog's button exists only after show(), so its text colour can only be set
            // afterwards.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The order is relied on: onRequestPermissionsResult treats indices 0 and 1 as the storage
     * pair and 2 and 3 as the location pair.
     */
    protected String[] getPermissions() {
        return new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    }

    /**
     * Returns true below API 23, and also when context or permissions is null. Otherwise it
     * returns false at the first permission not granted. For example, with storage granted but
     * fine location denied, the loop returns false at the third entry.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String pers : permissions) {
                if (ActivityCompat.checkSelfPermission(context, pers) != PackageManager.PERMISSION_GRANTED) return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers empty results
        if (grantResults.length < 4) return;
        // The request code is not checked, because 1 is the only one this activity sends. Each
        // pair is judged on its own, so granting location while denying storage still sets up the
        // pager, but favorites are not reloaded.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            StaticVariables.favorites = FileService.readObject("homeapp.home", this);
            if (StaticVariables.favorites == null) StaticVariables.favorites = new ArrayList<>();
        }
        if (grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
            // The same wiring onStart does when all permissions are already held.
            mMainModel.setupButtons(maps, list, pager);
            mMainModel.setupPager(pager, list, maps);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh MainModel is built on every start, but the buttons and pager are wired only when
        // all four permissions are held.
        mMainModel = new MainModel(this);
        if (hasPermissions(this, getPermissions())) {
            mMainModel.setupButtons(maps, list, pager);
            mMainModel.setupPager(pager, list, maps);
        }
        // If StaticVariables.filter is now null but a banner is still attached, the banner is
        // detached and the pager is placed back directly under the top bar.
        if(StaticVariables.filter == null && filterBanner != null && filterBanner.getParent() != null)  {
            ((ViewGroup)filterBanner.getParent()).removeView(filterBanner);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.main_topbar);
            pager.setLayoutParams(params);
        }
        // Colouring the status bar needs API 21, so older versions keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one filter() uses, so a successful return from FilterActivity
        // rebuilds the banner.
        if(requestCode == 0 && resultCode == RESULT_OK) showFilter();
    }

    /**
     * Removes any earlier banner so only one is attached, then places the pager below
     * R.id.main_filter. The banner height is in pixels, 10 less than the toolbar's set height,
     * which is known before the first layout pass.
     */
    private void showFilter() {
        if(filterBanner != null) main.removeView(filterBanner);
        filterBanner = getLayoutInflater().inflate(R.layout.item_filter_main, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.main_topbar);
        // Example: a toolbar height of 168 px gives a 158 px banner.
        lp.height = toolbar.getLayoutParams().height - 10;
        filterBanner.setLayoutParams(lp);
        main.addView(filterBanner);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.main_filter);
        pager.setLayoutParams(params);
        // Tapping the banner discards the filter: it sets MapModel.filterDiscarded, detaches the
        // banner, puts the pager back below the top bar, and clears the saved and static filter.
        filterBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    MapModel.filterDiscarded = true;
                    ((ViewGroup) view.getParent()).removeView(view);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.BELOW, R.id.main_topbar);
                    pager.setLayoutParams(params);
                    // Deleting both files keeps the discarded filter from being read back in
                    // onCreate. The static filter is cleared and the map is notified.
                    File file = new File(getFilesDir(), "filtered.home");
                    file.delete();
                    file = new File(getFilesDir(), "filter.home");
                    file.delete();
                    StaticVariables.filter = null;
                    if(StaticVariables.mapListener != null) StaticVariables.mapListener.onEventCompleted();
                }
            }
        });
    }

    /**
     * Resets ListModel.position to 0 before opening favorites, as filter() does before opening the
     * filter screen. The View parameter lets the method act as a click handler.
     */
    public void favorites(View view) {
        ListModel.position = 0;
        startActivity(new Intent(this, FavoritesActivity.class));
    }

    @OnClick(R.id.main_settings)
    public void settings() {
        startActivity(new Intent(this, NotifActivity.class));
    }

    @OnClick(R.id.main_plus)
    public void showWebPage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/registrace/")));
    }
    public void filter(View v) {
        ListModel.position = 0;
        // Code 0 is the request code that onActivityResult checks for.
        startActivityForResult(new Intent(this, FilterActivity.class), 0);
    }

    /**
     * Sends the token to the server with 1 as the first DeviceReg argument, the slot NotifActivity
     * fills with its chosen interval. On success it saves the token with that same 1.
     */
    private void registerDevice(final String token) {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the callbacks
        // dismisses it.
        final ProgressDialog progress = new ProgressDialog(this, R.style.MyTheme);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        ApiInterface ai = ApiClient.createService(ApiInterface.class);
        ai.regDevice(new DeviceReg(1, token)).enqueue(
                new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Retrofit calls onResponse for any HTTP status, so an error status is
                        // handled as a failure and the token is not saved.
                        if (!response.isSuccessful()) {
                            // onFailure does not read its Throwable, so passing null reuses its
                            // dismiss-and-toast path.
                            onFailure(call, null);
                            return;
                        }
                        // Storing the token is what lets the token callback skip registering the
                        // same token again.
                        Preferences.saveNotif(getApplicationContext(), token, 1);
                        progress.dismiss();
                    }
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        progress.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
                    }
                }
        );
    }
}
