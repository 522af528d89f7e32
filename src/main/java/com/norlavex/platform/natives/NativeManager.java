/*
 * Binds Java to the native library loaded when this class initializes, so all state lives on the
 * native side and none is held in Java fields. The static setters push configuration strings in,
 * the request methods start passport, payment and activity operations, and the getters read the
 * resulting state back as strings, ints or arrays. onHttpState is the only method with a Java
 * body; it turns a native state change into an app-wide broadcast. The operation screen reads
 * activity titles, links and image lists from here by type name.
 */
package com.norlavex.platform.natives;

import android.content.Intent;

import com.norlavex.agp.R;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.components.EglsBase;

public class NativeManager {

    static {
        // Runs once, when the class is first used; if the library cannot be loaded, class
        // initialization fails and every method here becomes unusable.
        System.loadLibrary("eglssdk");
    }

    /**
     * init, run and destroy carry no Java-side checks, so any ordering between them is enforced
     * only by the native code.
     */
    public static native void init();

    public static native int run();

    public static native void destroy();

    /**
     * Both values are passed as strings, including the flag.
     */
    public static native void setShowLog(String showLog, String logPath);

    public static native void setVersion(String version);

    public static native void setUdid(String udid);

    public static native void setUid(String uid);

    public static native void setGame(String game);

    public static native void setSubgame(String subgame);

    public static native void setPlatformVersion(String platformVersion);

    public static native void setPlatformDevice(String platformDevice);

    public static native void setPlatformIsRoot(String platformIsRoot);

    public static native void setPackageName(String packageName);

    public static native void setWifi(String wifi);

    public static native void setMacAddress(String macAddress);

    public static native void setLevel(String level);

    public static native void setVipLevel(String vipLevel);

    public static native void setPayAppId(String payAppId);

    public static native void setPayExtra(String extra);

    public static native void setChannel(String channel);

    public static native void setLocale(String locale);

    public static native void setSdkVersion(String sdkVersion);

    public static native void setAdid(String adid);

    public static native void setADFrom(String adfrom);

    /**
     * The passport host can be set and read back through getPassportHost below.
     */
    public static native void setPassportHost(String host);

    public static native String getPassportHost();

    /**
     * Login state and account fields are read from native memory on each call; nothing is cached
     * in Java, so repeated calls may return different values after a new request completes.
     */
    public static native boolean isLogin();

    public static native String getLoginGameName();

    public static native String getLoginPassportAccountId();

    public static native String getLoginPassportAccount();

    public static native String getLoginToken();

    public static native String getAccountExt();

    public static native String getAccountDeviceId();

    public static native String getAccountMail();

    public static native String getAccountMobile();

    public static native String getAccountRegisterTime();

    public static native String getIdentityNumber();

    public static native String getClientVersionStatus();

    /**
     * The login action, request action, response code and message describe the last passport
     * exchange; read them together after a request, because each call fetches its value
     * separately.
     */
    public static native int getPassportLoginAction();

    public static native int getPassportRequestAction();

    public static native int getPassportResponse();

    public static native String getPassportMessage();

    public static native void setWeChatAppId(String appId);

    public static native void setQQAppId(String appId);

    public static native void setAppId(String appId);

    public static native void setALAppId(String appId);

    public static native void setGoogleClientId(String clientId);

    public static native void setRoleId(String roleId);

    /**
     * Each payment method takes its arguments as strings, amounts and quantities included, so any
     * formatting is up to the caller.
     */
    public static native void myCardPay(String paymentCode, String price,
                                        String productName, String productQuantity, String productId, String cporderId);

    /**
     * Request methods return void, so their outcome is read afterwards through the getters above
     * and through onHttpState.
     */
    public static native void requestEglsGuestLogin(String udid);

    public static native void requestEglsIdentityCardVerify(String name,
                                                            String identityCard);

    public static native void requestEglsCaptchaSend(String target,
                                                     String kind, String request);

    public static native void requestEglsCaptchaValidate(String captcha);

    public static native void requestEglsAccountLogin(String account,
                                                      String password);

    public static native void requestEglsAccountQuery(String token);

    public static native void requestEglsMobileRegister(String mobile,
                                                        String password, String code);

    public static native void requestEglsMobileVerifyForRegister(String mobile);

    public static native void requestEglsMobileVerifyForBind(String mobile);

    public static native void requestEglsMobileBind(String mobile,
                                                    String password, String code, String captcha);

    public static native void requestEglsMobileRebind(String code,
                                                      String captcha);

    public static native void requestEglsMailRegister(String mail,
                                                      String password, String code);

    public static native void requestEglsMailVerifyForRegister(String mail);

    public static native void requestEglsMailVerifyForBind(String mail);

    public static native void requestEglsMailBind(String mail,
                                                  String password, String code, String captcha);

    public static native void requestEglsMailRebind(String code, String captcha);

    public static native void requestEglsRegister(String account,
                                                  String password);

    public static native void requestEglsPasswordReset(String account,
                                                       String code);

    public static native void requestEglsPasswordModify(String oldPassword,
                                                       String newPassword);

    public static native void requestEglsBind(String account, String password);

    /**
     * The two channel methods take their uid and token arguments in opposite orders, so the
     * argument order must be checked at each call.
     */
    public static native void requestChannelAuth(String request, String uid, String token);

    public static native void requestChannelBind(String request, String token, String uid);

    public static native void requestEglsSdkProfile(String channel);

    public static native void requestEglsSdkActivity(String channel);

    /**
     * Store purchase results are read through getPayResult, and queryPay results through
     * getQueryPayResult.
     */
    public static native void oneStorePay(String packageName, String token, String productId);

    public static native void googlePay(String packageName, String orderId, String productId);

    public native static String getPayResult();

    public native static String getQueryPayResult();

    public static native void aliPay(String orderid, String token, String paymentType);

    public static native void aliPayWeb(String orderid, String token, String paymentType);

    public static native void gashPay(String package_name, String transarion, String amount, String cpuid, String paymentType);

    public static native void cardPay(String package_name, String gcode, String gquantity, String transarion, String amount, String cpuid);

    public static native void queryPay();

    /**
     * The agreement and policy addresses come from native state as strings.
     */
    public static native String getAgreementURI();

    public static native String getPolicyURI();

    /**
     * Activity content is looked up by type name: the operation screen passes "APP_RATING",
     * "FACEBOOK_FANS", "FACEBOOK_SHARE" or "LINE_PROMOTION". That screen counts images by the
     * length of getActivityImages, not by getActivityImageNum.
     */
    public native static String getActivityTitle(String activityType);

    public native static String getActivityDescription(String activityType);

    public native static String getActivityLink(String activityType);

    public native static String[] getActivityImages(String activityType);

    public native static int getActivityImageNum(String activityType);

    /**
     * Callback for native HTTP state changes: the state goes out as the "state" extra of a
     * "com.norlavex.support.RECEIVER" broadcast. EglsBase.gameActivity must be set before any request
     * is made, or this throws a NullPointerException.
     */
    public static void onHttpState(int state) {
        Intent response = new Intent("com.norlavex.support.RECEIVER");
        // Receivers of this action read the int under the "state" key.
        response.putExtra("state", state);
        EglsBase.gameActivity.sendBroadcast(response);
        // The log text is a string resource resolved through the same game activity, so it needs
        // that activity too.
        AGPDebugUtil.printInfo(EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_42));
    }
}
