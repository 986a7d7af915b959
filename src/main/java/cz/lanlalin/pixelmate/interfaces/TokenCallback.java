/*
 * Single-method callback that receives a newly refreshed token string.
 */
package cz.lanlalin.pixelmate.interfaces;

public interface TokenCallback {
    void onTokenRefreshed(String newToken);
}
