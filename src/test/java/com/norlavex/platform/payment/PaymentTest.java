/*
 * Walks a game's pay request through AGPManager.eglsPay, the EGLS pay screen with its real-name
 * check, and the store channels. It runs against the local passport and vendor SDK classes that a
 * test can switch to paid. newPayer logs in a fresh account, and loggedIn clears what init and
 * login started. channel switches EglsBase.eglsPayChannel and runs AGSManager.initSDK again.
 * Screens started for result are handed back with answer, and outcomes are read from the
 * listener's results, toasts, dialogs or OneGameSDKEventManager events. cooldown spaces out pay
 * requests because eglsPay starts nothing for a request that comes too soon after the last.
 */
package com.norlavex.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gashpoint.gpclientsdk.SdkActivity;
import com.lantelin.sdk.android.OneGameSDKEventManager;
import com.lantelin.sdk.android.egls.OneGameSDKBonjour;
import com.norlavex.agp.R;
import com.norlavex.platform.PlatformTestBase;
import com.norlavex.platform.account.AGPGuestBindActivity;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.net.AGPBrowserAcitivity;
import com.norlavex.platform.usercenter.AGPAuthenticationActivity;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.google.play.GooglePlayActivity;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tw.com.mycard.paymentsdk.MyCardSDK;

/** Payment as a new user meets it: AGPManager.eglsPay, the pay screens, the passport and the vendor stand-ins (unpaid unless a test sets them). */
public class PaymentTest extends PlatformTestBase {
    /**
     * The JSON a game hands to OneGameSDKBonjour.PayItem: amount, product, CP order and role
     * fields.
     */
    private static final String PAY_ITEM = "{\"amount\":600,\"platform_id\":\"2001\",\"sellId\":\"gem_pack\","
            + "\"productName\":\"Gems\",\"cpOrderId\":\"cp-order\",\"server_id\":\"1\",\"role_level\":3,\"vip_level\":0}";
    /**
     * Counter for newPayer, static so account names stay distinct across the tests.
     */
    private static int payers;
    /**
     * Listener outcomes in order: a finish with its order id, an error or a cancel.
     */
    private final List<String> results = new ArrayList<>();
    private final AGPClientPayProcessListener listener = new AGPClientPayProcessListener() {
        @Override
        public void onClientPayFinish(String orderId) {
            results.add("finish " + orderId);
        }

        @Override
        public void onClientPayError() {
            results.add("error");
        }

        @Override
        public void onClientPayCancel() {
            results.add("cancel");
        }
    };

    private void newPayer() throws Exception {
        // The accounts are payer1 with secret1, payer2 with secret2, and so on.
        loginAccount("payer" + ++payers, "secret" + payers);
        loggedIn();
    }

    /** After the login: its cooldown runs out, and what init and login started is left behind. */
    private void loggedIn() {
        // Lets the login's cooldown run out; then the loop pops every started activity, so later
        // checks see only what the pay request starts.
        cooldown();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** The game's pay channel is another one (a test's choice of EGLS_PAY_CHANNEL); the helpers check it as init does. */
    private void channel(int channel) {
        EglsBase.eglsPayChannel = channel;
        // AGSManager.initSDK runs again with the new channel in place.
        AGSManager.initSDK(game);
    }

    private void cooldown() {
        // 1.5 seconds of looper time; payRequestIsCheckedCooledDownAndAGuestBindsFirst shows that
        // a request inside this time after the last starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private String toast() {
        // Idles first so that a toast posted to the main looper has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent in place, so startedActivity can still take it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The screen the platform opens next, once it has been asked for (from the native worker or the pool). */
    private Activity awaitScreen() {
        awaitNative(() -> nextStarted() != null);
        return startedActivity();
    }

    /** The game asks to pay; returns the pay screen. */
    private Activity pay(String amount, String flag) {
        AGPManager.eglsPay(amount, "gem_pack", "Gems", "cp-order", flag, listener);
        return startedActivity();
    }

    /** The screen that `from` started for result hands its answer back. */
    private void answer(Activity from, Activity screen) {
        // Passes the finished screen's result code and data intent to the screen that started it.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The payer passes the real-name check that the EGLS pay screen opened. */
    private Activity verified(Activity pay) {
        Activity check = startedActivity();
        ((EditText) check.findViewById(R.id.et_authentication_realname)).setText("张三");
        ((EditText) check.findViewById(R.id.et_authentication_number)).setText("11010519491231002X");
        check.findViewById(R.id.btn_authentication_submit).performClick();
        // The check goes to the passport, so the screen finishes asynchronously.
        awaitNative(check::isFinishing);
        answer(pay, check);
        return pay;
    }

    @Test
    public void payRequestIsCheckedCooledDownAndAGuestBindsFirst() {
        loginGuest();
        loggedIn();
        String tip = game.getString(R.string.egls_agp_sys_tip_45);
        // Each request leaves one of amount, sell id, product name or CP order empty.
        String[][] wrong = {{"", "gem_pack", "Gems", "cp"}, {"6", "", "Gems", "cp"}, {"6", "gem_pack", "", "cp"}, {"6", "gem_pack", "Gems", ""}};
        for (String[] request : wrong) {
            ShadowToast.reset();
            AGPManager.eglsPay(request[0], request[1], request[2], request[3], listener);
            // Each request gets the same tip and starts no screen.
            assertEquals(tip, toast());
            assertNull(nextStarted());
            // Needed so the next request is not dropped for coming too soon.
            cooldown();
        }
        AGPManager.eglsPay("6", "gem_pack", "Gems", "cp", listener);
        // A guest whose request is valid is sent to bind an account first.
        assertEquals(AGPGuestBindActivity.class.getName(), nextStarted().getComponent().getClassName());
        startedActivity();
        AGPManager.eglsPay("6", "gem_pack", "Gems", "cp", listener);
        // A repeat inside the cooldown starts nothing; after the cooldown the bind screen opens
        // again.
        assertNull(nextStarted());
        cooldown();
        AGPManager.eglsPay("6", "gem_pack", "Gems", "cp", listener);
        assertEquals(AGPGuestBindActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void realNameIsCheckedBeforeEglsPay() throws Exception {
        newPayer();
        Activity pay = pay("6", "");
        Activity check = startedActivity();
        assertEquals(AGPAuthenticationActivity.class, check.getClass());
        // The pay screen opens the real-name check first and keeps its frame hidden until the
        // check passes.
        assertEquals(View.GONE, pay.findViewById(R.id.iv_payment_frame).getVisibility());
        check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(pay, check);
        // Backing out of the check closes the pay screen as well.
        assertTrue(pay.isFinishing());

        cooldown();
        pay = verified(pay("6", ""));
        assertFalse(pay.isFinishing());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_payment_frame).getVisibility());
        awaitNative(() -> !NativeManager.getIdentityNumber().isEmpty());
        cooldown();
        assertEquals(View.VISIBLE, pay("6", "").findViewById(R.id.iv_payment_frame).getVisibility());
        // Once the identity number is stored, a later pay request shows the frame at once and
        // opens no check.
        assertNull(nextStarted());
    }

    @Test
    public void alipayGetsTheOrderAndTheUserLeavesUnpaid() throws Exception {
        newPayer();
        Activity pay = verified(pay("6", ""));
        pay.findViewById(R.id.ib_payment_alipay).performClick();
        awaitNative(() -> !results.isEmpty());
        assertTrue(NativeManager.getPayResult().startsWith("out_trade_no=EG"));
        // The order is made, the Alipay task answers unpaid, and the listener hears error.
        assertEquals("[error]", results.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayPaidReachesTheGame() throws Exception {
        newPayer();
        // Cleared so the NotifyPayResult is the only event left.
        OneGameSDKEventManager.events.clear();
        new OneGameSDKBonjour().PayItem(game, PAY_ITEM);
        Activity pay = verified(startedActivity());
        // Makes the Alipay task answer paid; finally turns this off again so other tests see
        // unpaid.
        PayTask.setPaid(true);
        try {
            pay.findViewById(R.id.ib_payment_alipay).performClick();
            awaitNative(() -> !OneGameSDKEventManager.events.isEmpty());
        } finally {
            PayTask.setPaid(false);
        }
        // pay_result 1 with an empty reason is what the game receives for a paid order.
        assertEquals("[NotifyPayResult {\"pay_result\":\"1\",\"pay_result_reason\":\"\"}]", OneGameSDKEventManager.events.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void phoneCardIsSubmittedAndThePassportAnswerShown() throws Exception {
        newPayer();
        Activity pay = verified(pay("10", ""));
        pay.findViewById(R.id.ib_payment_mobile).performClick();
        Activity card = startedActivity();
        View submit = card.findViewById(R.id.btn_cardpay_submit);
        submit.performClick();
        // An empty card number gets its own tip before anything is sent.
        assertEquals(card.getString(R.string.egls_agp_sys_tip_46), toast());
        ((EditText) card.findViewById(R.id.et_cardpay_number)).setText("1234567890");
        submit.performClick();
        // With the number set, the empty password gets the next tip.
        assertEquals(card.getString(R.string.egls_agp_sys_tip_47), toast());
        ((EditText) card.findViewById(R.id.et_cardpay_password)).setText("0987654321");
        submit.performClick();
        // The passport's answer appears in an EglsDialog once it arrives.
        awaitNative(() -> ShadowDialog.getLatestDialog() instanceof EglsDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(com.norlavex.support.R.id.message)).getText().toString()
                .matches("The card is submitted; order EG\\d+ waits for the card issuer\\."));
        dialog.findViewById(com.norlavex.support.R.id.positiveButton).performClick();
        // Confirming the dialog ends the card screen with MOBILE_PAY_FINISH.
        assertEquals(Action.Client.MOBILE_PAY_FINISH.ordinal(), shadowOf(card).getResultCode());
        answer(pay, card);
        assertTrue(pay.isFinishing());
        // The pay screen closes without any listener call, because the card order is still
        // waiting.
        assertTrue(results.isEmpty());

        // A card screen once more, with the passport out of reach: the player is told, and the screen is free again.
        Activity again = Robolectric.buildActivity(AGPCardPayActivity.class, card.getIntent()).setup().get();
        ((EditText) again.findViewById(R.id.et_cardpay_number)).setText("1234567890");
        ((EditText) again.findViewById(R.id.et_cardpay_password)).setText("0987654321");
        int closed;
        // A port bound and closed at once refuses the connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        NativeManager.setPassportHost("127.0.0.1:" + closed);
        try {
            again.findViewById(R.id.btn_cardpay_submit).performClick();
            awaitNative();
        } finally {
            // The host is restored in finally for the steps that follow.
            NativeManager.setPassportHost(host());
        }
        assertEquals(again.getString(R.string.egls_agp_sys_tip_5), toast());
        // The failure shows tip 5, and the dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A new payer pays on a store channel: the passport makes the order, the vendor's screen answers unpaid. */
    private void unpaidAtVendor(int store, Class<? extends Activity> vendorScreen) throws Exception {
        newPayer();
        channel(store);
        Activity pay = pay("6", "");
        Activity vendor = awaitScreen();
        assertEquals(vendorScreen, vendor.getClass());
        answer(pay, vendor);
        // The vendor screen answers with its default, unpaid result, which the listener hears as
        // cancel.
        assertEquals("[cancel]", results.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void googlePlayOrderIsUnpaid() throws Exception {
        // Pay channel 2 opens Google Play's screen; channel 3 opens MyCard's and channel 5 opens
        // Gash's.
        unpaidAtVendor(2, GooglePlayActivity.class);
    }

    @Test
    public void myCardOrderIsUnpaid() throws Exception {
        unpaidAtVendor(3, MyCardSDK.PayActivity.class);
    }

    @Test
    public void gashOrderIsUnpaid() throws Exception {
        unpaidAtVendor(5, SdkActivity.class);
    }

    /** The passport's records of the payer's orders, the last one last: "id,date,amount,paid|unpaid". */
    private static String[] orders() throws Exception {
        // The pay_query answer is line-based; substring(8) drops the records= prefix, and the
        // URL-decoded history splits into one record per order.
        for (String line : post("pay_query", "token=" + NativeManager.getLoginToken()).split("\n"))
            if (line.startsWith("records=")) return URLDecoder.decode(line.substring(8), "UTF-8").split("\n");
        throw new AssertionError("no records");
    }

    /** MyCard's pay screen answers the order paid: the pay notify (through a proxy to the passport) finishes it; Gash's answer finishes it alone. */
    @Test
    public void myCardAndGashPaidFinishTheOrder() throws Exception {
        ProxySelector system = ProxySelector.getDefault();
        // Every connection goes through a proxy at the passport's port, so MyCard's pay notify
        // reaches the passport; finally puts back the previous selector.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.port())));
        try {
            newPayer();
            channel(3);
            Activity pay = pay("6", "");
            awaitNative(() -> nextStarted() != null);
            // Once the vendor screen is asked for, the order exists, and its id is what MyCard is
            // told to report as paid.
            String order = orders()[0].split(",")[0];
            MyCardSDK.setPaidTrade(order);
            answer(pay, startedActivity());
            awaitNative(() -> !results.isEmpty());
            assertEquals("[finish " + order + "]", results.toString());
            // The notify has marked the order paid in the passport's history.
            assertTrue(orders()[0].endsWith(",paid"));
        } finally {
            MyCardSDK.setPaidTrade(null);
            ProxySelector.setDefault(system);
        }
        results.clear();
        cooldown();
        // The same payer now pays on Gash, which makes a second order, orders()[1].
        channel(5);
        SdkActivity.setPaid(true);
        try {
            Activity pay = pay("6", "");
            answer(pay, awaitScreen());
        } finally {
            SdkActivity.setPaid(false);
        }
        // Gash's paid answer alone finishes the second order, with no notify through a proxy.
        assertEquals("[finish " + orders()[1].split(",")[0] + "]", results.toString());
    }

    @Test
    public void storeRequestCodesNeverTakeACardPayCode() throws Exception {
        Method draw = AGPChannelPayActivity.class.getDeclaredMethod("getRequestCode");
        // getRequestCode is private and static, so it is called through reflection.
        draw.setAccessible(true);
        for (int i = 0; i < 5000; i++) {
            int code = (Integer) draw.invoke(null);
            // Over 5000 draws, the code never equals the TELECOM_PAY or J_CARD_PAY ordinal.
            assertTrue(code != Action.Client.TELECOM_PAY.ordinal() && code != Action.Client.J_CARD_PAY.ordinal());
        }
    }

    @Test
    public void oneStoreOrderIsCancelledWithoutItsService() throws Exception {
        newPayer();
        channel(4);
        Activity pay = pay("6", "");
        awaitNative(() -> !results.isEmpty());
        // Without the OneStore service the order is cancelled, and no vendor screen is started.
        assertEquals("[cancel]", results.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void myCardWebOpensTheOrderPage() throws Exception {
        newPayer();
        channel(3);
        // Publishment area 2 together with the TYPE_FLAG_MYCARD_WEB flag sends the order to a web
        // page instead of the SDK screen.
        EglsBase.eglsPublishmentArea = 2;
        Activity pay = pay("6", "TYPE_FLAG_MYCARD_WEB");
        awaitNative(() -> nextStarted() != null);
        Intent page = nextStarted();
        assertEquals(AGPBrowserAcitivity.class.getName(), page.getComponent().getClassName());
        // The page is /pay/web on the passport host, carrying the EG order id.
        assertTrue(page.getStringExtra("url").matches("http://" + host() + "/pay/web\\?order=EG\\d+"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void gameGetsNotifyPayResult() throws Exception {
        newPayer();
        channel(5);
        OneGameSDKEventManager.events.clear();
        new OneGameSDKBonjour().PayItem(game, PAY_ITEM);
        Activity pay = startedActivity();
        answer(pay, awaitScreen());
        // Gash's unpaid answer reaches the game as pay_result -1 with the reason PAY_CANCEL.
        assertEquals("[NotifyPayResult {\"pay_result\":\"-1\",\"pay_result_reason\":\"PAY_CANCEL\"}]",
                OneGameSDKEventManager.events.toString());
    }
}
