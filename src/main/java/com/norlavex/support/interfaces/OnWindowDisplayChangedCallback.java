/*
 * Single callback receiving four int values named w, x, y and z.
 */
package com.norlavex.support.interfaces;

public interface OnWindowDisplayChangedCallback {
    public abstract void onChanged(int w, int x, int y, int z);
}
