/*
 * Checks the Google sign-in, games and Play billing helpers against the shared JobTest setup.
 * Sign-in is steered through GoogleSignIn.setUser and achievements through the static
 * Games.Achievements state. Purchases go through GooglePlayHelper, and unfinished ones are stored
 * in its IabDBManager table before being notified. Outcomes are read from events, and notify
 * requests go to the local passport server or to a closed port.
 */
package com.norlavex.socialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.google.games.GoogleGamesHelper;
import com.norlavex.socialization.google.play.GooglePlayActivity;
import com.norlavex.socialization.google.play.GooglePlayHelper;
import com.norlavex.socialization.google.play.IabDBManager;
import com.norlavex.socialization.google.signin.GoogleSignInHelper;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FileUtil;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class GoogleJobsTest extends JobTest {

    /**
     * The account given to GoogleSignIn.setUser is what sign-in returns; null leaves no account,
     * so the callback records onCancel.
     */
    private void signIn(GoogleSignInAccount account) {
        GoogleSignIn.setUser(account);
        GoogleSignInHelper signIn = AGSManager.getGoogleSignInHelper();
        signIn.checkState(activity);
        signIn.requestLogin(activity, true, recorder(GoogleSignInHelper.GoogleSignInCallback.class));
    }

    @Test
    public void signInGatesAchievements() throws Exception {
        GoogleGamesHelper games = AGSManager.getGoogleGamesHelper();
        games.checkState(activity);
        signIn(null);
        assertEquals("onCancel", next());
        // Before sign-in, these calls must leave the achievement state untouched.
        games.signInAchievement();
        games.unlockAchievement("first-win");
        assertFalse(games.isSignInAchievement());
        assertFalse(Games.Achievements.UNLOCKED.contains("first-win"));

        signIn(new GoogleSignInAccount("g1", "google-id-token", "Ann"));
        assertEquals("onSuccess[google-id-token, g1, Ann]", next());
        games.signInAchievement();
        games.unlockAchievement("first-win");
        // Increments add up, so 2 then 3 steps give 5 recorded steps for "ten-wins".
        games.incrementAchievement("ten-wins", 2);
        games.incrementAchievement("ten-wins", 3);
        games.openAchievement();
        assertTrue(Games.Achievements.UNLOCKED.contains("first-win"));
        assertEquals(5, (int) Games.Achievements.STEPS.get("ten-wins"));
        // Opening achievements starts an activity for result carrying the games VIEW_ACHIEVEMENTS
        // action.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        games.signOutAchievement();
        assertFalse(games.isSignInAchievement());
    }

    private GooglePlayHelper play() {
        // Pay channel 2 and the package name are set on EglsBase before the helper is fetched and
        // prepared with checkState.
        EglsBase.eglsPayChannel = 2;
        EglsBase.packageName = activity.getPackageName();
        GooglePlayHelper play = AGSManager.getGooglePlayHelper();
        play.checkState(activity);
        return play;
    }

    @Test
    public void purchaseIsUnpaidWithoutPlayBilling() throws Exception {
        GooglePlayHelper play = play();
        // Request code 7 here must match the code passed to onActivityResult below, or the result
        // is ignored.
        play.requestPurchase(activity, "gem_pack", "EG1001", 7);
        Intent intent = nextStarted();
        assertEquals("gem_pack EG1001", intent.getStringExtra("sku") + " " + intent.getStringExtra("orderId"));
        GooglePlayActivity screen = Robolectric.buildActivity(GooglePlayActivity.class, intent).create().get();
        // With no billing service bound, the purchase screen finishes during creation, leaving its
        // result for the caller.
        assertTrue(screen.isFinishing());
        // Code 9 does not match the pending request, so no event may be recorded.
        play.onActivityResult(9, 0, new Intent()); // another request's result
        assertTrue(events.isEmpty());
        play.onActivityResult(7, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("HTTP_REQUEST_FAILED", next());
        // The failed purchase leaves its order id in shared preferences under "eglsOrderId".
        assertEquals("EG1001", FileUtil.getSPString(activity, "eglsOrderId", ""));
    }

    /**
     * Stores a purchase row as if bought but not yet notified, and puts the same order id in
     * shared preferences, so checkUnFinishedPurchase has something to send.
     */
    private void storePurchase(String orderId, String eglsOrderId) {
        FileUtil.setSPString(activity, "eglsOrderId", eglsOrderId);
        ContentValues row = new ContentValues();
        row.put("appId", activity.getPackageName());
        row.put("orderId", orderId);
        row.put("signature", "sig");
        row.put("data", "{\"orderId\":\"" + orderId + "\"}");
        row.put("purchaseTime", "1700000000000");
        row.put("extra_1", eglsOrderId);
        IabDBManager db = new IabDBManager(activity);
        db.tableReplace("GooglePlay", null, row);
        db.closeDB();
    }

    @Test
    public void unfinishedPurchaseInTheDatabaseIsNotified() throws Exception {
        // Every request is answered with "success", and the returned list logs each request the
        // server receives.
        List<String> requests = passport("success");
        GooglePlayHelper play = play();
        storePurchase("GPA.1", "EG1002");

        play.checkUnFinishedPurchase();
        assertEquals("HTTP_REQUEST_SUCCESS EG1002", next());
        // The request's text is the assertion message, so a failure shows exactly what was sent.
        assertTrue(requests.get(0), requests.get(0).startsWith(
                "POST http://cnpassport.gamevendor.example/paycenter/google/notify appId=com.norlavex.agp&orderId=GPA.1"));
        // After a successful notify, the purchase row must be gone from the table.
        assertEquals(0, new IabDBManager(activity).tableSelectAll("GooglePlay").getCount());
    }

    /** Once billing is set up, the inventory is queried again without keeping a pool thread. */
    @Test
    public void setUpBillingQueriesTheInventoryAgain() throws Exception {
        passport("success");
        // A pool of only two threads checks that the inventory query does not keep a thread busy
        // and block the notify.
        usePool(2);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = "BillingService";
        // Resolving the billing bind intent to a store service, and mapping that component to the
        // stub, lets bindService connect in Robolectric.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, store);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), new IInAppBillingService.Stub() {
                    public int isBillingSupported(int apiVersion, String packageName, String type) {
                        // Zero is the billing success response, so billing counts as supported.
                        return 0;
                    }

                    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                        return null;
                    }

                    public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                        return new Bundle(); // nothing owned
                    }

                    public int consumePurchase(int apiVersion, String packageName, String token) {
                        return 0;
                    }
                });
        GooglePlayHelper play = play();
        // The setup callback records "setup " plus its result's success flag.
        play.getIabHelper().startSetup(result -> events.add("setup " + result.isSuccess()));
        assertEquals("setup true", next());
        storePurchase("GPA.3", "EG1003");

        play.checkUnFinishedPurchase();
        String event = null;
        // Polls up to 200 times, 50 ms each (about 10 seconds), idling the main looper every
        // round, since the notify may need both main-thread and pool work.
        for (int i = 0; i < 200 && event == null; i++) {
            ShadowLooper.idleMainLooper();
            event = events.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("HTTP_REQUEST_SUCCESS EG1003", event);
    }

    /** A notify that cannot reach the server sends that purchase again, once and then after a wait. */
    @Test
    public void unreachableNotifyIsSentAgainAlone() throws Exception {
        usePool(8);
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves that port with no
        // listener.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        ProxySelector previous = ProxySelector.getDefault();
        // Every HTTP request now goes through a proxy at the closed port, so each notify
        // connection fails.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), closed)));
        try {
            GooglePlayHelper play = play();
            storePurchase("GPA.4", "EG1004");
            play.checkUnFinishedPurchase();
            // A fixed 3-second wait, then a snapshot of events: at least one and at most two
            // resends, all HTTP_REQUEST_AGAIN.
            Thread.sleep(3000);
            List<String> sends = new ArrayList<>(events);
            assertTrue(sends.toString(), !sends.isEmpty() && sends.size() <= 2
                    && sends.stream().allMatch("HTTP_REQUEST_AGAIN"::equals));
        } finally {
            // The previous proxy is restored even if the assertion fails.
            ProxySelector.setDefault(previous);
        }
    }
}
