/*
 * Static helpers over one private SharedPreferences file named by Constants.SHARED_PREF_ID,
 * holding a device token string and an interval integer. Each call opens the file afresh through
 * the given context, so any context of the app reaches the same data.
 */
package cz.lanlalin.pixelmate.model.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    /**
     * Returns 0 when no interval has been saved.
     */
    public static Integer getInterval(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREF_ID, Context.MODE_PRIVATE).getInt(Constants.INTERVAL, 0);
    }

    public static String getNotif(Context context) {
        // Returns an empty string when no token is stored; FilterModel sends this value as the
        // first argument of each advert request.
        return context.getSharedPreferences(Constants.SHARED_PREF_ID, Context.MODE_PRIVATE).getString(Constants.DEVICE_TOKEN, "");
    }

    public static void saveNotif(Context context, String deviceToken, Integer interval) {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREF_ID, Context.MODE_PRIVATE);
        // The token and the interval go through two separate edit/apply transactions, so they are
        // not written as one atomic change.
        sp.edit().putString(Constants.DEVICE_TOKEN, deviceToken).apply();
        // Passing a null interval throws NullPointerException when it is unboxed for putInt.
        sp.edit().putInt(Constants.INTERVAL, interval).apply();
    }

    public static void saveInterval(Context context, Integer interval) {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREF_ID, Context.MODE_PRIVATE);
        sp.edit().putInt(Constants.INTERVAL, interval).apply();
    }

    public static void clearPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREF_ID, Context.MODE_PRIVATE);
        // Removes the token, the interval and any other key stored in this file.
        sp.edit().clear().apply();
    }
}
