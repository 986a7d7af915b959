package cz.lanlalin.pixelmate.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import cz.lanlalin.pixelmate.model.utility.StaticVariables;

/**
 * Hands each new push token to the callback that MainActivity installs.
 */
public class TokenService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        if (StaticVariables.tokenCallback != null)
            StaticVariables.tokenCallback.onTokenRefreshed(FirebaseInstanceId.getInstance().getToken());
    }
}
