/*
 * Walks the account screens as a user would, against the passport server the base runs in-process:
 * guest, account and register logins, third-party channels, returning and stored-account logins,
 * the rules screen, password reset and guest binding. Screens are taken one at a time as the
 * platform starts them, with startedActivity, and driven by typing into and clicking their views.
 * When a child screen closes, returnTo hands its result to the parent so the parent's reaction can
 * be checked. Each login is checked by assertLoggedIn on three sides: the listener's record, the
 * last stored account row and the welcome banner in the game window.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.norlavex.agp.R;
import com.norlavex.platform.PlatformTestBase;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.components.PlatformConfig;
import com.norlavex.platform.database.DatabaseManager;
import com.norlavex.platform.interfaces.AGPGuestBindProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.views.FloateMenuGuideView;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.wechat.WeChatEntryActivity;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account screens as a new user goes through them, against the passport stand-in. */
public class AccountScreensTest extends PlatformTestBase {

    /** WeChat's API object belongs to one game process: each test starts and ends without it. */
    @Before
    @After
    public void forgetWeChat() {
        // The WeChat helper's API object would otherwise carry over between tests in one JVM;
        // clearing it before and after makes each test start as a fresh game process would.
        ReflectionHelpers.setField(AGSManager.getWeChatHelper(), "mIWXAPI", null);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The stored row of the last account: {account_type, user_account decoded, extra_1, extra_2, user_password}. */
    private String[] lastStored() {
        // Only the first row of queryJoined is read. user_account is stored encoded and is passed
        // through AppUtil.deCode; the other columns come back as stored, so extra_1 and extra_2
        // hold the encoded mobile and mail (see the register test).
        DatabaseManager db = new DatabaseManager(game);
        Cursor c = db.queryJoined();
        assertTrue("no last account stored", c.moveToFirst());
        String[] row = {c.getString(c.getColumnIndex("account_type")), AppUtil.deCode(c.getString(c.getColumnIndex("user_account"))),
                c.getString(c.getColumnIndex("extra_1")), c.getString(c.getColumnIndex("extra_2")), c.getString(c.getColumnIndex("user_password"))};
        // The cursor and database are closed on every call, since a test may read the row several
        // times.
        c.close();
        db.close();
        return row;
    }

    private static String toast() {
        // Idling first lets pending work on the main looper show its toast before the latest text
        // is read; otherwise an earlier toast could be compared.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The child screen has closed: its result goes back to the screen that opened it. */
    private static void returnTo(Activity parent, Activity child) {
        // The child has to be finishing already, so a screen that failed to close stops the test
        // here.
        assertTrue(child.getClass().getSimpleName() + " stays open", child.isFinishing());
        // Robolectric does not deliver a finished child's result on its own; receiveResult passes
        // the child's result code and Intent to the parent's onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private String tip(int id) {
        // Expected texts come from the app's string resources through the game Activity.
        return game.getString(id);
    }

    /** Asks for a code on the register or bind screen and returns the one the stand-in sent. */
    private String sendCode(Activity screen, String target) {
        // The register and bind forms share these view ids, so the first field takes a mobile
        // number or a mail address alike.
        type(screen, R.id.et_newaccount_input_first, target);
        click(screen, R.id.asmstv_newaccount_get_verifycode);
        // awaitNative waits for the server's answer before the toast is read.
        awaitNative();
        assertEquals("A verification code was sent to " + target + ".", toast());
        // The code the server recorded for this target; callers type it into the second field.
        return server.lastSentTo(target);
    }

    /** The game asks for a login again, once the cooldown of the last one has run out; returns the screen it opens. */
    private Activity loginAgain() {
        // Runs out the cooldown left by the previous login before the game asks again.
        runOutClock();
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, loginListener);
        // For a user who has logged in before, this is the returning-login screen, which the
        // callers use as such.
        return startedActivity();
    }

    private static boolean progressUp() {
        // progressUp is true only while the latest dialog is showing; tests use it to check that
        // no request was left waiting after an answer.
        Dialog progress = ShadowDialog.getLatestDialog();
        return progress != null && progress.isShowing();
    }

    /** Taps a channel: a declining user leaves the screen as it was, an accepting one is logged in with that channel. */
    private void channel(Activity screen, int id, Runnable accept, String type, String nickname) throws Exception {
        // before is both the number of logins so far and the index the next login will take in
        // logins.
        int before = logins.size();
        assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        click(screen, id);
        // The channel's library has no user yet, so this first tap is a decline: the screen stays,
        // no progress dialog stays up and no login is recorded.
        answerFromChannel();
        assertFalse(screen.isFinishing() || progressUp() || logins.size() > before);
        // accept gives the library a signed-in user, and the same button is tapped again.
        accept.run();
        click(screen, id);
        answerFromChannel();
        // The second tap must log in with the given type and nickname, and the screen must close.
        assertLoggedIn(before, type, nickname);
        assertTrue(screen.isFinishing());
    }

    /** Facebook and WeChat answer through a screen of their own. */
    private void answerFromChannel() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // An Intent with no component, such as the system's permission dialog, is not a screen of
        // the app, so nothing is taken.
        if (next == null || next.getComponent() == null) return;
        String name = next.getComponent().getClassName();
        // Facebook's sign-in screen is created and resumed through startedActivity.
        if (name.endsWith("FacebookSignInActivity")) startedActivity();
        // WeChat's entry Intent is taken from the queue and given to WeChatEntryActivity, which is
        // only created, as that is where WeChat's answer reaches the app.
        if (name.endsWith(".wxapi.WXEntryActivity"))
            Robolectric.buildActivity(WeChatEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
        // Any other started screen is left in the queue for the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PackageInfo weChat() {
        // Only the package name is set; a package with this name on the device is what makes
        // WeChat count as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        return info;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs in on the account login screen. */
    private void accountLogin(Activity login, String account, String password) {
        // The wait is on the listener's record count, since the login ends with onLoginProcess.
        int before = logins.size();
        type(login, R.id.et_accountlogin_account, account);
        type(login, R.id.et_accountlogin_password, password);
        click(login, R.id.btn_accountlogin_confirm);
        awaitNative(() -> logins.size() > before);
    }

    /** On the returning-login screen the user asks for the stored EGLS accounts. */
    private Activity storedAccounts(Activity loggedin) {
        // Opens the channel panel first; its EGLS button then starts the stored-accounts screen.
        click(loggedin, R.id.btn_loggedin_channel);
        click(loggedin, R.id.ib_loggedin_channel_egls);
        return startedActivity();
    }

    private static AGPGuestBindProcessListener bindRecorder(List<String> binds) {
        // Each callback becomes one string, e.g. "bound 0 5 Dee", so a test compares the whole
        // sequence through the list's toString.
        return new AGPGuestBindProcessListener() {
            public void onGuestBindCancel() { binds.add("cancel"); }
            public void onGuestBindProcess(int code, String type, String account) { binds.add("bound " + code + " " + type + " " + account); }
        };
    }

    /** The login numbered n reached the game as onLoginProcess(0, token, uid, type, nickname), was stored and welcomed. */
    private void assertLoggedIn(int n, String type, String nickname) {
        // n indexes logins, so it also counts the logins before this one.
        awaitNative(() -> logins.size() > n);
        String[] login = logins.get(n);
        // The record is {code, token, uid, type, nickname}; the tests use type "0" for guest, "1"
        // for an EGLS account, and "2" to "5" for Google, Facebook, WeChat and QQ.
        assertEquals("0 " + type + " " + nickname, login[0] + " " + login[3] + " " + login[4]);
        // The token and uid must both be non-empty.
        assertFalse(login[1].isEmpty() || login[2].isEmpty());
        // The last stored row must be of the same type as the login.
        assertEquals(type, lastStored()[0]);
        // The banner in the game window starts with the welcome text whatever the nickname.
        assertTrue(text(game, R.id.tv_floatebanner_hello).startsWith(tip(R.string.egls_agp_sys_tip_72)));
    }

    @Test
    public void guestLoginFromTheFirstScreen() throws Exception {
        loginGuest();
        assertLoggedIn(0, "0", tip(R.string.egls_agp_text_guest));
        // For a guest the banner is the welcome text followed by the guest label, with nothing
        // between.
        assertEquals(tip(R.string.egls_agp_sys_tip_72) + tip(R.string.egls_agp_text_guest), text(game, R.id.tv_floatebanner_hello));
    }

    /** The game's fast mode: once the rules are accepted, the first screen logs in as a guest without a tap. */
    @Test
    public void fastModeLogsInAsAGuestOnceTheRulesAreAccepted() throws Exception {
        // The login mode stays in PlatformConfig, so finally sets it back to common mode even when
        // an assertion fails.
        try {
            AGPManager.eglsLogin(Constants.MODE_LOGIN_FAST, loginListener);
            // loginScreen only accepts the rules; no login button is tapped after that.
            loginScreen();
            assertLoggedIn(0, "0", tip(R.string.egls_agp_text_guest));
        } finally {
            PlatformConfig.setPlayerType(Constants.MODE_LOGIN_COMMON);
        }
    }

    @Test
    public void accountLoginWithAWrongThenTheRightPassword() throws Exception {
        // The account is registered on the server first; the account login screen is reached from
        // the index through the EGLS channel.
        post("register", "kind=ACCOUNT&account=ann&password=secret1");
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, loginListener);
        Activity index = loginScreen();
        click(index, R.id.ib_index_channel_egls);
        Activity login = startedActivity();
        // An empty form is refused with tip 10, before any request goes out.
        click(login, R.id.btn_accountlogin_confirm);
        assertEquals(tip(R.string.egls_agp_sys_tip_10), toast());
        type(login, R.id.et_accountlogin_account, "ann");
        type(login, R.id.et_accountlogin_password, "wrong");
        click(login, R.id.btn_accountlogin_confirm);
        // The server's answer to a wrong password needs the native worker, hence the wait.
        awaitNative();
        assertEquals("Wrong account or password.", toast());
        // After the refusal the screen stays open and the password field is emptied.
        assertFalse(login.isFinishing());
        assertEquals("", text(login, R.id.et_accountlogin_password));
        type(login, R.id.et_accountlogin_password, "secret1");
        click(login, R.id.btn_accountlogin_confirm);
        assertLoggedIn(0, "1", "ann");
        // The stored account decodes back to "ann".
        assertEquals("ann", lastStored()[1]);
        // Once the login screen's result reaches the index, the index closes as well.
        returnTo(index, login);
        assertTrue(index.isFinishing());
    }

    @Test
    public void registerByMobileThenByMailWithTheSentCodes() throws Exception {
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, loginListener);
        Activity index = loginScreen();
        click(index, R.id.ib_index_channel_egls);
        Activity login = startedActivity();
        click(login, R.id.tv_accountlogin_register);
        Activity register = startedActivity();
        // Each confirm with missing or bad input gets a tip of its own: nothing typed (17),
        // "12345" as mobile (21), no code (11), no password (2).
        click(register, R.id.btn_newaccount_confirm);
        assertEquals(tip(R.string.egls_agp_sys_tip_17), toast());
        type(register, R.id.et_newaccount_input_first, "12345");
        click(register, R.id.btn_newaccount_confirm);
        assertEquals(tip(R.string.egls_agp_sys_tip_21), toast());
        String code = sendCode(register, "13900000001");
        click(register, R.id.btn_newaccount_confirm);
        assertEquals(tip(R.string.egls_agp_sys_tip_11), toast());
        type(register, R.id.et_newaccount_input_second, code);
        click(register, R.id.btn_newaccount_confirm);
        assertEquals(tip(R.string.egls_agp_sys_tip_2), toast());
        type(register, R.id.et_newaccount_input_third, "secret1");
        // The rules box starts ticked: this tap clears it, so the confirm is refused with tip 27,
        // and the next tap ticks it again.
        click(register, R.id.ib_newaccount_check);
        click(register, R.id.btn_newaccount_confirm);
        assertEquals(tip(R.string.egls_agp_sys_tip_27), toast());
        click(register, R.id.ib_newaccount_check);
        click(register, R.id.btn_newaccount_confirm);
        assertLoggedIn(0, "1", "13900000001");
        // The banner masks the middle of the mobile: 13900000001 shows as 139****0001, four digits
        // starred.
        assertEquals(tip(R.string.egls_agp_sys_tip_72) + "139****0001", text(game, R.id.tv_floatebanner_hello));
        // Results pass back one level at a time: register to account login, then account login to
        // index.
        returnTo(login, register);
        returnTo(index, login);
        assertTrue(index.isFinishing());
        // A mobile registration stores the encoded number in extra_1.
        assertEquals(AppUtil.enCode("13900000001"), lastStored()[2]);

        // The second registration starts from the returning-login screen, and otherway turns the
        // form to mail.
        Activity loggedin = loginAgain();
        click(loggedin, R.id.btn_loggedin_register);
        register = startedActivity();
        click(register, R.id.btn_newaccount_otherway);
        click(register, R.id.btn_newaccount_confirm);
        // Mail mode has its own tips: nothing typed (18), no mail address (22).
        assertEquals(tip(R.string.egls_agp_sys_tip_18), toast());
        type(register, R.id.et_newaccount_input_first, "ann.example.com");
        click(register, R.id.btn_newaccount_confirm);
        assertEquals(tip(R.string.egls_agp_sys_tip_22), toast());
        type(register, R.id.et_newaccount_input_second, sendCode(register, "ann@example.com"));
        type(register, R.id.et_newaccount_input_third, "secret2");
        click(register, R.id.btn_newaccount_confirm);
        // Index 1: the second login of this test.
        assertLoggedIn(1, "1", "ann@example.com");
        returnTo(loggedin, register);
        assertTrue(loggedin.isFinishing());
        // A mail registration stores the encoded address in extra_2.
        assertEquals(AppUtil.enCode("ann@example.com"), lastStored()[3]);
    }

    @Test
    public void channelsDeclinedStayAndAcceptedLogIn() throws Exception {
        EglsBase.eglsPublishmentArea = 2; // a region whose first screen offers Google and Facebook
        // Each channel library starts with no user, so the first tap on every button is a decline.
        GoogleSignIn.setUser(null);
        LoginManager.getInstance().logOut();
        LoginManager.setUser(null, null, null);
        WXAPIFactory.setUser(null);
        Tencent.setUser(null, null, null);
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, loginListener);
        channel(loginScreen(), R.id.ib_index_channel_google,
                () -> GoogleSignIn.setUser(new GoogleSignInAccount("g1", "google-id-token", "Ann")), "2", "Ann");
        // eglsSwitch opens the returning-login screen, where the other channels are offered.
        AGPManager.eglsSwitch();
        channel(startedActivity(), R.id.ib_loggedin_channel_facebook, () -> LoginManager.setUser("fb-token", "f1", "Bob"), "3", "Bob");
        // WeChat is installed before its channel is tried.
        shadowOf(game.getPackageManager()).installPackage(weChat());
        AGPManager.eglsSwitch();
        // The WeChat login comes with no nickname, so an empty one is expected.
        channel(startedActivity(), R.id.ib_loggedin_channel_wechat, () -> WXAPIFactory.setUser("wx-code"), "4", "");
        AGPManager.eglsSwitch();
        channel(startedActivity(), R.id.ib_loggedin_channel_qq, () -> Tencent.setUser("open-1", "qq-token", "Cid"), "5", "Cid");
    }

    @Test
    public void returningLoginWithTheLastAccountUntilItsPasswordIsRejected() throws Exception {
        loginAccount("ann", "secret1");
        Activity loggedin = loginAgain();
        // The returning screen names the last account.
        assertEquals("ann", text(loggedin, R.id.tv_loggedin_nickname_last));
        // Confirm logs in with the stored account and password, without a form.
        click(loggedin, R.id.btn_loggedin_confirm);
        assertLoggedIn(1, "1", "ann");
        assertTrue(loggedin.isFinishing());

        // The stored password is replaced by an encoded wrong one, as if changed elsewhere; the
        // row is found by the encoded account name.
        ContentValues changedElsewhere = new ContentValues();
        changedElsewhere.put("user_password", AppUtil.enCode("old-secret"));
        new DatabaseManager(game).updatePlayer(changedElsewhere, "user_account", new String[]{AppUtil.enCode("ann")});
        loggedin = loginAgain();
        click(loggedin, R.id.btn_loggedin_confirm);
        awaitNative();
        assertEquals("Wrong account or password.", toast());
        // The rejected stored login falls back to the account login screen.
        assertTrue(startedActivity() instanceof AGPAccountLoginActivity);
    }

    @Test
    public void storedAccountsAreListedAndTheChosenOneLogsIn() throws Exception {
        loginAccount("ann", "secret1");
        Activity loggedin = loginAgain();
        Activity stored = storedAccounts(loggedin);
        // Add account closes the stored list, and its result makes the returning screen open the
        // account login form for a second account.
        click(stored, R.id.btn_existaccount_add);
        returnTo(loggedin, stored);
        Activity login = startedActivity();
        post("register", "kind=ACCOUNT&account=bob&password=secret2");
        accountLogin(login, "bob", "secret2");
        returnTo(loggedin, login);
        assertTrue(loggedin.isFinishing());

        loggedin = loginAgain();
        // The returning screen now names the newest login, bob.
        assertEquals("bob", text(loggedin, R.id.tv_loggedin_nickname_last));
        stored = storedAccounts(loggedin);
        ListView list = stored.findViewById(R.id.lv_existaccount_list);
        // Both accounts are listed; their order is not relied on, so ann's row is found by the
        // text of its name view.
        assertEquals(2, list.getAdapter().getCount());
        int ann = 0;
        while (!"ann".equals(((TextView) list.getAdapter().getView(ann, null, list).findViewById(R.id.tv_existaccount_item_name)).getText().toString())) ann++;
        // Picking the row closes the list, and its result, once handed back, logs ann in as the
        // third login.
        shadowOf(list).performItemClick(ann);
        returnTo(loggedin, stored);
        assertLoggedIn(2, "1", "ann");
        assertTrue(loggedin.isFinishing());
    }

    @Test
    public void rulesAreShownOnAFirstLoginAndTheAcceptanceIsKept() throws Exception {
        EglsBase.eglsPublishmentArea = 3; // the region that asks for the policy as well
        List<String> cancels = new ArrayList<>();
        // A listener of its own counts cancels and passes logins on to the base's recorder, so
        // assertLoggedIn still works.
        AGPLoginProcessListener listener = new AGPLoginProcessListener() {
            public void onLoginCancel() { cancels.add("cancel"); }
            public void onLoginProcess(int code, String token, String uid, String type, String nickname) {
                loginListener.onLoginProcess(code, token, uid, type, nickname);
            }
            public void onTokenFailure() { }
        };
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, listener);
        // On a first login the index screen finishes at once and hands over to the rules screen.
        assertTrue(startedActivity().isFinishing());
        Activity rules = startedActivity();
        // The rules texts come from the server, so the wait lasts until the policy text has
        // arrived.
        awaitNative(() -> text(rules, R.id.tv_checkrules_policy).contains("policy"));
        assertTrue(text(rules, R.id.tv_checkrules_agreement).startsWith("User agreement of the passport stand-in"));
        assertTrue(text(rules, R.id.tv_checkrules_policy).startsWith("Privacy policy of the passport stand-in"));
        // Closing the rules cancels the login once and closes the screen.
        click(rules, R.id.ib_checkrules_close);
        assertEquals(1, cancels.size());
        assertTrue(rules.isFinishing());

        runOutClock();
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, listener);
        assertTrue(startedActivity().isFinishing());
        Activity again = startedActivity();
        // Only the agreement is ticked, so confirm is refused with tip 27; with the policy ticked
        // as well, the index screen opens and stays.
        click(again, R.id.ib_checkrules_agreement_check);
        click(again, R.id.btn_checkrules_confirm);
        assertEquals(tip(R.string.egls_agp_sys_tip_27), toast());
        click(again, R.id.ib_checkrules_policy_check);
        click(again, R.id.btn_checkrules_confirm);
        assertFalse(startedActivity().isFinishing()); // the first screen stays

        // The float menu's guide buttons open screens showing the texts kept in PlatformConfig.
        FloateMenuGuideView menu = new FloateMenuGuideView(game);
        menu.findViewById(R.id.ib_floatemenu_guide_agreement).performClick();
        assertEquals(PlatformConfig.agreementContent, text(startedActivity(), R.id.tv_agreement_content));
        menu.findViewById(R.id.ib_floatemenu_guide_op).performClick();
        assertEquals(PlatformConfig.policyContent, text(startedActivity(), R.id.tv_policy_content));

        // onDestroy and a new startGame stand for the game's next start; the acceptance must
        // outlast it.
        AGPManager.onDestroy();
        runOutClock();
        startGame(); // the next start of the game: the rules are not asked for again
        // The region is set again after the new start, before the login.
        EglsBase.eglsPublishmentArea = 3;
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, listener);
        Activity index = startedActivity();
        assertTrue(index instanceof AGPIndexActivity && !index.isFinishing());
        // The area 3 index screen has a guest button of its own.
        click(index, R.id.btn_index_guest_login_kr);
        assertLoggedIn(0, "0", tip(R.string.egls_agp_text_guest));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() throws Exception {
        String mobile = "13900000002";
        // A mobile number as the account gives the reset code a target.
        loginAccount(mobile, "secret1");
        Activity loggedin = loginAgain();
        Activity stored = storedAccounts(loggedin);
        // From the stored list, add account leads to the login form, then forget and the mobile
        // option lead to the find screen.
        click(stored, R.id.btn_existaccount_add);
        returnTo(loggedin, stored);
        click(startedActivity(), R.id.tv_accountlogin_forget);
        click(startedActivity(), R.id.ib_forget_mobile_cn);
        Activity find = startedActivity();
        type(find, R.id.et_find_account, mobile);
        click(find, R.id.asmstv_find_verify);
        awaitNative();
        assertEquals("A verification code was sent to " + mobile + ".", toast());
        String code = server.lastSentTo(mobile);
        // The sent code with a 0 appended is wrong; after the server's refusal the find screen
        // stays and no progress dialog is left up.
        type(find, R.id.et_find_verify, code + "0");
        click(find, R.id.btn_find_confirm);
        awaitNative();
        assertEquals("Wrong verification code.", toast());
        assertFalse(progressUp() || find.isFinishing());
        type(find, R.id.et_find_verify, code);
        click(find, R.id.btn_find_confirm);
        awaitNative();
        // After a reset the server has sent a new password, the find screen closes and the stored
        // password is emptied.
        assertEquals("A new password was sent to " + mobile + ".", toast());
        assertTrue(find.isFinishing());
        assertEquals("", lastStored()[4]);

        loggedin = loginAgain();
        click(loggedin, R.id.btn_loggedin_confirm);
        // With no stored password, confirm on the returning screen gives tip 9 and opens the login
        // form.
        assertEquals(tip(R.string.egls_agp_sys_tip_9), toast());
        // The new password is read back from the server's last message to the number.
        accountLogin(startedActivity(), mobile, server.lastSentTo(mobile));
        assertLoggedIn(1, "1", mobile);
    }

    @Test
    public void guestBindsAMobileThroughTheRegisterScreen() throws Exception {
        List<String> binds = new ArrayList<>();
        // The bind listener is set before the guest login; the guest's uid is kept to check that
        // binding leaves it unchanged.
        AGPManager.setGuestBindProcessListener(bindRecorder(binds));
        String uid = loginGuest()[2];
        AGPManager.eglsGuestBind();
        Activity bind = startedActivity();
        click(bind, R.id.ib_guestbind_egls);
        Activity form = startedActivity();
        click(form, R.id.btn_newaccount_confirm);
        // Confirm with nothing filled in gives tip 19 on the bind form.
        assertEquals(tip(R.string.egls_agp_sys_tip_19), toast());
        type(form, R.id.et_newaccount_input_second, sendCode(form, "13900000003"));
        type(form, R.id.et_newaccount_input_third, "secret3");
        click(form, R.id.btn_newaccount_confirm);
        awaitNative();
        assertEquals("13900000003 is bound.", toast());
        // A single callback: code 0, type "1" and the bound mobile.
        assertEquals("[bound 0 1 13900000003]", binds.toString());
        returnTo(bind, form);
        assertTrue(bind.isFinishing());
        String[] row = lastStored();
        // The stored row turns into an EGLS account, with the decoded mobile as user_account and
        // the encoded one in extra_1.
        assertEquals("1 13900000003 " + AppUtil.enCode("13900000003"), row[0] + " " + row[1] + " " + row[2]);
        // The session keeps the guest's uid after the bind.
        assertEquals(uid, AGPHelper.getInstance().getAccountData().getUid());

        // After a restart the bound account logs in from the returning screen, and the stored list
        // holds a single entry.
        startGame(); // the bound account logs in on the next start and is stored once
        click(loginAgain(), R.id.btn_loggedin_confirm);
        assertLoggedIn(1, "1", "13900000003");
        assertEquals(1, ((ListView) storedAccounts(loginAgain()).findViewById(R.id.lv_existaccount_list)).getAdapter().getCount());
    }

    @Test
    public void guestBindsAChannelOnlyOnce() throws Exception {
        List<String> binds = new ArrayList<>();
        AGPManager.setGuestBindProcessListener(bindRecorder(binds));
        loginGuest();
        // QQ already has a signed-in user, so tapping its bind button binds at once.
        Tencent.setUser("open-9", "qq-token", "Dee");
        AGPManager.eglsGuestBind();
        Activity bind = startedActivity();
        click(bind, R.id.ib_guestbind_qq);
        awaitNative(bind::isFinishing);
        assertEquals("The qq account is bound.", toast());
        // The bind reports type "5" with QQ's nickname, and the stored row becomes a QQ account.
        assertEquals("[bound 0 5 Dee]", binds.toString());
        assertEquals("5", lastStored()[0]);

        // Through the channel panel the same device's guest logs in again.
        Activity loggedin = loginAgain(); // the same device's guest logs in again and tries the same QQ account
        click(loggedin, R.id.btn_loggedin_channel);
        click(loggedin, R.id.ib_loggedin_channel_guest);
        awaitNative(loggedin::isFinishing);
        AGPManager.eglsGuestBind();
        bind = startedActivity();
        click(bind, R.id.ib_guestbind_qq);
        awaitNative();
        // A second bind of the same QQ account is refused: tip 66 and a callback with code 17 and
        // null type and account.
        assertEquals(tip(R.string.egls_agp_sys_tip_66), toast());
        assertEquals("[bound 0 5 Dee, bound 17 null null]", binds.toString());
        // After the refusal the bind screen stays open and no progress dialog is left up.
        assertFalse(bind.isFinishing() || progressUp());
    }
}
