package com.norlavex.support.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Canvas drawing helpers.
 */
public class DrawUtil {

    /**
     * Draws the text centred both ways in the bound, at the given size in px and colour
     * ("#rrggbb").
     */
    public static void drawCenterText(Canvas canvas, Rect bound, String text, float textSize, String color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        // Color.parseColor throws IllegalArgumentException for a colour string it does not know.
        paint.setColor(Color.parseColor(color));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this centres the glyph box vertically: an ascent of -30 and a
        // descent of 8 put the baseline 11 px below the centre.
        float baseline = bound.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, bound.exactCenterX(), baseline, paint);
    }
}
