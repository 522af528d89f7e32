/*
 * Registers as a broadcast receiver, but onReceive has an empty body, so every received intent is
 * ignored.
 */
package com.norlavex.socialization.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AGSPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 不處理收到的廣播
    }

}
