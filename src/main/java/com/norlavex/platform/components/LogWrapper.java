package com.norlavex.platform.components;

import com.norlavex.support.utils.LogUtil;

/**
 * The Class LogWrapper.
 */
public class LogWrapper {

    /**
     * Sets the log enabled.
     *
     * @param flag the flag
     */
    public static void setLogEnabled(boolean flag) {
        // All platform logging goes through these wrappers, so this single flag switches both
        // debug and error output held by LogUtil.
        LogUtil.setEnable(flag);
    }

    /**
     * Debug.
     *
     * @param text the text
     */
    public static void debug(String text) {
        LogUtil.debug(text);
    }

    /**
     * Error.
     *
     * @param text the text
     */
    public static void error(String text) {
        LogUtil.error(text);
    }
}
