/*
 * Callback for sharing, which passes a result code, the share type and result info.
 */
package com.norlavex.platform.interfaces;

public interface AGPShareProcessListenter {

    void onShareProcess(int resultCode, int shareType, String resultInfo);
}
