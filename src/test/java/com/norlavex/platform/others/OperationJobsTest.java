/*
 * Opens the promotion screens through AGPManager and plays the user through them under
 * Robolectric, using the activity info the passport serves. Every test first waits for that info,
 * because the screens take their titles, images and links from NativeManager. browseAndReturn
 * clicks a confirm button, reads the URL the in-app browser loaded, backs out and hands the
 * browser's result to the promotion. Receiving that result is how a promotion learns its page was
 * read, and the callback counters show it. The last test drives the auto-play pager by advancing
 * the main looper's clock.
 */
package com.norlavex.platform.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.PlatformTestBase;
import com.norlavex.platform.adapter.AGPSimpleUriPagerAdapter;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.views.AGPAutoPlayViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The promotions of AGPOperationActivity with the activity info that the passport serves. */
public class OperationJobsTest extends PlatformTestBase {

    private void awaitActivityInfo() {
        // The LINE link being present is taken as the sign that the activity info has arrived.
        awaitNative(() -> !NativeManager.getActivityLink("LINE_PROMOTION").isEmpty());
    }

    /** The user reads the page the promotion links to and comes back; returns the link. */
    private String browseAndReturn(Activity promotion, int confirm) {
        promotion.findViewById(confirm).performClick();
        Activity browser = startedActivity();
        // The last URL the browser's WebView loaded is the page the user read.
        String url = shadowOf((WebView) browser.findViewById(R.id.wv_browser)).getLastLoadedUrl();
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
        // Backing out finishes the browser; receiveResult then delivers its result code to the
        // promotion as a result for the screen it started.
        shadowOf(promotion).receiveResult(browser.getIntent(), shadowOf(browser).getResultCode(), null);
        return url;
    }

    @Test
    public void theReviewAndTheLinePromotionReportWhenTheirPageIsRead() {
        awaitActivityInfo();
        // One counter per promotion, held in an array so the lambdas can change it.
        int[] done = {0, 0};
        AGPManager.openFiveStarReview(game, () -> done[0]++);
        Activity rate = startedActivity();
        assertEquals("Enjoying the game?", ((TextView) rate.findViewById(R.id.tv_rate_title)).getText().toString());
        assertEquals("Rate it in the store.", ((TextView) rate.findViewById(R.id.tv_rate_description)).getText().toString());
        // The rating screen has one image, while the Facebook share has two.
        assertEquals(1, ((AGPAutoPlayViewPager) rate.findViewById(R.id.apvp_rate_image)).getAdapter().getCount());
        assertEquals("http://" + host() + "/activity/APP_RATING", browseAndReturn(rate, R.id.btn_rate_confirm));
        // The callback runs exactly once, and the screen closes once the page has been read.
        assertEquals(1, done[0]);
        assertTrue(rate.isFinishing());

        AGPManager.openLINEPromotion(game, () -> done[1]++);
        Activity line = startedActivity();
        assertEquals("Add us on LINE", ((TextView) line.findViewById(R.id.tv_line_title)).getText().toString());
        assertEquals("http://" + host() + "/activity/LINE_PROMOTION", browseAndReturn(line, R.id.btn_line_confirm));
        assertEquals(1, done[1]);
        assertTrue(line.isFinishing());
    }

    @Test
    public void facebookFansAreJoinedOnTheirPageAndTheDailyShareWaitsForThePost() {
        awaitActivityInfo();
        int[] joined = {0}, shared = {0};
        AGPManager.openFacebookOperation(game, true, true, () -> joined[0]++, () -> shared[0]++);
        Activity facebook = startedActivity();
        // Switches to the daily-share tab, whose pager shows the share images.
        facebook.findViewById(R.id.btn_fb_dailyshare).performClick();
        AGPAutoPlayViewPager pager = facebook.findViewById(R.id.apvp_fb_image);
        assertEquals(2, pager.getAdapter().getCount());
        // The share is tried only after the first image has been decoded into the adapter's cache.
        awaitNative(() -> ((com.norlavex.platform.adapter.AGPSimpleUriPagerAdapter) pager.getAdapter()).getCache().getBitmaps()[0] != null);
        facebook.findViewById(R.id.btn_fb_confirm).performClick();
        // The person closes Facebook's share dialog without posting: the button is offered again.
        assertTrue(facebook.findViewById(R.id.btn_fb_confirm).isClickable());
        // With nothing posted, the shared callback is not called and the screen stays open.
        assertEquals(0, shared[0]);
        assertFalse(facebook.isFinishing());

        // The person pages on to the second image, looks at the fans tab and comes back to it.
        facebook.findViewById(R.id.ib_fb_right).performClick();
        facebook.findViewById(R.id.btn_fb_joinfans).performClick();
        facebook.findViewById(R.id.btn_fb_dailyshare).performClick();
        // Switching tabs and back keeps the pager on the second image.
        assertEquals(1, pager.getCurrentItem());
        // The right arrow stays hidden because there is no page after the second.
        assertEquals(View.GONE, facebook.findViewById(R.id.ib_fb_right).getVisibility());

        facebook.findViewById(R.id.btn_fb_joinfans).performClick();
        // The fans tab's confirm button opens the fans page, and reading it counts one join.
        assertEquals("http://" + host() + "/activity/FACEBOOK_FANS", browseAndReturn(facebook, R.id.btn_fb_confirm));
        assertEquals(1, joined[0]);
        assertTrue(facebook.isFinishing());
    }

    /** Auto-play: one loop a pager, on the pages of its adapter of the moment, and none once its screen is gone. */
    @Test
    public void autoPlayStepsThroughThePagesOfItsAdapterUntilItsScreenIsGone() {
        awaitActivityInfo();
        AGPManager.openFacebookOperation(game, true, true, () -> { }, () -> { });
        // Built directly from the intent that openFacebookOperation started, so this screen's
        // lifecycle can be driven to destroy below.
        ActivityController<AGPOperationActivity> fans = Robolectric.buildActivity(AGPOperationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AGPAutoPlayViewPager pager = fans.get().findViewById(R.id.apvp_fb_image);
        String[] images = NativeManager.getActivityImages("FACEBOOK_SHARE");
        // Three pages, with the first image repeated, so the pager has two steps to take.
        pager.setAdapter(new AGPSimpleUriPagerAdapter(fans.get(), new String[]{images[0], images[1], images[0]}));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds of looper time move the pager from page 0 to page 2, one page every three
        // seconds.
        assertEquals(2, pager.getCurrentItem());
        // Another promotion opens with pagers of its own; then this pager gets fewer pages.
        AGPManager.openFiveStarReview(game, () -> { });
        startedActivity();
        pager.setAdapter(new AGPSimpleUriPagerAdapter(fans.get(), images));
        for (int page : new int[]{1, 0, 1}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // One step per three seconds, wrapping after the second page, shows that a single loop
            // still drives this pager.
            assertEquals(page, pager.getCurrentItem());
        }
        fans.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After destroy, three more seconds leave the pager on page 1.
        assertEquals(1, pager.getCurrentItem());
    }
}
