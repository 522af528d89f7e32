/*
 * Single callback delivering an untyped Object result that implementers must cast.
 */
package com.norlavex.support.interfaces;

public interface OnResultActionCallback {
    public abstract void onResult(Object obj);
}
