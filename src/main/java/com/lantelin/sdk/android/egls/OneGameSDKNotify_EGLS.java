/*
 * Builds the login, init, pay, logout and relogin notifications for the game and sends each
 * through OneGameSDKEventManager.SendEvent, tagged with the platform entry of the shared platform
 * data. Every method reads that state through OneGameSDKBonjour.Instance(). sendToken and reLogin
 * write into the shared userInfo object, so a later Logout sends whatever they last stored.
 */
package com.lantelin.sdk.android.egls;

import com.lantelin.sdk.android.OneGameSDKData;
import com.lantelin.sdk.android.OneGameSDKEvent;
import com.lantelin.sdk.android.OneGameSDKEventManager;
import com.lantelin.sdk.android.OneGameSDKLogger;

public class OneGameSDKNotify_EGLS {
    /**
     * Writes uid as user_name and the token as user_token into the shared userInfo. It then copies
     * cp_id, sdk_name and platform from the platform data and sends NotifyLogin with the whole
     * userInfo.
     */
    public void sendToken(String uid, String token) {
        OneGameSDKLogger.i("login success intent extra:" + uid);

        OneGameSDKData.UserInfoData oUserInfo = OneGameSDKBonjour.Instance().userInfo;
        oUserInfo.SetData("user_name", uid);
        oUserInfo.SetData("user_token", token);
        oUserInfo.CopyAtt(OneGameSDKBonjour.Instance().platform, "cp_id");
        oUserInfo.CopyAtt(OneGameSDKBonjour.Instance().platform, "sdk_name");
        oUserInfo.CopyAtt(OneGameSDKBonjour.Instance().platform, "platform");

        OneGameSDKEventManager.Instance().SendEvent(OneGameSDKEvent.EventType.AND_EVENT_LOGIN, "NotifyLogin", oUserInfo.DataToString(), OneGameSDKBonjour.Instance().platform.GetData("platform"));
    }

    public void Init() {
        // Init-finish is always followed by update-finish, and both carry the full platform data.
        // OneGameSDKBonjour calls this on a successful init and on every initSDK call made after
        // it.
        OneGameSDKEventManager.Instance().SendEvent(OneGameSDKEvent.EventType.AND_EVENT_INIT_FINISH, "NotifyInitFinish", OneGameSDKBonjour.Instance().platform.DataToString(), OneGameSDKBonjour.Instance().platform.GetData("platform"));
        OneGameSDKEventManager.Instance().SendEvent(OneGameSDKEvent.EventType.AND_EVENT_UPDATE_FINISH, "NotifyUpdateFinish", OneGameSDKBonjour.Instance().platform.DataToString(), OneGameSDKBonjour.Instance().platform.GetData("platform"));
    }

    public void Pay(String dataString) {
        OneGameSDKLogger.i("pay");
        OneGameSDKEventManager.Instance().SendEvent(OneGameSDKEvent.EventType.AND_EVENT_PAY_RESULT, "NotifyPayResult", dataString, OneGameSDKBonjour.Instance().platform.GetData("platform"));
    }

    public void Logout() {
        OneGameSDKLogger.i("user sdk logout");
        // Sends the current userInfo unchanged, so it still holds the user_name and user_token
        // from the last login or relogin.
        OneGameSDKEventManager.Instance().SendEvent(OneGameSDKEvent.EventType.AND_EVENT_LOGOUT, "NotifyLogout", OneGameSDKBonjour.Instance().userInfo.DataToString(), OneGameSDKBonjour.Instance().platform.GetData("platform"));
    }

    /**
     * Unlike sendToken, this only replaces user_token, so user_name keeps the uid from the last
     * login.
     */
    public void reLogin(String token) {
        OneGameSDKLogger.i("user sdk reLogin");
        OneGameSDKLogger.i("login success intent extra");

        OneGameSDKData.UserInfoData oUserInfo = OneGameSDKBonjour.Instance().userInfo;
        oUserInfo.SetData("user_token", token);
        oUserInfo.CopyAtt(OneGameSDKBonjour.Instance().platform, "cp_id");
        oUserInfo.CopyAtt(OneGameSDKBonjour.Instance().platform, "sdk_name");
        oUserInfo.CopyAtt(OneGameSDKBonjour.Instance().platform, "platform");

        OneGameSDKEventManager.Instance().SendEvent(OneGameSDKEvent.EventType.AND_EVENT_RELOGIN, "NotifyRelogin", oUserInfo.DataToString(), OneGameSDKBonjour.Instance().platform.GetData("platform"));
        OneGameSDKLogger.i("user sdk reLogin2");
    }
}
