/*
 * Wraps the Facebook SDK in one shared helper whose SDK actions do nothing until checkState has
 * found an application id and set isReady(). initFacebook initializes the SDK once and creates the
 * single CallbackManager that login, share and game-request dialogs register with. Activity
 * results must be forwarded through onActivityResult for any of those callbacks to fire. Share
 * calls store the caller's FacebookShareCallback, which mSharerResultCallback then notifies. Game
 * invitations chain async Graph lookups one recipient at a time, using the static index and the
 * shared recipient and result lists, and then hand the collected friends to the caller.
 */
package com.norlavex.socialization.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.norlavex.ags.R;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.interfaces.OnResultActionCallback;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached only through getInstance, since the constructor is private, so every caller shares the
 * same callbacks, token and lists.
 */
public class FacebookHelper {

	/**
	 * checkState compares its result code with SUCCESS, and only that value makes isReady() return
	 * true.
	 */
	private static final int    RESULT_INIT_FACEBOOK_SUCCESS      = 0;
	private static final int    RESULT_INIT_FACEBOOK_WITHOUT_APPID  = 1;
	private static final int    RESULT_INIT_FACEBOOK_WITHOUT_SECRET = 2;
	private static final int    RESULT_INIT_FACEBOOK_WITHOUT_APP    = 3;
	
	private static FacebookHelper       instance                 = null;
	
	/**
	 * Static cursor into toList and its size for the invitation chain; the game request onSuccess
	 * resets both to 0 before a new chain starts.
	 */
	private static int                  invitedFriendIndex       = 0;
	private static int                  invitedFriendNum         = 0;

	/**
	 * Stays null until initFacebook runs; dialog registration and onActivityResult both depend on
	 * it.
	 */
	private CallbackManager             mCallbackManager         = null;
	private ShareDialog                 mShareDialog             = null;
	/**
	 * Rebuilt on each initFacebook call; it forwards share outcomes to whichever
	 * mFacebookShareCallback is stored at that moment.
	 */
	private FacebookCallback<Sharer.Result> mSharerResultCallback    = null;
	private FacebookSignInCallback      mFacebookSignInCallback  = null;
	/**
	 * Each share call replaces this, so only the most recent caller hears a result.
	 */
	private FacebookShareCallback       mFacebookShareCallback   = null;
	
	private boolean                     isSetUserFriend          = false;
	private boolean                     isSetEmail               = false;
	
	private AccessToken                 mAccessToken             = null;
	private String                      mApplicationId           = null;
	
	/**
	 * Rebuilt by each friends request; fbIFList gets one entry per invited recipient whose lookup
	 * parses.
	 */
	private List<FacebookUserFriend>    fbUFList                 = null;
	private List<FacebookInvitedFriend> fbIFList                 = null;
	
	/**
	 * Backs isReady(); false until checkState finds a non-empty application id.
	 */
	private boolean                     checkState               = false;

	/**
	 * Callback for the current invitation chain; the chain advances only while this is non-null.
	 */
	private OnResultActionCallback      invitedUserInfoResponseCallback = null;
	
	/**
	 * Recipients returned by the last successful game request dialog.
	 */
	private List<String>                toList                   = null;
	
	
	public interface FacebookShareCallback {
		public void onSuccess();
		public void onError(int errorCode, String errorMsg);
		public void onCancel();
	}

	public interface FacebookSignInCallback {
		public void onSuccess(String token, String uid, String name);
		public void onError();
		public void onCancel();
	}
	
	/**
	 * Signals that one user lookup has finished, whether it parsed or failed.
	 */
	public interface OnRequestUserInfoCallback {
		
		void onCompleted();
	}
	
	private FacebookHelper() {}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the Facebook app package is absent, which
	 * leaves packageInfo null and gives false.
	 */
	private boolean checkInstallation(Activity activity){

		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
		} catch (PackageManager.NameNotFoundException e) {
			// nothing to do
		}
		if(packageInfo == null){
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Gets the instance.
	 * @return the instance
	 */
	public synchronized static FacebookHelper getInstance() {
		if (instance == null) {
			instance = new FacebookHelper();
		}
		return instance;
	}
	
	/**
	 * Each call looks up the recipient at invitedFriendIndex, and that lookup's completion
	 * increments the index and calls back here, so requests run strictly one after another. With
	 * two recipients: fetch index 0, fetch index 1, then index 2 >= 2 delivers fbIFList. A null or
	 * empty toList delivers nothing.
	 */
	private void requestInvitedFriends(final OnResultActionCallback invitedUserInfoResponseCallback) {
		
		if (toList != null && toList.size() > 0) {
			
	        invitedFriendNum = toList.size();
	        
	        if (invitedFriendIndex >= invitedFriendNum) {
	        	if (invitedUserInfoResponseCallback != null) {
	        		invitedUserInfoResponseCallback.onResult(fbIFList);
	        	}
	        	return;
	        }
	        requestUserInfo(toList.get(invitedFriendIndex), onRequestUserInfoCallback);
		}
    }
	
	/**
	 * requestUserInfo always calls this after its lookup, even after a parse failure, so one bad
	 * recipient does not stall the chain.
	 */
	private OnRequestUserInfoCallback onRequestUserInfoCallback = new OnRequestUserInfoCallback(){
		@Override
		public void onCompleted() {
			
			if (invitedUserInfoResponseCallback != null) {
				invitedFriendIndex ++;
				requestInvitedFriends(invitedUserInfoResponseCallback);
			}
		}
    };

	/**
	 * Runs one async Graph call on the token owner's friends edge. A non-empty data array rebuilds
	 * fbUFList with id, name and a picture URL, and an empty array sets it to null. A response
	 * without JSON leaves it unchanged.
	 */
	private void requestUserFriends(final Activity activity, final OnResultActionCallback onResultActionCallback) {
		
		AGSTester.printDebug("FacebookHelper -> requestUserFriends():userId = " + mAccessToken.getUserId());
		
		new GraphRequest(mAccessToken,
				"/" + mAccessToken.getUserId() + "/friends",
				null,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						
						JSONObject json 	    = null;		
						JSONArray data          = null;
						
						try {
							json = response.getJSONObject();
							
							if (json != null) {
								
								data = json.getJSONArray("data");
								
								if (data != null && data.length() != 0) {
									
									fbUFList = new ArrayList<FacebookUserFriend>();
									for (int i = 0; i < data.length(); i++) {
										
										FacebookUserFriend fbuf = new FacebookUserFriend();
										fbuf.setUid(data.getJSONObject(i).optString("id"));
										fbuf.setNickName(data.getJSONObject(i).optString("name"));
										fbuf.setPicUrl(getUserPictureUrl(fbuf.getUid()));
										
										AGSTester.printDebug("FacebookHelper -> requestUserFriends():fbuf.getUid = " + fbuf.getUid());
										AGSTester.printDebug("FacebookHelper -> requestUserFriends():fbuf.getNickName() = " + fbuf.getNickName());
										AGSTester.printDebug("FacebookHelper -> requestUserFriends():fbuf.getPicUrl() = " + fbuf.getPicUrl());
										
										fbUFList.add(fbuf);
									}
								} else {
									fbUFList = null;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (onResultActionCallback != null) {
								onResultActionCallback.onResult(fbUFList);
							}
						}
					}
				}
		).executeAsync();
	}
	
	/**
	 * Asks for id, name and picture of one user and appends the result to fbIFList, which the game
	 * request onSuccess must already have created.
	 */
	private void requestUserInfo(String uid, final OnRequestUserInfoCallback callback) {
		
		Bundle params = new Bundle();
        params.putString("fields", "id,name,picture");
        
        new GraphRequest(mAccessToken,
        		"/" + uid,
        		params,
        		HttpMethod.GET,
        		new GraphRequest.Callback(){
        			
					@Override
					public void onCompleted(GraphResponse response) {
						
						JSONObject json     = null;
						try {
							json = response.getJSONObject();
							
							if (json != null) {
								// Missing id or name becomes an empty string.
								String uid      = json.optString("id", "");
								String nickName = json.optString("name", "");
								String picture  = json.optString("picture", "");
								String picUrl   = "";
								
								if (picture != null) {
									// The picture field is a nested object; its data.url is
									// reached by reparsing the string forms. When picture is
									// absent, parsing the empty string throws, the catch skips
									// adding this friend, and the callback still fires.
									JSONObject jsonObject = new JSONObject(picture);
									String data = jsonObject.optString("data", "");
									jsonObject = new JSONObject(data);
									picUrl = jsonObject.optString("url", "");
								}
								
								FacebookInvitedFriend fbif = new FacebookInvitedFriend();
								fbif.setUid(uid);
								fbif.setNickName(nickName);
								fbif.setPicUrl(picUrl);
								
								fbIFList.add(fbif);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if (callback != null) {
							callback.onCompleted();
						}
					}
        		}
        ).executeAsync();
	}
    
	/**
	 * Builds the URL from the uid alone, with no Graph request.
	 */
	private String getUserPictureUrl(String uid) {
		
		return "http://graph.facebook.com/" + uid + "/picture?type=large";
	}
	
	/**
	 * Activate app.
	 * @param activity the activity
	 */
	public void activateApp(Activity activity) {
		if (isReady()) {
			AppEventsLogger.activateApp(activity);
		}
	}
	
	/**
	 * Check state.
	 * 
	 * @param activity the activity
	 */
	public void checkState(Activity activity) {

		// Call this before anything else: a missing or empty com.facebook.sdk.ApplicationId
		// meta-data entry leaves isReady() false, and every gated method then returns early.
		int resultCode = RESULT_INIT_FACEBOOK_SUCCESS;
		
		// The field briefly holds the meta-data key and is then overwritten with its value.
		mApplicationId = "com.facebook.sdk.ApplicationId";
		
		mApplicationId = AppUtil.getAppMeta(activity).getString(mApplicationId, null);
		
		if (FormatUtil.isEmpty(mApplicationId)) {

			resultCode = RESULT_INIT_FACEBOOK_WITHOUT_APPID;
			AGSTester.printDebug("FacebookHelper -> checkState():resultCode = " + resultCode);
		} else {
			
			AGSTester.printDebug("FacebookHelper -> checkState():resultCode = " + resultCode);
		}
		
		checkState = resultCode == RESULT_INIT_FACEBOOK_SUCCESS;
	}
	
	/**
	 * Deactivate app.
	 * @param activity the activity
	 */
	public void deactivateApp(Activity activity) {
		if (isReady()) {
			AppEventsLogger.deactivateApp(activity);
		}
	}
	
	/**
	 * Gets the access token.
	 * @return the access token
	 */
	public AccessToken getAccessToken() {
		return mAccessToken;
	}
	
	/**
	 * Gets the callback manager.
	 * @return the callback manager
	 */
	public CallbackManager getCallbackManager() {
		return mCallbackManager;
	}
	
	/**
	 * Gets the facebook sign in callback.
	 * @return the facebook sign in callback
	 */
	public FacebookSignInCallback getFacebookSignInCallback() {
		return mFacebookSignInCallback;
	}
	
	/**
	 * Gets the facebook user.
	 * @return the facebook user
	 */
	public FacebookUser getFacebookUser() {
		
		AGSTester.printDebug("FacebookHelper -> getFacebookUser()");
		
		// Returns null when not ready or when no token is set; the uid comes from the token and
		// the name from the SDK's current profile.
		if (isReady() == false) {
			return null;
		}
		
		if (mAccessToken == null) {
			return null;
		}
		
		FacebookUser fbUser = new FacebookUser();
		fbUser.setUid(mAccessToken.getUserId());
		fbUser.setNickName(Profile.getCurrentProfile().getName());
		fbUser.setPicUrl(getUserPictureUrl(mAccessToken.getUserId()));
		
		return fbUser;
	}
	
	/**
	 * Gets the user friends.
	 * 
	 * @param activity the activity
	 * @param onResultActionCallback the on result action callback
	 */
	public void getUserFriends(final Activity activity, final OnResultActionCallback onResultActionCallback) {

		AGSTester.printDebug("FacebookHelper -> getUserFriends()");
		
		if (isReady() == false) {
			return;
		}
		
		try {
			// Without a token nothing is requested and the callback is never called.
			if (mAccessToken != null) {
				requestUserFriends(activity, onResultActionCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inits the facebook.
	 * @param activity the activity
	 */
	public void initFacebook(final Activity activity) {
		
		if (isReady() == false) {
			return;
		}

		// The null check limits SDK initialization and CallbackManager creation to the first call;
		// later calls only rebuild the share callback.
		if (mCallbackManager == null) {
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
			mCallbackManager = CallbackManager.Factory.create();
		}
	
			mSharerResultCallback = new FacebookCallback<Sharer.Result>(){
				
				@Override
				public void onCancel() {
					AGSTester.printDebug("FacebookCallback<Sharer.Result> -> onCancel()");
		
					if (mFacebookShareCallback != null) {
						mFacebookShareCallback.onCancel();
					}
				}
				
				@Override
				public void onError(FacebookException e) {
					AGSTester.printDebug("FacebookCallback<Sharer.Result> -> onError():error = " + e.getMessage());
		
					if (mFacebookShareCallback != null) {
						mFacebookShareCallback.onError(2, e.getMessage());
					}
				}
				
				@Override
				public void onSuccess(Sharer.Result result) {
					AGSTester.printDebug("FacebookCallback<Sharer.Result> -> onSuccess()");
		
					if (mFacebookShareCallback != null) {
						mFacebookShareCallback.onSuccess();
					}
				}
			};
	}
	
	/**
	 * Checks if is granted permission.
	 * @param activity the activity
	 * @param loginResult the login result
	 * @param permission the permission
	 * @return true, if is granted permission
	 */
	public boolean isGrantedPermission(Activity activity, LoginResult loginResult, String permission) {
		
		if (isReady() == false) {
			return false;
		}

		// Only the permissions granted in this login result are checked.
		return loginResult.getRecentlyGrantedPermissions().contains(permission);
	}
	
	/**
	 * Checks if is ready.
	 * @return true, if is ready
	 */
	public boolean isReady() {
		return checkState;
	}

	/**
	 * Checks if is sets the email permission.
	 * @return true, if is sets the email permission
	 */
	public boolean isSetEmailPermission() {
		return isSetEmail;
	}
	
	/**
	 * Checks if is sets the user friend permission.
	 * @return true, if is sets the user friend permission
	 */
	public boolean isSetUserFriendPermission() {
		return isSetUserFriend;
	}
	
	/**
	 * On activity result.
	 * @param requestCode the request code
	 * @param resultCode the result code
	 * @param intent the intent
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		if (isReady() == false) {
			return;
		}
		
		AGSTester.printDebug("FacebookHelper -> onActivityResult():requestCode = " + requestCode);
		AGSTester.printDebug("FacebookHelper -> onActivityResult():resultCode = " + resultCode);
		
		// Results arriving before initFacebook has created the manager are dropped.
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	/**
	 * Request game invitation.
	 * @param activity the activity
	 * @param title the title
	 * @param message the message
	 * @param invitedUserInfoResponseCallback the invited user info response callback
	 */
	public void requestGameInvitation(Activity activity, String title, String message, final OnResultActionCallback invitedUserInfoResponseCallback) {

		AGSTester.printDebug("FacebookHelper -> requestGameInvitation()");
		
		if (isReady() == false) {
			return;
		}
		
		if (mAccessToken == null) {
			return;
		}
		
		// Kept on the instance so the chain can read it after the dialog returns; a second
		// invitation replaces it.
		this.invitedUserInfoResponseCallback = invitedUserInfoResponseCallback;
		
		// Must run before registerCallback, because it creates the CallbackManager the dialog
		// registers with.
		initFacebook(activity);

		GameRequestDialog requestDialog = new GameRequestDialog(activity);
		// Cancel and error only log, so the caller's callback is not invoked in those cases.
		requestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			
			@Override
			public void onCancel() {
				AGSTester.printDebug("GameRequestDialog.Result -> onCancel()");		
			}
			
			@Override
			public void onError(FacebookException e) {
				AGSTester.printDebug("GameRequestDialog.Result -> onError():message = " + e.getMessage());
			}
			
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				
				// Resets the shared list and counters so each successful request starts a fresh
				// chain over its own recipients.
				fbIFList = new ArrayList<FacebookInvitedFriend>();
				invitedFriendIndex = 0;
				invitedFriendNum   = 0;
				
				toList = result.getRequestRecipients();
				
		        AGSTester.printDebug("GameRequestDialog.Result -> onSuccess()");	        	
		
		        if (toList != null) {
		        	requestInvitedFriends(FacebookHelper.this.invitedUserInfoResponseCallback);
		        }
			}
			
		});
		
		GameRequestContent.Builder builder = new GameRequestContent.Builder();
		
		// A null title or message is left unset on the builder.
		if (title != null) {
			builder.setTitle(title);
		}
		
		if (message != null) {
			builder.setMessage(message);
		}
		
		requestDialog.show(builder.build());
	}

	/**
	 * Request login.
	 * 
	 * @param activity the activity
	 * @param isNeedLogout the is need logout
	 * @param callback the callback
	 */
	public void requestLogin(Activity activity, boolean isNeedLogout, FacebookSignInCallback callback) {
		
		AGSTester.printDebug("FacebookHelper -> requestLogin()");
		
		if (isReady() == false) {
			return;
		}
		
		// Stored for later retrieval through getFacebookSignInCallback; the login itself runs in
		// FacebookSignInActivity, which receives isNeedLogout as an extra.
		mFacebookSignInCallback = callback;
		
		if (activity != null) {
			Intent intent = new Intent(activity, FacebookSignInActivity.class);
			intent.putExtra("isNeedLogout", isNeedLogout);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Request permission.
	 * 
	 * @param activity the activity
	 * @param permission the permission
	 */
	public void requestPermission(Activity activity, String permission) {
		
		if (isReady() == false) {
			return;
		}
		
		// Starts a read-permission login that asks for this one permission only.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permission));
	}	
	
	/**
	 * Sets the access token.
	 * @param accessToken the new access token
	 */
	public void setAccessToken(AccessToken accessToken) {
		this.mAccessToken = accessToken;
	}	

	/**
	 * Sets the email permission.
	 * @param isSetEmail the new email permission
	 */
	public void setEmailPermission(boolean isSetEmail) {
		this.isSetEmail = isSetEmail;
	}
	
	/**
	 * Sets the user friend permission.
	 * @param isSetUserFriend the new user friend permission
	 */
	public void setUserFriendPermission(boolean isSetUserFriend) {
		this.isSetUserFriend = isSetUserFriend;
	}
	
	/**
	 * Share image.
	 * @param activity the activity
	 * @param bitmap the bitmap
	 * @param shareCallback the share callback
	 */
	public void shareImage(Activity activity, Bitmap bitmap, final FacebookShareCallback shareCallback) {

		AGSTester.printDebug("FacebookHelper -> shareImage()");
		
		if (isReady() == false) {
			return;
		}
		
		// A null bitmap returns without notifying the callback.
		if (bitmap == null) {
			return;
		}
		
		// Ensures the CallbackManager and the share callback exist before the dialog registers
		// with them.
		initFacebook(activity);
		
		// Set before showing, so mSharerResultCallback reports to this caller.
		mFacebookShareCallback = shareCallback;
		
		if(checkInstallation(activity)){

			SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
			
			SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
			
			
			mShareDialog = new ShareDialog(activity);
			mShareDialog.registerCallback(mCallbackManager, mSharerResultCallback);
			
			// If photo content cannot be shown, no dialog appears and the callback is never
			// called.
			if (ShareDialog.canShow(SharePhotoContent.class)) {
				mShareDialog.show(content);
			} 
		} else {
			// With the Facebook app missing, the user sees a toast and the caller gets onCancel,
			// not onError.
			LogUtil.toast(activity, activity.getString(R.string.egls_share_fb_uninstalled));
			if (mFacebookShareCallback != null) {
				mFacebookShareCallback.onCancel();
			}
		}
	}
	
	/**
	 * Share image.
	 * @param activity the activity
	 * @param path the path
	 * @param shareCallback the share callback
	 */
	public void shareImage(Activity activity, String path, final FacebookShareCallback shareCallback) {

		AGSTester.printDebug("FacebookHelper -> shareImage()");
		
		if (isReady() == false) {
			return;
		}
		
		if (FormatUtil.isEmpty(path)) {
			return;
		}
		
		File file = new File(path);
		
		// The path must name an existing regular file; otherwise the method returns without
		// notifying the callback.
		if (!file.exists() || !file.isFile()) {
			return;
		}
		
		initFacebook(activity);
		
		mFacebookShareCallback = shareCallback;
		
		if(checkInstallation(activity)){
			// The photo is decoded here, and only once the app is known to be installed.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			
			SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
			
			SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
			
			
			mShareDialog = new ShareDialog(activity);
			mShareDialog.registerCallback(mCallbackManager, mSharerResultCallback);
			
			if (ShareDialog.canShow(SharePhotoContent.class)) {
				mShareDialog.show(content);
			}
		} else {
			LogUtil.toast(activity, activity.getString(R.string.egls_share_fb_uninstalled));
			if (mFacebookShareCallback != null) {
				mFacebookShareCallback.onCancel();
			}
		}
	}
	
	/**
	 * Share link.
	 * @param activity the activity
	 * @param url the url
	 * @param shareCallback the share callback
	 */
	public void shareLink(Activity activity, String url, final FacebookShareCallback shareCallback) {

		AGSTester.printDebug("FacebookHelper -> shareLink()");
		
		if (isReady() == false) {
			return;
		}

		// An empty url returns without notifying the callback.
		if (FormatUtil.isEmpty(url)) {
			return;
		}
		
		initFacebook(activity);
		
		mFacebookShareCallback = shareCallback;
		
		if(checkInstallation(activity)){
			// The url string is parsed into a Uri as is, with no validation.
			ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
			
			mShareDialog = new ShareDialog(activity);
			mShareDialog.registerCallback(mCallbackManager, mSharerResultCallback);
			
			// the result is ignored; the dialog is shown regardless
			ShareDialog.canShow(ShareLinkContent.class);
			mShareDialog.show(shareLinkContent);
			
		} else {
			LogUtil.toast(activity, activity.getString(R.string.egls_share_fb_uninstalled));
			if (mFacebookShareCallback != null) {
				mFacebookShareCallback.onCancel();
			}
		}
	}
}
