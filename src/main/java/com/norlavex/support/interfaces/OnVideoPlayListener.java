/*
 * Single callback receiving an int status code, with no return value.
 */
package com.norlavex.support.interfaces;

public abstract interface OnVideoPlayListener {

    public abstract void onStatus(int status);
}
