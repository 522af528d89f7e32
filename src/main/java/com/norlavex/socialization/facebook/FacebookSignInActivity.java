/*
 * Runs the Facebook sign-in as an activity that sets no layout of its own. On creation it does one
 * of three things: it reports an existing session at once, it asks for one missing optional
 * permission, or it logs out and starts a fresh login. initData reads two app meta-data flags into
 * the shared Facebook helper, and those flags decide which optional permissions are wanted. Login
 * results come back through onActivityResult to that helper, whose callback manager drives the
 * registered LoginResult callback. A success goes to the helper's sign-in callback, if one is set,
 * and then closes the activity; errors and cancels are passed on and close it only when that
 * callback exists.
 */
package com.norlavex.socialization.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookSignInActivity extends Activity {

    private Activity mActivity = null;

    private Profile mProfile = null;

    private AccessToken mAccessToken = null;

    /**
     * Permissions for the next full login. initData seeds the list with public_profile, and
     * onCreate appends whichever optional ones the meta-data switches on.
     */
    private List<String> permissionList = null;

    /**
     * Set only when a login succeeds before the profile has loaded. It waits for the profile and
     * is stopped on the first change or in onDestroy.
     */
    private ProfileTracker profileTracker;

    private static final String PERMISSION_PUBLIC_PROFILE = "public_profile";

    private static final String PERMISSION_USER_FRIENDS = "user_friends";

    private static final String PERMISSION_EMAIL = "email";

    /**
     * The field is static, but initData overwrites it from the launching intent on every creation,
     * and onCreate resets it to false once it has acted on it.
     */
    private static boolean isNeedLogout = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press is consumed and never reaches the default handling that would
        // finish the activity; held-key repeats and other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports app activation to Facebook app-event logging; onPause sends the matching
        // deactivation.
        AppEventsLogger.activateApp(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the session checks, because it builds the permission list, reads the
        // logout flag and registers the login callback that every login below relies on.
        initData();
        mProfile = Profile.getCurrentProfile();
        mAccessToken = AccessToken.getCurrentAccessToken();
        // An existing session needs both a current token and a loaded profile; if either is
        // missing, the fresh-login branch runs.
        if (mAccessToken != null && mProfile != null) {
            if (!isNeedLogout) {
                AGSTester.printError((AccessToken.getCurrentAccessToken().getPermissions().toString()));
                // At most one missing permission is requested per pass, user_friends first. The
                // email check sits in the else branch, so it runs only once user_friends is
                // granted. For example, granted {public_profile, user_friends} with email switched
                // on requests just email. Granted {public_profile} with user_friends off and email
                // on skips both requests and reports success.
                if (!AccessToken.getCurrentAccessToken().getPermissions().contains(PERMISSION_USER_FRIENDS)) {
                    if (AGSHelper.getInstance().getFacebookHelper().isSetUserFriendPermission()) {
                        AGSTester.printDebug("request user_friends permission");
                        // Asks only for the missing permission; the LoginResult callback then
                        // reports the sign-in and finishes, so onCreate returns here.
                        login(Arrays.asList(PERMISSION_USER_FRIENDS));
                        return;
                    }
                } else {
                    if (!AccessToken.getCurrentAccessToken().getPermissions().contains(PERMISSION_EMAIL)) {
                        if (AGSHelper.getInstance().getFacebookHelper().isSetEmailPermission()) {
                            AGSTester.printDebug("request email permission");
                            login(Arrays.asList(PERMISSION_EMAIL));
                            return;
                        }
                    }
                }
                // On the existing-session path the user id comes from the profile, whereas the
                // login callback takes it from the access token.
                AGSHelper.getInstance().getFacebookHelper().setAccessToken(mAccessToken);
                String accessToken = AccessToken.getCurrentAccessToken().getToken();
                String userId = mProfile.getId();
                String nickName = mProfile.getName();
                if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
                    FacebookHelper.getInstance().getFacebookSignInCallback().onSuccess(accessToken, userId, nickName);
                }
                // Finishes without any login call, because the sign-in callback has already been
                // told.
                finish();
                return;
            } else {
                // Forced re-login: the flag is cleared, the current session is dropped, and
                // control falls through to a full login with the configured permissions.
                isNeedLogout = false;
                logout();
                try {
                    // Blocks the main thread for half a second after logOut, before the new login
                    // starts; an interrupt is only logged and the login still goes ahead.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (AGSHelper.getInstance().getFacebookHelper().isSetUserFriendPermission()) {
                    permissionList.add(PERMISSION_USER_FRIENDS);
                }
                if (AGSHelper.getInstance().getFacebookHelper().isSetEmailPermission()) {
                    permissionList.add(PERMISSION_EMAIL);
                }
            }
        } else {
            // With no usable session there is nothing to log out, so a pending logout request is
            // just cleared.
            if (isNeedLogout) {
                isNeedLogout = false;
            }
            if (AGSHelper.getInstance().getFacebookHelper().isSetUserFriendPermission()) {
                permissionList.add(PERMISSION_USER_FRIENDS);
            }
            if (AGSHelper.getInstance().getFacebookHelper().isSetEmailPermission()) {
                permissionList.add(PERMISSION_EMAIL);
            }
        }
        // Reached only from the forced-logout and no-session branches. The list holds
        // public_profile plus the switched-on optional permissions; for example, both flags on
        // gives [public_profile, user_friends, email].
        login(permissionList);
    }

    private void initData() {
        mActivity = this;
        permissionList = new ArrayList<>();
        permissionList.add(PERMISSION_PUBLIC_PROFILE);
        // A missing extra counts as false, so a plain launch reuses any existing session.
        isNeedLogout = getIntent().getBooleanExtra("isNeedLogout", false);
        // Both meta-data keys are read as booleans that default to false, so an absent key leaves
        // that permission out of every request.
        AGSHelper.getInstance().getFacebookHelper()
                .setUserFriendPermission(AppUtil.getAppMeta(this).getBoolean("CNANNEL_PERMISSION_USER_FRIEND", false));
        AGSHelper.getInstance().getFacebookHelper()
                .setEmailPermission(AppUtil.getAppMeta(this).getBoolean("CNANNEL_PERMISSION_EMAIL", false));
        AGSHelper.getInstance().getFacebookHelper().initFacebook(this);
        // Registered on every creation against the helper's callback manager; login results reach
        // it through the onActivityResult forwarding below.
        LoginManager.getInstance().registerCallback(AGSHelper.getInstance().getFacebookHelper().getCallbackManager(),
                new FacebookCallback<LoginResult>() {

                    public void onSuccess(LoginResult loginResult) {
                        AGSTester.printDebug("FacebookCallback<LoginResult> -> onSuccess()");
                        mProfile = Profile.getCurrentProfile();
                        mAccessToken = AccessToken.getCurrentAccessToken();
                        // The profile can still be null right after login. In that case the code
                        // waits for it with a ProfileTracker instead of reporting.
                        if (loginResult != null && mProfile != null && mAccessToken != null) {
                            AGSHelper.getInstance().getFacebookHelper().setAccessToken(mAccessToken);
                            String userId = mAccessToken.getUserId();
                            String accessToken = mAccessToken.getToken();
                            String nickName = mProfile.getName();
                            if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
                                FacebookHelper.getInstance().getFacebookSignInCallback()
                                        .onSuccess(accessToken, userId, nickName);
                            }
                            finish();
                        } else {
                            profileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile profile, Profile newProfile) {
                                    AGSTester.printDebug("ProfileTracker -> onCurrentProfileChanged()");
                                    // Stops after the first change, so only one profile update is
                                    // handled. If the profile or token is still null at that
                                    // point, nothing is reported and the activity stays open.
                                    profileTracker.stopTracking();
                                    mProfile = Profile.getCurrentProfile();
                                    mAccessToken = AccessToken.getCurrentAccessToken();
                                    if (mProfile != null && mAccessToken != null) {
                                        String nickName = mProfile.getName();
                                        AGSHelper.getInstance().getFacebookHelper().setAccessToken(mAccessToken);
                                        String userId = mAccessToken.getUserId();
                                        String accessToken = mAccessToken.getToken();
                                        if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
                                            FacebookHelper.getInstance().getFacebookSignInCallback()
                                                    .onSuccess(accessToken, userId, nickName);
                                        }
                                        finish();
                                    }
                                }
                            };
                            profileTracker.startTracking();
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        AGSTester.printDebug("FacebookCallback<LoginResult> -> onError()");
                        // Errors and cancels finish the activity only when a sign-in callback is
                        // set; without one, the activity stays open.
                        if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
                            FacebookHelper.getInstance().getFacebookSignInCallback().onError();
                            finish();
                        }
                    }

                    @Override
                    public void onCancel() {
                        AGSTester.printDebug("FacebookCallback<LoginResult> -> onCancel()");
                        if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
                            FacebookHelper.getInstance().getFacebookSignInCallback().onCancel();
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the login result to the Facebook helper, which holds the callback manager the
        // login callback was registered with.
        AGSHelper.getInstance().getFacebookHelper().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A profile that never arrived leaves the tracker registered; it stops with the activity.
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    private void login(Collection<String> permissions) {
        // Requests read permissions only. Each call starts a new login from this activity, and its
        // outcome returns through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    private void logout() {
        LoginManager.getInstance().logOut();
    }
}
