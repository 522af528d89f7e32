package com.norlavex.socialization.backend;

import com.norlavex.socialization.components.AGSTester;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Logs each new Firebase instance token, including the first one generated.
 */
public class AGSPushTokenService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when
     * the InstanceID token is initially generated so this is where you would
     * retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AGSTester.printDebug("AGSPushTokenService -> onTokenRefresh():refreshedToken = " + refreshedToken);
        // The token is only logged; it does not leave the device.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Token上傳,目前未實作.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
