/*
 * Wraps Alipay payments in a lazily created singleton, and a readiness flag decides whether its
 * other calls do anything. checkState reads the alipay_app_id entry from the app's manifest
 * meta-data and sets that flag, and isReady reports it. checkInstallation and requestPurchase only
 * act once the flag is true. requestPurchase passes the signed order string to the Alipay SDK on
 * the thread pool owned by AGSHelper and reports just the result status to the caller.
 * AGSManager.initSDK runs checkState, so it must run before any purchase.
 */
package com.norlavex.socialization.alipay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;

import java.util.Map;

public class AliPayHelper {

    // 初始化返回码
    // 初始化成功
    private static final int RESULT_INIT_ALIPAY_SUCCESS = 0;
    // 初始化失败, 缺少AppId
    private static final int RESULT_INIT_ALIPAY_WITHOUT_APPID = 1;
    // 初始化失败, 缺少支付宝
    private static final int RESULT_INIT_ALIPAY_WITHOUT_ABLE = 2;
    // 初始化失败, 缺少支付宝app
    private static final int RESULT_INIT_ALIPAY_WITHOUT_APP = 3;
    // 初始化失败, 缺少NotifyURL
    private static final int RESULT_INIT_ALIPAY_WITHOUT_NOTIFY_URL = 4;

    /**
     * Single shared instance, created on the first getInstance call; getInstance is synchronized
     * so two threads racing on that first call cannot create two.
     */
    private static AliPayHelper instance;

    /**
     * Written only by checkState. It stays false until checkState has run and found a non-empty
     * app id.
     */
    private boolean checkState = false;
    private String mAlipayAppId = "";

    private AliPayHelper() {
    }

    public static synchronized AliPayHelper getInstance() {
        if (instance == null) {
            instance = new AliPayHelper();
        }
        return instance;
    }

    /**
     * 校验支付宝app安装
     *
     * @param activity Activity
     * @return boolean
     */
    public boolean checkInstallation(Activity activity) {
        // If checkState has not succeeded, this returns false without asking the package manager,
        // even when the Alipay app is installed.
        if (isReady()) {
            PackageInfo info;
            // A package that is not installed shows up as NameNotFoundException, which is turned
            // into false.
            try {
                //采用getPackageManager的方式
                info = activity.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            if (info != null) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 支付宝初始化与校验
     *
     * @param activity Activity
     */
    public void checkState(Activity activity) {
        int resultCode;

        Bundle metaData = AppUtil.getAppMeta(activity);
        // The null default means a missing key and an empty value both fail the TextUtils.isEmpty
        // test below.
        mAlipayAppId = metaData.getString("alipay_app_id", null);
        if (TextUtils.isEmpty(mAlipayAppId)) {
            checkState = false;
            resultCode = RESULT_INIT_ALIPAY_WITHOUT_APPID;
        } else {
            checkState = true;
            resultCode = RESULT_INIT_ALIPAY_SUCCESS;
        }

        AGSTester.printDebug("AliPayHelper -> checkState():resultCode = " + resultCode);
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * 支付宝支付
     *
     * @param activity           Activity
     * @param parameterStr       订单签名后结果
     * @param onAliPayCompletion 支付完成回调
     */
    public void requestPurchase(final Activity activity, final String parameterStr, final OnAliPayResultCallback onAliPayCompletion) {
        // When not ready, the callback gets "1" at once on the calling thread and the SDK is never
        // called. When ready, the payment runs on a pool worker, so the callback fires on that
        // worker thread, not the UI thread.
        if (isReady()) {
            AGSHelper.getInstance().getFixedExecutorService().execute(new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    Map<String, String> rawMap = alipay.payV2(parameterStr, true);

                    // 对支付结果进行解析
                    AliPayResult payResult = new AliPayResult(rawMap);

                    // Only the status is passed on; the other fields AliPayResult parsed from
                    // rawMap are dropped here.
                    String resultStatus = payResult.getResultStatus();

                    // A null callback is allowed; the payment still runs and its result is
                    // discarded.
                    if (onAliPayCompletion != null) {
                        onAliPayCompletion.onPayResult(resultStatus);
                    }
                }
            });
        } else {
            if (onAliPayCompletion != null) {
                onAliPayCompletion.onPayResult("1");
            }
        }
    }

    /**
     * 支付宝支付结果回调
     */
    public interface OnAliPayResultCallback {
        void onPayResult(String resultStatus);
    }

}
