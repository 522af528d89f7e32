/*
 * Shows an EglsProgress dialog and checks its percent label and the finish and error marks drawn
 * on its ripple view. centrePixel lays a view out at 160 by 160, draws it into a bitmap with
 * native graphics and samples the middle pixel at (80, 80), where each mark must show in its exact
 * colour.
 */
package com.norlavex.support.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norlavex.support.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** EglsProgress shows, updates its N%, and shows finish and error. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EglsProgressTest {

    private static int centrePixel(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 160, 160);
        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(80, 80);
    }

    @Test
    public void showsPercentThenFinishAndError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EglsProgress progress = new EglsProgress(activity);
        progress.setTitle("Loading");
        progress.setMax(100);
        progress.show();
        // The label is looked up once and read after each update.
        TextView percent = progress.findViewById(R.id.textProgress);

        progress.setProgress(42);
        progress.setProgress(150); // above max: dropped
        // Idling the main looper applies the posted updates; the label shows 42% because 150 never
        // replaced it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42%", percent.getText().toString());
        assertEquals(View.VISIBLE, percent.getVisibility());

        View ripple = progress.findViewById(R.id.rippleBackground);
        progress.displayFinish();
        // An exact match with Color.rgb also requires full alpha, so the mark must cover the
        // centre opaquely.
        assertEquals(Color.rgb(0x2E, 0x7D, 0x32), centrePixel(ripple)); // the check mark
        progress.displayError();
        // Drawing again after displayError shows the cross, so the mark follows the last call.
        assertEquals(Color.rgb(0xC6, 0x28, 0x28), centrePixel(ripple)); // the cross
        progress.dismiss();
    }
}
