/*
 * Static facade over the AGSHelper singleton, so games can call one class instead of reaching into
 * each helper. initSDK is the entry point: it loads system properties, then game properties, then
 * asks each platform helper to check its own setup against the activity. The lifecycle methods
 * pass onActivityResult, onDestroy and onResume from the host activity to the helpers that use
 * them. Every getter returns the helper's singleton, so the state initSDK sets is seen through
 * them.
 */
package com.norlavex.socialization.components;

import android.app.Activity;
import android.content.Intent;

import com.norlavex.socialization.alipay.AliPayHelper;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.facebook.FacebookUser;
import com.norlavex.socialization.gash.GashHelper;
import com.norlavex.socialization.google.games.GoogleGamesHelper;
import com.norlavex.socialization.google.play.GooglePlayHelper;
import com.norlavex.socialization.google.signin.GoogleSignInHelper;
import com.norlavex.socialization.line.LINEHelper;
import com.norlavex.socialization.mycard.MyCardHelper;
import com.norlavex.socialization.naver.NaverHelper;
import com.norlavex.socialization.onestore.OneStoreHelperV5;
import com.norlavex.socialization.sina.WeiBoHelper;
import com.norlavex.socialization.tencent.TencentHelper;
import com.norlavex.socialization.wechat.WeChatHelper;
import com.norlavex.support.interfaces.OnResultActionCallback;

public class AGSManager {

    public static AliPayHelper getAliPayHelper() {
        return AGSHelper.getInstance().getAliPayHelper();
    }

    public static FacebookHelper getFacebookHelper() {
        return AGSHelper.getInstance().getFacebookHelper();
    }

    public static FacebookUser getFacebookUser() {
        return AGSHelper.getInstance().getFacebookHelper().getFacebookUser();
    }

    /**
     * Delegates to FacebookHelper; the friend list comes back through the callback, not as a
     * return value.
     */
    public static void getFacebookUserFriends(Activity activity, OnResultActionCallback onResultActionCallback) {
        AGSHelper.getInstance().getFacebookHelper().getUserFriends(activity, onResultActionCallback);
    }

    public static GashHelper getGashHelper() {
        return AGSHelper.getInstance().getGashHelper();
    }

    public static GoogleGamesHelper getGoogleGamesHelper() {
        return AGSHelper.getInstance().getGoogleGamesHelper();
    }

    public static GooglePlayHelper getGooglePlayHelper() {
        return AGSHelper.getInstance().getGooglePlayHelper();
    }

    public static GoogleSignInHelper getGoogleSignInHelper() {
        return AGSHelper.getInstance().getGoogleSignInHelper();
    }

    public static LINEHelper getLINEHelper() {
        return AGSHelper.getInstance().getLINEHelper();
    }

    public static MyCardHelper getMyCardHelper() {
        return AGSHelper.getInstance().getMyCardHelper();
    }

    public static NaverHelper getNaverHelper() {
        return AGSHelper.getInstance().getNaverHelper();
    }

    public static OneStoreHelperV5 getOneStoreHelper() {
        return AGSHelper.getInstance().getOneStoreHelper();
    }

    public static TencentHelper getTencentHelper() {
        return AGSHelper.getInstance().getTencentHelper();
    }

    public static WeChatHelper getWeChatHelper() {
        return AGSHelper.getInstance().getWeChatHelper();
    }

    public static WeiBoHelper getWeiBoHelper() {
        return AGSHelper.getInstance().getWeiBoHelper();
    }

    /**
     * A null activity returns before any setup, so for example AliPayHelper.isReady keeps
     * returning false.
     */
    public static void initSDK(Activity activity) {
        if (activity == null) {
            return;
        }

        // 1.遊戲參數的初始化
        AGSHelper.getInstance().initSystemProp(activity);
        // initSystemProp has already run, so if egls.prop turned logging on, the debug lines
        // printed by the checks below are already visible.
        AGSHelper.getInstance().initGameProp(activity);

        // 2.遊戲功能檢驗:
        // WeChat
        AGSHelper.getInstance().getWeChatHelper().checkState(activity);
        // Tencent(QQ、QZONE)
        AGSHelper.getInstance().getTencentHelper().checkState(activity);
        // WeiBo
        AGSHelper.getInstance().getWeiBoHelper().checkState(activity);
        // GoogleGames
        AGSHelper.getInstance().getGoogleGamesHelper().checkState(activity);
        // GoogleSignIn
        AGSHelper.getInstance().getGoogleSignInHelper().checkState(activity);
        // Facebook
        AGSHelper.getInstance().getFacebookHelper().checkState(activity);
        // LINE
        AGSHelper.getInstance().getLINEHelper().checkState(activity);
        // Twitter
        AGSHelper.getInstance().getTwitterHelper().checkState(activity);
        // Naver
        AGSHelper.getInstance().getNaverHelper().checkState(activity);
        // AliPay
        AGSHelper.getInstance().getAliPayHelper().checkState(activity);
        // GooglePlayService
        AGSHelper.getInstance().getGooglePlayHelper().checkState(activity);
        // MyCard
        AGSHelper.getInstance().getMyCardHelper().checkState(activity);
        // OneStore
        AGSHelper.getInstance().getOneStoreHelper().checkState(activity);
        // Gash
        AGSHelper.getInstance().getGashHelper().checkState(activity);
    }

    /**
     * This may show an error dialog, so call it on the activity's UI thread.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        return AGSHelper.getInstance().isGooglePlayServicesAvailable(activity);
    }

    /**
     * Only the Weibo, Tencent and Facebook helpers receive activity results, and only when the
     * host activity forwards its own onActivityResult here.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        AGSHelper.getInstance().getWeiBoHelper().onActivityResult(requestCode, resultCode, data);
        AGSHelper.getInstance().getTencentHelper().onActivityResult(requestCode, resultCode, data);
        AGSHelper.getInstance().getFacebookHelper().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Achievements are disconnected only when they were both initialized and signed in. Google
     * Games, Play billing and OneStore are then torn down whatever that state was.
     */
    public static void onDestroy() {
        if (getGoogleGamesHelper().isInitAchievement()) {
            if (getGoogleGamesHelper().isSignInAchievement()) {
                getGoogleGamesHelper().disconnectAchievement();
            }
        }
        getGoogleGamesHelper().onDestroy();

        getGooglePlayHelper().disposeWhenFinished();
        getOneStoreHelper().onDestory();
    }

    /**
     * Of all the helpers, only OneStore gets the resume event.
     */
    public static void onResume() {
        getOneStoreHelper().onResume();
    }
}
