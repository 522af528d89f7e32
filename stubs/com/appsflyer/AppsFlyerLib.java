// Stand-in for the AppsFlyer attribution SDK (an ad-tracking service, not rebuilt): only the members
// AppsFlyerHelper calls. It records each call in `events` so a test can read them, and does nothing else.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, Context context) {
        events.add("init " + devKey);
    }

    public void start(Context context) {
        events.add("start");
    }

    public void setCustomerUserId(String id) {
        events.add("setCustomerUserId " + id);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add("logEvent " + eventName + " " + eventValues);
    }
}
