package com.norlavex.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import com.norlavex.support.base.Constants;
import com.norlavex.support.base.Key;
import com.norlavex.support.base.Meta;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * App, device and screen facts, the manifest meta-data, the first-run mark and the encoding of
 * stored account data.
 */
public class AppUtil {

    /**
     * deCode relies on these same flags; changing them changes every code, and codes stored
     * earlier no longer match or decode.
     */
    private static final int CODE_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * Whether this launch is the first one, as found by setFirstRun; null until it runs.
     */
    private static Boolean isFirstRun;

    /**
     * URL-safe Base64 of the UTF-8 bytes without padding: the same input always gives the same
     * code, deCode reverses it, and the code holds no '/' so it can name a folder.
     */
    public static String enCode(String value) {
        if (value == null) {
            return null;
        }
        // e.g. "a" is encoded as "YQ", with the "==" padding left off.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), CODE_FLAGS);
    }

    public static String deCode(String code) {
        if (code == null) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException on text that is not valid Base64.
        return new String(Base64.decode(code, CODE_FLAGS), StandardCharsets.UTF_8);
    }

    /**
     * The application's meta-data; an empty Bundle when there is none, so callers can read it
     * directly.
     */
    public static Bundle getAppMeta(Context context) {
        Bundle meta = null;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return meta != null ? meta : new Bundle();
    }

    public static ApplicationInfo getAppInfo(Context context) {
        return context.getApplicationInfo();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string, not null, when the package cannot be found.
            return "";
        }
    }

    public static int getPublishmentArea(Context context) {
        return getAppMeta(context).getInt(Meta.EGLS_PUBLISHMENT_AREA, Constants.TYPE_PUBLISHMENT_AREA_DEFAULT);
    }

    public static int getPlatformServer(Context context) {
        return getAppMeta(context).getInt(Meta.EGLS_SERVER_TYPE, Constants.TYPE_PLATFORM_SERVER_DEFAULT);
    }

    /**
     * Notes whether this is the first run, then marks later runs as not first; isFirstRun keeps
     * answering for this run.
     */
    public static void setFirstRun(Context context) {
        SharedPreferences preferences = FileUtil.getSP(context);
        // The default true means no mark has been stored yet, so this is the first run ever.
        isFirstRun = preferences.getBoolean(Key.IS_FIRST_RUN, true);
        // The mark is written only after the read, so only this run sees true; apply() stores it
        // in the background.
        preferences.edit().putBoolean(Key.IS_FIRST_RUN, false).apply();
    }

    public static boolean isFirstRun(Context context) {
        // Before setFirstRun, the stored mark is read directly; after it, the stored value is
        // already false, so the cached answer must be used.
        if (isFirstRun == null) {
            return FileUtil.getSP(context).getBoolean(Key.IS_FIRST_RUN, true);
        }
        return isFirstRun;
    }

    private static Point[] getDisplaySizes(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        // getRealSize covers the whole screen and getSize only the part the app gets; the
        // difference is the navigation bar. e.g. 1080x2340 real and 1080x2214 usable give a height
        // of 126 and a width of 0.
        display.getRealSize(real);
        display.getSize(usable);
        return new Point[]{real, usable};
    }

    /**
     * Width of the navigation bar when it stands at the side of the screen, else 0.
     */
    public static int getVirtualBarWidth(Context context) {
        Point[] sizes = getDisplaySizes(context);
        // A negative difference is clamped to 0.
        return Math.max(0, sizes[0].x - sizes[1].x);
    }

    /**
     * Height of the navigation bar when it stands at the bottom of the screen, else 0.
     */
    public static int getVirtualBarHeight(Context context) {
        Point[] sizes = getDisplaySizes(context);
        return Math.max(0, sizes[0].y - sizes[1].y);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform has no such dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A number for this device built from its fixed build facts, so it stays the same across
     * runs and installs.
     */
    public static String getUniqueNumber() {
        // Only build constants go in, so no permission is needed; devices of the same model and
        // build get the same number.
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        // nameUUIDFromBytes makes an MD5-based UUID, which is the same for the same bytes.
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void openAppDetailSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        // Null when the package is not installed or has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
