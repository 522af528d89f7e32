/*
 * Single callback, onFinish, taking no parameters and returning no result.
 */
package com.norlavex.support.interfaces;

public abstract interface OnSimpleActionCallback {
    public abstract void onFinish();
}
