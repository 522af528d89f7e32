/*
 * Drives the OneGameSDKBonjour adapter the way a game framework calls it, and checks what the game
 * hears back. The adapter reports to the game as lines in OneGameSDKEventManager.events, each an
 * event name, a space and a JSON body. The class plugs into PlatformTestBase by overriding
 * initGame, forwardPermissionsResult and initDone, so every test begins after the base's game
 * start has run the adapter's init, the permission notice and the storage grant. Tests log in
 * through the real login screens, call the adapter's entry points and wait on the main looper with
 * awaitNative before asserting.
 */
package com.lantelin.sdk.android.egls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.appsflyer.AppsFlyerLib;
import com.lantelin.sdk.android.OneGameSDKEventManager;
import com.norlavex.agp.R;
import com.norlavex.platform.PlatformTestBase;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.views.FloateMenuIconView;
import com.norlavex.support.base.Action;
import com.norlavex.support.utils.ViewUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The adapter, called as the game's framework calls it. */
public class OneGameSDKBonjourTest extends PlatformTestBase {
    /**
     * Built anew in initGame, which the base's startGame runs before every test.
     */
    private OneGameSDKBonjour bonjour;
    /**
     * A static list the adapter appends to, so entries from earlier tests stay in it until
     * cleared.
     */
    private final List<String> events = OneGameSDKEventManager.events;

    @Override
    protected void initGame() {
        // Cleared first because initDone counts entries: leftovers from a previous test would end
        // the base's wait before this init had reported anything.
        events.clear();
        bonjour = new OneGameSDKBonjour();
        // The platform data is set before initSDK; its values come back to the game, as "egls" in
        // NotifyInitFinish and "7" as cp_id in NotifyLogin.
        bonjour.platform.StringToData("{\"platform\":\"egls\",\"cp_id\":\"7\",\"sdk_name\":\"egls\"}");
        bonjour.initSDK(game, "{}");
    }

    @Override
    protected void forwardPermissionsResult(int requestCode, String[] permissions, int[] grants) {
        // The storage grant from the base's start goes through the adapter, as the game Activity
        // would pass it on.
        bonjour.onRequestPermissionsResult(requestCode, permissions, grants);
    }

    @Override
    protected boolean initDone() {
        // The adapter's init reports twice, with NotifyInitFinish and NotifyUpdateFinish, so init
        // counts as done once two entries are in.
        return events.size() >= 2;
    }

    /**
     * Returns the body of the newest entry with this name, so a repeated event yields its latest
     * JSON.
     */
    private JSONObject event(String name) throws Exception {
        // Scans from the end; the name must be followed by a space, so for "NotifyLogin {...}" the
        // JSON starts after 12 characters and "NotifyLoginX" would not match.
        for (int i = events.size() - 1; i >= 0; i--)
            if (events.get(i).startsWith(name + " ")) return new JSONObject(events.get(i).substring(name.length() + 1));
        // The whole list goes into the failure message, showing what the game did receive.
        throw new AssertionError("the game received no " + name + " in " + events);
    }

    private JSONObject login() throws Exception {
        // Opens the login screen; the guest helper accepts the rules if asked and taps the guest
        // button.
        bonjour.ShowLogin(game, false);
        guestOnLoginScreen();
        return event("NotifyLogin");
    }

    /**
     * A second initSDK after the first has finished must report both events again.
     */
    @Test
    public void initSendsInitAndUpdateFinishAgainOnARepeat() throws Exception {
        assertEquals("egls", event("NotifyInitFinish").getString("platform"));
        event("NotifyUpdateFinish");
        events.clear();
        bonjour.initSDK(game, "{}");
        // Exactly two new entries: the repeat adds nothing else.
        assertEquals(2, events.size());
        event("NotifyInitFinish");
        event("NotifyUpdateFinish");
    }

    @Test
    public void loginOnTheScreenSendsTheIssuedUidAndToken() throws Exception {
        JSONObject user = login();
        // The issued token is checked against the passport server directly: its account answer
        // holds a "uid=" line that must equal the user_name the game got.
        String answer = post("account", "token=" + user.getString("user_token"));
        assertTrue(answer, answer.contains("uid=" + user.getString("user_name") + "\n"));
        assertEquals("7", user.getString("cp_id"));
    }

    @Test
    public void payItemSetsTheRoleAndItsOutcomeComesBack() throws Exception {
        // Pay runs with an EGLS account session; runOutClock then lets the login and pay cooldown
        // pass before PayItem.
        loginAccount("payer", "secret1");
        runOutClock();
        bonjour.PayItem(game, "{\"amount\":600,\"platform_id\":\"1\",\"sellId\":\"gem_60\",\"productName\":\"60 gems\","
                + "\"cpOrderId\":\"cp-1\",\"server_id\":\"s2\",\"role_level\":12,\"vip_level\":3}");
        // PayItem opens the payment screen; by then the order's server_id "s2" and role_level 12
        // are in the platform's account data.
        android.app.Activity pay = startedActivity();
        assertEquals("s2", AGPHelper.getInstance().getAccountData().getServerId());
        assertEquals(12, AGPHelper.getInstance().getAccountData().getRoleLevel());
        pay.findViewById(R.id.ib_payment_alipay).performClick();
        // The alipay tap goes through the native worker, so the wait polls until a NotifyPayResult
        // entry appears; pay_result "0" is the outcome checked.
        awaitNative(() -> events.stream().anyMatch(e -> e.startsWith("NotifyPayResult")));
        assertEquals("0", event("NotifyPayResult").getString("pay_result"));
    }

    @Test
    public void enterGameRequestsTheActivityInfo() throws Exception {
        login();
        // Entering the game makes the native worker send a passport request; the last recorded
        // action must be SDK_ACTIVITY's ordinal.
        bonjour.OnEnterGame(game, "{}");
        awaitNative();
        assertEquals(Action.Request.SDK_ACTIVITY.ordinal(), NativeManager.getPassportRequestAction());
    }

    @Test
    public void eachListedCustomEventReachesAppsFlyer() {
        // Pairs of the game's event_name and the name expected to be logged; eventCharacterName
        // maps to event_new_character.
        String[][] names = {{"eventOneSplashImage", "event_one_splash_image"}, {"eventTutorialStart", "event_tutorial_start"},
                {"eventTutorialComplete", "event_tutorial_complete"}, {"eventOneLoadStart", "event_one_load_start"},
                {"eventOneLoadComplete", "event_one_load_complete"}, {"eventCharacterName", "event_new_character"},
                {"eventOneCallLogin", "event_one_call_login"}, {"eventOneUpdateStart", "event_one_update_start"},
                {"eventOneUpdateComplete", "event_one_update_complete"}, {"eventOneChapter1Map", "event_one_chapter1_map"}};
        // Calls recorded by AppsFlyerLib as text; the list is cleared before each name so that
        // get(0) is that name's call.
        List<String> tracked = AppsFlyerLib.getInstance().events;
        for (String[] name : names) {
            tracked.clear();
            bonjour.onCustomEvent(game, "{\"event_name\":\"" + name[0] + "\"}");
            // The game's event name is the assertion message, so a failure tells which row went
            // wrong.
            assertEquals(name[0], "logEvent " + name[1] + " null", tracked.get(0));
        }
    }

    @Test
    public void lifecycleCallsReachThePlatform() throws Exception {
        // A login comes first; the float menu icon is looked for in the activity's content frame.
        login();
        ViewGroup root = ViewUtil.getRoot(game);
        bonjour.onResume();
        assertTrue(hasFloatMenu(root));
        // onPause removes the icon and onResume puts it back, more than once; onDestroy removes it
        // and ends the native login.
        bonjour.onPause();
        assertFalse(hasFloatMenu(root));
        bonjour.onResume();
        assertTrue(hasFloatMenu(root));
        bonjour.onDestroy();
        assertFalse(hasFloatMenu(root));
        assertFalse(NativeManager.isLogin());
    }

    /**
     * Only direct children of the content frame are looked at, so the icon has to be added right
     * there.
     */
    private static boolean hasFloatMenu(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof FloateMenuIconView) return true;
        return false;
    }
}
