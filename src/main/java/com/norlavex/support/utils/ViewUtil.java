package com.norlavex.support.utils;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Views of the game's window.
 */
public class ViewUtil {

    /**
     * The activity's content frame, into which floating views are added; null before it has a
     * window.
     */
    public static FrameLayout getRoot(Activity activity) {
        // A null activity gives null rather than an exception.
        if (activity == null) {
            return null;
        }
        // android.R.id.content is the frame that holds the view set with setContentView.
        return activity.findViewById(android.R.id.content);
    }
}
