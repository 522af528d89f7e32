// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.share.WbShareHandler): the share screen is left without posting,
// so the result the host hands back to doResultIntent reads as cancelled, unless a test or a run has set, with
// setPosted, one who posts: then it reads as a success.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static boolean posted;
    private WeiboMultiMessage pending;

    /** Whether the person at the Weibo share screen posts the next shares. */
    public static void setPosted(boolean posts) {
        posted = posts;
    }

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        pending = message;
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (pending == null || callback == null) {
            return;
        }
        pending = null;
        if (posted) {
            callback.onWbShareSuccess();
        } else {
            callback.onWbShareCancel();
        }
    }
}
