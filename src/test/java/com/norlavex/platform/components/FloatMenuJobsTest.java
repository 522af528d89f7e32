/*
 * Robolectric tests drive AGPManager through the game activity from PlatformTestBase and check
 * what it adds to that activity's root FrameLayout: the welcome banner after a login, and the
 * floating menu icon with its panel and saved position. The helpers find a direct root child by
 * type and send a raw down/up tap. The second test depends on order. A menu requested before login
 * shows nothing, and the icon appears only after login plus onResume. onDestroy writes the icon's
 * position to the game properties file, which the next start reads back.
 */
package com.norlavex.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.PlatformTestBase;
import com.norlavex.platform.account.AGPLoggedinActivity;
import com.norlavex.platform.usercenter.AGPUserCenterActivity;
import com.norlavex.platform.views.AGPFloateBannerView;
import com.norlavex.platform.views.FloateMenuIconView;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.ViewUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.Properties;

/** The float menu after login, on request and across starts; the welcome banner. */
public class FloatMenuJobsTest extends PlatformTestBase {

    /**
     * Returns the first direct child of the root that is an instance of the type, or null; views
     * nested deeper inside a child are not searched.
     */
    private <T extends View> T find(Class<T> type) {
        FrameLayout root = ViewUtil.getRoot(game);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) return type.cast(root.getChildAt(i));
        }
        return null;
    }

    private static void tap(View view) {
        // A down and an up at the same point (1,1) with zero times go through the view's touch
        // handling as a tap with no drag, unlike performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void theWelcomeBannerGreetsThePlayerAndOffersTheSwitch() throws Exception {
        AGPManager.setEnableBannerSwitch(true);
        loginAccount("banner@example.com", "secret1");
        AGPFloateBannerView banner = find(AGPFloateBannerView.class);
        assertEquals(game.getString(R.string.egls_agp_sys_tip_72) + "ba***@example.com",
                ((TextView) banner.findViewById(R.id.tv_floatebanner_hello)).getText().toString());
        View switchButton = banner.findViewById(R.id.ib_floatebanner_switch);
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        switchButton.performClick();
        Intent loggedin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AGPLoggedinActivity.class.getName(), loggedin.getComponent().getClassName());
        assertTrue(loggedin.getBooleanExtra("isSelectChannel", false));
        // Advances the main looper five seconds of simulated time so the banner's delayed work
        // runs; after that the banner must no longer be a root child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(find(AGPFloateBannerView.class));
    }

    @Test
    public void theMenuShowsAfterLoginOpensTheUserCenterAndKeepsItsPlace() throws Exception {
        AGPManager.showFloateMenu();
        // Requesting the menu before any login adds no icon.
        assertNull(find(FloateMenuIconView.class));
        loginAccount("floater", "secret1");
        AGPManager.onResume();
        FloateMenuIconView icon = find(FloateMenuIconView.class);
        assertTrue(icon != null);
        AGPManager.hideFloateMenu();
        assertNull(find(FloateMenuIconView.class));
        AGPManager.showFloateMenu();
        // Hiding and showing again gives back the same icon instance, not a new view.
        assertEquals(icon, find(FloateMenuIconView.class));
        // Paused twice before a resume (the second time without a root of its own), then resumed.
        int views = ViewUtil.getRoot(game).getChildCount();
        AGPManager.onPause();
        AGPManager.onPause();
        assertEquals(views - 2, ViewUtil.getRoot(game).getChildCount());
        AGPManager.onResume();
        assertEquals(views, ViewUtil.getRoot(game).getChildCount());

        tap(icon);
        View userCenter = ViewUtil.getRoot(game).findViewById(R.id.ib_floatemenu_guide_usercenter);
        // With no publishment area set here, the agreement entry stays hidden; KoreaJobsTest shows
        // it with area 3.
        assertEquals(View.GONE, ViewUtil.getRoot(game).findViewById(R.id.ib_floatemenu_guide_agreement).getVisibility());
        userCenter.performClick();
        assertTrue(startedActivity() instanceof AGPUserCenterActivity);

        icon.setX(100);
        icon.setY(120);
        AGPManager.onDestroy();
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(EglsBase.gamePropFile)) {
            saved.load(in);
        }
        // The position is stored as float text under left and top, so 100 is written as "100.0".
        assertEquals("100.0 120.0", saved.getProperty("left") + " " + saved.getProperty("top"));
        // The next start, and the player logs in again with the last account.
        runOutClock();
        startGame();
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, loginListener);
        Activity loggedin = startedActivity();
        // Confirming on the logged-in screen signs in again with the stored account, and the test
        // waits until that screen finishes.
        loggedin.findViewById(R.id.btn_loggedin_confirm).performClick();
        awaitNative(loggedin::isFinishing);
        AGPManager.onResume();
        FloateMenuIconView again = find(FloateMenuIconView.class);
        // The new icon takes its place from the saved left/top values rather than a default.
        assertEquals(100f, again.getX(), 0);
        assertEquals(120f, again.getY(), 0);
    }
}
