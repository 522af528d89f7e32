// Stand-in for the game's plug-in framework (com.lantelin.sdk.android), which is not part of this project.
package com.lantelin.sdk.android;

import android.util.Log;

public class OneGameSDKLogger {
    private static final String TAG = "OneGameSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
