/*
 * Lets the user choose one of three notification settings with three switches, stored as interval
 * 0, 1 or 2. onStart checks the switch that matches the saved interval and attaches listeners that
 * keep at most one switch on. The confirm button sends the chosen interval with the stored push
 * token to the server. The interval is saved locally only after a successful response, and then
 * the screen closes.
 */
package cz.lanlalin.pixelmate.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.interfaces.ApiInterface;
import cz.lanlalin.pixelmate.model.entity.DeviceReg;
import cz.lanlalin.pixelmate.model.utility.Preferences;
import cz.lanlalin.pixelmate.service.ApiClient;

import retrofit2.Call;
import retrofit2.Response;

public class NotifActivity extends AppCompatActivity {
    @BindView(R.id.notif_off) Switch off;
    @BindView(R.id.notif_ones) Switch once;
    @BindView(R.id.notif_twice) Switch twice;
    /**
     * The value to send. It is set in onStart from Preferences and changed whenever a switch is
     * turned on.
     */
    Integer interval;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        ButterKnife.bind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The stored value picks which switch to check. The listeners are attached only
        // afterwards, so on the first start this setChecked call does not run them.
        if(Preferences.getInterval(this) == 0) {
            off.setChecked(true);
            interval = 0;
        } else if(Preferences.getInterval(this) == 1) {
            once.setChecked(true);
            interval = 1;
        }
        else if(Preferences.getInterval(this) == 2) {
            twice.setChecked(true);
            interval = 2;
        }
        // Each listener works the same way: turning a switch on turns the other two off and
        // records its value. Turning a switch off changes nothing, so interval keeps its last
        // value even when all switches show off.
        off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    once.setChecked(false);
                    twice.setChecked(false);
                    interval = 0;
                }
            }
        });
        once.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    off.setChecked(false);
                    twice.setChecked(false);
                    interval = 1;
                }
            }
        });
        twice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    off.setChecked(false);
                    once.setChecked(false);
                    interval = 2;
                }
            }
        });
    }

    @OnClick(R.id.notif_back)
    public void backNotif(View view) {
        // Leaves the screen the same way as the system back action.
        onBackPressed();
    }

    @OnClick(R.id.notif_find)
    public void reg() {
        // The dialog cannot be cancelled, so it blocks the screen until a callback dismisses it.
        final ProgressDialog progress = new ProgressDialog(this, R.style.MyTheme);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        ApiInterface ai = ApiClient.createService(ApiInterface.class);
        // The token MainActivity saved after its own registration; it is sent again here together
        // with the new interval.
        String notif = Preferences.getNotif(getApplicationContext());
        ai.regDevice(new DeviceReg(interval, notif)).enqueue(
                new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // The interval is saved locally only after the server accepts it. On an
                        // error status or a failure the old value stays.
                        if (!response.isSuccessful()) {
                            onFailure(call, null);
                            return;
                        }
                        Preferences.saveInterval(getApplicationContext(), interval);
                        progress.dismiss();
                        // The screen closes only on success; on failure it stays open and shows
                        // the toast, so the user can try again.
                        onBackPressed();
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
