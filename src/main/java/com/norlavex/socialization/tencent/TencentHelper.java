/*
 * Wraps the QQ SDK for sign-in and sharing to QQ behind one lazily created instance.
 * checkState(Activity) must run first: it reads the app id from the manifest meta-data, and every
 * public method returns silently until isReady() is true. initTencent builds the Tencent object
 * and both result listeners once. Login runs requestLogin → SDK login → onActivityResult → login
 * listener, which stores the token and open id, then updateUserInfo fetches the nickname and
 * reports success. Shares store the callback, build a Bundle and call shareToQQ, with the result
 * routed through onActivityResult to the share listener. The callback fields are shared, so a
 * newer request replaces the callback of one still pending.
 */
package com.norlavex.socialization.tencent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.ImageUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class TencentHelper {
	
	private static final int RESULT_INIT_QQ_SUCCESS = 0;
	
	private static final int RESULT_INIT_QQ_WITHOUT_APPID = 1;
	
	private static final int RESULT_INIT_QQ_WITHOUT_SECRET = 2;
	
	private static final int RESULT_INIT_QQ_WITHOUT_APP = 3;
	
    private static TencentHelper instance;
    
	/**
	 * Created once and kept, so the token and open id set after one login remain for later
	 * requestLogin calls.
	 */
	private Tencent mTencent;
	
	private IUiListener mLoginIUiListener;
	
	private IUiListener mShareIUiListener;
	
	private String mQQAppId;
	
	private TencentSignInCallback mTencentSignInCallback;
	
	private TencentShareCallback mTencentShareCallback;
	
	private UserInfo mUserInfo;

	/**
	 * The Activity handed to updateUserInfo once the login listener has the token.
	 */
	private Activity mLoginActivity;
	
	/**
	 * False until checkState(Activity) finds a non-empty app id; gates every public entry point.
	 */
	private boolean checkState = false;

	private int tencentRequestCode = -1;
	
    private TencentHelper() {

    }

    /**
     * Synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized TencentHelper getInstance() {
        if (instance == null) {
            instance = new TencentHelper();
        }
        return instance;
    }


	/**
	 * Returns early once mTencent exists, so an app id re-read later by checkState is not applied.
	 * The listeners are made in the same step, so a non-null mTencent means both listeners exist.
	 * The application context is used, so the SDK object does not hold the calling Activity.
	 */
	private void initTencent(final Activity activity) {
		if (!isReady()) {
			return;
		}
		if(mTencent != null){
			return;
		}
		mTencent = Tencent.createInstance(mQQAppId,
				activity.getApplicationContext());
		mLoginIUiListener = new IUiListener() {
			@Override
			public void onCancel() {
				AGSTester.printDebug("LoginIUiListener -> onCancel()");
				if (mTencentSignInCallback != null) {
					mTencentSignInCallback.onCancel();
				}
			}

			@Override
			public void onComplete(Object response) {
				AGSTester.printDebug("LoginIUiListener -> onComplete()");
				// A null response or an empty JSON object is reported as a login error.
				if (response == null) {
					if (mTencentSignInCallback != null) {
						mTencentSignInCallback.onError();
					}
					return;
				}
				JSONObject jsonObject = (JSONObject) response;
				if (jsonObject.length() == 0) {
					if (mTencentSignInCallback != null) {
						mTencentSignInCallback.onError();
					}
					return;
				} else {
					try {
						// getString throws JSONException when a key is missing; the catch below
						// turns that into onError.
						String accessToken = jsonObject.getString("access_token");
						String expires = jsonObject.getString("expires_in");
						String openid = jsonObject.getString("openid");
						
						// The token and open id are stored only when all three values are
						// non-empty; updateUserInfo proceeds only if the session is then valid.
						if (!FormatUtil.isEmpty(accessToken)
								&& !FormatUtil.isEmpty(expires)
								&& !FormatUtil.isEmpty(openid)) {
							mTencent.setAccessToken(accessToken, expires);
							mTencent.setOpenId(openid);
						}
						updateUserInfo(openid, accessToken, mLoginActivity);
					} catch (Exception exception) {
						exception.printStackTrace();
						if (mTencentSignInCallback != null) {
							mTencentSignInCallback.onError();
						}
					}
				}
			}

			@Override
			public void onError(UiError uiError) {
				AGSTester.printDebug("LoginIUiListener -> onError()");
				if (mTencentSignInCallback != null) {
					mTencentSignInCallback.onError();
				}
			}
		};
		mShareIUiListener = new IUiListener() {
			@Override
			public void onCancel() {
				AGSTester.printDebug("ShareIUiListener -> onCancel()");
				if (mTencentShareCallback != null) {
					mTencentShareCallback.onCancel();
				}
			}

			@Override
			public void onComplete(Object response) {
				AGSTester.printDebug("ShareIUiListener -> onComplete()");
				// Any completion counts as success; the response content is not inspected.
				if (mTencentShareCallback != null) {
					mTencentShareCallback.onSuccess();
				}
			}

			@Override
			public void onError(UiError error) {
				AGSTester.printDebug("ShareIUiListener -> onError()");
				if (mTencentShareCallback != null) {
					mTencentShareCallback.onError(error.errorCode,
							error.errorMessage);
				}
			}
		};
	}

	/**
	 * Requests the profile only while the session is valid. On completion it reports success with
	 * the nickname, or "" when the response has none.
	 */
	private void updateUserInfo(final String openid, final String accessToken,
			final Activity activity) {
		if (mTencent == null) {
			return;
		}
		if (mTencent.isSessionValid()) {
			IUiListener userInfoIUiListener = new IUiListener() {
				@Override
				public void onCancel() {
					AGSTester.printDebug("UserInfoIUiListener -> onCancel()");
					if (mTencentSignInCallback != null) {
						mTencentSignInCallback.onCancel();
					}
				}

				@Override
				public void onComplete(Object response) {
					JSONObject jsonObject = (JSONObject) response;
					String userName = "";
					if (jsonObject.has("nickname")) {
						try {
							userName = jsonObject.getString("nickname");
						} catch (JSONException exception) {
							exception.printStackTrace();
						}
					}
					AGSTester.printDebug("UserInfoIUiListener -> onComplete");
					if (mTencentSignInCallback != null) {
						// Success is reported before the avatar URL is read, so avatar handling
						// cannot delay or change the result.
						mTencentSignInCallback.onSuccess(openid, accessToken,
								userName);
					}
					if (jsonObject.has("figureurl")) {
						try {
							// Checked for "figureurl" but reads "figureurl_qq_2"; if that key is
							// absent, getString throws and the exception is only printed, after
							// onSuccess has already run.
							String imageUrl = jsonObject.getString("figureurl_qq_2");
							ImageUtil.uriToBitmap(imageUrl, new ImageUtil.OnLoadImageCallback() {

								@Override
								public void onLoaded(Bitmap image) {
									
								}
							});
						} catch (JSONException exception) {
							exception.printStackTrace();
						}
					}
				}

				@Override
				public void onError(UiError uiError) {
					AGSTester.printDebug("UserInfoIUiListener -> onError)");
					if (mTencentSignInCallback != null) {
						mTencentSignInCallback.onError();
					}
				}
			};
			mUserInfo = new UserInfo(activity, mTencent.getQQToken());
			mUserInfo.getUserInfo(userInfoIUiListener);
		}
	}

	/**
	 * Can be called again; each call re-reads "qq_app_id" and may switch the ready state either
	 * way.
	 */
	public void checkState(Activity activity) {
		mQQAppId = AppUtil.getAppMeta(activity).getString("qq_app_id",
				null);
		if (FormatUtil.isEmpty(mQQAppId)) {
			AGSTester.printDebug("TencentHelper -> checkState():resultCode = "
					+ RESULT_INIT_QQ_WITHOUT_APPID);
			checkState = false;
		} else {
			AGSTester.printDebug("TencentHelper -> checkState():resultCode = "
					+ RESULT_INIT_QQ_SUCCESS);
			checkState = true;
		}
	}
	
	public boolean isReady() {
		return checkState;
	}

	/**
	 * Only the login and the two share request codes are handled; any other code is ignored. A
	 * non-OK login result is reported as onCancel and is not passed to the SDK.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (!isReady()) {
			return;
		}
		if (mLoginIUiListener != null && requestCode == Constants.REQUEST_LOGIN) {
			AGSTester.printDebug("TencentHelper -> onActivityResult():requestCode = " + requestCode);
			AGSTester.printDebug("TencentHelper -> onActivityResult():resultCode = " + resultCode);
			if(resultCode == Activity.RESULT_OK){
				Tencent.handleResultData(intent, mLoginIUiListener);
			}else{
				if(mTencentSignInCallback != null){
					mTencentSignInCallback.onCancel();
				}
			}
		}
	
		if (mShareIUiListener != null && (requestCode == Constants.REQUEST_QQ_SHARE || requestCode == Constants.REQUEST_QZONE_SHARE)) {
			AGSTester.printDebug("TencentHelper -> onActivityResult():requestCode = " + requestCode);
			AGSTester.printDebug("TencentHelper -> onActivityResult():resultCode = " + resultCode);
			// A non-OK share result is reported as a cancel, as for login.
			if(resultCode == Activity.RESULT_OK){
				Tencent.handleResultData(intent, mShareIUiListener);
			}else{
				if(mTencentShareCallback != null){
					mTencentShareCallback.onCancel();
				}
			}
		}
	}

	/**
	 * With ignorePermission true, an existing valid session is logged out first, forcing the login
	 * UI. On the very first call mTencent is still null, so there is nothing to log out.
	 */
	public void requestLogin(Activity activity, boolean ignorePermission,
			TencentSignInCallback tencentSignInCallback) {
		if (!isReady()) {
			return;
		}
		if(ignorePermission){
			if(mTencent != null){
				if(mTencent.isSessionValid()){
					mTencent.logout(activity);
				}
			}
		}
		mTencentSignInCallback = tencentSignInCallback;
		mLoginActivity = activity;
		try {
			initTencent(activity);
			// mTencent is non-null here because isReady() was true. A still-valid session skips
			// the login UI and goes straight to the profile request, using the stored open id and
			// token.
			if (!mTencent.isSessionValid()) {
				mTencent.login(activity, "all", mLoginIUiListener);
			} else {
				updateUserInfo(mTencent.getOpenId(), mTencent.getAccessToken(), activity);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Shares a local image by path. The path must name an existing regular file; otherwise it
	 * returns with no callback.
	 */
	public void shareImage(Activity activity, String filePath, TencentShareCallback tencentShareCallback) {
		if (!isReady()) {
			return;
		}
		if (FormatUtil.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()||!file.isFile()) {
			return;
		}
		
		try {
			mTencentShareCallback = tencentShareCallback;
			initTencent(activity);
			Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
					QQShare.SHARE_TO_QQ_TYPE_IMAGE);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, filePath);
			if (mTencent != null) {
				mTencent.shareToQQ(activity, params, mShareIUiListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty desc falls back to webUrl, so the summary shows the link. The fallback happens
	 * before the webUrl check, and an empty webUrl still aborts.
	 */
	public void shareLink(Activity activity, String title, String desc,
			String webUrl, TencentShareCallback tencentShareCallback) {
		if (!isReady()) {
			return;
		}
		if (FormatUtil.isEmpty(title)) {
			title = "";
		}
		if (FormatUtil.isEmpty(desc)) {
			desc = webUrl;
		}
		if (FormatUtil.isEmpty(webUrl)) {
			return;
		}
		try {
			mTencentShareCallback = tencentShareCallback;
			initTencent(activity);
			Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webUrl);
			if (mTencent != null) {
				mTencent.shareToQQ(activity, params, mShareIUiListener);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Sends a default-type share with title and summary but no target URL; an empty desc aborts,
	 * and an empty title becomes "".
	 */
	public void shareText(Activity activity, String title, String desc,
			TencentShareCallback tencentShareCallback) {
		if (!isReady()) {
			return;
		}
		if (FormatUtil.isEmpty(desc)) {
			return;
		}
		if (FormatUtil.isEmpty(title)) {
			title = "";
		}
		try {
			mTencentShareCallback = tencentShareCallback;
			initTencent(activity);
			Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
			if (mTencent != null) {
				mTencent.shareToQQ(activity, params, mShareIUiListener);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public interface TencentSignInCallback {
		public void onCancel();

		public void onError();

		public void onSuccess(String openId, String token, String userName);
	}

	public interface TencentShareCallback {
		public void onCancel();

		/**
		 * Receives the errorCode and errorMessage of the SDK's UiError.
		 */
		public void onError(int resultCode, String resultMessage);

		public void onSuccess();
	}
}
