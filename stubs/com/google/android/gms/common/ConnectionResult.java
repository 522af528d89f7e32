// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorCode == SUCCESS ? null : "error " + errorCode;
    }

    /** No sign-in screen stands behind the stand-in, so nothing can resolve a failure. */
    public boolean hasResolution() {
        return false;
    }

    /**
     * This always throws, while Play services starts the resolution intent.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution");
    }
}
