// Stand-in for the game's plug-in framework (com.lantelin.sdk.android), which is not part of this project.
package com.lantelin.sdk.android;

import android.content.Context;
import android.content.Intent;

/**
 * The base of a channel plug-in. The framework creates the plug-in, fills {@link #platform} from the
 * json it passes to initSDK (keys platform, cp_id, sdk_name) and calls it from the game's Activity.
 */
public abstract class OneGameSDKBaseBonjour {
    protected static OneGameSDKBaseBonjour mInstance;

    protected boolean isInit = false;
    public OneGameSDKData.UserInfoData userInfo = new OneGameSDKData.UserInfoData();
    public OneGameSDKData.BaseData platform = new OneGameSDKData.BaseData();

    public OneGameSDKBaseBonjour() {
        mInstance = this;
    }

    public static OneGameSDKBaseBonjour Instance() {
        return mInstance;
    }

    public abstract void initSDK(Context context, String szJson);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void HidePersonCenter(Context context);

    public abstract void HideToolBar(Context context);

    public abstract int LoginState(Context context);

    public abstract void ShowLogin(Context context, boolean isAutoLogin);

    public abstract void ShowLogout(Context context);

    public abstract void SwitchAccount(Context context);

    public abstract void ShowPersonCenter(Context context);

    public abstract void SetPlayerInfo(Context context, String szJson);

    public abstract void SendInfo(Context context, String szJson);

    public abstract String PayItem(Context context, String szJson);

    public abstract String ExchangeItem(Context context, String szJson);

    public abstract void ShowShare(Context context, String szJson);

    public abstract void ShowInvite(Context context, String szJson);

    public abstract void ShowToolBar(Context context);

    public abstract String getUserFriends(Context context, String szJson);

    public void PayItemByData(Context context, OneGameSDKData.PayInfoData oPayData) {
    }

    public String OnEnterGame(Context context, String role_info) {
        return "";
    }

    public String onCustomEvent(Context context, String event_value_json) {
        return "";
    }
}
