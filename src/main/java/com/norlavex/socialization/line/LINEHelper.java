package com.norlavex.socialization.line;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norlavex.ags.R;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

import java.io.File;
import java.net.URLEncoder;

public class LINEHelper {

	/**
	 * 回调接口
	 */
	public interface LINEShareCallback {
		public void onSuccess();

		public void onError(int errorCode, String errorMessage);

		public void onCancel();

	}

	private static final int RESULT_INIT_LINE_SUCCESS = 0;
	private static final int RESULT_INIT_LINE_WITHOUT_APPID = 1;
	private static final int RESULT_INIT_LINE_WITHOUT_SECRET = 2;
	private static final int RESULT_INIT_LINE_WITHOUT_APP = 3;

	private static LINEHelper instance = null;

	/**
	 * Callback from the most recent share call that got past validation and the install check;
	 * each such call overwrites it.
	 */
	private LINEShareCallback mLINEShareCallback = null;

	/**
	 * Ready flag: false until checkState runs, and nothing in this class sets it back to false.
	 */
	private boolean checkState = false;

	private LINEHelper() {
	}

	/**
	 * Asks the package manager for the LINE package; NameNotFoundException means it is not
	 * installed, so that case returns false as well.
	 */
	private boolean checkInstallation(Activity activity) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					"jp.naver.line.android", 0);
			if (info != null) {
				return true;
			} else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Created lazily; synchronized so that concurrent first calls get the same instance.
	 */
	public static synchronized LINEHelper getInstance() {
		if (null == instance) {
			instance = new LINEHelper();
		}
		return instance;
	}

	/**
	 * Marks the helper ready without checking anything; the activity argument is not read.
	 */
	public void checkState(Activity activity) {
		AGSTester.printDebug("LINEHelper -> checkState():resultCode = " + RESULT_INIT_LINE_SUCCESS);
		checkState = true;
	}

	public boolean isReady() {
		return checkState;
	}

	public void shareImage(Activity activity, String absolutePath,
			LINEShareCallback lineShareCallback) {
		if (!isReady()) {
			return;
		}
		if (FormatUtil.isEmpty(absolutePath)) {
			return;
		}
		File file = new File(absolutePath);
		// The path must name an existing regular file; a missing path or a directory returns with
		// no callback and no toast.
		if (!file.exists() || !file.isFile()) {
			return;
		}
		try {
			if (!checkInstallation(activity)) {
				LogUtil.toast(
						activity,
						activity.getString(R.string.egls_share_ln_uninstalled));
				return;
			}
			mLINEShareCallback = lineShareCallback;
			// The absolute path is appended as is, without the URL encoding that shareLink and
			// shareText apply.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/image/"
					+ absolutePath));
			activity.startActivity(intent);
			// onSuccess fires as soon as startActivity returns, so it only means LINE was opened.
			// onError and onCancel are never invoked anywhere in this class.
			if (null != mLINEShareCallback) {
				mLINEShareCallback.onSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareLink(Activity activity, String URL,
			LINEShareCallback lineShareCallback) {
		if (!isReady()) {
			return;
		}
		if (FormatUtil.isEmpty(URL)) {
			return;
		}
		try {
			if (!checkInstallation(activity)) {
				LogUtil.toast(
						activity,
						activity.getString(R.string.egls_share_ln_uninstalled));
				return;
			}
			mLINEShareCallback = lineShareCallback;
			// The URL is form-encoded in UTF-8 so that it stays a single path segment, e.g. "a
			// b&c" becomes "a+b%26c".
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/"
					+ URLEncoder.encode(URL, "utf-8")));
			activity.startActivity(intent);
			if (null != mLINEShareCallback) {
				mLINEShareCallback.onSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareText(Activity activity, String text,
			LINEShareCallback lineShareCallback) {
		if (!isReady()) {
			return;
		}
		if (FormatUtil.isEmpty(text)) {
			return;
		}
		try {
			if (!checkInstallation(activity)) {
				LogUtil.toast(
						activity,
						activity.getString(R.string.egls_share_ln_uninstalled));
				return;
			}
			mLINEShareCallback = lineShareCallback;
			// Same encoding as shareLink, so the same string gives an identical URI whichever
			// method is called.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/"
					+ URLEncoder.encode(text, "utf-8")));
			activity.startActivity(intent);
			if (null != mLINEShareCallback) {
				mLINEShareCallback.onSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
