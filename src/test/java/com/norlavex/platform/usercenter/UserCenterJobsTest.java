/*
 * Drives the user-center screens in Robolectric as a logged-in player. Each test logs in with the
 * inherited helpers and opens a screen through AGPManager. It then takes the next started
 * activity, types into its fields and clicks its buttons. Wherever the screen's answer arrives
 * asynchronously, the test waits with awaitNative. A finishing screen's result is handed back to
 * the screen that started it through back, so the caller reacts as it would on a device. Toast
 * text is read only after the main looper has been idled.
 */
package com.norlavex.platform.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.PlatformTestBase;
import com.norlavex.platform.account.AGPGuestBindActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

/** The user center as a logged-in player uses it. */
public class UserCenterJobsTest extends PlatformTestBase {

    /**
     * Looks the id up under the window's decor view, so the same text reader serves a whole
     * activity and, through the overload below, a detached list row.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Writes the field directly with setText rather than through key presses, so the screen reads
     * exactly this string on submit.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper first runs any posted work, so a toast shown from a callback exists
     * before its text is read.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen's result goes back to the one that started it. */
    private static void back(Activity from, Activity to) {
        // The assertion proves the screen called finish before its result is delivered.
        // receiveResult then calls the caller's onActivityResult with the request code under which
        // it started that intent, plus the stored result code and data.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * For a guest account, opening the user center starts the bind screen instead of the center
     * itself.
     */
    @Test
    public void aGuestGetsTheBindScreen() {
        loginGuest();
        AGPManager.eglsUserCenter();
        assertTrue(startedActivity() instanceof AGPGuestBindActivity);
    }

    @Test
    public void theRechargeRecordsComeFromThePassport() throws Exception {
        loginAccount("ucpay", "secret1");
        // Places one order for the logged-in token before the center opens, so the recharge list
        // should hold exactly that row; req carries the enum's ordinal as a number.
        post("pay_order", "token=" + NativeManager.getLoginToken() + "&req=" + Action.Request.GOOGLE.ordinal() + "&product_id=gem&amount=6.0");
        AGPManager.eglsUserCenter();
        Activity center = startedActivity();
        center.findViewById(R.id.asmstv_usercenter_rechargerecord).performClick();
        ListView list = center.findViewById(R.id.lv_rechargerecord_list);
        // The list's adapter may be set only once the records come back, so the test waits for one
        // instead of reading it at once.
        awaitNative(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The order number is checked only by its "EG" prefix, since the number itself is
        // generated when the order is placed.
        assertTrue(((TextView) row.findViewById(R.id.tv_rechargerecord_order)).getText().toString().startsWith("EG"));
        // Cost and status come from the same row, joined by a space: the 6.0 posted above, still
        // unpaid because no payment completed.
        assertEquals("6.0 unpaid", text(row, R.id.tv_rechargerecord_cost) + " " + text(row, R.id.tv_rechargerecord_status));
    }

    /** The real-name check that the EGLS pay screen opens answers its buttons. */
    @Test
    public void theRealNameCheckAnswersItsButtons() throws Exception {
        loginAccount("ucreal", "secret1");
        runOutClock();
        AGPManager.eglsPay("6", "gem", "Gems", "cp", null);
        // Paying starts the pay screen and then the real-name check, so the two startedActivity
        // calls take them in that order.
        Activity pay = startedActivity();
        Activity check = startedActivity();
        check.findViewById(R.id.ib_authentication_close).performClick();
        assertTrue(check.isFinishing());
        // After the close button finishes the check, it is rebuilt from the same intent so the
        // submit path can be driven on a fresh instance.
        Activity again = Robolectric.buildActivity(AGPAuthenticationActivity.class, check.getIntent()).setup().get();
        type(again, R.id.et_authentication_realname, "Li Lei");
        type(again, R.id.et_authentication_number, "11010519491231002X");
        again.findViewById(R.id.btn_authentication_submit).performClick();
        awaitNative(again::isFinishing);
        // The result code is the ordinal of the success action, which the pay screen reads when
        // the result comes back.
        assertEquals(Action.Client.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal(), shadowOf(again).getResultCode());
        back(again, pay);
        // Delivering the successful check back to the pay screen is what must make its payment
        // frame visible.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_payment_frame).getVisibility());
    }

    @Test
    public void changingThePasswordChecksItsFieldsAndAsksForANewLogin() throws Exception {
        loginAccount("ucpass", "secret1");
        // A one-element array lets the anonymous listener below count calls, since a captured
        // local must be effectively final.
        int[] tokenFailures = {0}; // the game's login listener hears that the player must log in again
        AGPHelper.getInstance().setLoginProcessListener(new AGPLoginProcessListener() {
            public void onLoginProcess(int code, String token, String uid, String type, String name) {}
            public void onTokenFailure() { tokenFailures[0]++; }
            public void onLoginCancel() {}
        });
        AGPManager.eglsUserCenter();
        Activity center = startedActivity();
        // The modify button is clicked only once it is visible, so the click goes to a button the
        // player could actually see.
        awaitNative(() -> center.findViewById(R.id.ib_usercenter_bottommodify).getVisibility() == View.VISIBLE);
        center.findViewById(R.id.ib_usercenter_bottommodify).performClick();
        Activity modify = startedActivity();
        // Each row gives the old, new and confirm fields, paired by index with the tip toast
        // expected: all three fields empty, new and confirm differing, and a wrong old password
        // with matching new ones.
        String[][] tries = {{"", "", ""}, {"secret1", "secret2", "secret3"}, {"wrong", "secret2", "secret2"}};
        int[] tips = {R.string.egls_agp_sys_tip_49, R.string.egls_agp_sys_tip_56, R.string.egls_agp_sys_tip_55};
        for (int i = 0; i < tries.length; i++) {
            type(modify, R.id.et_modify_old_password, tries[i][0]);
            type(modify, R.id.et_modify_new_password, tries[i][1]);
            type(modify, R.id.et_modify_confirm_password, tries[i][2]);
            modify.findViewById(R.id.btn_modify_submit).performClick();
            assertEquals(modify.getString(tips[i]), toast());
        }
        // Only the old field is retyped: new and confirm still hold "secret2" from the last try,
        // so this submit is valid.
        type(modify, R.id.et_modify_old_password, "secret1");
        modify.findViewById(R.id.btn_modify_submit).performClick();
        awaitNative(modify::isFinishing);
        assertEquals(modify.getString(R.string.egls_agp_sys_tip_53), toast());
        back(modify, center);
        // Handing the result back must tell the game's listener exactly once that the token
        // failed, and must close the center.
        assertEquals(1, tokenFailures[0]);
        assertTrue(center.isFinishing());
        // The game logs the player in again, on the returning-login screen with the stored (new) password.
        runOutClock();
        // The login count is taken first, so the wait below passes only on a record added by this
        // login, and the check reads that new record's first field.
        int before = logins.size();
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, loginListener);
        startedActivity().findViewById(R.id.btn_loggedin_confirm).performClick();
        awaitNative(() -> logins.size() > before);
        assertEquals("0", logins.get(before)[0]);
    }

    /** Taps "get code" on the bind screen, then submits the code that reached target. */
    private void submitCode(Activity bind, String target) {
        // Remembers the last code sent to target, so the wait passes only once a new code arrives;
        // Objects.equals also copes with a null when nothing was sent before.
        String before = server.lastSentTo(target);
        bind.findViewById(R.id.asmstv_infobind_get_verifycode).performClick();
        awaitNative(() -> !Objects.equals(before, server.lastSentTo(target)));
        // Types whatever code the test server recorded for that target, then submits it.
        type(bind, R.id.et_infobind_input_second, server.lastSentTo(target));
        bind.findViewById(R.id.btn_infobind_submit).performClick();
    }

    /** The new contact's step of the bind screen, back to the user center that shows it masked. */
    private void bindNew(Activity bind, String contact, Activity center, int shownIn, String masked) {
        type(bind, R.id.et_infobind_input_first, contact);
        submitCode(bind, contact);
        awaitNative(bind::isFinishing);
        back(bind, center);
        // The center's masked text updates asynchronously after the result is delivered, so the
        // test waits for the exact masked form.
        awaitNative(() -> text(center, shownIn).equals(masked));
    }

    @Test
    public void bindAndRebindWithCodesAndTheBoundContactVerifiedFirst() throws Exception {
        loginAccount("ucbind", "secret1");
        AGPManager.eglsUserCenter();
        Activity center = startedActivity();
        // Both resource ids are kept in locals so that the lambdas and the later bindNew calls can
        // reuse them.
        int mobile = R.id.asmstv_security_infobind_mobile_content, mail = R.id.asmstv_security_infobind_mail_content;
        awaitNative(() -> center.findViewById(mobile).getVisibility() == View.VISIBLE);
        assertEquals("ucbind", text(center, R.id.tv_usercenter_nickname));
        center.findViewById(R.id.ib_security_infobind_mobile).performClick();
        // "13900001111" is expected to show as "139****1111", keeping the first three and last
        // four digits.
        bindNew(startedActivity(), "13900001111", center, mobile, "139****1111");

        // With a contact bound, a code sent to it is asked for first.
        center.findViewById(R.id.ib_security_infobind_mobile).performClick();
        Activity rebind = startedActivity();
        assertEquals(rebind.getString(R.string.egls_agp_bindinfo_text_1), text(rebind, R.id.tv_infobind_title));
        // The rebind screen pre-fills its first field with the masked number already bound.
        assertEquals("139****1111", text(rebind, R.id.et_infobind_input_first));
        // The code goes to the old number first, and the title must change to the new-contact text
        // before the new number is entered.
        submitCode(rebind, "13900001111");
        awaitNative(() -> text(rebind, R.id.tv_infobind_title).equals(rebind.getString(R.string.egls_agp_bindinfo_text_4)));
        bindNew(rebind, "13900002222", center, mobile, "139****2222");

        center.findViewById(R.id.ib_security_infobind_mail).performClick();
        Activity mailBind = startedActivity();
        // Binding a mail address first verifies the currently bound mobile, "13900002222", so the
        // code is sent there. The address then shows as "uc***@example.com".
        submitCode(mailBind, "13900002222");
        awaitNative(() -> text(mailBind, R.id.tv_infobind_title).equals(mailBind.getString(R.string.egls_agp_bindinfo_text_5)));
        bindNew(mailBind, "ucbind@example.com", center, mail, "uc***@example.com");
    }
}
