package com.norlavex.socialization.backend;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.ResUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows a system notification for each Firebase message that carries a notification payload;
 * data-only messages are just logged.
 */
public class AGSPushMessageService extends FirebaseMessagingService {

    private void sendNotification(String title, String text) {
        sendNotification(title, text, 0);
    }

    private void sendNotification(String title, String text, int iconId) {
        // The tap action is attached only when the app's ApplicationInfo has any meta-data bundle.
        boolean isLauncherActivity = false;

        try {
            // 判断点击通知 app 合法性
            if (getApplicationInfo().metaData != null) {
                isLauncherActivity = true;
            } else {
                isLauncherActivity = false;
            }
        } catch (NullPointerException e) {
            isLauncherActivity = false;
        }

        // 点击通知 app 获取 activity
        Intent intent = AppUtil.getLaunchIntent(this, getPackageName());

        // A tap starts the app's launch activity; ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, // requestCode, if store the PendingIntent, set this
                intent, // intent that be execute
                PendingIntent.FLAG_ONE_SHOT); // flag, ONE_SHOT FLAG_CANCEL_CURRENT FLAG_NO_CREATE FLAG_UPDATE_CURRENT

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (FormatUtil.isEmpty(title)) {
            title = "";
        }

        if (FormatUtil.isEmpty(text)) {
            text = "";
        }

        // Zero or negative ids fall back to the "egls_push_icon" drawable resource.
        if (iconId <= 0) {
            iconId = ResUtil.getDrawableId(this, "egls_push_icon");
        }

        int notificationColor = 0;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The manifest meta-data value is read as a colour resource id, not a colour value;
            // zero or no meta-data at all means unset.
            if (appInfo.metaData != null) {
                notificationColor = appInfo.metaData.getInt("com.google.firebase.messaging.default_notification_color", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (notificationColor == 0) {
            notificationColor = ResUtil.getColorId(this, "support_egls");
        }

        // getColor throws if notificationColor is still not a valid resource id.
        int color = getResources().getColor(notificationColor);

        // Splits ARGB into channels, e.g. 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
        int alpha = (color & 0xff000000) >>> 24;
        int red = (color & 0x00ff0000) >> 16;
        int green = (color & 0x0000ff00) >> 8;
        int blue = (color & 0x000000ff);

        // set notification properties
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(iconId).setContentTitle(title).setContentText(text).setColor(Color.argb(alpha, red, green, blue)).setAutoCancel(true).setSound(defaultSoundUri);

        // 点击通知 app
        if (isLauncherActivity) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        // use class NotificationManager notify service
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build()); // (id, notification)

        // Because the id is the same and we only want to see the most recent
        // notification we 0 is OK
    }

    /**
     * Called when message is received.
     * 收到推播的内容回呼
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AGSTester.printDebug("AGSPushMessageService -> onMessageReceived():from = " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AGSTester.printDebug("AGSPushMessageService -> onMessageReceived():data = " + String.valueOf(remoteMessage.getData()));
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String text = remoteMessage.getNotification().getBody();

            AGSTester.printDebug("AGSPushMessageService -> onMessageReceived():title = " + title);
            AGSTester.printDebug("AGSPushMessageService -> onMessageReceived():text = " + text);
            sendNotification(title, text);
        }
    }
}
