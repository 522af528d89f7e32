// Stand-in for IGAW LiveOps push and popups (see IgawCommon): records each call in IgawCommon.events.
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

public class IgawLiveOps {

    public static void initialize(Context context) {
        IgawCommon.events.add("initialize");
    }

    public static void resume(Activity activity) {
        IgawCommon.events.add("resume");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        IgawCommon.events.add("onNewIntent");
    }

    public static void setNotificationIconStyle(Context context, String smallIcon, String largeIcon, int color) {
        IgawCommon.events.add("setNotificationIconStyle " + smallIcon);
    }

    /**
     * The listener is never called here, so code waiting on onReceiveResource never hears back,
     * while IGAW reports to it.
     */
    public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
        IgawCommon.events.add("requestPopupResource");
    }

    public static void setLiveOpsPopupEventListener(LiveOpsPopupEventListener listener) {
        IgawCommon.events.add("setLiveOpsPopupEventListener");
    }

    public static void showPopUp(Activity activity, String campaign, LiveOpsDeepLinkEventListener listener) {
        IgawCommon.events.add("showPopUp " + campaign);
    }

    public static void destroyPopup() {
        IgawCommon.events.add("destroyPopup");
    }

    public static void destroyAllPopups() {
        IgawCommon.events.add("destroyAllPopups");
    }
}
