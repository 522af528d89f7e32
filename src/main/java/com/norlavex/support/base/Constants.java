/*
 * Holds the SDK's shared compile-time constants: build identity, login and UI modes, status codes,
 * currency and locale names, account, area, server, share and pay-channel type numbers. Nearly all
 * are static final primitives or strings, so the compiler inlines them into any class that reads
 * them; changing one means recompiling its callers, not just this class. The exception is the
 * time-format pattern, which is mutable.
 */
package com.norlavex.support.base;

/**
 * 常量类
 */
public class Constants {
    /**
     * The three SDK mode values are 1, 2 and 3, so none of them is 0 and a default-initialised int
     * field matches no mode.
     */
    public static final int MODE_SDK_AGP = 3;

    public static final int MODE_SDK_AGS = 2;

    public static final int SDK_SUB_VERSION = 4;

    public static final int MODE_SDK_AGM = 1;

    public static final int SDK_MAIN_VERSION = 4;

    /**
     * Because the first operand is an int and the second a String, the plus signs concatenate
     * rather than add: 4 + "." gives "4.", then + 4 gives "4.4", then + ".41" gives "4.4.41".
     * Editing either version number changes this string in step.
     */
    public static final String SDK_VERSION = SDK_MAIN_VERSION + "." + SDK_SUB_VERSION + ".41";

    public static final String SDK_NAME = "EGLS Android Game SDK";

    /**
     * The login modes are 0 for common, 1 for auto and 2 for fast, so an unset int field reads as
     * the common mode.
     */
    public static final int MODE_LOGIN_AUTO = 1;

    public static final int MODE_LOGIN_COMMON = 0;

    public static final int MODE_LOGIN_FAST = 2;

    /**
     * Each UI flag below is a distinct single bit (2, 4, 256, 512, 1024, 2048, 4096), so flags can
     * be combined with bitwise OR and tested with AND without overlapping.
     */
    public static final int VIEW_SYSTEM_UI_FLAG_FULLSCREEN = 4;

    public static final int VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;

    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 1024;

    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 512;

    public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE = 2048;

    public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKYE = 4096;

    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE = 256;

    /**
     * Since no two bits overlap, the OR equals their sum: 256 + 512 + 1024 + 2 + 4 + 2048 + 4096 =
     * 7942. Adding or removing a flag here changes every place that applies this combined mode.
     */
    public static final int MODE_VIEW_IMMRSIVE_STICKY = VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE | VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION | VIEW_SYSTEM_UI_FLAG_FULLSCREEN |
            VIEW_SYSTEM_UI_FLAG_IMMERSIVE | VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKYE;

    /**
     * The app status values are plain strings, so they must be compared with equals rather than
     * ==, and the comparison is case-sensitive.
     */
    public static final String STATUS_APP_BETA = "BETA";

    public static final String STATUS_APP_GOVERNMENT = "GOVERNMENT";

    public static final String STATUS_APP_RELEASE = "RELEASE";

    public static final String STATUS_APP_REVIEW = "REVIEW";

    /**
     * The video states run from -2 to 5. Prepare, start, pause, resume, stop and completed take 0
     * to 5, while skip and release use -2 and -1.
     */
    public static final int STATUS_VIDEO_COMPLETED = 5;

    public static final int STATUS_VIDEO_PAUSE = 2;

    public static final int STATUS_VIDEO_PREPARE = 0;

    public static final int STATUS_VIDEO_RELEASE = -1;

    public static final int STATUS_VIDEO_RESUME = 3;

    public static final int STATUS_VIDEO_SKIP = -2;

    public static final int STATUS_VIDEO_START = 1;

    public static final int STATUS_VIDEO_STOP = 4;

    /**
     * The currency names are three-letter ISO 4217 codes held as plain strings.
     */
    public static final String NAME_CURRENCY_CNY = "CNY";

    public static final String NAME_CURRENCY_JPY = "JPY";

    public static final String NAME_CURRENCY_KRW = "KRW";

    public static final String NAME_CURRENCY_SGD = "SGD";

    public static final String NAME_CURRENCY_TWD = "TWD";

    public static final String NAME_CURRENCY_USD = "USD";

    /**
     * Each locale name is a language code and a country code joined by an underscore, so the same
     * value serves as a map key or comparison string without further parsing.
     */
    public static final String NAME_LOCAL_AR_EG = "ar_EG";

    public static final String NAME_LOCAL_AR_IL = "ar_IL";

    public static final String NAME_LOCAL_BG_BG = "bg_BG";

    public static final String NAME_LOCAL_CA_ES = "ca_ES";

    public static final String NAME_LOCAL_CS_CZ = "cs_CZ";

    public static final String NAME_LOCAL_DA_DK = "da_DK";

    public static final String NAME_LOCAL_DE_AT = "de_AT";

    public static final String NAME_LOCAL_DE_CH = "de_CH";

    public static final String NAME_LOCAL_DE_DE = "de_DE";

    public static final String NAME_LOCAL_DE_LI = "de_LI";

    public static final String NAME_LOCAL_EL_GR = "el_GR";

    public static final String NAME_LOCAL_EN_AU = "en_AU";

    public static final String NAME_LOCAL_EN_CA = "en_CA";

    public static final String NAME_LOCAL_EN_GB = "en_GB";

    public static final String NAME_LOCAL_EN_IN = "en_IN";

    public static final String NAME_LOCAL_EN_LE = "en_LE";

    public static final String NAME_LOCAL_EN_NZ = "en_NZ";

    public static final String NAME_LOCAL_EN_SG = "en_SG";

    public static final String NAME_LOCAL_EN_US = "en_US";

    public static final String NAME_LOCAL_EN_ZA = "en_ZA";

    public static final String NAME_LOCAL_ES_ES = "es_ES";

    public static final String NAME_LOCAL_ES_US = "es_US";

    public static final String NAME_LOCAL_FI_FI = "fi_FI";

    public static final String NAME_LOCAL_FR_BE = "fr_BE";

    public static final String NAME_LOCAL_FR_CA = "fr_CA";

    public static final String NAME_LOCAL_FR_CH = "fr_CH";

    public static final String NAME_LOCAL_FR_FR = "fr_FR";

    public static final String NAME_LOCAL_HE_IL = "he_IL";

    public static final String NAME_LOCAL_HI_IN = "hi_IN";

    public static final String NAME_LOCAL_HR_HR = "hr_HR";

    public static final String NAME_LOCAL_HU_HU = "hu_HU";

    public static final String NAME_LOCAL_ID_ID = "id_ID";

    public static final String NAME_LOCAL_IT_CH = "it_CH";

    public static final String NAME_LOCAL_IT_IT = "it_IT";

    public static final String NAME_LOCAL_LT_LT = "lt_LT";

    public static final String NAME_LOCAL_JA_JP = "ja_JP";

    public static final String NAME_LOCAL_KO_KR = "ko_KR";

    public static final String NAME_LOCAL_LV_LV = "lv_LV";

    public static final String NAME_LOCAL_NB_NO = "nb_NO";

    public static final String NAME_LOCAL_NL_BE = "nl_BE";

    public static final String NAME_LOCAL_NL_NL = "nl_NL";

    public static final String NAME_LOCAL_PL_PL = "pl_PL";

    public static final String NAME_LOCAL_PT_BR = "pt_BR";

    public static final String NAME_LOCAL_PT_PT = "pt_PT";

    public static final String NAME_LOCAL_RO_RO = "ro_RO";

    public static final String NAME_LOCAL_RU_RU = "ru_RU";

    public static final String NAME_LOCAL_SK_SK = "sk_SK";

    public static final String NAME_LOCAL_SL_SL = "sl_SL";

    public static final String NAME_LOCAL_SR_RS = "sr_RS";

    public static final String NAME_LOCAL_SV_SE = "sv_SE";

    public static final String NAME_LOCAL_TH_TH = "th_TH";

    public static final String NAME_LOCAL_TL_PH = "tl_PH";

    public static final String NAME_LOCAL_TR_TR = "tr_TR";

    public static final String NAME_LOCAL_UK_UA = "uk_UA";

    public static final String NAME_LOCAL_VI_VN = "vi_VN";

    public static final String NAME_LOCAL_ZH_CN = "zh_CN";

    public static final String NAME_LOCAL_ZH_TW = "zh_TW";

    /**
     * The recharge card kinds are one-character strings, so each value must stay unique, and a
     * comparison is an exact, case-sensitive string match.
     */
    public static final String NAME_RECHARGE_CARD_JCARD = "j";

    public static final String NAME_RECHARGE_CARD_MOBILE = "m";

    public static final String NAME_RECHARGE_CARD_TELECOM = "t";

    public static final String NAME_RECHARGE_CARD_UNICOM = "u";

    /**
     * Five of these values are native ABI directory names; "default" sits among them as a separate
     * option, not an ABI.
     */
    public static final String TYPE_SO_ARM64_V8A = "arm64-v8a";

    public static final String TYPE_SO_ARMEABI = "armeabi";

    public static final String TYPE_SO_ARMEABI_V7A = "armeabi-v7a";

    public static final String TYPE_SO_DEFAULT = "default";

    public static final String TYPE_SO_X86 = "x86";

    public static final String TYPE_SO_X86_64 = "x86_64";

    /**
     * Account types run from 0 to 5, with guest at 0. The declaration order differs from the
     * numeric order, so code must use the constants and not their position.
     */
    public static final int TYPE_USER_ACCOUNT_EGLS = 1;

    public static final int TYPE_USER_ACCOUNT_FACEBOOK = 3;

    public static final int TYPE_USER_ACCOUNT_GOOGLE = 2;

    public static final int TYPE_USER_ACCOUNT_GUEST = 0;

    public static final int TYPE_USER_ACCOUNT_QQ = 5;

    public static final int TYPE_USER_ACCOUNT_WECHAT = 4;

    /**
     * Kept as a String so that the number is never treated as a numeric value or reformatted.
     */
    public static final String TEL_CUSTOMER_SERVICE_CN = "4001234567";

    public static final String TYPE_ACTIVITY_FACEBOOK_FANS = "FACEBOOK_FANS";

    public static final String TYPE_ACTIVITY_FACEBOOK_SHARE = "FACEBOOK_SHARE";

    public static final String TYPE_ACTIVITY_LINE_PROMOTION = "LINE_PROMOTION";

    public static final String TYPE_ACTIVITY_APP_RATING = "APP_RATING";

    public static final String TYPE_ACTIVITY_FACEBOOK_OPERATION = "FACEBOOK_OPERATION";

    /**
     * Publishment areas run from 0 (default) to 10. The platform server values below repeat the
     * same numbering for the same regions from 0 to 9, and no server constant is declared with the
     * value 10.
     */
    public static final int TYPE_PUBLISHMENT_AREA_DEFAULT = 0;

    public static final int TYPE_PUBLISHMENT_AREA_CN = 1;

    public static final int TYPE_PUBLISHMENT_AREA_TW = 2;

    public static final int TYPE_PUBLISHMENT_AREA_KR = 3;

    public static final int TYPE_PUBLISHMENT_AREA_JP = 4;

    public static final int TYPE_PUBLISHMENT_AREA_US = 5;

    public static final int TYPE_PUBLISHMENT_AREA_RU = 6;

    public static final int TYPE_PUBLISHMENT_AREA_TH = 7;

    public static final int TYPE_PUBLISHMENT_AREA_VN = 8;

    public static final int TYPE_PUBLISHMENT_AREA_ID = 9;

    public static final int TYPE_PUBLISHMENT_AREA_SG = 10;

    public static final int TYPE_PLATFORM_SERVER_DEFAULT = 0;

    public static final int TYPE_PLATFORM_SERVER_CN = 1;

    public static final int TYPE_PLATFORM_SERVER_TW = 2;

    public static final int TYPE_PLATFORM_SERVER_KR = 3;

    public static final int TYPE_PLATFORM_SERVER_JP = 4;

    public static final int TYPE_PLATFORM_SERVER_US = 5;

    public static final int TYPE_PLATFORM_SERVER_RU = 6;

    public static final int TYPE_PLATFORM_SERVER_TH = 7;

    public static final int TYPE_PLATFORM_SERVER_VN = 8;

    public static final int TYPE_PLATFORM_SERVER_ID = 9;

    /**
     * Share types start at 1, so 0 is not one of them.
     */
    public static final int TYPE_SHARE_WECHAT = 1;

    public static final int TYPE_SHARE_WEIBO = 2;

    public static final int TYPE_SHARE_QQ = 3;

    public static final int TYPE_SHARE_FACEBOOK = 4;

    public static final int TYPE_SHARE_LINE = 5;

    public static final int TYPE_SHARE_NAVER = 6;

    public static final int TYPE_SHARE_TWITTER = 7;

    /**
     * This field is not final, unlike the rest, so any code may reassign it and every later reader
     * sees the new pattern. Read as a SimpleDateFormat pattern, it gives a 15-character stamp: 8
     * date digits, an underscore, then 6 digits of 24-hour time.
     */
    public static String TYPE_FORMAT_EGLS_TIME = "yyyyMMdd_HHmmss";

    public static final int CODE_REQUEST_PERMISSON = 86868;

    /**
     * Pay channels run from 0 to 5. NONE is 0, so a pay-channel int left at its default means no
     * channel is selected.
     */
    public static final int TYPE_PAY_CHANNEL_NONE = 0;

    public static final int TYPE_PAY_CHANNEL_EGLS = 1;

    public static final int TYPE_PAY_CHANNEL_GOOGLEPLAY = 2;

    public static final int TYPE_PAY_CHANNEL_MYCARD = 3;

    public static final int TYPE_PAY_CHANNEL_ONESTORE = 4;

    public static final int TYPE_PAY_CHANNEL_GASH = 5;
}
