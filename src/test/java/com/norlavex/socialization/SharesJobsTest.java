/*
 * Runs the sign-in and share flows of the social helpers against SDK doubles whose outcome is
 * chosen by a static setUser call before each request. A null user makes sign-in report onCancel
 * and a set user makes it report onSuccess with the values given, while the shares checked through
 * these doubles report onCancel. Each callback comes from recorder and is read back in call order
 * with next(). WeChat answers only through its entry activity, so answerFromWeChat runs that
 * activity after each request, while WeiBo answers through AGSManager.onActivityResult. LINE,
 * Naver and Twitter are checked by what they hand to the other app or to the SDK double.
 */
package com.norlavex.socialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import com.naver.glink.android.sdk.Glink;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.line.LINEHelper;
import com.norlavex.socialization.naver.NaverHelper;
import com.norlavex.socialization.sina.WeiBoHelper;
import com.norlavex.socialization.tencent.TencentHelper;
import com.norlavex.socialization.twitter.TwitterHelper;
import com.norlavex.socialization.wechat.WeChatEntryActivity;
import com.norlavex.socialization.wechat.WeChatHelper;
import com.norlavex.support.components.EglsBase;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class SharesJobsTest extends JobTest {
    /**
     * Read as a file path relative to the working directory the tests run in; the same PNG serves
     * both as a path and, once decoded, as a Bitmap.
     */
    private static final String IMAGE = "src/main/res/drawable/egls_push_icon.png";

    @Test
    public void qqSignInAndShares() throws Exception {
        TencentHelper qq = AGSManager.getTencentHelper();
        qq.checkState(activity);
        // A null user makes the login report onCancel; the next request sets a user and expects
        // that user's values back.
        Tencent.setUser(null, null, null);
        qq.requestLogin(activity, true, recorder(TencentHelper.TencentSignInCallback.class));
        assertEquals("onCancel", next());
        Tencent.setUser("open-1", "qq-token", "Ann");
        qq.requestLogin(activity, true, recorder(TencentHelper.TencentSignInCallback.class));
        // The values come back in the order passed to setUser.
        assertEquals("onSuccess[open-1, qq-token, Ann]", next());

        // One recorder serves all three shares, so three events queue up and are read back in the
        // order the shares were made.
        TencentHelper.TencentShareCallback share = recorder(TencentHelper.TencentShareCallback.class);
        qq.shareText(activity, "Title", "Text", share);
        qq.shareImage(activity, IMAGE, share);
        qq.shareLink(activity, "Title", "Text", "http://127.0.0.1/game", share);
        // Java evaluates the three next() calls left to right, so the list keeps the order of the
        // events.
        assertEquals(Arrays.asList("onCancel", "onCancel", "onCancel"), Arrays.asList(next(), next(), next()));
    }

    /** WeChat answers through its entry activity, which the alias in the manifest names. */
    private void answerFromWeChat() throws Exception {
        // The intent must name wxapi.WXEntryActivity under the app's package; building
        // WeChatEntryActivity from it with create() delivers the answer to the helper.
        Intent answer = nextStarted();
        assertEquals(activity.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
        Robolectric.buildActivity(WeChatEntryActivity.class, answer).create();
    }

    @Test
    public void weChatSignInSharesAndUserInfo() throws Exception {
        // The static instance is reset so getWeChatHelper returns a helper no earlier test has set
        // up, which the sound share below relies on.
        ReflectionHelpers.setStaticField(WeChatHelper.class, "instance", null);
        WeChatHelper weChat = AGSManager.getWeChatHelper();
        weChat.checkState(activity);
        // install is given the WeChat package name before any request is made.
        install("com.tencent.mm");
        // Sound and video take no activity, so they share only once another call has set WeChat up.
        weChat.shareSound("Song", "Text", BitmapFactory.decodeFile(IMAGE), "http://127.0.0.1/song", false, false);
        // No intent was started, so the sound share did nothing at this point.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A null user makes the login answer onCancel; the code set next is returned by onSuccess.
        WXAPIFactory.setUser(null);
        weChat.requestLogin(activity, recorder(WeChatHelper.WeChatSignInCallback.class));
        answerFromWeChat();
        assertEquals("onCancel", next());
        WXAPIFactory.setUser("wx-code-1");
        weChat.requestLogin(activity, recorder(WeChatHelper.WeChatSignInCallback.class));
        answerFromWeChat();
        assertEquals("onSuccess[wx-code-1]", next());

        WeChatHelper.WeChatShareCallback share = recorder(WeChatHelper.WeChatShareCallback.class);
        weChat.shareText(activity, "Text", false, share);
        answerFromWeChat();
        weChat.shareImage(activity, IMAGE, true, share);
        answerFromWeChat();
        weChat.shareLink(activity, "Title", "Text", IMAGE, "http://127.0.0.1/game", false, share);
        answerFromWeChat();
        // The three shares were each answered through the entry activity and each reported
        // onCancel.
        assertEquals(Arrays.asList("onCancel", "onCancel", "onCancel"), Arrays.asList(next(), next(), next()));
        weChat.shareImage(activity, BitmapFactory.decodeFile(IMAGE), false, share);
        answerFromWeChat(); // the image itself goes, not only its thumbnail
        // A link without an image shows the game's icon and leaves it drawable.
        EglsBase.appIconDrawable = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(IMAGE));
        weChat.shareLink(activity, "Title", "Text", null, "http://127.0.0.1/game", false, share);
        answerFromWeChat();
        // The icon bitmap is a static drawable on EglsBase, so the helper must leave it unrecycled
        // after using it for the link.
        assertFalse(((BitmapDrawable) EglsBase.appIconDrawable).getBitmap().isRecycled());
        // By now earlier calls have set WeChat up, so this video share starts the entry activity,
        // unlike the sound share at the start.
        weChat.shareVideo("Clip", "Text", BitmapFactory.decodeFile(IMAGE), "http://127.0.0.1/clip", false, false);
        answerFromWeChat();
        assertEquals(Arrays.asList("onCancel", "onCancel", "onCancel"), Arrays.asList(next(), next(), next()));

        // An empty token and open id answer with empty strings and -1, before any passport reply
        // has been set up.
        weChat.requestUserInfo("", "", recorder(WeChatHelper.RequestUserInfoCallback.class));
        assertEquals("onResponse[, -1, ]", next());
        // An empty JSON object from passport gives the same empty answer as the request with no
        // token.
        passport("{}");
        weChat.requestUserInfo("wx-token", "open-1", recorder(WeChatHelper.RequestUserInfoCallback.class));
        assertEquals("onResponse[, -1, ]", next());
    }

    @Test
    public void weiboSignInAndShares() throws Exception {
        WeiBoHelper weibo = AGSManager.getWeiBoHelper();
        weibo.checkState(activity);
        // A null token makes WeiBo login report onCancel.
        SsoHandler.setUser(null, null);
        weibo.requestLogin(activity, false, recorder(WeiBoHelper.WeiBoSignInCallback.class));
        assertEquals("onCancel", next());
        SsoHandler.setUser("wb-token", "wb-1");
        weibo.requestLogin(activity, false, recorder(WeiBoHelper.WeiBoSignInCallback.class));
        // The third value is an empty string, since setUser gave only a token and an id.
        assertEquals("onSuccess[wb-token, wb-1, ]", next());

        WeiBoHelper.WeiBoShareCallback share = recorder(WeiBoHelper.WeiBoShareCallback.class);
        weibo.shareText(activity, "Title", "Text", share);
        // Each WeiBo share is answered through AGSManager.onActivityResult; request code 1 with
        // result code 0, the platform's cancelled code, gives onCancel.
        AGSManager.onActivityResult(1, 0, null);
        weibo.shareImage(activity, "Title", "Text", IMAGE, share);
        AGSManager.onActivityResult(1, 0, null);
        weibo.shareLink(activity, "Title", "Text", IMAGE, "http://127.0.0.1/game", share);
        AGSManager.onActivityResult(1, 0, null);
        assertEquals(Arrays.asList("onCancel", "onCancel", "onCancel"), Arrays.asList(next(), next(), next()));
    }

    @Test
    public void lineNaverAndTwitter() throws Exception {
        LINEHelper line = AGSManager.getLINEHelper();
        line.checkState(activity);
        install("jp.naver.line.android");
        line.shareText(activity, "Hello all", recorder(LINEHelper.LINEShareCallback.class));
        assertEquals("onSuccess", next());
        assertEquals("line://msg/text/Hello+all", nextStarted().getDataString());

        NaverHelper naver = AGSManager.getNaverHelper();
        naver.checkState(activity);
        // The Glink double keeps static fields for the screen, user id and cafe id it was last
        // opened with, read back as one string.
        naver.requestNaverCafe(activity, NaverHelper.OPEN_FORUM_IN_NOTICE, "player-1", false, true);
        assertEquals("notice player-1 10000001", Glink.screen + " " + Glink.gameUserId + " " + Glink.cafeId);
        naver.shareText(activity, "Title", "Text", recorder(NaverHelper.NaverShareCallback.class));
        // A text share opens the write screen with nothing after it.
        assertEquals("write", Glink.screen);
        naver.shareImage(activity, "Title", "Text", IMAGE, recorder(NaverHelper.NaverShareCallback.class));
        // An image share adds a file: URI of the image path after write, so the screen ends with
        // the file name.
        assertTrue(Glink.screen, Glink.screen.startsWith("write file:") && Glink.screen.endsWith("egls_push_icon.png"));

        // TwitterHelper is taken from its own getInstance rather than from AGSManager.
        TwitterHelper twitter = TwitterHelper.getInstance();
        twitter.checkState(activity);
        twitter.shareLink(activity, "Text", "Title", IMAGE, "http://127.0.0.1/game");
        // The double records the arguments in the order shareLink received them: text, title,
        // image path, link.
        assertEquals(Arrays.asList("Text", "Title", IMAGE, "http://127.0.0.1/game"),
                Arrays.asList(com.twitter.TwitterSDK.lastPost));
    }
}
