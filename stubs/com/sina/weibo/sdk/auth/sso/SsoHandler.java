// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): the person at the device declines the
// Weibo authorization unless a test or a run names, with setUser, the Weibo user who accepts.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private static Oauth2AccessToken user;

    public SsoHandler(Activity activity) {
    }

    /** The Weibo user who accepts the next authorizations; null for one who declines. */
    public static void setUser(String token, String uid) {
        user = token == null ? null : new Oauth2AccessToken(token, uid);
    }

    public void authorize(WbAuthListener listener) {
        if (user == null) {
            listener.cancel();
        } else {
            listener.onSuccess(user);
        }
    }

    /**
     * Empty: authorize answers at once here, unlike the SDK.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
