/*
 * Renders the animation views into bitmaps with native graphics and checks what they draw, when
 * the splash views report finishing, the maths of line animations and the life of the draw thread.
 * layOut measures and lays a view out at exactly the bitmap's size and returns a canvas on it, so
 * draw() can be called directly with no window. drawThreads finds threads running code from
 * AnimView's nested classes by their stack traces, leaving out those present at a baseline, and
 * the last test uses it to watch the thread start on attach and end on detach.
 */
package com.norlavex.support.anim.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.components.BaseAnimation;
import com.norlavex.support.anim.components.DurationAnimation;
import com.norlavex.support.anim.components.ProgressAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The animation views draw, and the splashes report onFinished at 100. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimViewTest {

    private static Canvas layOut(View view, Bitmap bitmap) {
        // EXACTLY specs force the view to the bitmap's size, so a 160 by 160 bitmap gives a 160 by
        // 160 view whatever size it would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new Canvas(bitmap);
    }

    @Test
    public void rippleDrawsInItsColour() {
        RippleProgressView ripple = new RippleProgressView(Robolectric.buildActivity(Activity.class).get());
        // Green and blue are set to 0 so any ripple pixel should be pure red, which the last
        // assertion checks.
        ripple.setRippleGreen(0);
        ripple.setRippleBlue(0);
        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = layOut(ripple, bitmap);
        // The view is drawn ten times so the ripples have grown before the pixel is read.
        for (int i = 0; i < 10; i++) {
            ripple.draw(canvas);
        }
        ripple.stop();
        int pixel = bitmap.getPixel(100, 80); // inside the ripples, outside the spinner
        // Non-zero alpha and red with zero green and blue means the pixel was painted, and only in
        // the ripple colour.
        assertTrue(Color.alpha(pixel) > 0 && Color.red(pixel) > 0);
        assertEquals(0, Color.green(pixel) + Color.blue(pixel));
    }

    @Test
    public void splashesFinishAt100() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A one-element array lets the lambdas count; both views add to the same counter, so the
        // expected total rises to 2 after the energy view.
        final int[] finished = {0};
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);

        FanSplashView fan = new FanSplashView(activity);
        fan.setOnAnimFinishListener(() -> finished[0]++);
        Canvas canvas = layOut(fan, bitmap);
        fan.setProgress(99);
        fan.draw(canvas);
        // At 99 the fan has not finished, so nothing is reported.
        assertEquals(0, finished[0]);
        fan.setProgress(100);
        fan.draw(canvas);
        fan.draw(canvas);
        // Two draws at 100 give one report, so the listener fires once, not on every frame.
        assertEquals(1, finished[0]);
        fan.stop();

        EnergySplashView energy = new EnergySplashView(activity);
        energy.setOnAnimFinishListener(() -> finished[0]++);
        canvas = layOut(energy, bitmap);
        energy.setProgress(100);
        // The loop is bounded, so a view that never finishes fails the assertion instead of
        // looping forever.
        for (int i = 0; i < 400 && finished[0] < 2; i++) {
            energy.draw(canvas);
        }
        energy.stop();
        assertEquals(2, finished[0]);
        energy.onPrepare(); // prepared again: the count starts over from 0%
        energy.draw(canvas);
        // One draw after onPrepare stays short of 100, so the count stays at 2.
        assertEquals(2, finished[0]);
    }

    @Test
    public void linesMoveStraightUpOrDown() {
        DurationAnimation duration = new DurationAnimation(new Circle(10, 10, 4, 255, 255, 255, 255));
        // From (10, 10) to (10, 50) over 4 frames, one play moves y by (50 - 10) / 4 = 10, so the
        // next y is 20 and x does not change.
        duration.setFrame(4).setToX(10).setToY(50).prepare(BaseAnimation.TYPE_LINE);
        duration.play(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)), new Paint());
        assertEquals(20f, duration.getNextY(), 0.01f);
        ProgressAnimation progress = new ProgressAnimation(new Circle(10, 10, 4, 255, 255, 255, 255));
        progress.setToX(10).setToY(50).prepare(BaseAnimation.TYPE_LINE);
        // At progress 50 the circle is halfway: 10 + 0.5 * (50 - 10) = 30.
        assertEquals(30f, progress.getNextY(50), 0.01f);
    }

    /** The draw threads running now that were not running at the start of the test. */
    private static Set<Thread> drawThreads(Set<Thread> before) throws InterruptedException {
        // The pause lets threads start or end before the snapshot is taken.
        Thread.sleep(200);
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && Arrays.stream(thread.getStackTrace())
                    .anyMatch(e -> e.getClassName().startsWith(AnimView.class.getName() + "$"))) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void drawThreadEndsWhenDetachedAndRunsAgainWhenAttached() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The baseline is taken with an empty set, so threads already running are left out of
        // every later count.
        Set<Thread> before = drawThreads(new HashSet<>());
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FanSplashView fan = new FanSplashView(activity);
        root.addView(fan);
        // Idling the main looper runs the queued attach work, after which exactly one draw thread
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, drawThreads(before).size());
        root.removeView(fan);
        // After removeView the thread has ended with no looper idle, so detaching alone stops it.
        assertEquals(0, drawThreads(before).size());
        root.addView(fan);
        shadowOf(Looper.getMainLooper()).idle();
        // Attaching the same view again starts one new thread.
        assertEquals(1, drawThreads(before).size());
        fan.stop();
    }
}
