/*
 * Gathers the SDK's shared error-code strings and thin static logging wrappers over LogUtil. Each
 * print method passes its message unchanged to the matching LogUtil level, and setPrint hands its
 * flag to LogUtil.setEnable. AGSHelper.initSystemProp calls setPrint(true) when egls.prop asks for
 * logging, which makes the printDebug calls spread through the helpers visible.
 */
package com.norlavex.socialization.components;

import com.norlavex.support.utils.LogUtil;

/**
 * Has only static members, so it is used without creating an instance.
 */
public class AGSTester {
    // ================⬇Error Code⬇================
    public final static String ERROR_CODE_BA001 = "BA001";
    /**
     * Each code's value equals the suffix of its constant name, for example ERROR_CODE_BA002 holds
     * "BA002", so comparing with the constant or the literal gives the same result.
     */
    public final static String ERROR_CODE_BA002 = "BA002";
    public final static String ERROR_CODE_BA003 = "BA003";
    public final static String ERROR_CODE_BA004 = "BA004";
    public final static String ERROR_CODE_BA005 = "BA005";
    public final static String ERROR_CODE_BA006 = "BA006";
    public final static String ERROR_CODE_BA007 = "BA007";
    public final static String ERROR_CODE_BA008 = "BA008";
    public final static String ERROR_CODE_BA009 = "BA009";
    public final static String ERROR_CODE_BA010 = "BA010";
    public final static String ERROR_CODE_BA011 = "BA011";
    public final static String ERROR_CODE_BA012 = "BA012";
    public final static String ERROR_CODE_BA013 = "BA013";
    public final static String ERROR_CODE_BA014 = "BA014";
    public final static String ERROR_CODE_BA015 = "BA015";
    public final static String ERROR_CODE_BA016 = "BA016";
    public final static String ERROR_CODE_BA017 = "BA017";
    public final static String ERROR_CODE_BA018 = "BA018";
    public final static String ERROR_CODE_BA019 = "BA019";
    public final static String ERROR_CODE_BA020 = "BA020";

    /**
     * The BS series starts at BS000 and runs to BS039, forty codes, while the BA series runs from
     * BA001 to BA020.
     */
    public final static String ERROR_CODE_BS000 = "BS000";
    public final static String ERROR_CODE_BS001 = "BS001";
    public final static String ERROR_CODE_BS002 = "BS002";
    public final static String ERROR_CODE_BS003 = "BS003";
    public final static String ERROR_CODE_BS004 = "BS004";
    public final static String ERROR_CODE_BS005 = "BS005";
    public final static String ERROR_CODE_BS006 = "BS006";
    public final static String ERROR_CODE_BS007 = "BS007";
    public final static String ERROR_CODE_BS008 = "BS008";
    public final static String ERROR_CODE_BS009 = "BS009";
    public final static String ERROR_CODE_BS010 = "BS010";
    public final static String ERROR_CODE_BS011 = "BS011";
    public final static String ERROR_CODE_BS012 = "BS012";
    public final static String ERROR_CODE_BS013 = "BS013";
    public final static String ERROR_CODE_BS014 = "BS014";
    public final static String ERROR_CODE_BS015 = "BS015";
    public final static String ERROR_CODE_BS016 = "BS016";
    public final static String ERROR_CODE_BS017 = "BS017";
    public final static String ERROR_CODE_BS018 = "BS018";
    public final static String ERROR_CODE_BS019 = "BS019";
    public final static String ERROR_CODE_BS020 = "BS020";
    public final static String ERROR_CODE_BS021 = "BS021";
    public final static String ERROR_CODE_BS022 = "BS022";
    public final static String ERROR_CODE_BS023 = "BS023";
    public final static String ERROR_CODE_BS024 = "BS024";
    public final static String ERROR_CODE_BS025 = "BS025";
    public final static String ERROR_CODE_BS026 = "BS026";
    public final static String ERROR_CODE_BS027 = "BS027";
    public final static String ERROR_CODE_BS028 = "BS028";
    public final static String ERROR_CODE_BS029 = "BS029";
    public final static String ERROR_CODE_BS030 = "BS030";
    public final static String ERROR_CODE_BS031 = "BS031";
    public final static String ERROR_CODE_BS032 = "BS032";
    public final static String ERROR_CODE_BS033 = "BS033";
    public final static String ERROR_CODE_BS034 = "BS034";
    public final static String ERROR_CODE_BS035 = "BS035";
    public final static String ERROR_CODE_BS036 = "BS036";
    public final static String ERROR_CODE_BS037 = "BS037";
    public final static String ERROR_CODE_BS038 = "BS038";
    public final static String ERROR_CODE_BS039 = "BS039";
    // ================⬆Error Code⬆================

    /**
     * Print debug message.
     *
     * @param message 一般訊息
     */
    public static void printDebug(String message) {
        // Callers build the message, often by string concatenation, before this call, so that work
        // is done whether or not LogUtil output is enabled.
        LogUtil.debug(message);
    }

    /**
     * Print error message.
     *
     * @param message 錯誤訊息
     */
    public static void printError(String message) {
        LogUtil.error(message);
    }

    /**
     * Print info message.
     *
     * @param message 廣播訊息
     */
    public static void printInfo(String message) {
        LogUtil.info(message);
    }

    /**
     * Print warn message.
     *
     * @param message 系統訊息
     */
    public static void printWarn(String message) {
        LogUtil.warn(message);
    }

    /**
     * Debug mode setting function.
     *
     * @param openDebug 開啟debug模式
     */
    public static void setPrint(boolean openDebug) {
        // AGSHelper.initSystemProp passes only true; any other caller's false is handed to
        // LogUtil.setEnable unchanged.
        LogUtil.setEnable(openDebug);
    }
}
