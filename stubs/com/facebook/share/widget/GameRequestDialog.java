// Stand-in for the Facebook SDK (com.facebook.share.widget.GameRequestDialog): the person at the device sends the
// request to the friends a test or a run put in RECIPIENTS; with none picked, the dialog is cancelled.
package com.facebook.share.widget;

import android.app.Activity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;
import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    public static final List<String> RECIPIENTS = new ArrayList<>();
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * Answers at once with no dialog; the SDK answers through CallbackManager after it closes.
     */
    public void show(GameRequestContent content) {
        if (callback == null) {
            return;
        }
        if (RECIPIENTS.isEmpty()) {
            callback.onCancel();
        } else {
            callback.onSuccess(new Result(new ArrayList<>(RECIPIENTS)));
        }
    }

    public static class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
