/*
 * Loads bitmaps from a URL on a background thread, converts between Bitmap, Drawable and PNG
 * bytes, and scales dp to pixels.
 */
package com.norlavex.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap loading and conversion.
 */
public class ImageUtil {

    public interface OnLoadImageCallback {
        void onLoaded(Bitmap image);
    }

    /**
     * Downloads and decodes the image on a new thread; as with StringUtil.uriToString, the
     * callback is not called on an error.
     */
    public static void uriToBitmap(final String url, final OnLoadImageCallback callback) {
        // Each call starts its own thread, and the callback runs on that thread, not the main
        // thread, so any UI work has to be posted by the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setDoInput(true);
                    con.connect();
                    InputStream is = con.getInputStream();
                    // decodeStream gives null when the bytes are not an image, and that null is
                    // passed to the callback.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (callback != null) {
                        callback.onLoaded(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * PNG bytes of the bitmap; with needRecycle the bitmap is recycled afterwards.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling comes only after compress, which still needs to read the pixels.
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that has a bitmap returns that same Bitmap object, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is clamped to at least 1 pixel;
        // a ColorDrawable becomes a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static float dip2px(Context context, float dp) {
        // Example: 10 dp at density 2.0 gives 20.0 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
