/*
 * Three callbacks, each receiving an Activity and a note string; onClosed also receives the
 * boolean isReqPerm.
 */
package com.norlavex.support.interfaces;

import android.app.Activity;

public abstract interface OnPermissionCallback {
    public abstract void onActive(Activity activity, String note);

    public abstract void onClosed(Activity activity, String note, boolean isReqPerm);

    public abstract void onContinue(Activity activity, String note);
}
