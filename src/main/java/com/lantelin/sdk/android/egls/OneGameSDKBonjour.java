/*
 * Adapts the game-facing SDK calls to the AGPManager platform. initSDK stores the Activity and
 * starts platform init, and the success callback of that init sets isInit and sends the init
 * notifications through OneGameSDKNotify_EGLS. Login, logout and pay requests are posted to the
 * main looper before the platform is called. Their outcomes come back through the two listener
 * fields, which turn them into NotifyLogin or NotifyPayResult events for the game. Activity
 * lifecycle callbacks are forwarded to AGPManager, and several base-class hooks are left as
 * no-ops.
 */
package com.lantelin.sdk.android.egls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.interfaces.AGPInitProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.support.base.Constants;
import com.lantelin.sdk.android.OneGameSDKBaseBonjour;
import com.lantelin.sdk.android.OneGameSDKData;
import com.lantelin.sdk.android.OneGameSDKEventManager;
import com.lantelin.sdk.android.OneGameSDKLogger;
import com.lantelin.sdk.android.OneGameSDKTool;

public class OneGameSDKBonjour extends OneGameSDKBaseBonjour {
    /**
     * Static, so every instance shares it; PayItemByData refuses to pay while it is false.
     */
    protected static boolean isAccessTokenValid = true;
    public Context appContext;
    public Activity appActivity;
    private int count = 0;

    /**
     * Set true only by a login callback with action 0; nothing in this class sets it back to
     * false.
     */
    public boolean isLoginFinished = false;
    /**
     * Set true as soon as initSDK passes its guard, before the platform reports whether init
     * succeeded; isInit is the flag that tracks actual success.
     */
    public boolean isInitFinished = false;

    /**
     * Token from the last successful login; sendToken also copies it into userInfo as user_token.
     */
    protected String mAccessToken = null;

    // 支付回调
    private AGPClientPayProcessListener payCallback = new AGPClientPayProcessListener() {
        // Every outcome reaches the game as a NotifyPayResult event, with pay_result 1 for finish,
        // 0 for error and -1 for cancel. On finish the platform's status string becomes the
        // reason, and the other two outcomes use fixed reasons. PayItem also calls
        // onClientPayError directly when its runnable throws, so a failure on this side also gives
        // the game a 0 result.
        @Override
        public void onClientPayFinish(String status) {
            OneGameSDKData.PayResultData oPayData = new OneGameSDKData.PayResultData();
            OneGameSDKLogger.d("支付结果回调成功");
            oPayData.SetData("pay_result", "1");
            oPayData.SetData("pay_result_reason", status);
            OneGameSDKEventManager.Instance().SendUintyEvent("NotifyPayResult", oPayData.DataToString());
        }

        @Override
        public void onClientPayError() {
            OneGameSDKData.PayResultData oPayData = new OneGameSDKData.PayResultData();
            OneGameSDKLogger.d("支付失败");
            oPayData.SetData("pay_result", "0");
            oPayData.SetData("pay_result_reason", "PAY_FAIL");
            OneGameSDKEventManager.Instance().SendUintyEvent("NotifyPayResult", oPayData.DataToString());
        }

        @Override
        public void onClientPayCancel() {
            OneGameSDKData.PayResultData oPayData = new OneGameSDKData.PayResultData();
            OneGameSDKLogger.d("支付取消");
            oPayData.SetData("pay_result", "-1");
            oPayData.SetData("pay_result_reason", "PAY_CANCEL");
            OneGameSDKEventManager.Instance().SendUintyEvent("NotifyPayResult", oPayData.DataToString());
        }
    };

    //登录回调
    private AGPLoginProcessListener mLoginCallback = new AGPLoginProcessListener() {

        // Only action 0 counts as success: it marks login finished, keeps the token and sends
        // NotifyLogin with the uid as user_name. Any other action, a token failure or a cancel
        // sends nothing, so in those cases the game gets no login event at all.
        @Override
        public void onLoginProcess(int action, String token, String uid, String accountType, String nickName) {

            OneGameSDKLogger.d("login callback data: action=" + action + " uid=" + uid + " accountType=" + accountType + "nickName=" + nickName);

            if (action == 0) {
                isLoginFinished = true;
                mAccessToken = token;

                OneGameSDKNotify_EGLS notify = new OneGameSDKNotify_EGLS();
                notify.sendToken(uid, mAccessToken);
            }
        }

        @Override
        public void onTokenFailure() {

        }

        @Override
        public void onLoginCancel() {

        }
    };

    /**
     * Stores this object in the inherited mInstance field; OneGameSDKNotify_EGLS reaches the
     * shared userInfo and platform data through OneGameSDKBonjour.Instance().
     */
    public OneGameSDKBonjour() {
        mInstance = this;
    }

    @Override
    public void initSDK(Context context, String szJson) {
        // isInit turns true only in the platform's success callback. A repeat call after success
        // just re-sends the init and update notifications, while a repeat call before success runs
        // platform init again.
        if (isInit) {
            // already initialized
            OneGameSDKLogger.i("error init do again");
            OneGameSDKNotify_EGLS notify = new OneGameSDKNotify_EGLS();
            notify.Init();
            return;
        }

        OneGameSDKLogger.d("initSDK");
        appContext = context;
        // The cast requires the context to be an Activity, otherwise it throws ClassCastException
        // here; later calls that need an Activity read this field.
        appActivity = (Activity) appContext;
        isInitFinished = true;
        eglsSdkInit();
    }

    @Override
    public void onResume() {
        OneGameSDKLogger.d("onResume");
        AGPManager.onResume();
    }

    @Override
    public void onPause() {
        OneGameSDKLogger.d("onPause");
        AGPManager.onPause();
    }

    @Override
    public void onDestroy() {
        OneGameSDKLogger.d("destory");
        AGPManager.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        AGPManager.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Uses the Activity saved by initSDK, so the value passed is null if this arrives before
        // initialization.
        AGPManager.onRequestPermissionsResult(appActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AGPManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void HidePersonCenter(Context context) {
    }

    @Override
    public void HideToolBar(Context context) {
    }

    @Override
    public int LoginState(Context context) {
        // Always reports 0, whatever the login state.
        return 0;
    }

    /**
     * 显示登录框
     *
     * @param context      An instance of Context.
     * @param isAutoLogin  是否自动登录
     */
    @Override
    public void ShowLogin(Context context, final boolean isAutoLogin) {
        OneGameSDKLogger.d("ShowLogin" + isAutoLogin);

        // Posted to the main looper because the platform login shows UI; true selects the
        // auto-login mode and false the common one. An exception is only printed, and no login
        // event reaches the game.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {
                try {
                    int loginMode = isAutoLogin ? Constants.MODE_LOGIN_AUTO : Constants.MODE_LOGIN_COMMON;
                    AGPManager.eglsLogin(loginMode, mLoginCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void ShowLogout(Context context) {
        OneGameSDKLogger.d("ShowLogout");
        eglsSdkLogout();
    }

    @Override
    public void SwitchAccount(Context context) {
    }

    @Override
    public void ShowPersonCenter(Context context) {
    }

    @Override
    public void SetPlayerInfo(Context context, String szJson) {
    }

    @Override
    public void SendInfo(Context context, String szJson) {
    }

    public void PayItemByData(Context context, OneGameSDKData.PayInfoData oPayData) {
        OneGameSDKLogger.d("receive pay data: " + oPayData.DataToString());

        // The amount is divided by 100 as a float and turned into a string: an amount of 650 gives
        // "6.5", and 1000 gives "10.0".
        String moneyNum = "" + (float) oPayData.GetInt("amount") / 100;
        String platformId = oPayData.GetData("platform_id");
        String sellId = oPayData.GetData("sellId");
        String productName = oPayData.GetData("productName");
        String cpOrderId = oPayData.GetData("cpOrderId");

        // Nothing in this project clears this static flag, so it stays true unless set
        // elsewhere. When it is false, the pay request is dropped after a toast and no pay result
        // event is sent.
        if (!isAccessTokenValid) {
            Toast.makeText(appActivity, "AccessToken已失效，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }

        OneGameSDKLogger.d("_in_pay_USER_ID:" + oPayData.GetData("user_id"));

        //支付请求
        if (OneGameSDKTool.isPayDebug) {
            // In pay-debug mode the price sent to the platform is forced to "1", whatever amount
            // the game gave.
            moneyNum = "1";
        }
        // Platform id "2002" sends the extra web pay-type flag, and every other id takes the plain
        // pay call. A missing platform_id that comes back null would throw here. Inside PayItem's
        // runnable that exception is caught and reported to the game as a failed pay.
        if (platformId.equals("2002")) {
            AGPManager.eglsPay(moneyNum, sellId, productName, cpOrderId, "TYPE_FLAG_MYCARD_WEB", payCallback);
        } else {
            AGPManager.eglsPay(moneyNum, sellId, productName, cpOrderId, payCallback);
        }
    }

    @Override
    public String PayItem(Context context, String szJson) {
        // Returns "success" as soon as the work is posted and before any pay UI runs; the real
        // outcome reaches the game later as a NotifyPayResult event from payCallback.
        final OneGameSDKData.PayInfoData oPayData = new OneGameSDKData.PayInfoData();
        oPayData.StringToData(szJson);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The pay flow runs on the main looper because it shows platform UI. Any exception inside
        // is printed and reported back to the game as a failed pay.
        mainHandler.post(new Runnable() {
            public void run() {
                try {

                    // Role info is pushed to the platform before the pay call. roleId is fixed at
                    // "0", and the server and levels come from the pay JSON keys server_id,
                    // role_level and vip_level.
                    Bundle roleInfoBundle = new Bundle();
                    String serverId = oPayData.GetData("server_id");
                    String roleId = "0";
                    int roleLevel = oPayData.GetInt("role_level");
                    int vipLevel = oPayData.GetInt("vip_level");


                    roleInfoBundle.putString("serverId", serverId);
                    roleInfoBundle.putString("roleId", roleId);
                    roleInfoBundle.putInt("roleLevel", roleLevel);
                    roleInfoBundle.putInt("vipLevel", vipLevel);

                    Log.i("======== SDK =========", "server_idserver_id");
                    Log.i("======== SDK =========", "server_idrole_id");
                    Log.i("======== SDK =========", "server_idrole_level");
                    Log.i("======== SDK =========", "server_idvip_level");

                    AGPManager.setRoleInfo(roleInfoBundle);

                    PayItemByData(context, oPayData);
                } catch (Exception e) {
                    e.printStackTrace();
                    payCallback.onClientPayError();
                }
            }
        });

        return "success";
    }

    @Override
    public String ExchangeItem(Context context, String szJson) {
        // Exchanges take the same pay flow and report through NotifyPayResult.
        return PayItem(context, szJson);
    }

    @Override
    public void ShowShare(Context context, String szJson) {
    }

    @Override
    public void ShowInvite(Context context, String szJson) {
    }

    @Override
    public void ShowToolBar(Context context) {
    }

    @Override
    public String getUserFriends(Context context, String szJson) {
        return "";
    }

    protected boolean getLandscape(Context context) {
        // A null context gives false; otherwise only ORIENTATION_LANDSCAPE gives true, and
        // portrait or undefined orientation gives false.
        if (context == null) {
            return false;
        }

        Configuration configuration = context.getResources().getConfiguration();
        int ori = configuration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    private void eglsSdkInit() {
        // 获取版本号
        int version = 1;
        try {
            // If the package lookup fails, version stays 1. The value is passed as a string, so a
            // versionCode of 35 becomes "35".
            version = appActivity.getPackageManager().getPackageInfo(appActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        //调用渠道初始化
        OneGameSDKLogger.d("initSDK start");
        AGPManager.initSDK(appActivity, version + "", new AGPInitProcessListener() {
            @Override
            public void onInitProcess(int action, String msg) {
                // Action 0 is success: the game is told init and update finished, isInit is set so
                // later initSDK calls short-circuit, and the two social sign-in options named
                // below are turned off. Any other action is only logged, so the game gets no init
                // notification.
                if (action == 0) {
                    // callback notify
                    OneGameSDKNotify_EGLS notify = new OneGameSDKNotify_EGLS();
                    notify.Init();
                    OneGameSDKLogger.d("initSDK success");
                    isInit = true;
                    AGPManager.setEnableQQSignIn(false);
                    AGPManager.setEnableWeChatSignIn(false);
                }else {
                    OneGameSDKLogger.d("initSDK Exception fail code=" + action + " msg=" + msg);
                }
                OneGameSDKLogger.d("initSDK_end");
            }
        });
    }

    private void eglsSdkLogout() {
        // Runs doSdkLogout on the main looper; this class sends no logout event to the game
        // itself.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {
                doSdkLogout();
                OneGameSDKLogger.d("sdk_logout");
            }
        });
    }

    /**
     * Empty hook, protected so that a subclass can supply the platform logout step.
     */
    protected void doSdkLogout() {

    }

    /**
     * Tells the platform the player entered the game; role_info is only logged and is not passed
     * on.
     */
    public String OnEnterGame(Context context, String role_info) {
        AGPManager.onEnterGame();
        Log.v("OneGameSDK", "OnEnterGame  " + role_info);
        return "success";
    }

    public String onCustomEvent(Context context, String event_value_json) {
        OneGameSDKData.BaseData oCustomData = new OneGameSDKData.BaseData();
        oCustomData.StringToData(event_value_json);

        // Each recognized event_name maps to one tracking call on the platform's helper.
        // eventCharacterName maps to the new-character call, and eventOneChapter1Map goes through
        // the custom-event call with the name event_one_chapter1_map and no values. Unknown names
        // are only logged, and "success" is returned either way.
        if (oCustomData.GetData("event_name").equals("eventOneSplashImage")) {
            AGPManager.getAppsFlyerHelper().trackEventOneSplashImage();
        }else if (oCustomData.GetData("event_name").equals("eventTutorialStart")) {
            AGPManager.getAppsFlyerHelper().trackEventTutorialStart();
        }else if (oCustomData.GetData("event_name").equals("eventTutorialComplete")) {
            AGPManager.getAppsFlyerHelper().trackEventTutorialComplete();
        }else if (oCustomData.GetData("event_name").equals("eventOneLoadStart")) {
            AGPManager.getAppsFlyerHelper().trackEventOneLoadStart();
        }else if (oCustomData.GetData("event_name").equals("eventOneLoadComplete")) {
            AGPManager.getAppsFlyerHelper().trackEventOneLoadComplete();
        }else if (oCustomData.GetData("event_name").equals("eventCharacterName")) {
            AGPManager.getAppsFlyerHelper().trackEventNewCharacter();
        }else if (oCustomData.GetData("event_name").equals("eventOneCallLogin")) {
            AGPManager.getAppsFlyerHelper().trackEventOneCallLogin();
        }else if (oCustomData.GetData("event_name").equals("eventOneUpdateStart")) {
            AGPManager.getAppsFlyerHelper().trackEventOneUpdateStart();
        }else if (oCustomData.GetData("event_name").equals("eventOneUpdateComplete")) {
            AGPManager.getAppsFlyerHelper().trackEventOneUpdateComplete();
        }else if (oCustomData.GetData("event_name").equals("eventOneChapter1Map")) {
            AGPManager.getAppsFlyerHelper().trackEventCustom(appActivity, "event_one_chapter1_map", null);
        }

        Log.v("OneGameSDK", "onCustomEvent  " + oCustomData.GetData("event_name"));
        return "success";
    }
}
