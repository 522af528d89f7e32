/*
 * Opens each platform screen on its own, outside any login flow, and checks that it inflates its
 * layout and stays open. EglsBase is prepared with a plain Activity, and a player of account type
 * "1" is put into AGPHelper, so screens that read the current session find one. Each table row
 * gives a screen class, a view id from its layout and the Intent carrying the extras that screen
 * reads; the loop builds every screen with its Intent and checks both.
 */
package com.norlavex.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.norlavex.agp.R;
import com.norlavex.platform.account.AGPAccountLoginActivity;
import com.norlavex.platform.account.AGPAgreementActivity;
import com.norlavex.platform.account.AGPCheckRulesActivity;
import com.norlavex.platform.account.AGPExistAccountActivity;
import com.norlavex.platform.account.AGPFindActivity;
import com.norlavex.platform.account.AGPForgetActivity;
import com.norlavex.platform.account.AGPGuestBindActivity;
import com.norlavex.platform.account.AGPIndexActivity;
import com.norlavex.platform.account.AGPLoggedinActivity;
import com.norlavex.platform.account.AGPNewAccountActivity;
import com.norlavex.platform.account.AGPPolicyActivity;
import com.norlavex.platform.banner.PlayerInfo;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.PlatformConfig;
import com.norlavex.platform.net.AGPBrowserAcitivity;
import com.norlavex.platform.others.AGPOperationActivity;
import com.norlavex.platform.payment.AGPCardPayActivity;
import com.norlavex.platform.usercenter.AGPAuthenticationActivity;
import com.norlavex.platform.usercenter.AGPInfoBindActivity;
import com.norlavex.platform.usercenter.AGPModifyActivity;
import com.norlavex.platform.usercenter.AGPUserCenterActivity;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Each platform screen opens with its layout (AGPChannelPayActivity needs a logged-in session). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void eachScreenOpensWithItsLayout() {
        // AGPManager's init is not run here, so EglsBase is prepared directly with a plain
        // Activity before any screen is built.
        EglsBase.prepare(Robolectric.buildActivity(Activity.class).setup().get());
        PlatformConfig.isTestMode = true; // rules already accepted, so the index screen stays
        PlayerInfo player = new PlayerInfo();
        // This player becomes the current account data before any screen is built, so the
        // logged-in, user center and modify screens have an account to show.
        player.setAccountType("1");
        player.setUsername("player@example.com", true);
        AGPHelper.getInstance().setAccountData(player);
        // The exist-account screen receives this one-entry list through its eglsPlayerList extra.
        ArrayList<PlayerInfo> players = new ArrayList<>();
        players.add(player);

        // Each row is {screen class, id of a view its layout must hold, start Intent}. A
        // clientAction extra carries an Action.Client ordinal and picks the mode of screens shared
        // by several flows, such as register, bind mobile and mobile pay.
        Object[][] screens = {
                {AGPIndexActivity.class, R.id.cl_index_frame, new Intent()},
                {AGPLoggedinActivity.class, R.id.cl_loggedin_frame, new Intent()},
                {AGPNewAccountActivity.class, R.id.cl_newaccount_frame, new Intent().putExtra("clientAction", Action.Client.REGISTER.ordinal())},
                {AGPAccountLoginActivity.class, R.id.et_accountlogin_account, new Intent()},
                {AGPCheckRulesActivity.class, R.id.tv_checkrules_agreement, new Intent()},
                {AGPExistAccountActivity.class, R.id.lv_existaccount_list, new Intent().putExtra("eglsPlayerList", players)},
                {AGPAgreementActivity.class, R.id.tv_agreement_content, new Intent().putExtra("isHideRootBG", true)},
                {AGPPolicyActivity.class, R.id.tv_policy_content, new Intent()},
                {AGPFindActivity.class, R.id.et_find_account, new Intent().putExtra("isFindByEmail", true)},
                {AGPForgetActivity.class, R.id.ib_forget_close, new Intent()},
                {AGPGuestBindActivity.class, R.id.ib_guestbind_close, new Intent()},
                {AGPUserCenterActivity.class, R.id.tv_usercenter_nickname, new Intent()},
                {AGPInfoBindActivity.class, R.id.et_infobind_input_first, new Intent().putExtra("clientAction", Action.Client.BIND_MOBILE.ordinal())},
                {AGPModifyActivity.class, R.id.et_modify_old_password, new Intent().putExtra("userAccount", player.getUsername())},
                {AGPAuthenticationActivity.class, R.id.et_authentication_realname, new Intent()},
                {AGPCardPayActivity.class, R.id.et_cardpay_number, new Intent().putExtra("clientAction", Action.Client.MOBILE_PAY.ordinal())},
                {AGPOperationActivity.class, R.id.apvp_rate_image, new Intent().putExtra("activityType", "APP_RATING")},
                {AGPBrowserAcitivity.class, R.id.wv_browser, new Intent().putExtra("url", "about:blank")},
        };
        // All screens run in one test, so the first failing row stops the rest.
        for (Object[] screen : screens) {
            // The cast is unchecked because the table holds plain Objects; setup runs the screen
            // through create, start and resume before the checks.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0], (Intent) screen[2]).setup().get();
            // The simple name is the assertion message, telling which row failed.
            String name = ((Class<?>) screen[0]).getSimpleName();
            assertNotNull(name, activity.findViewById((Integer) screen[1]));
            // A screen that finishes during setup fails here even when its layout view was found.
            assertFalse(name, activity.isFinishing());
        }
    }
}
