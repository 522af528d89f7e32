// Stand-in for the Naver Cafe SDK (com.naver.glink.android.sdk.Glink): keeps the cafe set up by init
// and the screen last opened (screen); the person at a write screen posts nothing, so the posted-article
// listener is not called, unless a test or a run has set, with setPosted, one who posts an article there.
package com.naver.glink.android.sdk;

import android.app.Activity;

public class Glink {
    public static int cafeId;
    public static String screen;
    public static String gameUserId;
    private static OnPostedArticleListener postedArticleListener;
    private static boolean posted;
    private static int articles;

    public interface OnPostedArticleListener {
        void onPostedArticle(int actionType, int cafeId, int articleId);
    }

    /** Whether the person at the next write screens posts an article. */
    public static void setPosted(boolean posts) {
        posted = posts;
    }

    public static void init(Activity activity, String clientId, String clientSecret, int id) {
        cafeId = id;
    }

    public static void setOnPostedArticleListener(OnPostedArticleListener listener) {
        postedArticleListener = listener;
    }

    public static void syncGameUserId(Activity activity, String userId) {
        gameUserId = userId;
    }

    public static void setUseVideoRecord(Activity activity, boolean use) {
    }

    public static void setUseScreenshot(Activity activity, boolean use) {
    }

    public static void startHome(Activity activity) {
        screen = "home";
    }

    public static void startNotice(Activity activity) {
        screen = "notice";
    }

    public static void startEvent(Activity activity) {
        screen = "event";
    }

    public static void startMenu(Activity activity) {
        screen = "menu";
    }

    public static void startProfile(Activity activity) {
        screen = "profile";
    }

    public static void startWrite(Activity activity) {
        screen = "write";
        post();
    }

    public static void startImageWrite(Activity activity, String imageUri) {
        screen = "write " + imageUri;
        post();
    }

    private static void post() {
        if (posted && postedArticleListener != null) {
            // Article ids here count 1, 2, … for the process, not the cafe's own ids.
            postedArticleListener.onPostedArticle(0, cafeId, ++articles);
        }
    }
}
