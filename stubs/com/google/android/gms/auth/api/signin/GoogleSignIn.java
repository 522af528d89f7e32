// Stand-in for Google Play services sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn): holds the account signed
// in on the device. The person at the device declines unless a test or a run names, with setUser, the
// account they pick.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {
    static GoogleSignInAccount user;
    static GoogleSignInAccount signedIn;

    /** The account the person at the device picks when asked; null for one who declines. */
    public static void setUser(GoogleSignInAccount account) {
        user = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }
}
