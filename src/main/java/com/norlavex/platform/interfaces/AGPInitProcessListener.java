/*
 * Callback for initialization, which passes a result code and a message.
 */
package com.norlavex.platform.interfaces;

public interface AGPInitProcessListener {

    void onInitProcess(int resultCode, String message);
}
