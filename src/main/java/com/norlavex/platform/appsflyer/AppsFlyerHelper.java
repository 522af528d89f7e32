/*
 * A lazily created singleton that wraps AppsFlyerLib behind a readiness flag. checkState
 * initialises and starts the library only when the app's meta-data holds a dev key, and every
 * tracking call is dropped unless that succeeded. The named trackEvent methods each log a fixed
 * event name with no values, using EglsBase.gameActivity as the context.
 */
package com.norlavex.platform.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.norlavex.platform.components.LogWrapper;
import com.norlavex.support.base.Meta;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;

import java.util.Map;

/**
 * The Class AppsFlyerHelper.
 */
public class AppsFlyerHelper {

    /**
     * The single instance of AppsFlyerHelper.
     */
    private static AppsFlyerHelper instance;

    /**
     * The checkState.
     */
    private boolean checkState = false;

    private AppsFlyerHelper() {

    }

    /**
     * Gets the single instance of AppsFlyerHelper.
     */
    public synchronized static AppsFlyerHelper getInstance() {
        // Synchronized so two threads asking at once cannot create two instances.
        if (instance == null) {
            instance = new AppsFlyerHelper();
        }

        return instance;
    }

    /**
     * Check the state of AppsFlyer SDK: ready only when the meta-data CHANNEL_AF_DEV_KEY is set.
     */
    public void checkState(Activity activity) {
        // The empty default means a missing entry and an empty one are both treated as no key.
        String devKey = AppUtil.getAppMeta(activity).getString(Meta.CHANNEL_AF_DEV_KEY, "");
        if (TextUtils.isEmpty(devKey)) {
            this.checkState = false;
        } else {
            // init comes before start; calling checkState again repeats both.
            AppsFlyerLib.getInstance().init(devKey, activity.getApplicationContext());
            AppsFlyerLib.getInstance().start(activity.getApplicationContext());
            this.checkState = true;
        }
        LogWrapper.debug("AppsFlyerHelper -> checkState():" + this.checkState);
    }

    public boolean isReady() {
        return checkState;
    }

    public void onPause() {
        // Only logs; nothing is forwarded to the library on pause or resume.
        if (this.isReady()) {
            LogWrapper.debug("AppsFlyerHelper -> onPause()");
        }
    }

    public void onResume() {
        if (this.isReady()) {
            LogWrapper.debug("AppsFlyerHelper -> onResume()");
        }
    }

    public void setCustomerUserId(String userId) {
        if (this.isReady()) {
            LogWrapper.debug("AppsFlyerHelper -> setCustomerUserId()");
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        }
    }

    public void trackEventCustom(Context context, String event, Map<String, Object> eventValues) {
        // trackEventCustom is the single path to the library for events, so this readiness check
        // covers every wrapper below.
        if (this.isReady()) {
            LogWrapper.debug("AppsFlyerHelper -> trackEventCustom():event = " + event);
            AppsFlyerLib.getInstance().logEvent(context, event, eventValues);
        }
    }

    public void trackEventOneCallLogin() {
        trackEventCustom(EglsBase.gameActivity, "event_one_call_login", null);
    }

    public void trackEventOneSplashImage() {
        trackEventCustom(EglsBase.gameActivity, "event_one_splash_image", null);
    }

    public void trackEventTutorialStart() {
        trackEventCustom(EglsBase.gameActivity, "event_tutorial_start", null);
    }

    public void trackEventTutorialComplete() {
        trackEventCustom(EglsBase.gameActivity, "event_tutorial_complete", null);
    }

    public void trackEventOneLoadStart() {
        trackEventCustom(EglsBase.gameActivity, "event_one_load_start", null);
    }

    public void trackEventOneLoadComplete() {
        trackEventCustom(EglsBase.gameActivity, "event_one_load_complete", null);
    }

    public void trackEventNewCharacter() {
        trackEventCustom(EglsBase.gameActivity, "event_new_character", null);
    }

    public void trackEventOneUpdateStart() {
        trackEventCustom(EglsBase.gameActivity, "event_one_update_start", null);
    }

    public void trackEventOneUpdateComplete() {
        trackEventCustom(EglsBase.gameActivity, "event_one_update_complete", null);
    }
}
