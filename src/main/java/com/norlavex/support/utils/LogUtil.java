package com.norlavex.support.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * The SDK's log, off until setEnable(true), and its user-facing toasts, which always show.
 */
public class LogUtil {

    private static final String TAG = "EGLS";

    private static boolean isEnable = false;

    public static void setEnable(boolean enable) {
        isEnable = enable;
    }

    public static void debug(String message) {
        if (isEnable) {
            // Concatenating with "" turns a null message into "null", since Log does not accept a
            // null message.
            Log.d(TAG, "" + message);
        }
    }

    public static void info(String message) {
        if (isEnable) {
            Log.i(TAG, "" + message);
        }
    }

    public static void warn(String message) {
        if (isEnable) {
            Log.w(TAG, "" + message);
        }
    }

    public static void error(String message) {
        if (isEnable) {
            Log.e(TAG, "" + message);
        }
    }

    /**
     * Posted to the main looper, so receivers and worker threads can call it too.
     */
    public static void toast(final Context context, final String message) {
        // The Handler is bound to the main looper rather than the caller's, so a thread without a
        // Looper can call this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
