/*
 * Maps a platform server region code to the host name of that region's passport service.
 */
package com.norlavex.socialization.components;

import com.norlavex.support.base.Constants;

public class AGSSystem {

    /**
     * Six region codes are matched. The CN code and any unmatched code both give the CN host,
     * because the local starts with that host and is reassigned only to literals, so the result is
     * never null.
     */
    public static String getDefaultPassortPolicy(int region) {
        String domain = "cnpassport.gamevendor.example";

        if (region == Constants.TYPE_PLATFORM_SERVER_CN) {
            domain = "cnpassport.gamevendor.example";
        } else if (region == Constants.TYPE_PLATFORM_SERVER_TW) {
            domain = "twpassport.gamevendor.example";
        } else if (region == Constants.TYPE_PLATFORM_SERVER_KR) {
            domain = "krpassport.gamevendor.example";
        } else if (region == Constants.TYPE_PLATFORM_SERVER_JP) {
            domain = "jppassport.gamevendor.example";
        } else if (region == Constants.TYPE_PLATFORM_SERVER_US) {
            domain = "uspassport.gamevendor.example";
        } else if (region == Constants.TYPE_PLATFORM_SERVER_RU) {
            domain = "rupassport.gamevendor.example";
        }
        return domain;
    }
}
