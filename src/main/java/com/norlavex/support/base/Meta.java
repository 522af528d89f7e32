package com.norlavex.support.base;

/**
 * AndroidManifest.xml 元数据Key内部常量
 * 加入第三方SDK或其它功能时，也需要在此定义 Key
 */

public class Meta {
    /**------------------------------渠道无关常量------------------------------**/
    /**
     * EGLS 元数据-使用的SDK版本
     */
    public static final String EGLS_USE_SDK_VERSION = "EGLS_USE_SDK_VERSION";

    /**
     * EGLS 元数据-使用SDK关闭方法
     */
    public static final String EGLS_USE_SDK_EXIT_METHOD = "use_sdk_exit_method";

    /**
     * EGLS 元数据-是否更新安装包
     */
    public static final String EGLS_IS_UPDATE_APK = "is_update_apk";

    /**
     * EGLS 元数据-游戏分配的ID
     */
    public static final String EGLS_APP_ID = "EGLS_APP_ID";

    /**
     * EGLS 元数据-支付通道
     */
    public static final String EGLS_PAY_CHANNEL = "EGLS_PAY_CHANNEL";

    /**
     * EGLS 元数据-是否是沙盒模式
     */
    public static final String EGLS_PAY_IS_SANDBOX = "EGLS_PAY_IS_SANDBOX";

    /**
     * EGLS 元数据-支付渠道其它信息
     */
    public static final String EGLS_PAY_OTHER_PARAM = "EGLS_PAY_OTHER_PARAM";

    /**
     * EGLS 元数据-研运服务器类型
     */
    public static final String EGLS_SERVER_TYPE = "EGLS_SERVER_TYPE";

    /**
     * EGLS 元数据-游戏支持的发行地区
     */
    public static final String EGLS_PUBLISHMENT_AREA = "EGLS_PUBLISHMENT_AREA";

    /**
     * EGLS 元数据-更新版本限定大小
     */
    public static final String EGLS_LIMIT_SIZE = "EGLS_LIMIT_SIZE";

    /**
     * EGLS 元数据-OpenGL ES版本
     */
    public static final String EGLS_GL_VERSION = "EGLS_GL_VERSION";

    /**
     * EGLS 元数据-是否支持右摇杆
     */
    public static final String EGLS_IS_SUPPORT_RIGHT_STICK = "EGLS_IS_SUPPORT_RIGHT_STICK";

    /**
     * EGLS 元数据-关闭旋转屏幕的功能
     */
    public static final String EGLS_IS_CLOSE_ROTATION = "EGLS_IS_CLOSE_ROTATION";

    /**
     * EGLS 元数据-FPS帧率限制
     */
    public static final String EGLS_FPS_LIMIT = "EGLS_FPS_LIMIT";

    /**
     * EGLS 元数据-游戏类型
     */
    public static final String EGLS_GAME_TYPE = "game_type";

        /**
     * EGLS 元数据-调试模式
     */
    public static final String EGLS_DEBUG_MODE = "EGLS_DEBUG_MODE";

    /**
     * EGLS 元数据-主 Activity 名称
     */
    public static final String EGLS_MAIN_ACTIVITY_NAME = "EGLS_MAIN_ACTIVITY_NAME";


    /**------------------------------Google Play------------------------------**/
    /**
     * Google 元数据-服务器端客户端ID
     */
    public static final String CHANNEL_SERVER_CLIENT_ID = "CHANNEL_SERVER_CLIENT_ID";

    /**
     * Google 元数据-https://play.google.com/apps/publish 申请的游戏服务端ID
     */
    public static final String CHANNEL_GMS_GAMES_APP_ID = "com.google.android.gms.games.APP_ID";

    /**
     * Google 元数据-https://play.google.com/apps/publish 服务和API->许可证密钥 申请的公钥
     */
    public static final String CHANNEL_GOOGLE_PUBLIC_KEY = "CHANNEL_GOOGLE_PUBLIC_KEY";

    /**
     * AppsFlyer 元数据-https://www.appsflyer.com 获取开发者秘钥
     */
    public static final String CHANNEL_AF_DEV_KEY = "CHANNEL_AF_DEV_KEY";

    /**------------------------------Facebook------------------------------**/
    /**
     * Facebook 元数据-https://developers.facebook.com/apps/xxxxxxxxx/dashboard/ 设置->基本->应用ID
     */
    public static final String CHANNEL_FACEBOOK_APP_ID = "com.facebook.sdk.ApplicationId";

    /**------------------------------Naver------------------------------**/
    /**
     * Naver 元数据-https://developers.naver.com/apps/ 应用->ID
     */
    public static final String CHANNEL_NAVER_LOGIN_CLIENT_ID = "naver_login_client_id";

    /**
     * Naver 元数据-https://developers.naver.com/apps/ 应用->客户机密
     */
    public static final String CHANNEL_NAVER_LOGIN_CLIENT_SECRET = "naver_login_client_secret";

    /**
     * Naver 元数据-Cafe ID
     */
    public static final String CHANNEL_NAVER_CAFE_ID = "naver_cafe_id";

    /**------------------------------WeChat------------------------------**/
    /**
     * WeChat 元数据-https://open.weixin.qq.com/cgi-bin/applist->查看->AppID(应用ID)
     */
    public static final String CHANNEL_WECHAT_APP_ID = "wx_app_id";

    /**
     * WeChat 元数据-https://open.weixin.qq.com/cgi-bin/applist->查看->AppSecret(应用密钥)
     */
    public static final String CHANNEL_WECHAT_SECRET = "wx_secret";

    /**------------------------------Sina Weibo------------------------------**/
    /**
     * Sina Weibo 元数据-App Key
     */
    public static final String CHANNEL_WEIBO_APP_KEY = "wb_app_key";

    /**------------------------------QQ------------------------------**/
    /**
     * QQ 元数据-应用ID
     */
    public static final String CHANNEL_QQ_APP_ID = "qq_app_id";

    /**------------------------------Alipay------------------------------**/
    /**
     * Alipay 元数据-应用ID
     */
    public static final String CHANNEL_ALIPAY_APP_ID = "alipay_app_id";

    /**------------------------------Twitter------------------------------**/
    /**
     * Twitter 元数据-https://apps.twitter.com 详情->Consumer Key (API key)
     */
    public static final String CHANNEL_TWITTER_APP_KEY = "twitter_app_key";

    /**
     * Twitter 元数据-https://apps.twitter.com 详情->Consumer Secret (API secret)
     */
    public static final String CHANNEL_TWITTER_APP_SECRET = "twitter_app_secret";

    /**
     * Twitter 元数据-https://apps.twitter.com 详情->Callback URL
     */
    public static final String CHANNEL_TWITTER_CALLBACK_URL = "twitter_callback_url";

    /**------------------------------OneStore------------------------------**/
    /**
     * OneStore 元数据-申请成功的App ID
     */
    public static final String CHANNEL_ONESTORE_APP_ID = "CHANNEL_ONESTORE_APP_ID";

    /**
     * OneStore 元数据-provided API Version
     */
    public static final String CHANNEL_ONESTORE_IAP_API_VERSION = "iap:api_version";

    /**------------------------------权限------------------------------**/
    /**
     * 权限申请常量
     */
    public static final String CNANNEL_PERMISSION_EMAIL = "CNANNEL_PERMISSION_EMAIL";
    /**
     * Manifest meta-data key looked up by this exact name, so the string, including its spelling,
     * must stay identical to the manifest entry; correcting it here alone would stop the lookup
     * from matching. The same holds for the email permission key above.
     */
    public static final String CNANNEL_PERMISSION_USER_FRIEND = "CNANNEL_PERMISSION_USER_FRIEND";
}
