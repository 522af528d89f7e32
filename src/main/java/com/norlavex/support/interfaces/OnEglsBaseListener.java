/*
 * Declares one no-argument callback, onInitOK, with no return value.
 */
package com.norlavex.support.interfaces;

public abstract interface OnEglsBaseListener {
    public abstract void onInitOK();
}
