/*
 * Checks the push services and SDK start-up under Robolectric. A received push message must become
 * a notification with its title, text and colour whose tap intent opens the activity registered as
 * launcher, and it must still be shown, with no tap action, once no meta-data can be found. Token
 * refresh runs once with a set token. initSDK is then expected to mark the social and Google Play
 * helpers ready while MyCard, OneStore and Gash stay not ready under the pay channel set in that
 * test.
 */
package com.norlavex.socialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.norlavex.socialization.backend.AGSPushMessageService;
import com.norlavex.socialization.backend.AGSPushTokenService;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.twitter.TwitterHelper;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushAndInitJobsTest extends JobTest {

    @Test
    public void pushMessagePostsANotification() throws Exception {
        // A launcher activity is registered with the shadow package manager so the tap intent has
        // a component to resolve to; the assertion below expects GameActivity by name.
        ComponentName game = new ComponentName(activity.getPackageName(), "GameActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // setupService creates the service and runs its onCreate before messages are delivered.
        AGSPushMessageService service = Robolectric.setupService(AGSPushMessageService.class);
        service.getApplicationInfo().metaData = AppUtil.getAppMeta(service); // the game's meta-data
        service.onMessageReceived(new RemoteMessage("sender-1", Collections.singletonMap("k", "v"),
                new RemoteMessage.Notification("Event", "Double gems today")));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both messages are posted under id 0, so the second replaces the first and
        // getNotification(0) always returns the newest.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Event", shadowOf(notification).getContentTitle());
        assertEquals("Double gems today", shadowOf(notification).getContentText());
        // The colour is compared as a full ARGB int, so the alpha byte must be 0xFF as well.
        assertEquals(0xFF1E88E5, notification.color);
        // A tap opens the game.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals("GameActivity", shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // An app without meta-data still shows the message, with no tap action.
        service.getApplicationInfo().metaData = null;
        // Meta-data is cleared both on the service's ApplicationInfo and on the package record in
        // the shadow package manager, so neither route can find it.
        shadowOf(service.getPackageManager()).getInternalMutablePackageInfo(service.getPackageName())
                .applicationInfo.metaData = null;
        service.onMessageReceived(new RemoteMessage("sender-1", Collections.emptyMap(),
                new RemoteMessage.Notification("Event 2", "")));
        notification = shadowOf(manager).getNotification(0);
        assertEquals("Event 2", shadowOf(notification).getContentTitle());
        // With no meta-data there is no launcher to point at, so the notification carries no
        // content intent.
        assertNull(notification.contentIntent);

        // The token double is set first; this call has no assertion, so the test only requires
        // onTokenRefresh to complete without throwing.
        FirebaseInstanceId.setToken("push-token-1");
        Robolectric.setupService(AGSPushTokenService.class).onTokenRefresh();
    }

    @Test
    public void initSdkChecksEveryHelperFromTheManifest() {
        // Pay channel 2 is set before initSDK; the second assertion expects the MyCard, OneStore
        // and Gash helpers to stay not ready with it.
        EglsBase.eglsPayChannel = 2;
        AGSManager.initSDK(activity);
        // initSDK hands the activity's package name to the AGSHelper singleton.
        assertEquals(activity.getPackageName(), AGSHelper.getInstance().getPackageName());
        // All helpers share one assertion, so a single helper that is not ready fails it without
        // naming which one.
        assertTrue(AGSManager.getWeChatHelper().isReady() && AGSManager.getTencentHelper().isReady()
                && AGSManager.getWeiBoHelper().isReady() && AGSManager.getGoogleGamesHelper().isReady()
                && AGSManager.getGoogleSignInHelper().isReady() && AGSManager.getFacebookHelper().isReady()
                && AGSManager.getLINEHelper().isReady() && TwitterHelper.getInstance().isReady()
                && AGSManager.getNaverHelper().isReady() && AGSManager.getAliPayHelper().isReady()
                && AGSManager.getGooglePlayHelper().isReady());
        assertTrue(!AGSManager.getMyCardHelper().isReady() && !AGSManager.getOneStoreHelper().isReady()
                && !AGSManager.getGashHelper().isReady());
    }
}
