/*
 * Process-wide static settings for the platform layer: login channel switches, consent and debug
 * flags, the version status and texts the server returns, and login state. init pushes app
 * metadata, device facts and saved preferences into NativeManager, starts its worker with run, and
 * posts onComplete to the main looper, so the callback always arrives on the UI thread.
 * applyDebugConfig can only turn the test and debug flags on, never off.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.base.Constants;
import com.norlavex.support.base.Key;
import com.norlavex.support.base.Meta;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;

import java.io.File;

/**
 * 平台配置：登录渠道开关、协议内容、登录状态，以及通行证本地库的初始化
 */
public class PlatformConfig {

    // 登录渠道开关（Google、Facebook、微信、QQ），由 AGPManager.setEnable*SignIn 修改
    public static boolean isGoogleSignInEnabled = true;
    public static boolean isFacebookSignInEnabled = true;
    public static boolean isWeChatSignInEnabled = true;
    public static boolean isQQSignInEnabled = true;

    // 已同意服务协议、隐私政策（条款确认页面写入 Key.SP_IS_CHECKED_*），或处于测试与调试模式
    // 为 true 时跳过条款确认页面（韩国版需两者都为 true）
    public static boolean isTestMode = false;
    public static boolean isDebugMode = false;

    // 通行证返回的客户端版本状态（BETA/GOVERNMENT/RELEASE/REVIEW）
    public static String clientVersionStatus = "";
    // 用户协议与运营政策的内容
    public static String agreementContent = "";
    public static String policyContent = "";

    // 用户已注销或登录凭证失效：不再静默自动登录
    private static boolean ready = false;
    // 登录方式（Constants.MODE_LOGIN_*）
    private static int playerType = Constants.MODE_LOGIN_COMMON;

    /**
     * 初始化完成的回调
     */
    public interface InitListener {
        void onComplete();
    }

    /**
     * 把平台参数交给通行证本地库，启动其工作线程，然后在UI线程中回调 onComplete
     * @param appKey
     *          游戏透传的版本号
     * @param listener
     *          初始化完成的回调
     */
    public static void init(String appKey, final InitListener listener) {
        // activity is dereferenced for the connectivity service below, so gameActivity must be set
        // before init.
        Activity activity = EglsBase.gameActivity;
        Bundle meta = AppUtil.getAppMeta(activity);
        // NativeManager.init comes first and run comes last, so every setter in between configures
        // the native side before its worker thread starts.
        NativeManager.init();
        NativeManager.setShowLog(isLogPrint() ? "1" : "0", EglsBase.sdRootDir + File.separator + "EGLS");
        NativeManager.setVersion(appKey);
        NativeManager.setSdkVersion(EglsBase.sdkVersion);
        NativeManager.setGame(EglsBase.eglsAppId);
        NativeManager.setAppId(EglsBase.eglsAppId);
        NativeManager.setPackageName(EglsBase.packageName);
        NativeManager.setPayAppId(EglsBase.packageName);
        NativeManager.setPayExtra(meta.getString(Meta.EGLS_PAY_OTHER_PARAM, ""));
        NativeManager.setLocale(EglsBase.localName);
        NativeManager.setChannel("" + EglsBase.eglsPlatformServer);
        NativeManager.setUdid(CallUtil.getGuestLoginParam());
        NativeManager.setPlatformVersion(Build.VERSION.RELEASE);
        NativeManager.setPlatformDevice(Build.MANUFACTURER + " " + Build.MODEL);
        // Root is reported as "1" when an su binary exists in either of the two common system
        // paths, otherwise "0".
        NativeManager.setPlatformIsRoot(new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0");
        // Wi-Fi is "1" only when an active network exists and its type is TYPE_WIFI; no active
        // network gives "0".
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        NativeManager.setWifi(network != null && network.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "0");
        NativeManager.setWeChatAppId(meta.getString(Meta.CHANNEL_WECHAT_APP_ID, ""));
        NativeManager.setQQAppId(meta.getString(Meta.CHANNEL_QQ_APP_ID, ""));
        NativeManager.setALAppId(meta.getString(Meta.CHANNEL_ALIPAY_APP_ID, ""));
        NativeManager.setGoogleClientId(meta.getString(Meta.CHANNEL_SERVER_CLIENT_ID, ""));
        // 上次保存的通行证域名
        NativeManager.setPassportHost(FileUtil.getSPString(activity, Key.SP_EGLS_PASSPORT_HOST, ""));
        // 上次是否已同意服务协议与隐私政策
        isTestMode = "true".equals(FileUtil.getSPString(activity, Key.SP_IS_CHECKED_AGREEMENT, ""));
        // This flag, like isTestMode just above, becomes true only when the stored preference
        // string is exactly "true"; any other value, or none, leaves it false.
        isDebugMode = "true".equals(FileUtil.getSPString(activity, Key.SP_IS_CHECKED_POLICY, ""));
        // 启动本地库的工作线程
        NativeManager.run();
        // Posting to the main looper runs onComplete on the UI thread even when init is called
        // from another thread; listener must be non-null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
    }

    /**
     * 属性文件 egls.prop 或元数据 EGLS_DEBUG_MODE 打开调试时输出日志
     */
    private static boolean isLogPrint() {
        // A prop value of "1", or "true" in any letter case, enables logging without reading
        // metadata; otherwise the EGLS_DEBUG_MODE boolean decides. A missing prop map counts as no
        // value.
        String logPrint = EglsBase.sysPropData == null ? null : EglsBase.sysPropData.get(Key.PROP_LOG_PRINT);
        return "1".equals(logPrint) || "true".equalsIgnoreCase(logPrint)
                || AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean(Meta.EGLS_DEBUG_MODE, false);
    }

    /**
     * 应用调试配置：日志开关，以及测试与调试模式
     */
    public static void applyDebugConfig() {
        boolean logPrint = isLogPrint();
        LogWrapper.setLogEnabled(logPrint);
        AGPDebugUtil.setEnable(logPrint);
        // Each flag is OR-ed with its current value, so consent read in init is kept; isTestMode
        // also turns on whenever logging does, while isDebugMode follows only the metadata switch.
        isTestMode = isTestMode || logPrint;
        isDebugMode = isDebugMode || AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean(Meta.EGLS_DEBUG_MODE, false);
    }

    public static void setReady(boolean isReady) {
        ready = isReady;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setPlayerType(int type) {
        playerType = type;
    }

    public static boolean isAutoLoginMode() {
        return playerType == Constants.MODE_LOGIN_AUTO;
    }

    public static boolean isFastLoginMode() {
        return playerType == Constants.MODE_LOGIN_FAST;
    }

    /**
     * True only when the version status string exactly matches STATUS_APP_GOVERNMENT.
     */
    public static boolean isGovernment() {
        return Constants.STATUS_APP_GOVERNMENT.equals(clientVersionStatus);
    }
}
