/*
 * Single callback method that receives one int status and returns nothing.
 */
package com.norlavex.support.interfaces;

public abstract interface OnSDKActionCallback {
    public abstract void onAction(int status);
}
