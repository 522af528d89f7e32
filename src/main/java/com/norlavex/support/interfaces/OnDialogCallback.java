/*
 * Callback taking a dialog and an int identifying which choice triggered it.
 */
package com.norlavex.support.interfaces;

import android.content.DialogInterface;

public abstract interface OnDialogCallback {
    public abstract void dialogCallBack(DialogInterface dialogInterface, int which);
}
