/*
 * Wraps the WeChat OpenSDK for sign-in and sharing as a process-wide singleton. checkState reads
 * the app id and secret from manifest metadata and sets readiness, and every public request
 * returns early while the helper is not ready. Requests that take an Activity first call
 * initWeChat, which creates and registers the shared IWXAPI once. They then check that WeChat is
 * installed, store the caller's callback and send a request; WeChatEntryActivity reads that
 * callback, and uses checkSignInState, when WeChat answers. Sign-in runs in stages: requestLogin
 * yields an auth code, requestAccessToken exchanges it for a token and openid, and requestUserInfo
 * fetches the profile, the last two over HTTP on AGSHelper's fixed executor.
 */
package com.norlavex.socialization.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norlavex.ags.R;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.ImageUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.NetUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.security.SecureRandom;

import org.json.JSONObject;

public class WeChatHelper
{
	// variables
	private static final int RESULT_INIT_WECHAT_SUCCESS = 0;
	/**
	 * These codes are only written to the debug log by checkState.
	 */
	private static final int RESULT_INIT_WECHAT_WITHOUT_APPID = 1;
	private static final int RESULT_INIT_WECHAT_WITHOUT_SECRET = 2;
	private static final int RESULT_INIT_WECHAT_WITHOUT_APP = 3;

	private static WeChatHelper instance;

	/**
	 * Null until initWeChat runs; until then checkInstallation reports false and
	 * WeChatEntryActivity has no API to handle intents with.
	 */
	private IWXAPI mIWXAPI;

	/**
	 * Each request overwrites the stored callback, so only one share and one sign-in are tracked
	 * at a time; WeChatEntryActivity reads them when the result arrives.
	 */
	private WeChatSignInCallback mWeChatSignInCallback = null;
	private WeChatShareCallback mWeChatShareCallback = null;

	private String mWeChatAppId = null;
	private String mWeChatSecret = null;
	/**
	 * Random nonce of the pending login, set by requestLogin and cleared by the first
	 * checkSignInState call.
	 */
	private String mSignInState = null;

	/**
	 * True only while the last checkState found both an id and a secret.
	 */
	private boolean checkState = false;

	/**
	 * 图片的缩略图大小
	 */
	private int THUMB_SIZE = 0;

	// interfaces
	public static interface RequestAccessTokenCallback
	{
		/**
		 * Either value may be null; requestAccessToken decides which failures leave which one
		 * unset.
		 */
		public void onResponse(String accessToken, String openid);
	}

	public static interface RequestUserInfoCallback
	{
		/**
		 * Receives "", -1, "" when no profile could be fetched; gender comes from the response's
		 * "sex" field.
		 */
		public void onResponse(String name, int gender, String headUrl);
	}

	public static interface WeChatShareCallback
	{
		public void onCancel();

		public void onError(int type, String message);

		public void onSuccess();
	}

	public static interface WeChatSignInCallback
	{
		public void onCancel();

		/**
		 * type is WeChat's errCode, or ERR_AUTH_DENIED with "invalid state" when the returned
		 * state fails checkSignInState.
		 */
		public void onError(int type, String message);

		/**
		 * authCode is what requestAccessToken exchanges for a token.
		 */
		public void onSuccess(String authCode);
	}

	// constructors
	private WeChatHelper()
	{
	}

	// getters and setters
	public IWXAPI getIWXAPI()
	{
		return mIWXAPI;
	}

	public String getWeChatAppId()
	{
		return mWeChatAppId;
	}

	public WeChatShareCallback getWeChatShareCallback()
	{
		return mWeChatShareCallback;
	}

	public WeChatSignInCallback getWeChatSignInCallback()
	{
		return mWeChatSignInCallback;
	}

	// methods
	private String buildTransaction(final String type)
	{
		// Appends the current time in milliseconds to the tag, e.g. type "img" at 12345 ms gives
		// "img12345"; a null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private String createSignInState()
	{
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
		{
			// The 16 random bytes become 32 lowercase hex digits: b & 0xff turns byte -1 into 255,
			// printed "ff", and %02x pads 10 to "0a", so every byte takes exactly two characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Reads and clears the pending state in one step, so a state can match only once; with no
	 * pending login, or on a second response for the same one, expected is null and the check
	 * fails.
	 */
	public boolean checkSignInState(final String state)
	{
		final String expected = mSignInState;
		mSignInState = null;
		return expected != null && expected.equals(state);
	}

	private boolean checkInstallation()
	{
		if (mIWXAPI != null)
		{
			// 检查是否安装了应用
			return mIWXAPI.isWXAppInstalled();
		}

		return false;
	}

	public static synchronized WeChatHelper getInstance()
	{
		if (instance == null)
		{
			instance = new WeChatHelper();
		}
		return instance;
	}

	private void initWeChat(Activity activity)
	{
		// Without a valid id no API is created, and mIWXAPI stays null.
		if (!isReady())
		{
			return;
		}

		// Created and registered only once; later calls reuse the API built with the first
		// activity passed in.
		if (mIWXAPI == null)
		{
			mIWXAPI = WXAPIFactory.createWXAPI(activity, mWeChatAppId);
			mIWXAPI.registerApp(mWeChatAppId);
		}

		// These two lines always leave the size at 150, so every thumbnail scaled below is 150 by
		// 150 pixels.
		THUMB_SIZE = 0;
		THUMB_SIZE = (THUMB_SIZE == 0) ? 150 : THUMB_SIZE;
	}

	/**
	 * Stops at the first missing value, so a missing id leaves the secret unread; a metadata read
	 * that throws leaves the field with its previous value, which the emptiness check then judges.
	 */
	public void checkState(final Activity activity)
	{
		// 检查AppId
		try
		{
			mWeChatAppId = AppUtil.getAppMeta(activity).getString("wx_app_id", null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(mWeChatAppId))
		{
			AGSTester.printDebug("WeChatHelper -> checkState():resultCode = " + RESULT_INIT_WECHAT_WITHOUT_APPID);

			checkState = false;
			return;
		}

		// 检查Secret
		try
		{
			mWeChatSecret = AppUtil.getAppMeta(activity).getString("wx_secret", null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(mWeChatSecret))
		{
			AGSTester.printDebug("WeChatHelper -> checkState():resultCode = " + RESULT_INIT_WECHAT_WITHOUT_SECRET);

			checkState = false;
			return;
		}

		AGSTester.printDebug("WeChatHelper -> checkState():resultCode = " + RESULT_INIT_WECHAT_SUCCESS);

		checkState = true;
	}

	public boolean isReady()
	{
		return checkState;
	}

	public void requestAccessToken(final String authCode, final RequestAccessTokenCallback callback)
	{
		if (!isReady())
		{
			return;
		}

		// The request runs on AGSHelper's fixed executor rather than on the calling thread.
		AGSHelper.getInstance().getFixedExecutorService().execute(new Runnable()
		{
			@Override
			public void run()
			{
				// The auth code and the stored secret go into the query string of WeChat's OAuth
				// token endpoint.
				final String url = "https://api.weixin.qq.com/sns/oauth2/access_token" + "?appid=" + mWeChatAppId
								   + "&secret=" + mWeChatSecret + "&code=" + authCode + "&grant_type=authorization_code";

				NetUtil.doGet(0, url, new NetUtil.OnResponseCallback()
				{
					@Override
					public void onResponse(int requestId, int responseCode, String result, String message)
					{
						String accessToken = null;
						String openid = null;

						do
						{
							// Any status other than 200 skips parsing, so the callback gets null
							// for both values.
							if (responseCode != 200)
							{
								break;
							}

							try
							{
								JSONObject accessTokenJsonObj = new JSONObject(result);
								if (accessTokenJsonObj != null)
								{
									// openid is read first and getString throws on a missing key,
									// so a body with openid but no access_token reports that
									// openid with a null token; a body missing openid reports both
									// as null.
									openid = accessTokenJsonObj.getString("openid").trim();
									accessToken = accessTokenJsonObj.getString("access_token").trim();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						} while (false);

						if (callback != null)
						{
							callback.onResponse(accessToken, openid);
						}
					}
				});
			}
		});
	}

	public void requestLogin(Activity activity, final WeChatSignInCallback callback)
	{
		if (!isReady())
		{
			return;
		}

		initWeChat(activity);

		// Stored before the installation check so that the not-installed branch can report
		// onCancel through it.
		mWeChatSignInCallback = callback;

		if (checkInstallation())
		{
			// With a null activity nothing is sent and the callback is never called.
			if (activity != null)
			{
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// A fresh state for each login replaces any pending one, so a late response to an
				// earlier login fails checkSignInState.
				mSignInState = createSignInState();
				req.state = mSignInState;
				mIWXAPI.sendReq(req);
			}
		}
		else
		{
			LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
			if (mWeChatSignInCallback != null)
			{
				mWeChatSignInCallback.onCancel();
			}
		}
	}

	public void requestUserInfo(final String accessToken, final String openid,
								final RequestUserInfoCallback userInfoCallback)
	{
		if (!isReady())
		{
			return;
		}

		AGSHelper.getInstance().getFixedExecutorService().execute(new Runnable()
		{
			@Override
			public void run()
			{
				do
				{
					// Empty inputs skip the network and fall through to the fallback callback
					// below.
					if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openid))
					{
						break;
					}

					final String url = "https://api.weixin.qq.com/sns/userinfo" + "?access_token=" + accessToken
									   + "&openid=" + openid;
					NetUtil.doGet(0, url, new NetUtil.OnResponseCallback()
					{
						@Override
						public void onResponse(int requestId, int responseCode, String result, String message)
						{
							String name = "";
							String headUrl = "";
							int gender = -1;

							do
							{
								// A non-200 status reports the defaults "", -1, "".
								if (responseCode != 200)
								{
									break;
								}

								try
								{
									JSONObject json = new JSONObject(result);
									if (json == null)
									{
										break;
									}

									name = json.getString("nickname");
									// toString lets "sex" parse whether the JSON holds it as a
									// number or a string; a field missing partway leaves the
									// earlier ones set, e.g. nickname read but headimgurl missing
									// gives the name, the gender and "".
									gender = Integer.parseInt(json.get("sex").toString());
									headUrl = json.getString("headimgurl");
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							} while (false);

							if (userInfoCallback != null)
							{
								userInfoCallback.onResponse(name, gender, headUrl);
							}
						}
					});

					// Returns so that the fallback below does not fire; the HTTP callback reports
					// instead.
					return;

				} while (false);

				if (userInfoCallback != null)
				{
					userInfoCallback.onResponse("", -1, "");
				}
			}
		});
	}

	public void shareImage(Activity activity, Bitmap bitmap, boolean isTimelineCb, WeChatShareCallback callback)
	{
		AGSTester.printDebug("WeChatHelper -> shareImage():bitmap = " + bitmap);
		AGSTester.printDebug("WeChatHelper -> shareImage():isTimelineCb = " + isTimelineCb);

		if (!isReady())
		{
			return;
		}

		do
		{
			if (bitmap == null)
			{
				break;
			}

			// Runs before the installation check because checkInstallation needs the API this
			// creates.
			initWeChat(activity);

			if (checkInstallation())
			{
				// The callback is stored only when a request is about to be sent; without WeChat
				// installed the user gets a toast and no callback is called.
				mWeChatShareCallback = callback;

				WXImageObject imageObj = new WXImageObject(bitmap);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imageObj;

				Bitmap imgThumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
				// The caller's bitmap is recycled once the thumbnail is made, so the caller must
				// not draw it after a share that reached this point.
				bitmap.recycle();
				msg.thumbData = ImageUtil.bitmapToByteArray(imgThumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = (isTimelineCb) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

				mIWXAPI.sendReq(req);
			}
			else
			{
				LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
			}
		} while (false);
	}

	public void shareImage(Activity activity, String filePath, boolean isTimelineCb, WeChatShareCallback callback)
	{
		AGSTester.printDebug("WeChatHelper -> shareImage():imageFilePath = " + filePath);
		AGSTester.printDebug("WeChatHelper -> shareImage():isTimelineCb = " + isTimelineCb);

		if (!isReady())
		{
			return;
		}

		do
		{
			if (FormatUtil.isEmpty(filePath))
			{
				break;
			}

			final File _file = new File(filePath);
			// The path must name an existing regular file; otherwise nothing is sent and no toast
			// is shown.
			if (!_file.exists() || !_file.isFile())
			{
				break;
			}

			initWeChat(activity);

			if (checkInstallation())
			{
				mWeChatShareCallback = callback;

				WXImageObject imageObj = new WXImageObject();
				// The full image is handed over by path; the file is decoded below only to make
				// the thumbnail.
				imageObj.setImagePath(filePath);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imageObj;

				Bitmap bmp = BitmapFactory.decodeFile(filePath);
				// A file that does not decode as an image sends nothing, although the callback was
				// already stored.
				if (bmp == null)
				{
					break;
				}
				Bitmap imgThumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				bmp.recycle();
				msg.thumbData = ImageUtil.bitmapToByteArray(imgThumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = (isTimelineCb) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

				mIWXAPI.sendReq(req);
			}
			else
			{
				LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
			}
		} while (false);
	}

	public void shareLink(Activity activity, String title, String text, String imgFile, String url,
						  boolean isTimelineCb, WeChatShareCallback callback)
	{
		AGSTester.printDebug("WeChatHelper -> shareLink():title = " + title);
		AGSTester.printDebug("WeChatHelper -> shareLink():text = " + text);
		AGSTester.printDebug("WeChatHelper -> shareLink():imageFilePath = " + imgFile);
		AGSTester.printDebug("WeChatHelper -> shareLink():url = " + url);
		AGSTester.printDebug("WeChatHelper -> shareLink():isTimelineCb = " + isTimelineCb);

		if (!isReady())
		{
			return;
		}

		// A missing title or text becomes "", but the URL is required.
		if (FormatUtil.isEmpty(title))
		{
			title = "";
		}

		if (FormatUtil.isEmpty(text))
		{
			text = "";
		}

		do
		{
			if (FormatUtil.isEmpty(url))
			{
				break;
			}
			initWeChat(activity);
			if (!checkInstallation())
			{
				LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
				break;
			}
			mWeChatShareCallback = callback;

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);

			msg.title = title;
			msg.description = text;

			Bitmap sharedBitmap = null;
			// Without an image file, the app icon supplies the thumbnail.
			if (FormatUtil.isEmpty(imgFile))
			{
				sharedBitmap = ImageUtil.drawableToBitmap(EglsBase.appIconDrawable);
			}
			else
			{
				sharedBitmap = BitmapFactory.decodeFile(imgFile);
			}
			// If the file cannot be decoded or no icon bitmap is made, nothing is sent.
			if (sharedBitmap == null)
			{
				break;
			}
			Bitmap thumb = Bitmap.createScaledBitmap(sharedBitmap, THUMB_SIZE, THUMB_SIZE, true);
			msg.thumbData = ImageUtil.bitmapToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = (isTimelineCb) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			mIWXAPI.sendReq(req);

			// Without a file the thumbnail came from the game's icon, whose own bitmap later links
			// and screens still draw, so only a decoded file is recycled.
			if (!FormatUtil.isEmpty(imgFile))
			{
				sharedBitmap.recycle();
			}
		} while (false);
	}

	public void shareSound(String title, String text, Bitmap bitmap, String url, boolean isUrlLowBand,
						   boolean isTimelineCb)
	{
		// Without an Activity this cannot init the API: it shares only once another call has.
		if (!isReady() || !checkInstallation())
		{
			return;
		}

		// The flag only chooses which URL field carries url; the thumbnail is the given bitmap
		// unscaled, since THUMB_SIZE is not applied here.
		if (isUrlLowBand)
		{
			WXMusicObject music = new WXMusicObject();
			music.musicLowBandUrl = url;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title = title;
			msg.description = text;

			msg.thumbData = ImageUtil.bitmapToByteArray(bitmap, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("music");
			req.message = msg;
			req.scene = (isTimelineCb) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			mIWXAPI.sendReq(req);
		}
		else
		{
			WXMusicObject music = new WXMusicObject();
			music.musicUrl = url;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title = title;
			msg.description = text;

			msg.thumbData = ImageUtil.bitmapToByteArray(bitmap, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("music");
			req.message = msg;
			req.scene = (isTimelineCb) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			mIWXAPI.sendReq(req);
		}
	}

	public void shareText(Activity activity, String text, boolean isTimelineCb, WeChatShareCallback callback)
	{
		AGSTester.printDebug("WeChatHelper -> shareText():text = " + text);
		AGSTester.printDebug("WeChatHelper -> shareText():isTimelineCb = " + isTimelineCb);

		if (!isReady())
		{
			return;
		}

		do
		{
			// Empty text sends nothing and shows no toast.
			if (FormatUtil.isEmpty(text))
			{
				break;
			}

			initWeChat(activity);

			if (checkInstallation())
			{
				mWeChatShareCallback = callback;

				WXTextObject textObj = new WXTextObject();
				textObj.text = text;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				msg.description = text;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("text");
				req.message = msg;
				req.scene = (isTimelineCb) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				mIWXAPI.sendReq(req);
			}
			else
			{
				LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
			}
		} while (false);
	}

	public void shareVideo(String title, String content, Bitmap icon_64_64, String url, boolean isUrlLowBand,
						   boolean isTimelineCb)
	{
		if (!isReady() || !checkInstallation())
		{
			return;
		}

		// The low-band branch attaches no thumbnail; only the other branch sends icon_64_64,
		// unscaled.
		if (isUrlLowBand)
		{
			WXVideoObject videoObj = new WXVideoObject();
			videoObj.videoLowBandUrl = url;
			WXMediaMessage msg = new WXMediaMessage(videoObj);
			msg.title = title;
			msg.description = content;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("video");
			req.message = msg;
			req.scene = (isTimelineCb) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			mIWXAPI.sendReq(req);
		}
		else
		{
			WXVideoObject videoObj = new WXVideoObject();
			videoObj.videoUrl = url;
			WXMediaMessage msg = new WXMediaMessage(videoObj);
			msg.title = title;
			msg.description = content;
			msg.thumbData = ImageUtil.bitmapToByteArray(icon_64_64, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("video");
			req.message = msg;
			req.scene = (isTimelineCb) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			mIWXAPI.sendReq(req);
		}
	}
}
