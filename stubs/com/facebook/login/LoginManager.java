// Stand-in for the Facebook SDK (com.facebook.login.LoginManager): the login dialog. The person at the device declines
// unless a test or a run has set one with setUser, who then accepts and grants what is asked.
package com.facebook.login;

import android.app.Activity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String userToken;
    private static String userId;
    private static String userName;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The person who accepts the next logins; null for one who declines. */
    public static void setUser(String token, String id, String name) {
        userToken = token;
        userId = id;
        userName = name;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Answers at once with no login screen; the SDK opens one and answers through CallbackManager.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (userId == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        Set<String> granted = new HashSet<>(permissions);
        AccessToken old = AccessToken.getCurrentAccessToken();
        Set<String> all = new HashSet<>(granted);
        if (old != null && userId.equals(old.getUserId())) {
            all.addAll(old.getPermissions());
        }
        AccessToken token = new AccessToken(userToken, userId, all);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(userId, userName));
        if (callback != null) {
            callback.onSuccess(new LoginResult(token, granted));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
