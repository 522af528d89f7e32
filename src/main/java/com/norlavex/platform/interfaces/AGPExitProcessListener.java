/*
 * Callback for the exit process, which passes a single boolean flag.
 */
package com.norlavex.platform.interfaces;

public interface AGPExitProcessListener {

    public void onExitProcess(boolean isSDKConfirm);
}
