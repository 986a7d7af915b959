/*
 * Shared configuration values: the API base address, list limits, and the SharedPreferences file
 * name and keys that Preferences uses.
 */
package cz.lanlalin.pixelmate.model.utility;

public class Constants {
    public static String BASE_URL = "http://realty.example/api/";
    public static int LIMIT_DETAIL = 30;
    public static int LIMIT;
    public static final String SHARED_PREF_ID = "cz.pixelmate.gobikers";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String INTERVAL = "interval";
}
