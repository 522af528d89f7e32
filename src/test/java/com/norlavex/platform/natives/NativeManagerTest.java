/*
 * Exercises the native SDK through NativeManager's static calls against one PassportServer per
 * class, listening on a free port. Each request reports back with a broadcast on
 * com.norlavex.support.RECEIVER. The receiver registered in setUp records its state extra and then
 * reads the request action and the login token straight away. The state helper runs a request and
 * pumps the main looper until the expected number of broadcasts has arrived. send builds on state
 * for requests that get an answer, and the smaller helpers chain sends into logins, registrations
 * and queries that the tests combine.
 */
package com.norlavex.platform.natives;

import static com.norlavex.support.base.Action.Request;
import static com.norlavex.support.base.Action.Response;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.norlavex.support.components.EglsBase;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import passport.PassportServer;

/** libeglssdk through NativeManager, against the passport stand-in; results are read as the SDK's receiver reads them. */
@RunWith(RobolectricTestRunner.class)
public class NativeManagerTest {
    /**
     * Started once before the first test and stopped after the last, so every test in the class
     * talks to the same server.
     */
    private static PassportServer server;
    /**
     * Counter behind newMobile; it is static so numbers stay distinct across all tests that share
     * the server.
     */
    private static int serial;
    /**
     * Broadcast states in arrival order; state clears this list before each request.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * The login token as it was at each broadcast, which shows whether one queued result was
     * replaced before it was read.
     */
    private final List<String> tokensAtBroadcast = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PassportServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Each test points the SDK at a fresh activity, and the receiver is registered on that
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EglsBase.gameActivity = activity;
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A value of -1 marks a broadcast that carried no state extra.
                states.add(intent.getIntExtra("state", -1));
                // The value is not needed here; the call is made in the same order the SDK's
                // receiver makes it, before the token is read.
                NativeManager.getPassportRequestAction();
                tokensAtBroadcast.add(NativeManager.getLoginToken());
            }
        }, new IntentFilter("com.norlavex.support.RECEIVER"));
        // Every test starts against the shared server; the transport test changes the host, and
        // the next setUp puts it back.
        NativeManager.setPassportHost(host());
    }

    private static String host() {
        // Loopback plus the port the server picked when it was started on port 0.
        return "127.0.0.1:" + server.port();
    }

    /** Runs a request, waits for its broadcasts and returns the first state. */
    private int state(Runnable request, int broadcasts) throws InterruptedException {
        // Cleared because a test calls state many times; states.get(0) must belong to this
        // request.
        states.clear();
        tokensAtBroadcast.clear();
        request.run();
        // Broadcasts are delivered only when the main looper runs, so the loop idles it every 5 ms
        // until enough broadcasts arrive or 20 seconds pass.
        for (long end = System.currentTimeMillis() + 20000; states.size() < broadcasts && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // An exact count, so a timeout or an extra broadcast both fail here.
        assertEquals(broadcasts, states.size());
        return states.get(0);
    }

    /** Runs a request that gets an answer and returns the Response ordinal, checking the Request it reports. */
    private int send(Request reported, Runnable request) throws InterruptedException {
        // State 1 is the single broadcast for a request the server answered; the transport test
        // shows 2 for a refused connection and 0 for no host.
        assertEquals(1, state(request, 1));
        // The Request ordinal says which call the answer belongs to; the Response ordinal, such as
        // SUCCESS or AUTH_CODE_WRONG, is the server's verdict.
        assertEquals(reported.ordinal(), NativeManager.getPassportRequestAction());
        return NativeManager.getPassportResponse();
    }

    /**
     * What send returns when the server accepts a request.
     */
    private static final int OK = Response.SUCCESS.ordinal();

    private static String newMobile() {
        // 1390000 plus the serial padded to four digits, giving eleven digits; the third call
        // gives 13900000003.
        return "1390000" + String.format("%04d", ++serial);
    }

    private void guestLogin(String udid) throws InterruptedException {
        // Guest login is the quick login keyed by the device id.
        assertEquals(OK, send(Request.LOGIN_QUICK, () -> NativeManager.requestEglsGuestLogin(udid)));
    }

    private void login(String account, String password, Response expected) throws InterruptedException {
        assertEquals(expected.ordinal(), send(Request.LOGIN, () -> NativeManager.requestEglsAccountLogin(account, password)));
    }

    /** Registers a mobile account with the code the server sent, and logs in with it. */
    private void registerAndLogin(String mobile, String password) throws InterruptedException {
        assertEquals(OK, send(Request.SEND_MOBILE_REGISTER_AUTH_CODE, () -> NativeManager.requestEglsMobileVerifyForRegister(mobile)));
        // The server records the code it sent to each number; reading it back plays the user who
        // received the message.
        String code = server.lastSentTo(mobile);
        assertEquals(OK, send(Request.REGISTER_MOBILE, () -> NativeManager.requestEglsMobileRegister(mobile, password, code)));
        login(mobile, password, Response.SUCCESS);
    }

    private void queryAccount() throws InterruptedException {
        // Queries with the current session's token; the account fields read after it come from
        // this answer.
        assertEquals(OK, send(Request.QUERY_ACCOUNT, () -> NativeManager.requestEglsAccountQuery(NativeManager.getLoginToken())));
    }

    @Test
    public void profileNamesTheHostAndTheTextsServedThere() throws Exception {
        // The profile request is reported as REQUEST_POLICY; its answer sets the host, the version
        // status and the agreement and policy paths.
        assertEquals(OK, send(Request.REQUEST_POLICY, () -> NativeManager.requestEglsSdkProfile("0")));
        assertEquals(host(), NativeManager.getPassportHost());
        assertEquals("RELEASE", NativeManager.getClientVersionStatus());
        // The URIs are paths on the passport host, so each is fetched over HTTP to check that a
        // non-empty text is really served there.
        for (String uri : new String[]{NativeManager.getAgreementURI(), NativeManager.getPolicyURI()}) {
            try (InputStream in = new URL("http://" + NativeManager.getPassportHost() + uri).openStream()) {
                assertFalse(new String(in.readAllBytes(), StandardCharsets.UTF_8).isEmpty());
            }
        }
    }

    @Test
    public void guestLoginKeepsOneAccountPerDevice() throws Exception {
        guestLogin("device-guest");
        String uid = NativeManager.getLoginPassportAccountId(), token = NativeManager.getLoginToken();
        assertTrue(NativeManager.isLogin());
        // The login action records how the session was opened, here the quick guest login.
        assertEquals(Request.LOGIN_QUICK.ordinal(), NativeManager.getPassportLoginAction());
        assertFalse(NativeManager.getLoginPassportAccount().isEmpty());
        guestLogin("device-guest");
        // The same device id gets the same account back, but a new token, so each login opens a
        // fresh session.
        assertEquals(uid, NativeManager.getLoginPassportAccountId());
        assertNotEquals(token, NativeManager.getLoginToken());
    }

    @Test
    public void accountQueryReadsTheSessionAndEndsItOnAnUnknownToken() throws Exception {
        guestLogin("device-query");
        queryAccount();
        // A guest has no mobile number yet, but its register time is already set.
        assertEquals("", NativeManager.getAccountMobile());
        assertFalse(NativeManager.getAccountRegisterTime().isEmpty());
        // An unknown token is answered with LOGIN_FAIL, and that answer also ends the local
        // session.
        assertEquals(Response.LOGIN_FAIL.ordinal(), send(Request.QUERY_ACCOUNT, () -> NativeManager.requestEglsAccountQuery("no-such-token")));
        assertFalse(NativeManager.isLogin());
    }

    @Test
    public void registerNeedsTheSentCodeAndLoginTheRightPassword() throws Exception {
        String mobile = newMobile();
        assertEquals(OK, send(Request.SEND_MOBILE_REGISTER_AUTH_CODE, () -> NativeManager.requestEglsMobileVerifyForRegister(mobile)));
        String code = server.lastSentTo(mobile);
        // The code with a trailing 0 cannot match the code sent, so the registration is refused.
        assertEquals(Response.AUTH_CODE_WRONG.ordinal(),
                send(Request.REGISTER_MOBILE, () -> NativeManager.requestEglsMobileRegister(mobile, "secret1", code + "0")));
        assertEquals(OK, send(Request.REGISTER_MOBILE, () -> NativeManager.requestEglsMobileRegister(mobile, "secret1", code)));
        // Registering the same number a second time, even with a valid code, gives ACCOUNT_REPEAT.
        assertEquals(Response.ACCOUNT_REPEAT.ordinal(),
                send(Request.REGISTER_MOBILE, () -> NativeManager.requestEglsMobileRegister(mobile, "secret1", code)));
        login(mobile, "secret1", Response.SUCCESS);
        assertTrue(NativeManager.isLogin());
        // A login that fails on the password also ends the session that was open.
        login(mobile, "wrong", Response.AUTHENTICATION_FAIL);
        assertFalse(NativeManager.isLogin());
    }

    @Test
    public void guestBindsAMobileAndAChannelKeepingItsUid() throws Exception {
        guestLogin("device-bind");
        String uid = NativeManager.getLoginPassportAccountId(), mobile = newMobile();
        assertEquals(OK, send(Request.SEND_MOBILE_AUTH_CODE, () -> NativeManager.requestEglsMobileVerifyForBind(mobile)));
        String code = server.lastSentTo(mobile);
        // Binding a mobile number with a password lets the guest account log in by that number
        // while keeping its uid.
        assertEquals(OK, send(Request.BIND_MOBILE, () -> NativeManager.requestEglsMobileBind(mobile, "secret2", code, "")));
        // Request code 15 is reported back as BIND_THIRD_FACEBOOK; the id fb- plus the fresh
        // number is unique to this test.
        assertEquals(OK, send(Request.BIND_THIRD_FACEBOOK, () -> NativeManager.requestChannelBind("15", "fb-token", "fb-" + mobile)));
        login(mobile, "secret2", Response.SUCCESS);
        assertEquals(uid, NativeManager.getLoginPassportAccountId());
        // A channel login with code 10 and the bound id reaches the same uid.
        assertEquals(OK, send(Request.LOGIN_THIRD_FACEBOOK, () -> NativeManager.requestChannelAuth("10", "fb-" + mobile, "fb-token")));
        assertEquals(uid, NativeManager.getLoginPassportAccountId());
        guestLogin("device-bind-2");
        assertEquals(Response.ACCOUNT_REPEAT.ordinal(),
                send(Request.BIND_THIRD_FACEBOOK, () -> NativeManager.requestChannelBind("15", "fb-token", "fb-" + mobile)));
        // Code 11 is answered as a WeChat login, which takes a code instead of an id and token;
        // its answer puts an accessToken into the account ext JSON.
        assertEquals(OK, send(Request.LOGIN_THIRD_WE_CHAT, () -> NativeManager.requestChannelAuth("11", "", "wx-code")));
        assertTrue(NativeManager.getAccountExt().contains("\"accessToken\""));
    }

    @Test
    public void rebindNeedsTheOldContactVerifiedAndTheNewCode() throws Exception {
        String mobile = newMobile(), next = newMobile();
        registerAndLogin(mobile, "secret3");
        // The captcha's purpose is passed as the ordinal of the Request it serves, written as a
        // string.
        assertEquals(OK, send(Request.CAPTCHA_SEND_FOR_MOBILE_REBIND,
                () -> NativeManager.requestEglsCaptchaSend(mobile, "MOBILE", Request.CAPTCHA_SEND_FOR_MOBILE_REBIND.ordinal() + "")));
        String captcha = server.lastSentTo(mobile);
        assertEquals(Response.AUTH_CODE_WRONG.ordinal(), send(Request.CAPTCHA_VALIDATE, () -> NativeManager.requestEglsCaptchaValidate(captcha + "0")));
        // The old number's captcha must be validated before the rebind can present it.
        assertEquals(OK, send(Request.CAPTCHA_VALIDATE, () -> NativeManager.requestEglsCaptchaValidate(captcha)));
        assertEquals(OK, send(Request.SEND_MOBILE_AUTH_CODE, () -> NativeManager.requestEglsMobileVerifyForBind(next)));
        String code = server.lastSentTo(next);
        // The call names no number; the account ends up with next, the number the preceding bind
        // code went to.
        assertEquals(OK, send(Request.MOBILE_REBIND, () -> NativeManager.requestEglsMobileRebind(code, captcha)));
        queryAccount();
        assertEquals(next, NativeManager.getAccountMobile());
        login(next, "secret3", Response.SUCCESS);
        // Login by the new number works, but the account name stays the number it was registered
        // under.
        assertEquals(mobile, NativeManager.getLoginPassportAccount()); // the account keeps its name, under which it is stored
    }

    @Test
    public void resetSendsANewPasswordForTheRightCode() throws Exception {
        String mobile = newMobile();
        registerAndLogin(mobile, "secret4");
        assertEquals(OK, send(Request.CAPTCHA_SEND_FOR_PASSWORD_RESET,
                () -> NativeManager.requestEglsCaptchaSend(mobile, "MOBILE", Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal() + "")));
        String code = server.lastSentTo(mobile);
        assertEquals(Response.AUTH_CODE_WRONG.ordinal(), send(Request.RESET_PASSWORD_MAIL, () -> NativeManager.requestEglsPasswordReset(mobile, code + "0")));
        assertEquals(OK, send(Request.RESET_PASSWORD_MAIL, () -> NativeManager.requestEglsPasswordReset(mobile, code)));
        // The old password no longer works after the reset.
        login(mobile, "secret4", Response.AUTHENTICATION_FAIL);
        // The server's latest message to the number is the new password.
        login(mobile, server.lastSentTo(mobile), Response.SUCCESS);
    }

    @Test
    public void changePasswordChecksTheOldOneAndEndsTheSession() throws Exception {
        String mobile = newMobile();
        registerAndLogin(mobile, "secret5");
        assertEquals(Response.PASSWORD_WRONG.ordinal(), send(Request.CHANGE_PASSWORD, () -> NativeManager.requestEglsPasswordModify("wrong", "secret6")));
        assertEquals(OK, send(Request.CHANGE_PASSWORD, () -> NativeManager.requestEglsPasswordModify("secret5", "secret6")));
        // A successful change ends the session, so the next login must use the new password.
        assertFalse(NativeManager.isLogin());
        login(mobile, "secret6", Response.SUCCESS);
    }

    @Test
    public void realNameCheckTakesOnlyAValidIdentityNumber() throws Exception {
        guestLogin("device-real-name");
        // The two numbers differ only in their last character; only the one ending in X is
        // accepted.
        assertEquals(Response.IDENTITY_NUMBER_INVALID.ordinal(),
                send(Request.REAL_NAME_AUTHENTICATION, () -> NativeManager.requestEglsIdentityCardVerify("Li Lei", "110105194912310021")));
        assertEquals(OK, send(Request.REAL_NAME_AUTHENTICATION, () -> NativeManager.requestEglsIdentityCardVerify("Li Lei", "11010519491231002X")));
        queryAccount();
        // Read back through an account query; only the tail is compared.
        assertTrue(NativeManager.getIdentityNumber().endsWith("002X"));
    }

    @Test
    public void eachPayChannelGetsAnOrderThatStaysUnpaidInTheHistory() throws Exception {
        guestLogin("device-pay");
        // An order id is EG followed by 18 digits; the double backslash in the Java string is a
        // single one in the regex.
        String id = "EG\\d{18}";
        assertEquals(OK, send(Request.ALI, () -> NativeManager.aliPay("gem", "6.0", "cp")));
        // Alipay's result is an order string that starts with out_trade_no=EG; the web variant
        // below is a page URL on the passport host.
        assertTrue(NativeManager.getPayResult().startsWith("out_trade_no=EG"));
        assertEquals(OK, send(Request.ALI_WEB, () -> NativeManager.aliPayWeb("gem", "6.0", "cp")));
        assertTrue(NativeManager.getPayResult().startsWith("http://" + host() + "/"));
        assertEquals(OK, send(Request.GOOGLE, () -> NativeManager.googlePay("gem", "6.0", "cp")));
        assertTrue(NativeManager.getPayResult().matches(id));
        assertEquals(OK, send(Request.ONE_STORE, () -> NativeManager.oneStorePay("gem", "6.0", "cp")));
        assertTrue(NativeManager.getPayResult().matches(id));
        assertEquals(OK, send(Request.MYCARD, () -> NativeManager.myCardPay("gem", "6.0", "cp", "Gem", "1", "true")));
        assertFalse(NativeManager.getPayResult().isEmpty());
        assertEquals(OK, send(Request.GASH, () -> NativeManager.gashPay("gem", "6.0", "cp", "TWD", "COPGAM05")));
        // Gash's result holds several fields separated by a pipe, and the first is the order id.
        assertTrue(NativeManager.getPayResult().split("\\|")[0].matches(id));
        assertEquals(OK, send(Request.CARD, () -> NativeManager.cardPay("gem", "6.0", "cp", "m", "1234", "5678")));
        assertEquals(OK, send(Request.QUERY_PAY, NativeManager::queryPay));
        String[] records = NativeManager.getQueryPayResult().split("\n");
        // Seven records, one for each pay request above.
        assertEquals(7, records.length);
        // Each record is id, a second field, amount 6.0 and the status, which is still unpaid.
        for (String record : records) assertTrue(record, record.matches(id + ",[^,]+,6.0,unpaid"));
    }

    @Test
    public void activityInfoIsKeptPerType() throws Exception {
        assertEquals(OK, send(Request.SDK_ACTIVITY, () -> NativeManager.requestEglsSdkActivity("")));
        // Activity info is kept per type; an unknown type gives an empty image array and an empty
        // description rather than null.
        assertEquals(2, NativeManager.getActivityImages("FACEBOOK_SHARE").length);
        assertFalse(NativeManager.getActivityTitle("APP_RATING").isEmpty());
        assertTrue(NativeManager.getActivityLink("LINE_PROMOTION").startsWith("http://"));
        assertEquals(0, NativeManager.getActivityImages("UNKNOWN").length);
        assertEquals("", NativeManager.getActivityDescription("UNKNOWN"));
    }

    @Test
    public void eachQueuedResultIsReadBeforeTheNextIsPublished() throws Exception {
        // Two requests are fired back to back, and both must be answered with state 1.
        state(() -> {
            NativeManager.requestEglsGuestLogin("device-queue-1");
            NativeManager.requestEglsGuestLogin("device-queue-2");
        }, 2);
        assertEquals(List.of(1, 1), states);
        // Different tokens at the two broadcasts show that each result was read before the second
        // login replaced it.
        assertNotEquals(tokensAtBroadcast.get(0), tokensAtBroadcast.get(1));
    }

    @Test
    public void transportFailureGivesStateTwoAndNoHostStateZero() throws Exception {
        int closed;
        // Bound and closed at once, so the connection to this port is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        NativeManager.setPassportHost("127.0.0.1:" + closed);
        assertEquals(2, state(() -> NativeManager.requestEglsGuestLogin("device-fail"), 1));
        assertEquals(Request.LOGIN_QUICK.ordinal(), NativeManager.getPassportRequestAction());
        // A transport failure still names the request and answers FAIL.
        assertEquals(Response.FAIL.ordinal(), NativeManager.getPassportResponse());
        NativeManager.setPassportHost("");
        // With an empty host no request goes out, and the broadcast state is 0.
        assertEquals(0, state(() -> NativeManager.requestEglsGuestLogin("device-fail"), 1));
    }
}
