/*
 * Manages a single Google Play Games client used for achievements. checkState must run first: it
 * needs the games APP_ID meta-data and, when that is present, stores the activity, marks the
 * helper ready and builds the client through initAchievement. Every achievement call checks both
 * the ready and built flags, and, where it needs the service, a live connection; otherwise it does
 * nothing. Connection failures go to BaseGameUtils with request code 9001, and the host activity
 * must pass its results to onActivityResult, which reconnects after a successful resolution.
 * onDestroy releases the client and activity but leaves the ready flag set.
 */
package com.norlavex.socialization.google.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

public class GoogleGamesHelper {

    /**
     * checkState only logs these result codes, and of them it produces only success and missing
     * app id.
     */
    private static final int RESULT_INIT_GOOOGLE_GAMES_SUCCESS = 0;

    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APPID = 1;

    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_SECRET = 2;

    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APP = 3;

    private GoogleApiClient mGoogleApiClient;

    private String mGoogleGamesAppId = null;

    /**
     * True once initAchievement has built the client; onDestroy resets it.
     */
    private boolean isInitAchievementOK = false;

    /**
     * Set by checkState and cleared when the app id is missing; onDestroy leaves it as is.
     */
    private boolean checkState = false;

    private Activity mActivity;

    private static GoogleGamesHelper instance = null;

    private GoogleGamesHelper() {

    }

    public static synchronized GoogleGamesHelper getInstance() {
        if (instance == null) {
            instance = new GoogleGamesHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = RESULT_INIT_GOOOGLE_GAMES_SUCCESS;
        // Null when the meta-data lacks the key; an empty value is treated the same as a missing
        // one.
        mGoogleGamesAppId = AppUtil.getAppMeta(activity).getString("com.google.android.gms.games.APP_ID", null);
        if (TextUtils.isEmpty(mGoogleGamesAppId)) {
            resultCode = RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APPID;
        }
        // On failure, the previous activity and client are left as they were, and only the ready
        // flag is cleared.
        if (resultCode != RESULT_INIT_GOOOGLE_GAMES_SUCCESS) {
            AGSTester.printDebug("GoogleGamesHelper -> checkState():resultCode = " + resultCode);
            checkState = false;
            return;
        }
        resultCode = RESULT_INIT_GOOOGLE_GAMES_SUCCESS;
        AGSTester.printDebug("GoogleGamesHelper -> checkState():resultCode = " + resultCode);
        // The activity must be stored before initAchievement, which builds the client with it.
        mActivity = activity;
        checkState = true;
        initAchievement();

    }

    public boolean isReady() {
        return checkState;
    }

    public void initAchievement() {
        if (!isReady()) {
            return;
        }
        // The client is built once until onDestroy; a later checkState with another activity
        // before that keeps the first activity in the callbacks.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            // The player lookup is only logged; nothing else happens on connect.
                            Player currentPlayer = Games.Players.getCurrentPlayer(mGoogleApiClient);
                            AGSTester.printDebug("ConnectionCallbacks -> onConnected():displayName = " + (
                                    (currentPlayer == null) ? "null" : currentPlayer.getDisplayName()));
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            AGSTester.printDebug("ConnectionCallbacks -> onConnectionSuspended()");
                            // Reconnects straight away, whatever the suspension cause.
                            mGoogleApiClient.connect();
                        }
                    }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            AGSTester.printDebug(
                                    "ConnectionCallbacks -> onConnectionFailed():errCode = " + result.getErrorCode());
                            AGSTester.printDebug("ConnectionCallbacks -> onConnectionFailed():errMessage = " + result
                                    .getErrorMessage());
                            // Uses request code 9001, the one onActivityResult listens for, and
                            // fallback 0. An error that has neither a resolution nor a Play
                            // services dialog therefore shows nothing.
                            BaseGameUtils
                                    .resolveConnectionFailure(mActivity, mGoogleApiClient, result, 9001, 0);
                        }
                    }).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
            isInitAchievementOK = true;
        }
    }

    public boolean isInitAchievement() {
        return isInitAchievementOK;
    }

    public boolean isSignInAchievement() {
        // Signed in here means connected, so a built client that is not yet connected counts as
        // signed out.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public void signInAchievement() {
        if (!isReady() || !isInitAchievementOK) {
            return;
        }
        // Connects only when AGSHelper reports a Google sign-in and the client is not already
        // connected; the outcome arrives through the connection callbacks above.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
        	if(	AGSHelper.getInstance().isSignInWithGoogle()){
        		mGoogleApiClient.connect();
        	}
        }
    }

    public void signOutAchievement() {
        if (!isReady() || !isInitAchievementOK) {
            return;
        }
        if (isSignInAchievement()) {
            // Signs out of Games on the connected client before disconnecting it.
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    public void disconnectAchievement() {
        if (!isReady() || !isInitAchievementOK) {
            return;
        }
        if (isSignInAchievement()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * The call is dropped unless the client is connected, and nothing is kept for a later
     * connection.
     */
    public void unlockAchievement(String achievementId) {
        if (!isReady() || !isInitAchievementOK) {
            return;
        }
        if (isSignInAchievement()) {
            Games.Achievements.unlock(mGoogleApiClient, achievementId);
        }
    }

    /**
     * steps is passed on as given, with no check on its value.
     */
    public void incrementAchievement(String achievementId, int steps) {
        if (!isReady() || !isInitAchievementOK) {
            return;
        }
        if (isSignInAchievement()) {
            Games.Achievements.increment(mGoogleApiClient, achievementId, steps);
        }
    }

    public void openAchievement() {
        if (!isReady() || !isInitAchievementOK) {
            return;
        }
        if (isSignInAchievement()) {
            if (mActivity != null) {
                // Opens the achievements screen with request code 5001, which onActivityResult
                // here does not handle.
                mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 5001);
            }
        }
    }

    /**
     * Lets go of the activity and the client built with it when the activity is destroyed; the
     * next checkState builds them again.
     */
    public void onDestroy() {
        mGoogleApiClient = null;
        mActivity = null;
        isInitAchievementOK = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // After onDestroy the built flag is false, so results are ignored until checkState runs
        // again.
        if (!isReady() || !isInitAchievementOK) {
            return;
        }
        if (requestCode == 9001) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a successful resolution result for 9001 retries the connection; any other
                // result code leaves the client disconnected.
                mGoogleApiClient.connect();
            }
        }
    }
}
