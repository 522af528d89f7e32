// Stand-in for the Twitter share wrapper (com.twitter.TwitterSDK): keeps the post last offered
// (lastPost: text, title, image, url); the person at the device does not send it, so the listener
// hears result 0 (cancelled).
package com.twitter;

import android.app.Activity;

public class TwitterSDK {
    public static String[] lastPost;
    private static OnTwitterPostListener listener;

    public static void sdkInitialize(Activity activity, String key, String secret, String callbackUrl,
            OnTwitterPostListener postListener) {
        listener = postListener;
    }

    public static void post(String text, String title, String imgFile, String url) {
        lastPost = new String[] {text, title, imgFile, url};
        if (listener != null) {
            listener.onPost(0, "cancelled");
        }
    }
}
