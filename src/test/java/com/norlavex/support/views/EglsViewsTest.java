/*
 * Checks that the auto-scale text views shrink their text to fit a 120 by 40 pixel box, one of
 * them no lower than a minimum dimen its layout names, and that EglsFloateLayout follows a drag
 * while staying on screen. layOut forces a view to an exact size and touch sends it one synthetic
 * touch event. Native graphics mode makes Paint measure real glyph widths, which the fit checks
 * depend on.
 */
package com.norlavex.support.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlavex.support.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The auto-scale text views shrink text to fit; EglsFloateLayout follows a drag. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EglsViewsTest {

    /**
     * EXACTLY specs give the view this size whatever it asks for, so the shrink logic always sees
     * the same fixed box.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void autoScaleTextShrinksToFit() {
        // Only a context is needed, so the activity is built without being taken through its
        // lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String text = "A rather long line of text for a narrow view";

        EglsAutoScaleSingleTextView single = new EglsAutoScaleSingleTextView(activity);
        float before = single.getTextSize();
        single.setText(text);
        layOut(single, 120, 40);
        assertTrue(single.getTextSize() < before);
        // The whole text must fit the 120 pixel width at the new size.
        assertTrue(single.getPaint().measureText(text) <= 120);

        // The minimum is the dimen that the layout names in contentDescription.
        TextView min = LayoutInflater.from(activity).inflate(R.layout.egls_support_progress_layout, null)
                .findViewById(R.id.message);
        min.setText(text);
        layOut(min, 120, 40);
        // Expects the text to stop at exactly that minimum, to within 0.01 pixels.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.egls_support_sp_12),
                min.getTextSize(), 0.01f);
        // Built in code it has no contentDescription, so it names no minimum.
        EglsAutoScaleMinSizeTextView coded = new EglsAutoScaleMinSizeTextView(activity);
        coded.setText(text);
        layOut(coded, 120, 40);
        // With no minimum named, only the fit is checked, not any particular size.
        assertTrue(coded.getPaint().measureText(text) <= 120);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event time doubles as the down time, and 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void floateLayoutFollowsDragOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        EglsFloateLayout layout = new EglsFloateLayout(activity);
        layout.setEnableMove(true);
        // The touches come through a parent, which passes on the rest of a gesture only to a
        // view that takes its down event.
        FrameLayout parent = new FrameLayout(activity);
        // The 50 by 50 layout sits at the parent's top left corner, so the down at (10, 10) lands
        // on it.
        parent.addView(layout, 50, 50);
        layOut(parent, 1000, 1000);

        touch(parent, MotionEvent.ACTION_DOWN, 10, 10);
        // The finger moves by (60, 100) from the down point, so the layout must move from (0, 0)
        // to (60, 100).
        touch(parent, MotionEvent.ACTION_MOVE, 70, 110);
        assertTrue(layout.isMoving());
        assertEquals(60f, layout.getX(), 0.01f);
        assertEquals(100f, layout.getY(), 0.01f);
        // Far past the right edge and above the top, so x is held at the screen width minus the
        // layout's 50 pixel width and y at 0.
        touch(parent, MotionEvent.ACTION_MOVE, 99999, -500);
        assertEquals(layout.getScreenWidth() - 50, layout.getX(), 0.01f);
        assertEquals(0f, layout.getY(), 0.01f);
        touch(parent, MotionEvent.ACTION_UP, 99999, -500);
        assertTrue(!layout.isMoving());
    }
}
