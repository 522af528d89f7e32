package com.norlavex.socialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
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
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GoogleJobsTest extends JobTest {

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
        games.signInAchievement();
        games.unlockAchievement("first-win");
        assertFalse(games.isSignInAchievement());
        assertFalse(Games.Achievements.UNLOCKED.contains("first-win"));

        signIn(new GoogleSignInAccount("g1", "google-id-token", "Ann"));
        assertEquals("onSuccess[google-id-token, g1, Ann]", next());
        games.signInAchievement();
        games.unlockAchievement("first-win");
        games.incrementAchievement("ten-wins", 2);
        games.incrementAchievement("ten-wins", 3);
        games.openAchievement();
        assertTrue(Games.Achievements.UNLOCKED.contains("first-win"));
        assertEquals(5, (int) Games.Achievements.STEPS.get("ten-wins"));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        games.signOutAchievement();
        assertFalse(games.isSignInAchievement());
    }

    private GooglePlayHelper play() {
        EglsBase.eglsPayChannel = 2;
        EglsBase.packageName = activity.getPackageName();
        GooglePlayHelper play = AGSManager.getGooglePlayHelper();
        play.checkState(activity);
        return play;
    }

    @Test
    public void purchaseIsUnpaidWithoutPlayBilling() throws Exception {
        GooglePlayHelper play = play();
        play.requestPurchase(activity, "gem_pack", "EG1001", 7);
        Intent intent = nextStarted();
        assertEquals("gem_pack EG1001", intent.getStringExtra("sku") + " " + intent.getStringExtra("orderId"));
        GooglePlayActivity screen = Robolectric.buildActivity(GooglePlayActivity.class, intent).create().get();
        assertTrue(screen.isFinishing());
        play.onActivityResult(7, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("HTTP_REQUEST_FAILED", next());
        assertEquals("EG1001", FileUtil.getSPString(activity, "eglsOrderId", ""));
    }

    @Test
    public void unfinishedPurchaseInTheDatabaseIsNotified() throws Exception {
        List<String> requests = passport("success");
        GooglePlayHelper play = play();
        FileUtil.setSPString(activity, "eglsOrderId", "EG1002");
        ContentValues row = new ContentValues();
        row.put("appId", activity.getPackageName());
        row.put("orderId", "GPA.1");
        row.put("signature", "sig");
        row.put("data", "{\"orderId\":\"GPA.1\"}");
        row.put("purchaseTime", "1700000000000");
        row.put("extra_1", "EG1002");
        IabDBManager db = new IabDBManager(activity);
        db.tableReplace("GooglePlay", null, row);
        db.closeDB();

        play.checkUnFinishedPurchase();
        assertEquals("HTTP_REQUEST_SUCCESS EG1002", next());
        assertTrue(requests.get(0), requests.get(0).startsWith(
                "POST http://cnpassport.gamevendor.example/paycenter/google/notify appId=com.norlavex.agp&orderId=GPA.1"));
        assertEquals(0, new IabDBManager(activity).tableSelectAll("GooglePlay").getCount());
    }
}
