package com.norlavex.support.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.norlavex.support.components.EglsDialog;
import com.norlavex.support.interfaces.OnDialogCallback;

/**
 * Shortcuts for EglsDialog. The dialogs cannot be cancelled; each callback gets the pressed
 * button and dismisses the dialog itself.
 */
public class DialogUtil {

    /**
     * One button; a null text keeps the layout's own button text.
     */
    public static void showDialog(Context context, String title, String message, String btnText,
                                  OnDialogCallback callback) {
        EglsDialog.Builder builder = new EglsDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btnText, toListener(callback));
        // The back key and outside touches do nothing, so only a button closes the dialog.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Two buttons: left is the positive (confirm) button, right the negative (cancel) one.
     */
    public static void showDialog(Context context, String title, String message,
                                  String leftText, OnDialogCallback leftCallback,
                                  String rightText, OnDialogCallback rightCallback) {
        EglsDialog.Builder builder = new EglsDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(leftText, toListener(leftCallback))
                .setNegativeButton(rightText, toListener(rightCallback));
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * No callback gives no listener, which EglsDialog takes as "hide this button".
     */
    private static DialogInterface.OnClickListener toListener(final OnDialogCallback callback) {
        if (callback == null) {
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the pressed button (BUTTON_POSITIVE or BUTTON_NEGATIVE), so one
                // callback can serve both buttons.
                callback.dialogCallBack(dialog, which);
            }
        };
    }
}
