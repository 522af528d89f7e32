/*
 * Keeps the SDK's process-wide state in static fields and fills it in three steps that must run in
 * order. First, prepare stores the Activity and reads publishment area, server type and pay
 * channel. Next, init sets module flags, builds one-time data (locale, package, label, icon, app
 * ID, SDK name and version, layout listener), then reports readiness or opens the permission
 * screen. Finally, loadPropFiles builds storage paths and reads egls.prop and player.prop into the
 * two maps that init created. Calling these steps early would read a null Activity, package name
 * or map. The is*Publishment and is*Pay methods compare cached values with fixed constants.
 */
package com.norlavex.support.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.ViewTreeObserver;

import com.norlavex.support.activities.EglsPermissionActivity;
import com.norlavex.support.base.Constants;
import com.norlavex.support.base.Key;
import com.norlavex.support.base.Meta;
import com.norlavex.support.interfaces.OnEglsBaseListener;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.ResUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 基础公用模块
 * 包括SDK数据初始化，其他模块的数据提供，权限申请等功能
 */

public class EglsBase {
    /**
     * 游戏 Activity
     */
    public static Activity gameActivity;

    /**
     * 是否已初始化
     **/
    public static boolean isInitOK;

    /**
     * SDK工作模式
     **/
    public static int sdkMode;

    /**
     * 应用包名 packageName
     **/
    public static String packageName;

    /**
     * 应用标签名称 labelName
     **/
    public static String labelName;

    /**
     * 包含的模块
     **/
    public static boolean isIncludeAGM;
    /**
     * Set by init for MODE_SDK_AGS and also for MODE_SDK_AGP. init only ever sets the module flags
     * to true, so calls with several modes leave the union of their flags set.
     */
    public static boolean isIncludeAGS;
    /**
     * Set only for MODE_SDK_AGP.
     */
    public static boolean isIncludeAGP;

    /**
     * EGLS 提供的 egls.prop 属性文件
     **/
    public static File sysPropFile;
    /**
     * Null until the first init creates it empty. loadPropFiles then fills it from sysPropFile.
     */
    public static HashMap<String, String> sysPropData;

    /**
     * EGLS 提供的 player.prop 属性文件
     **/
    public static File gamePropFile;
    /**
     * Has the same life cycle as sysPropData, but is filled from gamePropFile, which is the
     * per-package player.prop.
     */
    public static HashMap<String, String> gamePropData;

    /**
     * 是否从 文件中提取属性
     **/
    public static boolean isLoadPropFile;

    /**
     * 虚拟键长度
     **/
    public static int virtualBarWidth;

    /**
     * 虚拟键高度
     **/
    public static int virtualBarHeight;

    /**
     * App 应用图标
     **/
    public static Drawable appIconDrawable;

    /**
     * EGLS 分配的应用ID
     **/
    public static String eglsAppId;

    /**
     * SDK 信息:版本
     **/
    public static String sdkVersion;

    /**
     * SDK 信息：名称
     **/
    public static String sdkName;

    /**
     * SO多版本类型
     **/
    public static String soType;

    /**
     * 安卓存储根目录
     **/
    public static String sdRootDir = "";

    /**
     * 设备提供的应用外置缓存目录
     **/
    public static String externalCacheDir = "";

    /**
     * 设备提供的应用外置文件
     **/
    public static String externalFileDir = "";

    /**
     * 设备提供的应用内置缓存目录
     **/
    public static String internalCacheDir = "";

    /**
     * 设备提供的应用内置文件
     **/
    public static String internalFileDir = "";

    /**
     * 当前所使用的语言：language
     **/
    public static String language = "";

    /**
     * 当前所使用的国籍：country
     **/
    public static String country = "";

    /**
     * 当前所使用的语言+国籍：localName
     **/
    public static String localName = "";

    /**
     * 发行地区
     **/
    public static int eglsPublishmentArea;

    /**
     * 平台服务器类型
     **/
    public static int eglsPlatformServer;

    /**
     * 支付通道
     **/
    public static int eglsPayChannel;

    /**
     * SDK 初始化监听回调
     **/
    public static OnEglsBaseListener onEglsBaseListener;

    /**
     * 权限描述信息
     **/
    public static String permissionContent = "";

    /**
     * 方法：初始化 EGLSBase 数据
     */
    public static void init(int sdkMode, OnEglsBaseListener onEglsBaseListener) {
        // Can be called more than once. Module flags and sdkMode only grow, and the listener is
        // replaced on every call. The one-time block runs only while isInitOK is false. Each path
        // ends in onInitOK, except the first-run permission path and a null listener.
        LogUtil.debug("EglsBase -> init()");

        /**----------SDK 包含的模块--------------**/
        switch (sdkMode) {
            case Constants.MODE_SDK_AGM: {
                isIncludeAGM = true;
            }
            break;

            case Constants.MODE_SDK_AGS: {
                isIncludeAGS = true;
            }
            break;

            // AGP also turns on AGS.
            case Constants.MODE_SDK_AGP: {
                isIncludeAGS = true;
                isIncludeAGP = true;
            }
            break;

            // A mode with no case here leaves every module flag unchanged.
            default: {
                break;
            }
        }

        /**----------虚拟键长度、虚拟键高度--------------**/
        if (virtualBarWidth == 0) {
            // Zero means not yet measured, so a later init keeps the first non-zero size. If
            // AppUtil returns 0, the size is measured again on the next call.
            virtualBarWidth = AppUtil.getVirtualBarWidth(gameActivity);
        }
        if (virtualBarHeight == 0) {
            virtualBarHeight = AppUtil.getVirtualBarHeight(gameActivity);
        }
        LogUtil.debug("EglsBase -> init():virtualBarWidth = " + virtualBarWidth);
        LogUtil.debug("EglsBase -> init():virtualBarHeight = " + virtualBarHeight);

        /**----------保留更高的SDK工作模式--------------**/
        if (sdkMode > EglsBase.sdkMode) {
            // sdkMode is only raised, never lowered. A call with a lower mode than an earlier call
            // keeps the earlier value. The parameter shadows the field, so the class name is
            // needed here.
            EglsBase.sdkMode = sdkMode;
        }

        /**----------SDK 初始化监听回调--------------**/
        EglsBase.onEglsBaseListener = onEglsBaseListener;

        /**----------只有当未初始化 EGLSBase 时，才允许初始化--------------**/
        if (!isInitOK) {

            /**----------本地化信息、首次运行标记--------------**/
            initResLocal(gameActivity);
            AppUtil.setFirstRun(gameActivity);

            /**----------包名--------------**/
            packageName = gameActivity.getPackageName();

            /**----------应用标签与图标--------------**/
            labelName = gameActivity.getPackageManager().getApplicationLabel(gameActivity.getApplicationInfo()).toString();
            appIconDrawable = gameActivity.getPackageManager().getApplicationIcon(gameActivity.getApplicationInfo());

            /**----------初始化属性文件缓存数据结构--------------**/
            sysPropData = new HashMap<>();
            // The maps are created here, not in loadPropFiles, which is why loadPropFiles needs
            // init first. They are replaced only on the first init.
            gamePropData = new HashMap<>();

            /**----------EGLS 应用ID--------------**/
            try {
                eglsAppId = AppUtil.getAppMeta(gameActivity).getString(Meta.EGLS_APP_ID, "");
                if (FormatUtil.isEmpty(eglsAppId)) {
                    // Android stores numeric meta-data as an Integer, and Bundle.getString then
                    // returns the "" default. In that case the value is read again as an int. A
                    // missing key gives 0, so eglsAppId becomes "0".
                    eglsAppId = AppUtil.getAppMeta(gameActivity).getInt(Meta.EGLS_APP_ID, 0) + "";
                }
            } catch (Exception e) {
                // Any exception, such as a null metadata Bundle from AppUtil, ends with this fixed
                // value.
                eglsAppId = "unknown";
            }

            /**----------SDK 信息（名称、版本）--------------**/
            try {
                // The resource is resolved by name at runtime. If resolving or reading it throws,
                // the literal name below is used instead.
                sdkName = gameActivity.getString(ResUtil.getStringId(gameActivity, "channel_sdk_name"));
            } catch (Exception e) {
                sdkName = "EGLS Android Game SDK";
            }
            try {
                sdkVersion = gameActivity.getString(ResUtil.getStringId(gameActivity, "channel_sdk_version"));
            } catch (Exception e) {
                // Fallback used when the channel_sdk_version resource cannot be read.
                sdkVersion = "4.4.41";
            }

            /**----------窗口监听--------------**/
            gameActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs after every layout pass of the decor view, so resizes, rotations and
                    // keyboard changes each re-send the broadcast. The listener is added only on
                    // the first init. The visible frame excludes system bars and an input method,
                    // but the decor size does not. For example, a 2000px-high decor with an 800px
                    // keyboard gives rectH of about 1200 minus the status bar, while rootViewH
                    // stays 2000.
                    Rect appWindowRect = new Rect();
                    gameActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(appWindowRect);

                    int rectW = appWindowRect.right - appWindowRect.left;
                    int rectH = appWindowRect.bottom - appWindowRect.top;

                    int rootViewW = gameActivity.getWindow().getDecorView().getWidth();
                    int rootViewH = gameActivity.getWindow().getDecorView().getHeight();

                    // Receivers read the four pixel sizes as int extras, using the same Key
                    // constants.
                    Intent broadcast = new Intent("com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED");

                    broadcast.putExtra(Key.WINDOW_ROOT_WIDTH, rootViewW);
                    broadcast.putExtra(Key.WINDOW_ROOT_HEIGHT, rootViewH);

                    broadcast.putExtra(Key.WINDOW_DISPALY_WIDTH, rectW);
                    broadcast.putExtra(Key.WINDOW_DISPALY_HEIGHT, rectH);

                    gameActivity.sendBroadcast(broadcast);
                }
            });

            // Set before the permission step, so a repeat init while the permission Activity is
            // open takes the last else branch and calls onInitOK at once.
            isInitOK = true;

            /**----------申请权限--------------**/
            if (AppUtil.isFirstRun(gameActivity)) {
                int targetSdkVersion = gameActivity.getApplicationInfo().targetSdkVersion;
                int systemSdkVersion = Build.VERSION.SDK_INT;
                // Runtime permissions apply only when both the target SDK and the device are API
                // 23 (M) or higher. In that case the permission Activity is started, and init
                // itself does not call onInitOK. Otherwise permissions were granted at install
                // time.
                if (targetSdkVersion >= Build.VERSION_CODES.M && systemSdkVersion >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(gameActivity, EglsPermissionActivity.class);
                    gameActivity.startActivity(intent);
                } else {
                    // A null listener ends init, since nothing remains to do on this path.
                    if (onEglsBaseListener == null) {
                        return;
                    }
                    onEglsBaseListener.onInitOK();
                }
            } else {
                if (onEglsBaseListener == null) {
                    return;
                }
                onEglsBaseListener.onInitOK();
            }
        } else {
            if (onEglsBaseListener == null) {
                return;
            }
            onEglsBaseListener.onInitOK();
        }
    }

    /**
     * 方法：初始化存储目录
     */
    private static void initDir() {
        // Without mounted external storage, sdRootDir is "". That gives externalFileDir
        // "/Android/data/<package>/files" and an EGLS directory at the filesystem root.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            sdRootDir = "";
        }
        // Built by hand from the storage root and packageName rather than asked of the Context.
        // Before init sets packageName, the path would contain "null".
        externalFileDir = sdRootDir + File.separator + "Android" + File.separator + "data" + File.separator + packageName + File.separator + "files";
        File externalCache = gameActivity.getApplicationContext().getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, and that case is
        // stored as "".
        externalCacheDir = externalCache != null ? externalCache.getAbsolutePath() : "";
        internalFileDir = gameActivity.getApplicationContext().getFilesDir().getAbsolutePath();
        internalCacheDir = gameActivity.getApplicationContext().getCacheDir().getAbsolutePath();

        LogUtil.debug("EglsBase -> initDir():sdRootDir = " + sdRootDir);
        LogUtil.debug("EglsBase -> initDir():externalFileDir = " + externalFileDir);
        LogUtil.debug("EglsBase -> initDir():externalCacheDir = " + externalCacheDir);
        LogUtil.debug("EglsBase -> initDir():internalFileDir = " + internalFileDir);
        LogUtil.debug("EglsBase -> initDir():internalCacheDir = " + internalCacheDir);
    }

    /**
     * 方法：初始化本地化信息
     */
    private static void initResLocal(Activity activity) {
        /**----------初始化本地化信息--------------**/
        Configuration config = activity.getApplicationContext().getResources().getConfiguration();
        language = config.locale.getLanguage().toLowerCase();
        country = config.locale.getCountry().toUpperCase();

        /**----------兼容低版本的地区代码显示（如日韩等地区）--------------**/
        if (FormatUtil.isEmpty(country)) {
            // This runs only when the locale has no country. The codes en, ja and ko must match
            // exactly, while ru, th and vi are tested with contains.
            if (language.equals("en")) {
                country = "US";
            } else if (language.equals("ja")) {
                country = "JP";
            } else if (language.equals("ko")) {
                country = "KR";
            } else if (language.contains("ru")) {
                country = "RU";
            } else if (language.contains("th")) {
                country = "TH";
            } else if (language.contains("vi")) {
                country = "VN";
            }
        }
        // For example, zh with country CN gives "zh_CN". A language with no country and no mapping
        // above gives a trailing underscore, such as "fr_".
        localName = language + "_" + country;

        LogUtil.debug("EglsBase -> initResLocal():language = " + language);
        LogUtil.debug("EglsBase -> initResLocal():country = " + country);
        LogUtil.debug("EglsBase -> initResLocal():localName = " + localName);
    }

    /**
     * 方法：载入属性文件里的信息
     */
    public static void loadPropFiles() {
        // Runs once per process. isLoadPropFile is set at the end even if a file could not be
        // created. Needs init first for packageName and the two maps.
        if (!isLoadPropFile) {
            initDir();

            /**----------填充 EGLS 提供的 egls.prop 属性文件的数据--------------**/
            String eglsPath = sdRootDir + File.separator + "EGLS";
            File eglsDir = new File(eglsPath);
            if (eglsDir != null && !eglsDir.exists()) {
                // The mkdirs result is ignored. If the directory cannot be made, createNewFile
                // below throws an IOException, which is only printed.
                eglsDir.mkdirs();
            }

            String sysPropPath = eglsDir.getAbsolutePath() + File.separator + "egls.prop";
            sysPropFile = new File(sysPropPath);
            if (sysPropFile != null && !sysPropFile.exists()) {
                try {
                    sysPropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Loads only from an existing regular file, so a failed create or a directory at this
            // path leaves sysPropData empty.
            if (sysPropFile.exists() && sysPropFile.isFile()) {
                FileUtil.loadPropFile(sysPropFile, sysPropData);
            }

            /**----------填充 EGLS 提供的 player.prop 属性文件的数据--------------**/
            String path = AppUtil.enCode(packageName);
            String userDirPath = eglsDir.getAbsolutePath() + File.separator + path;
            File userDir = new File(userDirPath);
            if (userDir != null && !userDir.exists()) {
                userDir.mkdirs();
            }

            String playerPropPath = userDir.getAbsolutePath() + File.separator + "player.prop";
            gamePropFile = new File(playerPropPath);
            if (gamePropFile != null && !gamePropFile.exists()) {
                try {
                    gamePropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (gamePropFile.exists() && gamePropFile.isFile()) {
                FileUtil.loadPropFile(gamePropFile, gamePropData);
            }

            isLoadPropFile = true;
        }
    }

    /**
     * 方法：准备接入信息
     */
    public static void prepare(Activity activity) {
        // Must run before init, which reads gameActivity. Calling it again swaps the Activity, but
        // init's layout listener stays on the decor view of the Activity from the first init.
        LogUtil.debug("EglsBase -> prepare()");

        /**----------Activity--------------**/
        EglsBase.gameActivity = activity;

        /**----------发行地区、平台服务器、支付渠道--------------**/
        eglsPublishmentArea = AppUtil.getPublishmentArea(EglsBase.gameActivity);
        eglsPlatformServer = AppUtil.getPlatformServer(EglsBase.gameActivity);
        // Gives -1 when the metadata is absent, and also for a string value, since getInt returns
        // its default on a type mismatch. Both cases make every is*Pay check false.
        eglsPayChannel = AppUtil.getAppMeta(EglsBase.gameActivity).getInt(Meta.EGLS_PAY_CHANNEL, -1);
    }

    /**
     * 方法：判断是否是中国渠道对应发行版本
     */
    public static boolean isCNPublishment() {
        // Each publishment check reads the area cached by the last prepare, not the current
        // metadata.
        return eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_CN;
    }

    /**
     * 方法：判断是否是亚洲(韩国)渠道对应发行版本
     */
    public static boolean isKRPublishment() {
        return eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_KR;
    }

    /**
     * 方法：判断是否是亚洲(台湾)渠道对应发行版本
     */
    public static boolean isTWPublishment() {
        return eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_TW;
    }

    /**
     * 方法：判断是否是亚洲(日本)渠道对应发行版本
     */
    public static boolean isJPPublishment() {
        return eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_JP;
    }

    /**
     * 方法：判断是否是亚洲(新加坡)渠道对应发行版本
     */
    public static boolean isSGPublishment() {
        return eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_SG;
    }

    /**
     * 方法：判断是否是北美渠道对应发行版本
     */
    public static boolean isUSPublishment() {
        return eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_US;
    }

    /**
     * 方法：判断是否是俄罗斯渠道对应发行版本
     */
    public static boolean isRUPublishment() {
        return eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_RU;
    }

    /**
     * 方法：判断是否是东南亚(泰国)对应发行版本
     */
    public static boolean isTHPublishment() {
        return eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_TH;
    }

    /**
     * 方法：判断是否是亚洲(越南)渠道对应发行版本
     */
    public static boolean isVNPublishment() {
        return eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_VN;
    }

    /**
     * 方法：判断是否是亚洲(印尼)渠道对应发行版本
     */
    public static boolean isIDPublishment() {
        return eglsPublishmentArea == Constants.TYPE_PUBLISHMENT_AREA_ID;
    }

    /**
     * 方法：判断是否选择了不支付模式
     */
    public static boolean isNonePay() {
        // The pay checks compare the cached channel with the fixed numbers 0 to 5. The -1 default
        // is not among them, so isNonePay is false too.
        return eglsPayChannel == 0;
    }

    /**
     * 方法：判断是否选择了 EGLS账户内购支付模式
     */
    public static boolean isEglsPay() {
        return eglsPayChannel == 1;
    }

    /**
     * 方法：判断是否选择了 Google Play内购支付模式
     */
    public static boolean isGooglePay() {
        return eglsPayChannel == 2;
    }

    /**
     * 方法：判断是否选择了 Mycard内购支付模式
     */
    public static boolean isMycardPay() {
        return eglsPayChannel == 3;
    }

    /**
     * 方法：判断是否选择了 OneStore内购支付模式
     */
    public static boolean isOneStorePay() {
        return eglsPayChannel == 4;
    }

    /**
     * 方法：判断是否选择了 Gash内购支付模式
     */
    public static boolean isGashPay() {
        return eglsPayChannel == 5;
    }
}
