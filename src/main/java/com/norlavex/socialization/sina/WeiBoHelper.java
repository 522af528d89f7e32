/*
 * Wraps the Weibo SDK for sign-in and sharing behind one lazily created instance.
 * checkState(Activity) must run first: it reads the app key from the manifest meta-data, and every
 * public entry returns silently while isReady() is false. Each login or share stores the caller's
 * callback in a field and calls initWeiBo, which binds the SDK handlers to the current Activity;
 * then the request is sent. Results arrive only when the hosting Activity forwards
 * onActivityResult here, and SDK listeners pass them to the stored callback. A newer request
 * replaces the callback of one still pending, because one field serves all requests.
 */
package com.norlavex.socialization.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;

public class WeiBoHelper {
	private static final int RESULT_INIT_WEIBO_SUCCESS = 0;

	private static final int RESULT_INIT_WEIBO_WITHOUT_APPKEY = 1;

	private static final int RESULT_INIT_WEIBO_WITHOUT_SECRET = 2;

	private static final int RESULT_INIT_WEIBO_WITHOUT_APP = 3;

	/**
	 * Created on the first getInstance() call and kept for the rest of the process.
	 */
	private static WeiBoHelper instance;

	private SsoHandler mSsoHandler;

	private WbShareHandler mWbShareHandler;

	private WbShareCallback mWbShareCallback;

	private String mWeiBoAppKey = null;

	private String mWeiBoRedirectUrl = "https://api.weibo.com/oauth2/default.html";

	private String mWeiBoScope = "";

	private WeiBoSignInCallback mWeiBoSignInCallback;

	/**
	 * Read when the share result arrives, not when the share starts, so it reports to the most
	 * recent caller.
	 */
	private WeiBoShareCallback mWeiBoShareCallback;

	/**
	 * Stays false until checkState(Activity) finds a non-empty app key; gates every public entry
	 * point.
	 */
	private boolean checkState = false;

	/**
	 * Together with mInitActivity, lets initWeiBo skip the work when called again for the same
	 * Activity object.
	 */
	private boolean isInitOK = false;

	private Activity mInitActivity;

	private WeiBoHelper() {

	}

	/**
	 * Synchronized so that two threads racing on the first call still get a single instance.
	 */
	public static synchronized WeiBoHelper getInstance() {
		if (instance == null) {
			instance = new WeiBoHelper();
		}
		return instance;
	}

	/**
	 * Runs again only for another Activity, so the SDK handlers are bound to the Activity that
	 * signs in or shares now, not to an earlier one that may have been destroyed.
	 */
	private void initWeiBo(final Activity activity) {
		// Compares by identity: an Activity recreated after a configuration change is a new object
		// and triggers a fresh install and new handlers.
		if (!isReady() || (isInitOK && activity == mInitActivity)) {
			return;
		}
		mInitActivity = activity;
		// The SDK is installed with the app key that checkState() read from the manifest
		// meta-data. A key changed later is picked up only when another Activity inits.
		WbSdk.install(activity, new AuthInfo(activity, mWeiBoAppKey,
				mWeiBoRedirectUrl, mWeiBoScope));
		mSsoHandler = new SsoHandler(activity);
		mWbShareHandler = new WbShareHandler(activity);
		mWbShareHandler.registerApp();
		mWbShareCallback = new WbShareCallback() {

			@Override
			public void onWbShareCancel() {
				if (mWeiBoShareCallback != null) {
					mWeiBoShareCallback.onCancel();
				}
			}

			@Override
			public void onWbShareFail() {
				if (mWeiBoShareCallback != null) {
					// A share failure reaches the caller as error code 2 with an empty message; no
					// detail from the SDK is passed on.
					mWeiBoShareCallback.onError(2, "");
				}
			}

			@Override
			public void onWbShareSuccess() {
				if (mWeiBoShareCallback != null) {
					mWeiBoShareCallback.onSuccess();
				}
			}
		};
		isInitOK = true;
	}

	/**
	 * Can be called again; each call re-reads the key and may switch the ready state either way.
	 * TextUtils.isEmpty treats a missing key (null) and an empty one alike.
	 */
	public void checkState(Activity activity) {
		mWeiBoAppKey = AppUtil.getAppMeta(activity).getString("wb_app_key",
				null);
		if (TextUtils.isEmpty((mWeiBoAppKey))) {
			AGSTester.printDebug("WeiBoHelper -> checkState():resultCode = "
					+ RESULT_INIT_WEIBO_WITHOUT_APPKEY);
			checkState = false;
		} else {
			AGSTester.printDebug("WeiBoHelper -> checkState():resultCode = "
					+ RESULT_INIT_WEIBO_SUCCESS);
			checkState = true;
		}
	}

	public boolean isReady() {
		return checkState;
	}

	/**
	 * The request code is not checked, so every forwarded result goes to both handlers that exist.
	 * Before the first init both are null and the call does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!isReady()) {
			return;
		}
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (mWbShareHandler != null) {
			mWbShareHandler.doResultIntent(data, mWbShareCallback);
		}
	}

	public void requestLogin(Activity activity, boolean ignorePermission,
			WeiBoSignInCallback weiBoSignInCallback) {
		if (!isReady()) {
			return;
		}
		// Stored before initWeiBo so the listener below reports to this caller.
		mWeiBoSignInCallback = weiBoSignInCallback;
		initWeiBo(activity);
		// mSsoHandler is non-null here, because isReady() was true and initWeiBo has just run for
		// this Activity.
		mSsoHandler.authorize(new WbAuthListener() {
			public void onSuccess(final Oauth2AccessToken token) {
				// A null token reports nothing to the caller.
				if (mWeiBoSignInCallback != null && token != null) {
					mWeiBoSignInCallback.onSuccess(token.getToken(),
							token.getUid(), "");
				}
			}

			public void cancel() {
				if (mWeiBoSignInCallback != null) {
					mWeiBoSignInCallback.onCancel();
				}
			}

			public void onFailure(WbConnectErrorMessage errorMessage) {
				if (mWeiBoSignInCallback != null) {
					mWeiBoSignInCallback.onError();
				}
			};
		});
	}

	/**
	 * Returns without calling back when not ready or when image is null; a null or empty desc
	 * becomes "".
	 */
	public void shareImage(Activity activity, String title, String desc,
			Bitmap image, WeiBoShareCallback weiBoShareCallback) {
		if (!isReady()) {
			return;
		}
		if (FormatUtil.isEmpty(desc)) {
			desc = "";
		}
		if (image == null) {
			return;
		}
		mWeiBoShareCallback = weiBoShareCallback;
		initWeiBo(activity);
		// Any exception from building or sending the message is printed and swallowed, and the
		// callback is never invoked.
		try {
			ImageObject imageObject = new ImageObject();
			imageObject.title = title;
			imageObject.description = desc;
			imageObject.setImageObject(image);

			WeiboMultiMessage message = new WeiboMultiMessage();
			message.imageObject = imageObject;

			mWbShareHandler.shareMessage(message, false);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The path must name an existing regular file; a directory or missing path returns with no
	 * callback.
	 */
	public void shareImage(Activity activity, String title, String desc,
			String filePath, WeiBoShareCallback weiBoShareCallback) {
		if (!isReady()) {
			return;
		}
		if (FormatUtil.isEmpty(desc)) {
			desc = "";
		}
		if (FormatUtil.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists() || !file.isFile()) {
			return;
		}

		mWeiBoShareCallback = weiBoShareCallback;
		initWeiBo(activity);
		try {
			ImageObject imageObject = new ImageObject();
			imageObject.title = title;
			imageObject.description = desc;
			imageObject.imagePath = filePath;
			// decodeFile returns null when the file is not a decodable image; imagePath is set as
			// well.
			imageObject.setImageObject(BitmapFactory.decodeFile(filePath));

			WeiboMultiMessage message = new WeiboMultiMessage();
			message.imageObject = imageObject;

			mWbShareHandler.shareMessage(message, false);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Sends the link as an ImageObject with actionUrl set; an empty webUrl aborts.
	 */
	public void shareLink(Activity activity, String title, String desc,
			String thumb, String webUrl, WeiBoShareCallback weiBoShareCallback) {
		if (!isReady()) {
			return;
		}
		if (FormatUtil.isEmpty(desc)) {
			desc = "";
		}		
		if (FormatUtil.isEmpty(webUrl)) {
			return;
		}
		mWeiBoShareCallback = weiBoShareCallback;
		initWeiBo(activity);
		try {
			ImageObject mediaObject = new ImageObject();
			mediaObject.title = title;
			mediaObject.description = desc;
			mediaObject.actionUrl = webUrl;
			// The thumbnail is attached only when thumb names an existing regular file; otherwise
			// the link goes out without an image.
			if(!(FormatUtil.isEmpty(thumb))){
				File file = new File(thumb);
				if (file.exists() && file.isFile()) {
					mediaObject.imagePath = thumb;
					mediaObject.setImageObject(BitmapFactory.decodeFile(thumb));
				}
			}
		
			WeiboMultiMessage message = new WeiboMultiMessage();
			message.imageObject = mediaObject;

			mWbShareHandler.shareMessage(message, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * An empty title becomes "", but an empty desc aborts because desc carries the text being
	 * posted.
	 */
	public void shareText(Activity activity, String title, String desc,
			WeiBoShareCallback weiBoShareCallback) {
		if (!isReady()) {
			return;
		}
		if (FormatUtil.isEmpty(title)) {
			title = "";
		}
		if (FormatUtil.isEmpty(desc)) {
			return;
		}
		mWeiBoShareCallback = weiBoShareCallback;
		initWeiBo(activity);
		try {
			WeiboMultiMessage message = new WeiboMultiMessage();

			TextObject textObject = new TextObject();
			textObject.title = title;
			textObject.description = desc;
			message.textObject = textObject;

			mWbShareHandler.shareMessage(message, false);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public interface WeiBoShareCallback {
		public void onCancel();

		public void onError(int resultCode, String resultMessage);

		public void onSuccess();
	}

	public interface WeiBoSignInCallback {
		public void onCancel();

		public void onError();

		/**
		 * This class passes the access token and the user id, and always an empty userName.
		 */
		public void onSuccess(String accessToken, String openId, String userName);
	}

}
