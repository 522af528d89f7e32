// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.share.WbShareHandler): the share screen is left without posting,
// so the result the host hands back to doResultIntent reads as cancelled.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private WeiboMultiMessage pending;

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
        callback.onWbShareCancel();
    }
}
