/*
 * Reads Twitter credentials from manifest metadata and posts text, images or links through
 * TwitterSDK. checkState must run first: until it finds both a key and a secret, isReady is false
 * and every share method returns silently. The first share initializes the SDK with the stored
 * values, once per singleton. Each share then fills a missing text or title with "" and passes
 * null for the parts it does not send.
 */
package com.norlavex.socialization.twitter;

import android.app.Activity;
import android.text.TextUtils;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.twitter.OnTwitterPostListener;
import com.twitter.TwitterSDK;

public class TwitterHelper
{
	// variables
	private static final int RESULT_INIT_TWITTER_SUCCESS = 0;
	/**
	 * These codes are only written to the debug log by checkState; callers see readiness only
	 * through isReady.
	 */
	private static final int RESULT_INIT_TWITTER_WITHOUT_APPKEY = 1;
	private static final int RESULT_INIT_TWITTER_WITHOUT_SECRET = 2;
	private static final int RESULT_INIT_TWITTER_WITHOUT_APP = 3;

	private static TwitterHelper instance;

	/**
	 * Null until the first share; once it is non-null, the SDK counts as already initialized.
	 */
	private OnTwitterPostListener mOnTwitterPostListener = null;

	private String mTwitterAppKey = null;
	private String mTwitterAppSecret = null;
	private String mTwitterCallbackUrl = null;

	/**
	 * True only after checkState found both a key and a secret; any later failed check resets it.
	 */
	private boolean checkState = false;

	// constructors
	private TwitterHelper()
	{
	}

	// methods
	public static synchronized TwitterHelper getInstance()
	{
		if (instance == null)
		{
			instance = new TwitterHelper();
		}
		return instance;
	}

	/**
	 * Initializes the SDK at most once per instance, so a later activity or later keys change
	 * nothing; the listener ignores post results.
	 */
	private void initTwitter(final Activity activity, final String appKey, final String appSecret,
							 final String callbackUrl)
	{
		if (mOnTwitterPostListener == null)
		{
			mOnTwitterPostListener = new OnTwitterPostListener()
			{
				@Override
				public void onPost(int result, String errorMsg)
				{

				}
			};
			TwitterSDK.sdkInitialize(activity, appKey, appSecret, callbackUrl, mOnTwitterPostListener);
		}
	}

	/**
	 * Stops at the first missing value, so an empty key leaves the secret unread; the callback URL
	 * is optional and defaults to "".
	 */
	public void checkState(final Activity activity)
	{
		// 检查AppKey
		mTwitterAppKey = AppUtil.getAppMeta(activity).getString("twitter_app_key", null);
		if (TextUtils.isEmpty(mTwitterAppKey))
		{
			AGSTester.printDebug("TwitterHelper -> checkState():resultCode = " + RESULT_INIT_TWITTER_WITHOUT_APPKEY);

			checkState = false;
			return;
		}

		// 检查AppSecret
		mTwitterAppSecret = AppUtil.getAppMeta(activity).getString("twitter_app_secret", null);
		if (TextUtils.isEmpty(mTwitterAppSecret))
		{
			AGSTester.printDebug("TwitterHelper -> checkState():resultCode = " + RESULT_INIT_TWITTER_WITHOUT_SECRET);

			checkState = false;
			return;
		}

		// 获取回调
		mTwitterCallbackUrl = AppUtil.getAppMeta(activity).getString("twitter_callback_url", "");

		AGSTester.printDebug("TwitterHelper -> checkState():resultCode = " + RESULT_INIT_TWITTER_SUCCESS);

		checkState = true;
	}

	public boolean isReady()
	{
		return checkState;
	}

	public void shareImage(final Activity activity, String text, String title, String imgFile)
	{
		if (isReady())
		{
			try
			{
				initTwitter(activity, mTwitterAppKey, mTwitterAppSecret, mTwitterCallbackUrl);
				if (FormatUtil.isEmpty(text))
				{
					text = "";
				}
				if (FormatUtil.isEmpty(title))
				{
					title = "";
				}
				// Checked after initTwitter, so an empty path still initializes the SDK but posts
				// nothing.
				if (FormatUtil.isEmpty(imgFile))
				{
					return;
				}

				TwitterSDK.post(text, title, imgFile, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void shareLink(final Activity activity, String text, String title, String imgFile, String url)
	{
		if (isReady())
		{
			try
			{
				initTwitter(activity, mTwitterAppKey, mTwitterAppSecret, mTwitterCallbackUrl);
				if (FormatUtil.isEmpty(text))
				{
					text = "";
				}
				if (FormatUtil.isEmpty(title))
				{
					title = "";
				}
				// Unlike shareImage and shareText, a missing image is sent as "" rather than null;
				// only the URL is required.
				if (FormatUtil.isEmpty(imgFile))
				{
					imgFile = "";
				}
				if (FormatUtil.isEmpty(url))
				{
					return;
				}

				TwitterSDK.post(text, title, imgFile, url);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void shareText(final Activity activity, String text, String title)
	{
		if (isReady())
		{
			try
			{
				initTwitter(activity, mTwitterAppKey, mTwitterAppSecret, mTwitterCallbackUrl);
				if (FormatUtil.isEmpty(text))
				{
					text = "";
				}
				if (FormatUtil.isEmpty(title))
				{
					title = "";
				}

				// Posts even when both text and title are empty, sending "" for each.
				TwitterSDK.post(text, title, null, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
