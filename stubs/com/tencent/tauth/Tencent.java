// Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent). The person at the device declines the QQ login
// unless a test or a run names, with setUser, the QQ user who accepts, and closes share screens unless one has set,
// with setSharePosted, one who posts.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.tencent.connect.auth.QQToken;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String userOpenId;
    private static String userToken;
    private static String userNickname;
    private static boolean sharePosted;
    private String accessToken;
    private String openId;

    /** The QQ user who accepts the next logins; null for one who declines. */
    public static void setUser(String openId, String token, String nickname) {
        userOpenId = openId;
        userToken = token;
        userNickname = nickname;
    }

    /** Whether the QQ user posts the next shares. */
    public static void setSharePosted(boolean posts) {
        sharePosted = posts;
    }

    public static String nicknameOf(QQToken token) {
        boolean valid = userOpenId != null && userOpenId.equals(token.getOpenId())
                && userToken.equals(token.getAccessToken());
        return valid ? userNickname : null;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        // Always cancels here, ignoring data; the SDK reads the QQ result from data.
        listener.onCancel();
        return true;
    }

    /**
     * expiresIn is ignored here; the SDK's session expires with it.
     */
    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
    }

    public void setOpenId(String id) {
        openId = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    public QQToken getQQToken() {
        return new QQToken(openId, accessToken);
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (userOpenId == null) {
            listener.onCancel();
            return 0;
        }
        try {
            listener.onComplete(new JSONObject().put("access_token", userToken)
                    .put("expires_in", "7776000").put("openid", userOpenId));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage()));
        }
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (sharePosted) {
            listener.onComplete(new JSONObject());
        } else {
            listener.onCancel();
        }
    }
}
