// Stand-in for the IGAW (IGAWorks) analytics SDK, an ad/analytics service that is not rebuilt: only the
// members IgawHelper calls. Every IGAW stand-in records its calls in IgawCommon.events so a test can read
// them, and does nothing else.
package com.igaworks;

import android.app.Activity;
import android.content.Context;

import com.igaworks.interfaces.DeferredLinkListener;

import java.util.ArrayList;
import java.util.List;

public class IgawCommon {

    public static final List<String> events = new ArrayList<>();

    public static void setUserId(Context context, String userId) {
        events.add("setUserId " + userId);
    }

    public static void setDeferredLinkListener(Context context, DeferredLinkListener listener) {
        events.add("setDeferredLinkListener");
    }

    public static void startSession(Activity activity) {
        events.add("startSession");
    }

    public static void endSession() {
        events.add("endSession");
    }

    public static void protectSessionTracking(Activity activity) {
        events.add("protectSessionTracking");
    }
}
