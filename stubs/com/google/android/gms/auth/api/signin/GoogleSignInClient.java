// Stand-in for Google Play services sign-in (com.google.android.gms.auth.api.signin.GoogleSignInClient).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Signs in the account the person at the device picks; fails when they decline. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.user;
        // Play services does not require requestIdToken for this; this stub fails without it.
        if (account == null || options.getServerClientId() == null) {
            return new Task<>(null, new Exception("12501: sign in cancelled"));
        }
        GoogleSignIn.signedIn = account;
        return new Task<>(account, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return new Task<>(null, null);
    }
}
