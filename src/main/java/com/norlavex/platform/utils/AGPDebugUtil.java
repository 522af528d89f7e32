/*
 * Writes SDK debug messages to the Android info log under one fixed tag, but only after
 * setEnable(true) has turned the shared static switch on.
 */
package com.norlavex.platform.utils;

import android.util.Log;

/**
 * 告诉并记录SDK内部调试信息
 */
public class AGPDebugUtil {
    public static boolean isEnable = false;
    private static final String TAG = "NOVA AGP SDK 4.4.41";

    public static void printInfo(String info) {
        if (isEnable) {
            Log.i(TAG, info);
        }
    }

    public static void setEnable(boolean enable) {
        isEnable = enable;
    }

}
