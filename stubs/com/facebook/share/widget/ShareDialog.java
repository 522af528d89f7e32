// Stand-in for the Facebook SDK (com.facebook.share.widget.ShareDialog): the person at the device closes the
// dialog without posting, so the callback hears onCancel, unless a test or a run has set, with setPosted, one who
// posts: then it hears onSuccess.
package com.facebook.share.widget;

import android.app.Activity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private static boolean posted;
    private FacebookCallback<Sharer.Result> callback;

    /** Whether the person at the share dialog posts the next shares. */
    public static void setPosted(boolean posts) {
        posted = posts;
    }

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Always true; the SDK checks the content type against what the device supports.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        if (callback != null && posted) {
            callback.onSuccess(new Sharer.Result());
        } else if (callback != null) {
            callback.onCancel();
        }
    }
}
