/*
 * Tests Korea-only behaviour by setting the manifest meta-data EGLS_PUBLISHMENT_AREA to 3 before
 * the base setup runs. They cover IGAW tracking of login and level-up, the exit confirmation
 * dialog, and the extra menu entries for the terms, the operation policy and the Naver cafe.
 * IgawCommon.events and Glink.screen are static records that the tests clear before use and then
 * read.
 */
package com.norlavex.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igaworks.IgawCommon;
import com.naver.glink.android.sdk.Glink;
import com.norlavex.agp.R;
import com.norlavex.platform.PlatformTestBase;
import com.norlavex.platform.account.AGPAgreementActivity;
import com.norlavex.platform.account.AGPPolicyActivity;
import com.norlavex.platform.views.FloateMenuIconView;
import com.norlavex.support.base.Key;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.ViewUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs that a game published in Korea (EGLS_PUBLISHMENT_AREA 3) has besides the others. */
public class KoreaJobsTest extends PlatformTestBase {

    @Override
    protected void initGame() {
        // This has to come before super.initGame() so the platform already finds area 3 in the
        // package meta-data when the game starts.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putInt("EGLS_PUBLISHMENT_AREA", 3);
        // The player took the terms and the operation policy on an earlier start.
        FileUtil.setSPString(game, Key.SP_IS_CHECKED_AGREEMENT, "true");
        // Both flags are stored as the string "true", not as booleans.
        FileUtil.setSPString(game, Key.SP_IS_CHECKED_POLICY, "true");
        super.initGame();
    }

    /** IGAW hears the login and the game's events, and the exit dialog reports the choice. */
    @Test
    public void igawHearsTheGameAndTheExitIsAsked() throws Exception {
        // The event list is static and outlives earlier tests, so it is cleared before anything is
        // counted.
        IgawCommon.events.clear();
        loginAccount("krigaw", "secret1");
        AGPManager.getIgawHelper().eventIgawRoleLevelUp(12);
        // Login should record "retention social_login" and level 12 should record "retention
        // level_12". containsAll ignores order and extra entries, and the message prints the whole
        // list on failure.
        assertTrue(IgawCommon.events.toString(), IgawCommon.events.containsAll(Arrays.asList("retention social_login", "retention level_12")));
        List<Boolean> exits = new ArrayList<>();
        AGPManager.eglsExit(exits::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.egls_agp_sys_tip_67),
                ((TextView) dialog.findViewById(com.norlavex.support.R.id.message)).getText().toString());
        // Declining the exit must not record protectSessionTracking; the listener receives false.
        dialog.findViewById(com.norlavex.support.R.id.negativeButton).performClick();
        assertFalse(IgawCommon.events.contains("protectSessionTracking"));
        AGPManager.eglsExit(exits::add);
        ShadowDialog.getLatestDialog().findViewById(com.norlavex.support.R.id.positiveButton).performClick();
        // One answer per dialog, in order: false for the declined exit, then true for the
        // confirmed one.
        assertEquals(Arrays.asList(false, true), exits);
        // A confirmed exit must leave protectSessionTracking as the last recorded event.
        assertEquals("protectSessionTracking", IgawCommon.events.get(IgawCommon.events.size() - 1));
    }

    @Test
    public void theMenuPanelOffersTheRulesAndTheCafe() throws Exception {
        loginAccount("krfloat", "secret1");
        AGPManager.onResume();
        FrameLayout root = ViewUtil.getRoot(game);
        View icon = null;
        // Same direct-child lookup as in FloatMenuJobsTest; if no icon is found, icon stays null
        // and the tap below throws.
        for (int i = 0; i < root.getChildCount(); i++) if (root.getChildAt(i) instanceof FloateMenuIconView) icon = root.getChildAt(i);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        root.findViewById(R.id.ib_floatemenu_guide_agreement).performClick();
        assertTrue(startedActivity() instanceof AGPAgreementActivity);
        root.findViewById(R.id.ib_floatemenu_guide_op).performClick();
        assertTrue(startedActivity() instanceof AGPPolicyActivity);
        // Reset so that "home" can only come from this click.
        Glink.screen = null;
        root.findViewById(R.id.ib_floatemenu_guide_navercafe).performClick();
        assertEquals("home", Glink.screen);
    }
}
