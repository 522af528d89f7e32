// Stand-in for the Tencent QQ SDK (com.tencent.connect.UserInfo): answers with the nickname of the QQ user whose token
// it is given.
package com.tencent.connect;

import android.content.Context;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        String nickname = Tencent.nicknameOf(token);
        if (nickname == null) {
            listener.onError(new UiError(100030, "token invalid"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("nickname", nickname));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage()));
        }
    }
}
