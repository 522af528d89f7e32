package com.norlavex.socialization.google.signin;

import android.app.Activity;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Singleton for Google sign-in, shaped like FacebookHelper. Every call is a no-op until checkState()
 * has found the server client id in the manifest metadata; a success reports (idToken, uid, name)
 * and marks the session as signed in with Google, which Google Games achievements need.
 */
public class GoogleSignInHelper {
	private static GoogleSignInHelper instance = null;
	private String mServerClientId = null;
	private boolean checkState = false;

	public interface GoogleSignInCallback {
		void onCancel();

		void onError();

		void onSuccess(String token, String uid, String name);
	}

	private GoogleSignInHelper() {
	}

	public static synchronized GoogleSignInHelper getInstance() {
		if (instance == null) {
			instance = new GoogleSignInHelper();
		}
		return instance;
	}

	public void checkState(Activity activity) {
		mServerClientId = AppUtil.getAppMeta(activity).getString(Meta.CHANNEL_SERVER_CLIENT_ID, null);
		// An absent or empty client id leaves the helper not ready, so every later requestLogin
		// returns without calling back.
		checkState = !FormatUtil.isEmpty(mServerClientId);
		AGSTester.printDebug("GoogleSignInHelper -> checkState():ready = " + checkState);
	}

	public boolean isReady() {
		return checkState;
	}

	/**
	 * With autoLogin true the signed-in account is signed out first, so the user picks again.
	 */
	public void requestLogin(Activity activity, boolean autoLogin, final GoogleSignInCallback callback) {
		// With no activity or before a successful checkState, nothing is called back at all.
		if (!isReady() || activity == null) {
			return;
		}
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(mServerClientId).build();
		GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
		if (autoLogin) {
			client.signOut();
			// The flag is cleared at once, so it stays false if the sign-in below fails.
			AGSHelper.getInstance().setSignInWithGoogle(false);
		}
		client.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(Task<GoogleSignInAccount> task) {
				// With no callback the result is dropped and the Google flag is not set, even on
				// success.
				if (callback == null) {
					return;
				}
				// A failed silent sign-in is reported as a cancel; only a missing account or ID
				// token counts as an error.
				if (!task.isSuccessful()) {
					AGSTester.printDebug("GoogleSignInHelper -> requestLogin():" + task.getException());
					callback.onCancel();
					return;
				}
				GoogleSignInAccount account = task.getResult();
				if (account == null || FormatUtil.isEmpty(account.getIdToken())) {
					callback.onError();
					return;
				}
				AGSHelper.getInstance().setSignInWithGoogle(true);
				callback.onSuccess(account.getIdToken(), account.getId(), account.getDisplayName());
			}
		});
	}
}
