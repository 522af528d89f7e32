/*
 * Tests the AGPManager calls beyond login and the float menu: Google achievements, the Facebook
 * user with friends and invitations, the Naver cafe with AppsFlyer and IGAW events, the sign-in
 * switches, role and product mode passed to payment, the game's own dialog, and each share type.
 * The third-party SDK classes expose static fields (GraphRequest.GRAPH, Games.Achievements maps,
 * posted flags) that tests fill before a call and read afterwards. Each test puts that static
 * state back at the end because it persists across tests.
 */
package com.norlavex.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.igaworks.IgawCommon;
import com.naver.glink.android.sdk.Glink;
import com.norlavex.agp.R;
import com.norlavex.platform.PlatformTestBase;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.facebook.FacebookSignInActivity;
import com.norlavex.socialization.facebook.FacebookUser;
import com.norlavex.socialization.facebook.FacebookUserFriend;
import com.norlavex.socialization.wechat.WeChatEntryActivity;
import com.norlavex.socialization.wechat.WeChatHelper;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.base.Action;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's other calls on AGPManager. */
@SuppressWarnings("unchecked")
public class ManagerJobsTest extends PlatformTestBase {
    /**
     * A path relative to the module directory, pointing to an existing drawable that serves as the
     * share image.
     */
    private static final String IMAGE = "src/main/res/drawable/egls_push_icon.png";

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager so that checks for WeChat, LINE or
        // Facebook being installed find it.
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /** The player taps a channel on the login screen. */
    private void channelLogin(int button) {
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, loginListener);
        loginScreen().findViewById(button).performClick();
    }

    /** A player signed in with Google reaches the achievements once in the game. */
    @Test
    public void achievementsFollowTheGoogleSignIn() {
        GoogleSignIn.setUser(new GoogleSignInAccount("g7", "google-id-token", "Ann"));
        channelLogin(R.id.ib_index_channel_google);
        // Waits until the login listener has recorded the Google sign-in.
        awaitNative(() -> !logins.isEmpty());
        AGPManager.onEnterGame();
        // The achievement calls are made only after the helper reports its achievement sign-in.
        awaitNative(() -> AGSManager.getGoogleGamesHelper().isSignInAchievement());
        AGPManager.unlockAchievement("p13-boss");
        AGPManager.incrementAchievement("p13-runs", 2);
        AGPManager.openAchievement();
        // remove both checks each value and clears the static maps for later tests.
        assertTrue(Games.Achievements.UNLOCKED.remove("p13-boss"));
        assertEquals(2, (int) Games.Achievements.STEPS.remove("p13-runs"));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        GoogleSignIn.setUser(null);
        AGSManager.getGoogleGamesHelper().signOutAchievement();
    }

    /** The Facebook user, friends and game invitation of a player signed in with Facebook. */
    @Test
    public void theFacebookPlayerHisFriendsAndInvitations() throws Exception {
        LoginManager.setUser("fb-token", "u7", "Ann");
        // Graph responses are keyed by request path: u7's friend list holds f7, and f7's detail
        // carries a picture URL.
        GraphRequest.GRAPH.put("/u7/friends", new JSONObject("{data:[{id:'f7',name:'Bob'}]}"));
        GraphRequest.GRAPH.put("/f7", new JSONObject("{id:'f7',name:'Bob',picture:{data:{url:'http://127.0.0.1/b.png'}}}"));
        channelLogin(R.id.ib_index_channel_facebook);
        assertTrue(startedActivity() instanceof FacebookSignInActivity);
        awaitNative(() -> !logins.isEmpty());
        // The fourth field of the first recorded login is "3" for this Facebook sign-in.
        assertEquals("3", logins.get(0)[3]);
        FacebookUser user = AGPManager.getFacebookUser();
        assertEquals("u7 Ann", user.getUid() + " " + user.getNickName());
        List<Object> answers = new ArrayList<>();
        // answers gathers both callbacks in order: the friend list first, then the invitation's
        // recipients.
        AGPManager.getFacebookUserFriends(game, answers::add);
        awaitNative(() -> !answers.isEmpty());
        assertEquals("f7", ((List<FacebookUserFriend>) answers.get(0)).get(0).getUid());
        // The recipient is set before the dialog opens so it reports f7 as invited, and cleared
        // right after so later tests start empty.
        GameRequestDialog.RECIPIENTS.add("f7");
        AGPManager.openFacebookGameInvitation(game, "Join", "Play with me", answers::add);
        GameRequestDialog.RECIPIENTS.clear();
        awaitNative(() -> answers.size() == 2);
        assertEquals("f7", ((List<FacebookUser>) answers.get(1)).get(0).getUid());
        LoginManager.setUser(null, null, null);
    }

    /** The Naver cafe and the AppsFlyer events follow the logged-in player; IGAW stays off outside Korea. */
    @Test
    public void theCafeAndTheEventsKnowThePlayer() throws Exception {
        Glink.screen = null;
        new AGPManager().openNaverCafeInHome();
        // Before any login, opening the cafe does nothing, so Glink.screen stays null.
        assertEquals(null, Glink.screen);
        List<String> appsFlyer = AppsFlyerLib.getInstance().events;
        appsFlyer.clear();
        // The third element returned by loginAccount is the player's uid.
        String uid = loginAccount("cafe-goer", "secret1")[2];
        new AGPManager().openNaverCafeInHome();
        assertEquals("home " + uid, Glink.screen + " " + Glink.gameUserId);
        // Each check ignores order. The login event's parameters must include eglsUid set to the
        // player's uid.
        assertTrue(appsFlyer.toString(), appsFlyer.contains("logEvent event_one_call_login null") && appsFlyer.contains("setCustomerUserId " + uid)
                && appsFlyer.stream().anyMatch(e -> e.startsWith("logEvent login {") && e.contains("eglsUid=" + uid)));
        AGPManager.getAppsFlyerHelper().trackEventTutorialStart();
        assertEquals("logEvent event_tutorial_start null", appsFlyer.get(appsFlyer.size() - 1));
        IgawCommon.events.clear();
        AGPManager.getIgawHelper().eventIgawCharacterName();
        // IGAW records nothing here because this test class does not set area 3.
        assertTrue(IgawCommon.events.isEmpty());
    }

    /** The sign-in switches shape the login screen; the role and the product mode go with a payment. */
    @Test
    public void theSwitchesTheRoleAndTheProductMode() throws Exception {
        AGPManager.setEnableWeChatSignIn(false);
        AGPManager.setEnableQQSignIn(true);
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, loginListener);
        Activity index = loginScreen();
        assertEquals(View.GONE, index.findViewById(R.id.ib_index_channel_wechat).getVisibility());
        assertEquals(View.VISIBLE, index.findViewById(R.id.ib_index_channel_qq).getVisibility());
        // WeChat sign-in is turned back on before going further so the switch does not carry over.
        AGPManager.setEnableWeChatSignIn(true);
        runOutClock();

        loginAccount("role-player", "secret1");
        Bundle role = new Bundle();
        role.putString("serverId", "s1");
        role.putString("roleId", "r1");
        role.putInt("roleLevel", 12);
        role.putInt("vipLevel", 3);
        AGPManager.setRoleInfo(role);
        AGPManager.setProductMode(true);
        // isIncludeAGM is a static field, set only around eglsPay and reset right after.
        EglsBase.isIncludeAGM = true;
        runOutClock();
        AGPManager.eglsPay("6", "gem", "Gem", "", null);
        EglsBase.isIncludeAGM = false;
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The payment intent carries the role bundle's values and the product mode, for example
        // "s1 r1 12 3 true".
        assertEquals("s1 r1 12 3 true", pay.getStringExtra("serverId") + " " + pay.getStringExtra("roleId") + " "
                + pay.getIntExtra("roleLevel", 0) + " " + pay.getIntExtra("vipLevel", 0) + " " + pay.getBooleanExtra("isProductMode", false));
    }

    /** showDialog shows the game's texts and reports the button. */
    @Test
    public void theGameShowsItsOwnDialog() {
        int[] pressed = {0};
        // The listener stores the button code; pressed starts at 0, so any change comes from the
        // click.
        AGPManager.showDialog(game, "Notice", "Saved", "OK", (dialog, which) -> pressed[0] = which);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) dialog.findViewById(com.norlavex.support.R.id.message)).getText().toString());
        dialog.findViewById(com.norlavex.support.R.id.positiveButton).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, pressed[0]);
    }

    /** Shares to each type in turn; returns what the listener heard, as "shareType resultCode". */
    private List<String> shareToEach() {
        List<String> results = new ArrayList<>();
        // Share types 1 to 6, in turn.
        for (int type = 1; type <= 6; type++) {
            AGPManager.eglsShare(game, type, "Title", "Text", IMAGE, "http://127.0.0.1/game", false,
                    (resultCode, shareType, info) -> results.add(shareType + " " + Action.Client.values()[resultCode]));
            if (type == 1) { // WeChat answers through its entry activity
                Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Building WeChatEntryActivity with the started intent delivers WeChat's answer to
                // the helper.
                Robolectric.buildActivity(WeChatEntryActivity.class, answer).create();
            } else if (type == 2) { // Weibo answers through the game's activity result
                // Weibo's answer arrives as an activity result with request 1, result 0 and no
                // data.
                AGPManager.onActivityResult(1, 0, null);
            }
            // Runs callbacks posted to the main looper before the next type is shared.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    private static void everyonePosts(boolean posts) {
        // Sets the posted flag of all five SDKs together so one run sees them all either posting
        // or not posting.
        WXAPIFactory.setSharePosted(posts);
        WbShareHandler.setPosted(posts);
        Tencent.setSharePosted(posts);
        ShareDialog.setPosted(posts);
        Glink.setPosted(posts);
    }

    /** Each share type reaches its helper, and the listener hears the result code and the type as named. */
    @Test
    public void eachShareTypeReachesItsHelper() {
        install("com.tencent.mm");
        install("jp.naver.line.android");
        install("com.facebook.katana");
        Glink.screen = null;
        // With nobody posting, types 1 to 4 report CANCEL, type 5 still reports SUCESS, and type 6
        // reports nothing, so the list has five entries.
        assertEquals(Arrays.asList("1 CANCEL", "2 CANCEL", "3 CANCEL", "4 CANCEL", "5 SUCESS"), shareToEach());
        assertEquals("write", Glink.screen); // Naver's cafe opens to write the link; nobody posts
        everyonePosts(true);
        try {
            // Once every SDK posts, all six types report SUCESS in order.
            assertEquals(Arrays.asList("1 SUCESS", "2 SUCESS", "3 SUCESS", "4 SUCESS", "5 SUCESS", "6 SUCESS"), shareToEach());
        } finally {
            // Done in finally so a failed assertion cannot leave the posted flags on for other
            // tests.
            everyonePosts(false);
            // WeChat's API stays bound to the first activity that used it, as in a game process.
            ReflectionHelpers.setStaticField(WeChatHelper.class, "instance", null);
        }
    }
}
