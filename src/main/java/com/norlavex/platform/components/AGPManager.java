/*
 * Static entry points that a game calls for account, payment, sharing and lifecycle work. Almost
 * everything is forwarded to the AGPHelper singleton, AGSManager helpers, PlatformConfig flags or
 * FloatMenuManager, or starts an SDK activity from EglsBase.gameActivity. Listeners handed in are
 * stored in AGPHelper, and the launched activities and share callbacks report back through them.
 * Login and payment share the static isCanOperate flag, which OperationIntervalTimer clears and
 * then restores about 1.5 seconds later, so repeated calls in that window do nothing. Most methods
 * dereference EglsBase.gameActivity, so it must be set before they run.
 */
package com.norlavex.platform.components;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.norlavex.agp.R;
import com.norlavex.platform.account.AGPGuestBindActivity;
import com.norlavex.platform.account.AGPIndexActivity;
import com.norlavex.platform.account.AGPLoggedinActivity;
import com.norlavex.platform.appsflyer.AppsFlyerHelper;
import com.norlavex.platform.database.DatabaseManager;
import com.norlavex.platform.igaw.IgawHelper;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.interfaces.AGPExitProcessListener;
import com.norlavex.platform.interfaces.AGPGuestBindProcessListener;
import com.norlavex.platform.interfaces.AGPInitProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.interfaces.AGPRegisterProcessListenter;
import com.norlavex.platform.interfaces.AGPShareProcessListenter;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.others.AGPOperationActivity;
import com.norlavex.platform.payment.AGPChannelPayActivity;
import com.norlavex.platform.usercenter.AGPUserCenterActivity;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.facebook.FacebookUser;
import com.norlavex.socialization.line.LINEHelper;
import com.norlavex.socialization.naver.NaverHelper;
import com.norlavex.socialization.sina.WeiBoHelper;
import com.norlavex.socialization.tencent.TencentHelper;
import com.norlavex.socialization.wechat.WeChatHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.interfaces.OnResultActionCallback;
import com.norlavex.support.interfaces.OnSimpleActionCallback;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.DialogUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.PermissionUtil;

public class AGPManager {
	
	/**
	 * Shared by both login overloads and eglsPay, and each accepted call starts it. With 1500 ms
	 * in total and a 1000 ms interval, CountDownTimer delivers onTick at about 0 ms, which clears
	 * isCanOperate. It delivers onFinish at about 1500 ms, which sets the flag again. No second
	 * tick falls in the remaining 500 ms, because that remainder is shorter than the interval.
	 */
	private static OperationIntervalTimer operationIntervalTimer = new OperationIntervalTimer(1500, 1000);
	/**
	 * Gate read by login and pay. It starts true so the first call goes through, and calls made
	 * while it is false return without touching their listener.
	 */
	private static boolean isCanOperate = true;
	
	public static void addFlavorsBasePackage(String flavorsBasePackage) {
		AGPHelper.getInstance().setFlavorsBasePackage(flavorsBasePackage);
	}
	
	/**
	 * Queues a runtime permission in AGPHelper's list. Empty names, WRITE_EXTERNAL_STORAGE and
	 * SYSTEM_ALERT_WINDOW are skipped and never added through this method.
	 */
	public static void addNecessaryPermission(String permission) {
		if (TextUtils.isEmpty(permission))
			return;

		if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))
			return;

		if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission))
			return;

		AGPHelper.getInstance().getPermissionList().add(permission);
	}
	
	public static void addPermissionContent(String permissionContent) {
		AGPHelper.getInstance().setPermissionContent(permissionContent);
	}
	
	/**
	 * Shows a two-button confirmation built from SDK string resources on the game activity. The
	 * positive button dismisses the dialog and, only when a listener is given, calls the Igaw
	 * helper's protectSessionTracking before reporting true. The negative button reports false.
	 * With a null listener, both buttons just close the dialog.
	 */
	public static void eglsExit(final AGPExitProcessListener listener) {
		String title = EglsBase.gameActivity.getString(R.string.egls_support_dialog_text_1);
		String positive = EglsBase.gameActivity.getString(R.string.egls_support_dialog_text_2);
		String negative = EglsBase.gameActivity.getString(R.string.egls_support_dialog_text_3);
		String message = EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_67);

		DialogUtil.showDialog(EglsBase.gameActivity, title, message, positive, new OnDialogCallback() {
			@Override
			public void dialogCallBack(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				if (listener != null) {
					AGPHelper.getInstance().getIgawHelper().protectSessionTracking(EglsBase.gameActivity);					
					listener.onExitProcess(true);
				}
			}
		}, negative, new OnDialogCallback() {
			@Override
			public void dialogCallBack(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onExitProcess(false);
				}
			}
		});
	}

	/**
	 * Opens the guest binding screen only when account data exists and marks a guest. A bound
	 * account or a missing game activity makes the call a no-op.
	 */
	public static void eglsGuestBind() {
		if (AGPHelper.getInstance().getAccountData() == null)
			return;

		AGPDebugUtil.printInfo("AGPManager -> eglsGuestBind()");
		
		if (AGPHelper.getInstance().getAccountData().isGuest()) {
			if (EglsBase.gameActivity == null)
				return;
			
			Intent intent = new Intent(EglsBase.gameActivity, AGPGuestBindActivity.class);
			EglsBase.gameActivity.startActivity(intent);
		}
	}
	
	/**
	 * Returns at once while the interval timer is running. Otherwise it starts the timer and
	 * records the player type even when the listener is null, but only a non-null listener is
	 * stored and leads to a screen. AGPIndexActivity is shown when the local database has no last
	 * login record, and AGPLoggedinActivity when it has one. The database is closed before the
	 * activity starts.
	 */
	public static void eglsLogin(int playerType, AGPLoginProcessListener listener) {
		if (isCanOperate) {
			AGPDebugUtil.printInfo("AGPManager -> eglsLogin()");
			
			operationIntervalTimer.start();
			
			PlatformConfig.setPlayerType(playerType);
			
			if (listener == null) return;
			
			AGPHelper.getInstance().setLoginProcessListener(listener);
			
			Intent intent;
			DatabaseManager databaseManager = new DatabaseManager(EglsBase.gameActivity);
			if (!databaseManager.isLastHaveData()) {
				intent = new Intent(EglsBase.gameActivity, AGPIndexActivity.class);
			}else {
				intent = new Intent(EglsBase.gameActivity, AGPLoggedinActivity.class);
			}
			databaseManager.close();
			EglsBase.gameActivity.startActivity(intent);
		}
	}
	
	/**
	 * Same flow as the int overload. True maps to Constants.MODE_LOGIN_AUTO and false to
	 * Constants.MODE_LOGIN_COMMON before the type is stored.
	 */
	@Deprecated  // 请使用：eglsLogin(int playerType, AGPLoginProcessListener listener) 方法
	public static void eglsLogin(boolean isGuest, AGPLoginProcessListener listener) {
		if (isCanOperate) {
			AGPDebugUtil.printInfo("AGPManager -> eglsLogin()");
			
			operationIntervalTimer.start();
			
			PlatformConfig.setPlayerType(isGuest ? Constants.MODE_LOGIN_AUTO : Constants.MODE_LOGIN_COMMON);
			
			if (listener == null) return;
			
			AGPHelper.getInstance().setLoginProcessListener(listener);
			
			Intent intent;
			DatabaseManager databaseManager = new DatabaseManager(EglsBase.gameActivity);
			if (!databaseManager.isLastHaveData()) {
				intent = new Intent(EglsBase.gameActivity, AGPIndexActivity.class);
			}else {
				intent = new Intent(EglsBase.gameActivity, AGPLoggedinActivity.class);
			}
			databaseManager.close();
			EglsBase.gameActivity.startActivity(intent);
		}
	}
	
	/**
	 * Only marks PlatformConfig as ready. It clears no account data and opens no screen here.
	 */
	public static void eglsLogout() {
		AGPDebugUtil.printInfo("AGPManager -> eglsLogout()");
		
		PlatformConfig.setReady(true);
	}
	
	/**
	 * Passes an empty string as extra, so the pay screen receives "" under the "flag" key.
	 */
	@Deprecated  // 请使用：eglsPay(String price,String productId,String productName,String productDesc,String extra,AGPClientPayProcessListener listener) 方法
	public static void eglsPay(String price,String productId,String productName,String productDesc,AGPClientPayProcessListener listener){
		eglsPay(price,productId,productName,productDesc,"",listener);
	}
	
	/**
	 * Gated like login, and the timer starts before any check, so a call rejected for missing
	 * fields still blocks the next call for the interval. Without account data it returns
	 * silently. Price, product id and product name must be non-empty, and so must the description
	 * unless EglsBase.isIncludeAGM is set. Each failure shows the same toast and never reaches the
	 * listener.
	 */
	public static void eglsPay(String price,String productId,String productName,String productDesc,String extra,AGPClientPayProcessListener listener){
		if (isCanOperate) {
			operationIntervalTimer.start();
			
			if (AGPHelper.getInstance().getAccountData() != null) {
				if (price == null || price.length() == 0) {
					showPayWarningToast();
					return;
				}
				
				if (productId == null || productId.length() == 0) {
					showPayWarningToast();
					return;
				}
				
				if (productName == null || productName.length() == 0) {
					showPayWarningToast();
					return;
				}
				
				if (!EglsBase.isIncludeAGM) {
					if (TextUtils.isEmpty(productDesc)) {
						showPayWarningToast();
						return;
					}
				}

				// The listener is stored before the isNonePay check. In none-pay mode it is kept,
				// but no screen opens and nothing calls it here.
				AGPHelper.getInstance().setPayProcessListener(listener);

				if (AGPHelper.getInstance().getAccountData() != null) {
					if (EglsBase.isNonePay()) return;

					// Both values come from the app's manifest meta-data, defaulting to false and
					// to an empty string when the keys are absent.
					boolean isSandboxMode = AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean("EGLS_PAY_IS_SANDBOX", false);
					String otherParam = AppUtil.getAppMeta(EglsBase.gameActivity).getString("EGLS_PAY_OTHER_PARAM", "");
					
					Bundle bundle = new Bundle();
					
					bundle.putString("amount", price);
					bundle.putString("productId", productId);
					bundle.putString("productName", productName);
					// The product description travels under "cpOrderInfo" and the extra value
					// under "flag". The currency comes from AGPHelper.
					bundle.putString("cpOrderInfo", productDesc);
					bundle.putString("payUnit", AGPHelper.getInstance().getCurrency());
					bundle.putBoolean("isSandboxMode", isSandboxMode);
					// Carries the flag written by setProductMode, read back through
					// isInitCompleted.
					bundle.putBoolean("isProductMode", AGPHelper.getInstance().isInitCompleted());
					bundle.putString("otherParam", otherParam);
					bundle.putString("flag",extra);
					
					// Server, role and VIP data are sent only when AGM is included, which is also
					// the only case where an empty description is accepted.
					if (EglsBase.isIncludeAGM) {
						bundle.putString("serverId", AGPHelper.getInstance().getAccountData().getServerId());
						bundle.putString("roleId", AGPHelper.getInstance().getAccountData().getRoleId());
						bundle.putInt("roleLevel", AGPHelper.getInstance().getAccountData().getRoleLevel());
						bundle.putInt("vipLevel", AGPHelper.getInstance().getAccountData().getVipLevel());
					}

					Intent intent;
					// Guests get the binding screen instead of payment, with the same pay extras
					// attached.
					if (AGPHelper.getInstance().getAccountData().isGuest()) {
						intent = new Intent(EglsBase.gameActivity, AGPGuestBindActivity.class);
					}else {
						intent = new Intent(EglsBase.gameActivity, AGPChannelPayActivity.class);
					}
					intent.putExtras(bundle);
					EglsBase.gameActivity.startActivity(intent);
				}
			}
		}
	}
	
	private static void showPayWarningToast() {
		LogUtil.toast(EglsBase.gameActivity, EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_45));
	}
	
	/**
	 * A non-null listener replaces the stored share listener. A null one keeps the previous
	 * listener, which then receives this share's result. Each branch's callback reads the listener
	 * from AGPHelper when it fires and reports an Action.Client ordinal together with the share
	 * type. Content is chosen by priority: a link wins, else an image, else text. With nothing to
	 * send, the method returns without any callback. Types outside 1 to 6 do nothing.
	 */
	public static void eglsShare(Activity context, int shareType, String title, String content, String imageUrl, String linkUrl, boolean isNeedApp, AGPShareProcessListenter listener) {
		if (listener != null)
			AGPHelper.getInstance().setShareProcessListener(listener);
		
		switch (shareType) {
		case 1: {
			// Only this branch forwards isNeedApp. Only types 1 and 2 pass the error message on;
			// the others report errors with an empty string.
			WeChatHelper.WeChatShareCallback callback = new WeChatHelper.WeChatShareCallback() {
				@Override
				public void onSuccess() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.SUCESS.ordinal(), shareType, "");
				}
				@Override
				public void onError(int errorCode, String errorMessage) {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.ERROR.ordinal(), shareType, errorMessage);
				}
				@Override
				public void onCancel() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.CANCEL.ordinal(), shareType, "");
				}
			};
			
			// Example: linkUrl empty, imageUrl set and content set leads to shareImage with the
			// image alone, so title and content are dropped. The text share likewise sends content
			// without the title.
			if (FormatUtil.isEmpty(linkUrl)) {
				if (FormatUtil.isEmpty(imageUrl)) {
					if (FormatUtil.isEmpty(content)) return;

					AGSManager.getWeChatHelper().shareText(context, content, isNeedApp, callback);
				}else {
					AGSManager.getWeChatHelper().shareImage(context, imageUrl, isNeedApp, callback);
				}
			}else {
				AGSManager.getWeChatHelper().shareLink(context, title, content, imageUrl, linkUrl, isNeedApp, callback);
			}

			break;
		}
		case 2: {
			WeiBoHelper.WeiBoShareCallback callback = new WeiBoHelper.WeiBoShareCallback() {
				@Override
				public void onSuccess() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.SUCESS.ordinal(), shareType, "");
				}
				@Override
				public void onError(int errorCode, String errorMessage) {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.ERROR.ordinal(), shareType, errorMessage);
				}
				@Override
				public void onCancel() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.CANCEL.ordinal(), shareType, "");
				}
			};
			
			if (FormatUtil.isEmpty(linkUrl)) {
				if (FormatUtil.isEmpty(imageUrl)) {
					if (FormatUtil.isEmpty(content)) return;

					AGSManager.getWeiBoHelper().shareText(context, title, content, callback);
				}else {
					// Unlike WeChat, the Weibo image share also sends title and content.
					AGSManager.getWeiBoHelper().shareImage(context, title,content, imageUrl, callback);
				}
			}else {
				AGSManager.getWeiBoHelper().shareLink(context, title, content, imageUrl, linkUrl, callback);
			}
			
			break;
		}
		case 3: {
			TencentHelper.TencentShareCallback callback = new TencentHelper.TencentShareCallback() {
				@Override
				public void onSuccess() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.SUCESS.ordinal(), shareType, "");
				}
				@Override
				public void onError(int errorCode, String errorMessage) {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.ERROR.ordinal(), shareType, "");
				}
				@Override
				public void onCancel() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.CANCEL.ordinal(), shareType, "");
				}
			};
			
			if (FormatUtil.isEmpty(linkUrl)) {
				if (FormatUtil.isEmpty(imageUrl)) {
					if (FormatUtil.isEmpty(content)) return;

					AGSManager.getTencentHelper().shareText(context, title, content, callback);
				}else {
					// The Tencent image share sends only the image, and its link share below omits
					// imageUrl.
					AGSManager.getTencentHelper().shareImage(context, imageUrl, callback);
				}
			}else {
				AGSManager.getTencentHelper().shareLink(context, title, content, linkUrl, callback);
			}
			
			break;
		}
		case 4: {
			FacebookHelper.FacebookShareCallback callback = new FacebookHelper.FacebookShareCallback() {
				@Override
				public void onSuccess() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.SUCESS.ordinal(), shareType, "");
				}
				@Override
				public void onError(int errorCode, String errorMessage) {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.ERROR.ordinal(), shareType, "");
				}
				@Override
				public void onCancel() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.CANCEL.ordinal(), shareType, "");
				}
			};
			
			if (FormatUtil.isEmpty(linkUrl)) {
				if (FormatUtil.isEmpty(imageUrl)) {
					// 纯文本不分享
					return;
				}else {
					AGSManager.getFacebookHelper().shareImage(context, imageUrl, callback);
				}
			}else {
				// Only linkUrl is sent; title, content and imageUrl are dropped.
				AGSManager.getFacebookHelper().shareLink(context, linkUrl, callback);
			}
			
			break;
		}
		case 5: {
			LINEHelper.LINEShareCallback callback = new LINEHelper.LINEShareCallback() {
				@Override
				public void onSuccess() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.SUCESS.ordinal(), shareType, "");
				}
				@Override
				public void onError(int errorCode, String errorMessage) {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.ERROR.ordinal(), shareType, "");
				}
				@Override
				public void onCancel() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.CANCEL.ordinal(), shareType, "");
				}
			};
			
			if (FormatUtil.isEmpty(linkUrl)) {
				if (FormatUtil.isEmpty(imageUrl)) {
					if (FormatUtil.isEmpty(content)) return;

					// The LINE text share sends content without the title, and the image and link
					// shares send only their URL.
					AGSManager.getLINEHelper().shareText(context, content, callback);
				}else {
					AGSManager.getLINEHelper().shareImage(context, imageUrl, callback);
				}
			}else {
				AGSManager.getLINEHelper().shareLink(context, linkUrl, callback);
			}
			
			break;
		}
		case 6: {
			NaverHelper.NaverShareCallback callback = new NaverHelper.NaverShareCallback() {
				@Override
				public void onSuccess() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.SUCESS.ordinal(), shareType, "");
				}
				@Override
				public void onError(int errorCode, String errorMessage) {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.ERROR.ordinal(), shareType, "");
				}
				@Override
				public void onCancel() {
					if (AGPHelper.getInstance().getShareProcessListener() != null)
						AGPHelper.getInstance().getShareProcessListener().onShareProcess(Action.Client.CANCEL.ordinal(), shareType, "");
				}
			};
			
			if (FormatUtil.isEmpty(linkUrl)) {
				if (FormatUtil.isEmpty(imageUrl)) {
					if (FormatUtil.isEmpty(content)) return;

					AGSManager.getNaverHelper().shareText(context, title, content, callback);
				}else {
					AGSManager.getNaverHelper().shareImage(context, title, content, imageUrl, callback);
				}
			}else {
				// With a link, Naver uses its text share with linkUrl as the body. The link is
				// posted under the title, and content is not sent.
				AGSManager.getNaverHelper().shareText(context, title, linkUrl, callback);
			}

			break;
		}
		// The stored listener was already replaced above, even though no share starts for an
		// unknown type.
		default:
			break;
		}
	}
	
	/**
	 * Opens the logged-in screen with "isSelectChannel" set to true, and only when an account is
	 * loaded.
	 */
	public static void eglsSwitch() {
		AGPDebugUtil.printInfo("AGPManager -> eglsSwitch()");
		
		if (AGPHelper.getInstance().getAccountData() != null) {
			Intent intent = new Intent(EglsBase.gameActivity, AGPLoggedinActivity.class);
			intent.putExtra("isSelectChannel", true);
			EglsBase.gameActivity.startActivity(intent);
		}
	}
	
	/**
	 * Reads account_type from the first joined row. A value of "0" sends the user to the binding
	 * screen. Any other value, an empty cursor or a null cursor opens the user center instead.
	 * Cursor and database are closed before the activity starts.
	 */
	public static void eglsUserCenter() {
		String accountType = null;
		
		DatabaseManager databaseManager = new DatabaseManager(EglsBase.gameActivity);
		Cursor cursor = databaseManager.queryJoined();
		
		if (cursor != null && cursor.moveToFirst())
			accountType = cursor.getString(cursor.getColumnIndex("account_type"));
		
		if (cursor != null)
			cursor.close();
		
		databaseManager.close();
		
		Intent intent;
		if ("0".equals(accountType))
			intent = new Intent(EglsBase.gameActivity, AGPGuestBindActivity.class);
		else
			intent = new Intent(EglsBase.gameActivity, AGPUserCenterActivity.class);

		EglsBase.gameActivity.startActivity(intent);
	}
	
	public static AppsFlyerHelper getAppsFlyerHelper() {
		return AGPHelper.getInstance().getAppsFlyerHelper();
	}
	
	public static FacebookUser getFacebookUser(){
		return AGSManager.getFacebookUser();
	}

	public static void getFacebookUserFriends(Activity context, OnResultActionCallback listener) {
		AGSManager.getFacebookHelper().getUserFriends(context, listener);
	}
	
	public static IgawHelper getIgawHelper(){
		return AGPHelper.getInstance().getIgawHelper();
	}
	
	/**
	 * Hiding, like showing in showFloateMenu, happens only while NativeManager reports a login;
	 * otherwise the call is ignored.
	 */
	public static void hideFloateMenu() {
		if (NativeManager.isLogin()) {
			FloatMenuManager.getInstance().hide();
		}
	}
	
	public static void incrementAchievement(String achievementId, int count) {
		AGSManager.getGoogleGamesHelper().incrementAchievement(achievementId, count);
	}

	public static void initSDK(Activity activity, String appId, AGPInitProcessListener initProcessListener) {
		AGPHelper.getInstance().init(activity, appId, initProcessListener);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		AGPDebugUtil.printInfo("AGPManager -> onActivityResult():requestCode = " + requestCode);
		AGPDebugUtil.printInfo("AGPManager -> onActivityResult():resultCode = " + resultCode);
		
		AGSManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void onDestroy() {
		AGPDebugUtil.printInfo("AGPManager -> onDestory()");
		
		NativeManager.destroy();
		AGPHelper.getInstance().release();
		FloatMenuManager.getInstance().onDestroy();
		
		AGSManager.onDestroy();
	}
	
	/**
	 * Checks Google Play, MyCard and OneStore for unfinished purchases. Then, only while AGPHelper
	 * is in debug mode, it opens Naver Cafe once and clears the mode so later calls skip it. The
	 * outer catch means a failure in any step skips every later step, including the native
	 * activity request, without reaching the caller.
	 */
	public static void onEnterGame() {
		try {
			AGPDebugUtil.printInfo("AGPManager -> onEnterGame():executed");
			
			AGSManager.getGooglePlayHelper().checkUnFinishedPurchase();
			AGSManager.getMyCardHelper().checkUnFinishedPurchase(EglsBase.gameActivity);
			AGSManager.getOneStoreHelper().checkUnFinishedPurchase(EglsBase.gameActivity);
			
			if (AGPHelper.getInstance().isDebugMode()) {
				AGSManager.getNaverHelper().requestNaverCafe(EglsBase.gameActivity, 0, NativeManager.getLoginPassportAccountId(), false, false);
				
				AGPHelper.getInstance().setDebugMode(false);
			}
			
			// Database work runs on AGPHelper's thread pool. An account_type of "2" signs in to
			// Google Games achievements, any other value signs out, and no row leaves the state
			// unchanged. Exceptions are printed, and the finally block closes the cursor and
			// database even then.
			AGPHelper.getInstance().getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Cursor cursor = null;
					DatabaseManager databaseManager = null;
					try {
						databaseManager = new DatabaseManager(EglsBase.gameActivity);
						cursor = databaseManager.queryJoined();
						// 按上次登入的账号类型决定是否登入游戏成就
						if (cursor != null && cursor.moveToFirst()) {
							if (cursor.getString(cursor.getColumnIndex("account_type")).equals("2")) {
								AGSManager.getGoogleGamesHelper().signInAchievement();
							} else {
								AGSManager.getGoogleGamesHelper().signOutAchievement();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null)
							cursor.close();
							
						if (databaseManager != null)
							databaseManager.close();
					}
				}
			});
			
			NativeManager.requestEglsSdkActivity("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the game activity's intent so later getIntent calls see the new data, then lets the
	 * Igaw helper read it.
	 */
	public static void onNewIntent(Intent data) {
		AGPDebugUtil.printInfo("AGPManager -> onNewIntent()");
		
		EglsBase.gameActivity.setIntent(data);
		AGPHelper.getInstance().getIgawHelper().onNewIntent(data);
	}
	
	public static void onPause() {
		AGPDebugUtil.printInfo("AGPManager -> onPause()");
		
		AGPHelper.getInstance().getAppsFlyerHelper().onPause();
		AGPHelper.getInstance().getIgawHelper().onPause();
		FloatMenuManager.getInstance().onPause();
	}
	
	/**
	 * Forwards only results of requests that PermissionUtil marks as its own, so results of the
	 * game's own permission requests are left to the game.
	 */
	public static void onRequestPermissionsResult(Activity context, int requestCode, String permissions[], int[] grantResults) {
		if (PermissionUtil.isAGPRequest()) {
			AGPDebugUtil.printInfo("AGPManager -> onRequestPermissionsResult():requestCode = " + requestCode);
			
			PermissionUtil.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * FloatMenuManager.onResume runs before show, and the menu is shown only while NativeManager
	 * reports a login.
	 */
	public static void onResume() {
		AGPDebugUtil.printInfo("AGPManager -> onResume()");
		
		AGPHelper.getInstance().getAppsFlyerHelper().onResume();
		AGPHelper.getInstance().getIgawHelper().onResume();
		FloatMenuManager.getInstance().onResume();
		
		if (NativeManager.isLogin())
			FloatMenuManager.getInstance().show();
		
		AGSManager.onResume();
	}
	
	/*
	 * Google 游戏成就的功能 API
	 */
	
	public static void openAchievement() {
		AGSManager.getGoogleGamesHelper().openAchievement();
	}
	
	/*
	 * Facebook 的功能 API
	 */
	
	public static void openFacebookGameInvitation(Activity context, String title, String message, OnResultActionCallback listener) {
		AGSManager.getFacebookHelper().requestGameInvitation(context, title, message, listener);
	}
	
	/**
	 * The callbacks go to AGPHelper, not into the intent; the intent carries only activityType
	 * "FACEBOOK_OPERATION" and the two flags. The same operation activity is opened by
	 * openFiveStarReview and openLINEPromotion, which differ only in their activityType value and
	 * in which AGPHelper callback they store first.
	 */
	public static void openFacebookOperation(Activity context, boolean isEnableJoin, boolean isEnableShare, OnSimpleActionCallback logoutListener, OnSimpleActionCallback switchListener) {
		AGPHelper.getInstance().setLogoutCallback(logoutListener);
		AGPHelper.getInstance().setSwitchAccountCallback(switchListener);

		Intent intent = new Intent(context, AGPOperationActivity.class);
		intent.putExtra("activityType", "FACEBOOK_OPERATION");
		intent.putExtra("isEnableJoin", isEnableJoin);
		intent.putExtra("isEnableShare", isEnableShare);
		context.startActivity(intent);
	}
	
	/*
	 * AppRating 的功能 API
	 */
	
	public static void openFiveStarReview(final Activity context, final OnSimpleActionCallback callback) {
		// The callback is stored through setExitCallback, and the intent carries only activityType
		// "APP_RATING".
		AGPHelper.getInstance().setExitCallback(callback);

		Intent intent = new Intent(context, AGPOperationActivity.class);
		intent.putExtra("activityType", "APP_RATING");
		context.startActivity(intent);
	}
	
	/*
	 * LINE 的功能 API
	 */
	
	public static void openLINEPromotion(Activity context, OnSimpleActionCallback listener) {
		AGPHelper.getInstance().setBindCallback(listener);

		Intent intent = new Intent(context, AGPOperationActivity.class);
		intent.putExtra("activityType", "LINE_PROMOTION");
		context.startActivity(intent);
	}
	
	public static void setEnableBannerSwitch(boolean flag) {
		AGPHelper.getInstance().setBannerSwitchEnabled(flag);
	}
	
	/**
	 * These sign-in setters write static PlatformConfig flags, and they take effect only where
	 * those flags are read later.
	 */
	public static void setEnableFacebookSignIn(boolean status) {
		PlatformConfig.isFacebookSignInEnabled = status;
	}
	
	public static void setEnableGoogleSignIn(boolean status) {
		PlatformConfig.isGoogleSignInEnabled = status;
	}
	
	public static void setEnableQQSignIn(boolean status) {
		PlatformConfig.isQQSignInEnabled = status;
	}
	
	public static void setEnableShowFloateMenu(boolean isEnabled) {
		FloatMenuManager.getInstance().setEnabled(isEnabled);
	}
	
	public static void setEnableWeChatSignIn(boolean status) {
		PlatformConfig.isWeChatSignInEnabled = status;
	}

	public static void setGuestBindProcessListener(AGPGuestBindProcessListener listener) {
		AGPHelper.getInstance().setGuestBindProcessListener(listener);
	}
	
	/**
	 * Despite the parameter name, this writes AGPHelper's initCompleted flag, the value eglsPay
	 * sends as "isProductMode".
	 */
	public static void setProductMode(boolean isProductMode) {
		AGPDebugUtil.printInfo("AGPManager -> setProductMode():flag = " + isProductMode);
		
		AGPHelper.getInstance().setInitCompleted(isProductMode);
	}
	
	public static void setRegisterProcessListener(AGPRegisterProcessListenter listener) {
		AGPHelper.getInstance().setRegisterProcessListener(listener);
	}
	
	/**
	 * Null bundles are ignored rather than passed to AGPHelper.
	 */
	public static void setRoleInfo(Bundle info) {
		if (info != null)
			AGPHelper.getInstance().updateGameRole(info);
	}
	
	
	public static void showDialog(Context context, String title, String message, String confirmText, OnDialogCallback callback) {
		DialogUtil.showDialog(context, title, message, confirmText, callback);
	}
	
	public static void showDialog(Context context, String title, String message, String confirmText, OnDialogCallback confirmCallback, String cancelText, OnDialogCallback cancelCallback) {
		DialogUtil.showDialog(context, title, message, confirmText, confirmCallback, cancelText, cancelCallback);
	}
	
	public static void showFloateMenu() {
		if (NativeManager.isLogin()) {
			FloatMenuManager.getInstance().show();
		}
	}
	
	public static void unlockAchievement(String achievementId) {
		AGSManager.getGoogleGamesHelper().unlockAchievement(achievementId);
	}
	
	/**
	 * Unlike the other members, this is an instance method, so it needs an AGPManager object. It
	 * opens Naver Cafe only while NativeManager reports a login, with the same arguments
	 * onEnterGame uses in debug mode.
	 */
	public void openNaverCafeInHome() {
		if (NativeManager.isLogin()) {
			AGSManager.getNaverHelper().requestNaverCafe(EglsBase.gameActivity, 0, NativeManager.getLoginPassportAccountId(), false, false);
		}
	}
	
	// 限制登入与支付等操作的调用间隔
	private static class OperationIntervalTimer extends CountDownTimer {
		public OperationIntervalTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			isCanOperate = true;
		}
		@Override
		public void onTick(long millisUntilFinished) {
			isCanOperate = false;
		}
	}
	
}
