/*
 * Checks the Facebook helper's sign-in, friends, invitations and sharing. Each test steers the
 * Facebook classes through static state (LoginManager.setUser, GraphRequest.GRAPH,
 * GameRequestDialog.RECIPIENTS). Callbacks are recorder proxies, so outcomes are read from the
 * shared events queue, in order, with next. Each test starts from a logged-out state set up in
 * checkFacebook.
 */
package com.norlavex.socialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.facebook.FacebookSignInActivity;
import com.norlavex.socialization.facebook.FacebookUser;
import com.norlavex.support.interfaces.OnResultActionCallback;
import java.io.File;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FacebookJobsTest extends JobTest {
    private FacebookHelper facebook;

    /**
     * Runs before each test so that no user, token or login left by an earlier test changes the
     * outcome of this one.
     */
    @Before
    public void checkFacebook() {
        facebook = AGSManager.getFacebookHelper();
        facebook.checkState(activity);
        LoginManager.getInstance().logOut();
        LoginManager.setUser(null, null, null);
        facebook.setAccessToken(null);
    }

    /**
     * The login request starts FacebookSignInActivity; creating that activity from the captured
     * intent runs the sign-in, whose outcome lands in the recorder.
     */
    private void signIn() throws Exception {
        facebook.requestLogin(activity, false, recorder(FacebookHelper.FacebookSignInCallback.class));
        Robolectric.buildActivity(FacebookSignInActivity.class, nextStarted()).create();
    }

    @Test
    public void signInIsDeclinedUntilAUserAccepts() throws Exception {
        // With no user set, sign-in records onCancel and leaves no Facebook user.
        signIn();
        assertEquals("onCancel", next());
        assertEquals(null, AGSManager.getFacebookUser());

        LoginManager.setUser("fb-token", "u1", "Ann");
        signIn();
        assertEquals("onSuccess[fb-token, u1, Ann]", next());
        FacebookUser user = AGSManager.getFacebookUser();
        // The picture URL is expected to be built from the uid on the graph host, not taken from
        // any graph reply.
        assertEquals("u1 Ann http://graph.facebook.com/u1/picture?type=large",
                user.getUid() + " " + user.getNickName() + " " + user.getPicUrl());
    }

    @Test
    public void friendsAndInvitationsComeFromTheGraph() throws Exception {
        LoginManager.setUser("fb-token", "u1", "Ann");
        signIn();
        next();
        // Graph replies are keyed by request path: the user's friend list first, then each
        // friend's own entry.
        GraphRequest.GRAPH.put("/u1/friends", new JSONObject("{data:[{id:'f1',name:'Bob'}]}"));
        GraphRequest.GRAPH.put("/f1", new JSONObject("{id:'f1',name:'Bob',picture:{data:{url:'http://127.0.0.1/b.png'}}}"));
        AGSManager.getFacebookUserFriends(activity, recorder(OnResultActionCallback.class));
        assertEquals("onResult[[FacebookUserFriend [getUid()=f1, getNickName()=Bob, "
                + "getPicUrl()=http://graph.facebook.com/f1/picture?type=large]]]", next());

        // Only one result is read afterwards and it lists f1, so the first invitation, sent with
        // no recipients, is expected to record nothing ahead of it.
        facebook.requestGameInvitation(activity, "Join", "Play with me", recorder(OnResultActionCallback.class));
        GameRequestDialog.RECIPIENTS.add("f1");
        facebook.requestGameInvitation(activity, "Join", "Play with me", recorder(OnResultActionCallback.class));
        // The static recipient list is cleared so later tests start without f1.
        GameRequestDialog.RECIPIENTS.clear();
        // An invited friend's picture comes from the graph entry's picture data, unlike the friend
        // list, which builds a graph picture URL.
        assertEquals("onResult[[FacebookInvitedFriend [getUid()=f1, getNickName()=Bob, "
                + "getPicUrl()=http://127.0.0.1/b.png]]]", next());
    }

    @Test
    public void sharesNeedTheAppAndAreCancelledInTheDialog() throws Exception {
        // A real temporary file gives shareImage an existing path to share.
        File image = File.createTempFile("share", ".png");
        FacebookHelper.FacebookShareCallback callback = recorder(FacebookHelper.FacebookShareCallback.class);
        facebook.shareLink(activity, "http://127.0.0.1/game", callback);
        assertEquals("onCancel", next());
        // Without the Facebook app installed, sharing cancels and tells the player by toast.
        assertEquals("Facebook is not installed.", ShadowToast.getTextOfLatestToast());

        install("com.facebook.katana");
        // Clearing the toasts first means the count checked below covers only the two shares that
        // follow.
        ShadowToast.reset();
        facebook.shareLink(activity, "http://127.0.0.1/game", callback);
        facebook.shareImage(activity, image.getPath(), callback);
        assertEquals("onCancel", next());
        assertEquals("onCancel", next());
        assertTrue(ShadowToast.shownToastCount() == 0);
        // Removes the package again so the installed app does not outlast this test.
        shadowOf(activity.getPackageManager()).removePackage("com.facebook.katana");
    }
}
