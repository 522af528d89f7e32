/*
 * Runs one in-game purchase through the channel the build is configured for: Google Play, MyCard,
 * OneStore and Gash start at once with no layout, while the EGLS mode shows a panel of Alipay and
 * carrier or J-card buttons. onCreate calls initData, which reads the order from the intent
 * extras, registers PaymentReceiver and installs the AGS result callback, before any payment
 * request is made. A NativeManager pay call prepares the order, and PaymentReceiver later reads
 * the request type, response and order string back from NativeManager and hands them to the
 * matching AGSManager helper. Channel outcomes come back through onActivityResult or onDataSubmit,
 * which report to the pay process listener and close the activity. The static me, the progress
 * dialog and the drawn request codes are state that these paths share.
 */
package com.norlavex.platform.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.CallUtil;
import com.norlavex.platform.components.LogWrapper;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.net.AGPBrowserAcitivity;
import com.norlavex.platform.usercenter.AGPAuthenticationActivity;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.socialization.alipay.AliPayHelper;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.interfaces.OnAGSDataSubmitCallback;
import com.norlavex.support.R;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsProgress;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for its own panel buttons, and as the target of
 * startActivityForResult for the card pay screens, real-name check and store helpers.
 */
public class AGPChannelPayActivity extends Activity implements View.OnClickListener {

	/**
	 * Value of the "flag" extra that onCreate accepts, for Taiwan builds only, to start MyCard in
	 * web mode (trade type "2") instead of the SDK flow.
	 */
	private static final String TYPE_FLAG_MYCARD_WEB = "TYPE_FLAG_MYCARD_WEB";
	private ImageButton ibPaymentClose;// 关闭按钮
	private ImageButton ibPaymentAlipay;// 支付宝支付
	private ImageView ivPaymentFrame;// 充值选择frame

	private TextView tvPaymentAmount;// 充值金额

	private EglsProgress mEglsProgress;// 繁忙状态

	private PaymentReceiver mPaymentReceiver = null;// 接收器

	private ImageButton ibPaymentMobile;// 行动支付
	private ImageButton ibPaymentUnicom;// 联通支付

	private ImageButton ibPaymentTelecom;// 电信支付

	private ImageButton ibPaymentJcard;// J卡支付

	private boolean isSandboxMode = false;// 默认为非测试模式
	/**
	 * When true, changeUI hides all four carrier and J-card buttons, so only Alipay can be chosen.
	 */
	private boolean isProductMode = false;// 默认为非产品模式

	private String productId;// 商品Id
	private String productName;// 商品名称
	private String amount;// 合计充值金额
	private String payUnit;// 充值币种
	private String cpOrderInfo;// 厂商订单号
	private String otherParam;// 其他数据
	private String serverId;// 服务器区划代码
	private String roleId;// 角色Id
	private int roleLevel;// 角色等级
	private int vipLevel;// 角色Vip等级
	private String eglsUid;// EGLS平台用户UID
	/**
	 * Set once the receiver is registered in initData; onDestroy unregisters only while it is
	 * true, and requestChannelPurchase finishes when it is false.
	 */
	private boolean isReceiverRegistered = false;// 注册监听广播

	/**
	 * 页面销毁时注销广播接收器
	 */
	@Override
	protected void onDestroy() {
		LogWrapper.debug("AGPChannelPayActivity -> onDestroy()");
		super.onDestroy();
		// Unregisters only a receiver that is still registered, then clears both fields so a
		// second pass does nothing; exceptions from unregisterReceiver are ignored.
		if (mPaymentReceiver != null && isReceiverRegistered) {
			try {
				unregisterReceiver(mPaymentReceiver);
				isReceiverRegistered = false;
				mPaymentReceiver = null;
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Face values each card type accepts; isHaveProduct matches the order amount against them. For
	 * amount "50" every card type matches, while "10" matches only mobile and J-card.
	 */
	private static final int[] AGPUnicomCard = { 20, 30, 50, 100, 300, 500 };// 联通

	private static final int[] AGPMobileCard = { 10, 20, 30, 50, 100, 300 };// 移动

	private static final int[] AGPTelecomCard = { 20, 30, 50, 100 };// 电信

	private static final int[] AGPJCard = { 1, 10, 30, 50, 100, 300, 500 };// J卡

	/**
	 * Read from the "flag" extra with "" as default; an empty flag means the plain store purchase
	 * in onCreate.
	 */
	private String flag;// 支付渠道标志

	/**
	 * Stays -1 until PaymentReceiver draws a code with getRequestCode for a Google purchase;
	 * onActivityResult matches incoming results against it.
	 */
	private int googlePlayRequestCode = -1;// GooglePlay请求代码

	/**
	 * Same role as googlePlayRequestCode, but set only for OneStore orders.
	 */
	private int onestoreRequestCode = -1;// OneStore请求代码

	/**
	 * Static handle to the latest instance, set first in initData, used as Context for toasts,
	 * helpers and runOnUiThread inside the callbacks.
	 */
	private static Activity me;// 当前界面

	/**
	 * Built by PaymentReceiver only when the AppsFlyer helper is ready, and sent with the
	 * "af_purchase" event on HTTP_REQUEST_SUCCESS; it stays null otherwise.
	 */
	private Map<String, Object> appsFlyerParams = null;// AppsFlyer参数

	/**
	 * "1" means the MyCard SDK flow and "2" the web flow; the MYCARD branch of PaymentReceiver
	 * opens a browser only for "2".
	 */
	private String myCardTradeType = "1";// MyCard交易类型

	/**
	 * 根据卡类型，设置样式
	 * 
	 */
	private void changeUI() {
		// Only the EGLS mode has the panel views; other modes leave these fields unset, so every
		// UI access here is guarded.
		if (EglsBase.isEglsPay()) {
			tvPaymentAmount.setText(payUnit + " " + amount);
			ivPaymentFrame.setVisibility(View.VISIBLE);
			if (isProductMode) {// 产品化模式
				ibPaymentMobile.setVisibility(View.GONE);
				ibPaymentUnicom.setVisibility(View.GONE);
				ibPaymentTelecom.setVisibility(View.GONE);
				ibPaymentJcard.setVisibility(View.GONE);
			} else {// 非产品化模式
				ibPaymentMobile.setVisibility(View.VISIBLE);
				ibPaymentUnicom.setVisibility(View.VISIBLE);
				ibPaymentTelecom.setVisibility(View.VISIBLE);
				ibPaymentJcard.setVisibility(View.VISIBLE);
				// Each button shows one of two images, depending on whether the amount is a valid
				// face value for that card; the click handler makes the same check before opening
				// the card screen.
				if (isHaveProduct(amount, AGPMobileCard)) {
					ibPaymentMobile.setImageResource(R.drawable.ts_09);
				} else {
					ibPaymentMobile.setImageResource(R.drawable.ts_14);
				}
				if (isHaveProduct(amount, AGPUnicomCard)) {
					ibPaymentUnicom.setImageResource(R.drawable.ts_10);
				} else {
					ibPaymentUnicom.setImageResource(R.drawable.ts_15);
				}
				if (isHaveProduct(amount, AGPTelecomCard)) {
					ibPaymentTelecom.setImageResource(R.drawable.ts_07);
				} else {
					ibPaymentTelecom.setImageResource(R.drawable.ts_12);
				}
				if (isHaveProduct(amount, AGPJCard)) {
					ibPaymentJcard.setImageResource(R.drawable.ts_06);
				} else {
					ibPaymentJcard.setImageResource(R.drawable.ts_11);
				}
			}
		} else {
			// Hides the selection frame in non-EGLS modes.
			ivPaymentFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * 结束当前Activity
	 */
	private void closeSelf() {
		finish();
	}

	/**
	 * Returns a value above Action.Client.values().length and at most 999, since the draw yields 1
	 * to 999.
	 */
	private static int getRequestCode() {
		int requestCode = -1;
		// Loops until the draw exceeds every Action.Client ordinal, so the result cannot collide
		// with the fixed request codes checked first in onActivityResult, such as 1 and the
		// ordinal-based ones (TELECOM_PAY is 103). For example, 0.5 * 999 + 1 truncates to 500.
		while (requestCode <= Action.Client.values().length) {
			requestCode = (int) (Math.random() * 999 + 1);
		}
		return requestCode;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Must be set before the receiver and callback are installed, because both dereference me.
		me = this;

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// The amount stays a string; isHaveProduct parses it as a float and the success tracking
		// parses it as a double, so it must be numeric.
		amount = extras.getString("amount");
		productId = extras.getString("productId");
		productName = extras.getString("productName");
		// Defaults to "", so the later emptiness checks decide whether an order may run without
		// EglsBase.isIncludeAGM.
		cpOrderInfo = extras.getString("cpOrderInfo", "");
		payUnit = extras.getString("payUnit");
		isSandboxMode = extras.getBoolean("isSandboxMode", false);
		isProductMode = extras.getBoolean("isProductMode", false);
		otherParam = extras.getString("otherParam");
		flag = extras.getString("flag", "");

		// 服务器区划
		serverId = extras.getString("serverId", null);

		// 角色
		roleId = extras.getString("roleId", null);

		// 角色等级
		roleLevel = extras.getInt("roleLevel", 0);

		// 角色VIP等级
		vipLevel = extras.getInt("vipLevel", -1);

		// Role data is pushed to NativeManager only when present: an empty server or role id, a
		// level of 0 (the default) and a VIP level of -1 (the default) are all skipped, while VIP
		// level 0 is sent.
		if (!TextUtils.isEmpty(serverId)) {
			NativeManager.setSubgame(serverId);
		}

		if (!TextUtils.isEmpty(roleId)) {
			NativeManager.setRoleId(roleId);
		}

		if (roleLevel > 0) {
			NativeManager.setLevel(roleLevel + "");
		}

		if (vipLevel >= 0) {
			NativeManager.setVipLevel(vipLevel + "");
		}

		// 初始化消息接收器
		mPaymentReceiver = new PaymentReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.norlavex.support.RECEIVER");
		// Listens for the "com.norlavex.support.RECEIVER" action that PaymentReceiver handles; the
		// flag lets onDestroy unregister it.
		registerReceiver(mPaymentReceiver, iFilter);
		isReceiverRegistered = true;

		// 设置支付结果回调函数
		setOnAGSDataSubmitCallback();

		// 初始化进度条
		mEglsProgress = new EglsProgress(this);
		// A non-cancelable spinner without a percentage; it stays up while a channel request is
		// running, and the success, failure and cancel paths dismiss it.
		mEglsProgress.setMax(1);
		mEglsProgress.setCancelable(false);
		mEglsProgress.setCanceledOnTouchOutside(false);
		mEglsProgress.setVisibleProgress(false);
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// Views are looked up only in EGLS mode, the only mode in which onCreate sets the layout;
		// each button routes to onClick.
		if (EglsBase.isEglsPay()) {
			ivPaymentFrame = findViewById(com.norlavex.agp.R.id.iv_payment_frame);
			// 关闭按钮
			ibPaymentClose = findViewById(com.norlavex.agp.R.id.ib_payment_close);
			ibPaymentClose.setOnClickListener(this);
			tvPaymentAmount = findViewById(com.norlavex.agp.R.id.tv_payment_amount);
			// alipay充值
			ibPaymentAlipay = findViewById(com.norlavex.agp.R.id.ib_payment_alipay);
			ibPaymentAlipay.setOnClickListener(this);
			ibPaymentMobile = findViewById(com.norlavex.agp.R.id.ib_payment_mobile);
			ibPaymentMobile.setOnClickListener(this);
			ibPaymentUnicom = findViewById(com.norlavex.agp.R.id.ib_payment_unicom);
			ibPaymentUnicom.setOnClickListener(this);
			ibPaymentTelecom = findViewById(com.norlavex.agp.R.id.ib_payment_telecom);
			ibPaymentTelecom.setOnClickListener(this);
			ibPaymentJcard = findViewById(com.norlavex.agp.R.id.ib_payment_jcard);
			ibPaymentJcard.setOnClickListener(this);
			// Applies the card images once the views exist, because changeUI reads these fields.
			changeUI();
		}
	}

	/**
	 * 判断是否含有此种卡
	 * 
	 * @param product
	 * @param PaymentCard
	 * @return
	 */
	private boolean isHaveProduct(String product, int[] PaymentCard) {
		// Compares each face value with the amount parsed as a float, so "30.00" matches 30 while
		// "29.5" matches nothing; a null or non-numeric amount throws from parseFloat.
		boolean isHave = false;
		for (int temp : PaymentCard) {
			if (temp == Float.parseFloat(product)) {
				isHave = true;
				break;
			}
		}
		return isHave;
	}

	/**
	 * 锁定所有button
	 */
	private void lockButton() {
		// Disables the four card buttons while a card payment is running; unlockButton restores
		// them. The Alipay and close buttons stay clickable.
		if (EglsBase.isEglsPay()) {
			ibPaymentMobile.setClickable(false);
			ibPaymentUnicom.setClickable(false);
			ibPaymentTelecom.setClickable(false);
			ibPaymentJcard.setClickable(false);
		}
	}

	/**
	 * 请求渠道支付
	 */
	private void requestChannelPurchase() {
		// Finishes when the receiver is not registered, but execution continues into the channel
		// checks below.
		if (!isReceiverRegistered) {
			finish();
		}

		// Each store branch shows the spinner and asks NativeManager to create the order, then
		// returns, leaving PaymentReceiver to continue. Failed field checks fall through to
		// showWarningToast, and an unrecognised channel returns with nothing shown.
		if (EglsBase.isGooglePay()) {
			mEglsProgress.setCancelable(false);
			mEglsProgress.show();
			// An order needs either the isIncludeAGM build flag or a game-side cpOrderInfo, plus a
			// non-empty product id and amount.
			if ((EglsBase.isIncludeAGM
					|| !TextUtils.isEmpty(cpOrderInfo))
					&& !TextUtils.isEmpty(productId)
					&& !TextUtils.isEmpty(amount)) {
				NativeManager.googlePay(productId, amount, cpOrderInfo);
				return;
			}
		} else if (EglsBase.isMycardPay()) {
			mEglsProgress.setCancelable(false);
			mEglsProgress.show();
			String userId = NativeManager.getLoginPassportAccount();
			if ((EglsBase.isIncludeAGM
					|| !TextUtils.isEmpty(cpOrderInfo))
					&& !TextUtils.isEmpty(userId)
					&& !TextUtils.isEmpty(productId)
					&& !TextUtils.isEmpty(amount)
					&& !TextUtils.isEmpty(productName)
					&& !TextUtils.isEmpty(isSandboxMode + "")) {
				// Marks the SDK flow so the MYCARD branch of PaymentReceiver calls the MyCard
				// helper instead of opening a browser.
				myCardTradeType = "1";
				NativeManager.myCardPay(productId, amount, cpOrderInfo,
						productName, myCardTradeType, isSandboxMode + "");
				return;
			}
		} else if (EglsBase.isOneStorePay()) {
			mEglsProgress.setCancelable(false);
			mEglsProgress.show();
			if ((EglsBase.isIncludeAGM
					|| !TextUtils.isEmpty(cpOrderInfo))
					&& !TextUtils.isEmpty(productId)
					&& !TextUtils.isEmpty(amount)) {
				NativeManager.oneStorePay(productId, amount, cpOrderInfo);
				return;
			}
		} else if (EglsBase.isGashPay()) {
			mEglsProgress.setCancelable(false);
			mEglsProgress.show();
			if ((EglsBase.isIncludeAGM
					|| !TextUtils.isEmpty(cpOrderInfo))
					&& !TextUtils.isEmpty(productId)
					&& !TextUtils.isEmpty(amount)) {
				// Gash orders are always placed in TWD, with extra parameters from
				// CallUtil.getGashPaymentParam.
				NativeManager.gashPay(productId, amount, cpOrderInfo, "TWD",
						CallUtil.getGashPaymentParam());
				return;
			}
		} else {
			return;
		}
		showWarningToast();
	}

	/**
	 * 设置EGLS支付回调函数
	 */
	private void setOnAGSDataSubmitCallback() {
		// One callback handles every HTTP stage; onActivityResult and the Alipay result report
		// through AGSHelper.onAGSDataSubmitCallback, which leads here.
		AGSHelper.getInstance().setOnAGSDataSubmitCallback(
				new OnAGSDataSubmitCallback() {
					@Override
					public void onDataSubmit(int actionId, ContentValues result) {
						LogWrapper
								.debug("OnAGSDataSubmitCallback -> onDataSubmit():resultCode = "
										+ actionId);
						// START and AGAIN only change the spinner text; neither closes the
						// activity.
						if (actionId == Action.Client.HTTP_REQUEST_START
								.ordinal()) {
							me.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mEglsProgress
											.setMessage(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
								}
							});
						} else if (actionId == Action.Client.HTTP_REQUEST_SUCCESS
								.ordinal()) {
							// Append purchase event track
							AGPHelper
									.getInstance()
									.getAppsFlyerHelper()
									.trackEventCustom(me,
											"af_purchase",
											appsFlyerParams);

							// Append purchase event track
							AGPHelper.getInstance().getIgawHelper()
									.eventIgawPurchase(me, cpOrderInfo, productId, productName, Double.parseDouble(amount), 1, "coin");

							// Success order: AppsFlyer and Igaw tracking run first, then the
							// spinner and toast run on the UI thread, then the listener is told,
							// and the activity finishes last.
							me.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mEglsProgress.dismiss();
									LogUtil.toast(
											me,
											me.getString(com.norlavex.agp.R.string.egls_agp_text_operation_finish));
								}
							});

							// The order id comes from the "eglsOrderId" value of result; it stays
							// "" when result is null, as on the Alipay success path, or when
							// reading it throws.
							if (AGPHelper.getInstance().getPayProcessListener() != null) {
								String orderId = "";
								try {
									if (result != null) {
										orderId = result.getAsString("eglsOrderId");
										LogWrapper.debug("OnAGSDataSubmitCallback -> onDataSubmit():eglsOrderId = " + orderId);
									}
								} catch (Exception e) {
									orderId = "";
								}
								AGPHelper.getInstance().getPayProcessListener().onClientPayFinish(orderId);
							}
							finish();
						} else if (actionId == Action.Client.HTTP_REQUEST_AGAIN
								.ordinal()) {
							me.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mEglsProgress
											.setMessage(me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
								}
							});
						} else if (actionId == Action.Client.HTTP_REQUEST_FAILED
								.ordinal()) {
							// On failure the spinner is dismissed, onClientPayError is sent if a
							// listener exists, and the activity finishes.
							mEglsProgress.dismiss();
							if (AGPHelper.getInstance().getPayProcessListener() != null) {
								AGPHelper.getInstance().getPayProcessListener()
										.onClientPayError();
							}
							finish();
						} else if (actionId == Action.Client.HTTP_REQUEST_CANCEL
								.ordinal()) {
							// Cancel mirrors failure but calls onClientPayCancel; onActivityResult
							// sends this action whenever a store flow returns an unexpected result
							// code.
							mEglsProgress.dismiss();
							if (AGPHelper.getInstance().getPayProcessListener() != null) {
								AGPHelper.getInstance().getPayProcessListener()
										.onClientPayCancel();
							}
							finish();
						}
					}
				});
	}

	/**
	 * 提示报错信息
	 */
	private void showWarningToast() {
		// Shared exit for orders that fail checks: dismisses the spinner, shows the generic
		// warning and re-enables the card buttons.
		mEglsProgress.dismiss();
		LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_45));
		unlockButton();
		// The EGLS panel stays open so the user can choose another method; the store modes have no
		// UI, so the activity closes.
		if (!EglsBase.isEglsPay()) {
			closeSelf();
		}
	}

	/**
	 * 解锁所有button
	 */
	private void unlockButton() {
		// Guarded like lockButton, since the buttons exist only in EGLS mode.
		if (EglsBase.isEglsPay()) {
			ibPaymentMobile.setClickable(true);
			ibPaymentUnicom.setClickable(true);
			ibPaymentTelecom.setClickable(true);
			ibPaymentJcard.setClickable(true);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		LogWrapper.debug("AGPChannelPayActivity -> onActivityResult():requestCode = " + requestCode);
		LogWrapper.debug("AGPChannelPayActivity -> onActivityResult():resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Each known request code dismisses or updates state, and then either returns early to
		// keep the activity open or falls through to closeSelf at the end.
		if (requestCode == Action.Client.REAL_NAME_AUTHENTICATION.ordinal()) {
			// 实名认证
			if (resultCode == Action.Client.REAL_NAME_AUTHENTICATION_SUCCESS
					.ordinal()) {
				// A verified user gets the payment frame back and stays on the panel; a cancel
				// falls through to close the activity, and any other result code leaves it open
				// with the frame hidden.
				ivPaymentFrame.setVisibility(View.VISIBLE);
				return;
			} else if (resultCode == Action.Client.REAL_NAME_AUTHENTICATION_CANCEL
					.ordinal()) {

			} else {
				return;
			}
		} else if (requestCode == Action.Client.MOBILE_PAY.ordinal()) {
			// 行动支付
			mEglsProgress.dismiss();
			// After a card screen returns, the spinner is dismissed and the buttons unlocked; only
			// the matching *_FINISH result closes this activity.
			unlockButton();
			if (resultCode == Action.Client.MOBILE_PAY_FINISH.ordinal()) {

			} else {
				return;
			}
		} else if (requestCode == Action.Client.UNICOM_PAY.ordinal()) {
			// 联通支付
			mEglsProgress.dismiss();
			unlockButton();
			if (resultCode == Action.Client.UNICOM_PAY_FINISH.ordinal()) {

			} else {
				return;
			}
		} else if (requestCode == Action.Client.TELECOM_PAY.ordinal()) {
			// 电信支付
			mEglsProgress.dismiss();
			unlockButton();
			if (resultCode == Action.Client.TELECOM_PAY_FINISH.ordinal()) {

			} else {
				return;
			}
		} else if (requestCode == Action.Client.J_CARD_PAY.ordinal()) {
			// J卡支付
			mEglsProgress.dismiss();
			unlockButton();
			if (resultCode == Action.Client.J_CARD_PAY_FINISH.ordinal()) {

			} else {
				return;
			}
		} else if (requestCode == googlePlayRequestCode) {
			// GooglePlay支付
			if (!EglsBase.isGooglePay()) {
				// Ignores the code when the build is no longer in Google mode, so a random code
				// cannot be taken for another channel.
				return;
			}
			// Result code 0 is handed to the Google Play helper while the spinner shows the
			// waiting text and the activity stays open; any other code reports HTTP_REQUEST_CANCEL
			// and closes.
			if (resultCode == 0) {
				mEglsProgress.setMessage(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
				AGSManager.getGooglePlayHelper().onActivityResult(requestCode,
						resultCode, data);
				return;
			} else {
				mEglsProgress.dismiss();
				// 支付渠道未完成，通知HTTP_REQUEST_CANCEL
				AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
						Action.Client.HTTP_REQUEST_CANCEL.ordinal(), null);
			}
		} else if (requestCode == 9999) {
			// MyCard 支付
			if (!EglsBase.isMycardPay()) {
				return;
			}
			// MyCard returns -1 (Activity.RESULT_OK) to continue through its helper; other codes
			// cancel.
			if (resultCode == -1) {
				mEglsProgress.setMessage(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
				AGSManager.getMyCardHelper().onActivityResult(me, requestCode,
						resultCode, data);
				return;
			} else {
				mEglsProgress.dismiss();
				// 支付渠道未完成，通知HTTP_REQUEST_CANCEL
				AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
						Action.Client.HTTP_REQUEST_CANCEL.ordinal(), null);
			}
		} else if (requestCode == 1) {
			// Gash 支付
			if (!EglsBase.isGashPay()) {
				return;
			}
			// Gash continues only on result code 1, handing the data to its helper; any other code
			// cancels and closes.
			if (resultCode == 1) {
				mEglsProgress.setMessage(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
				AGSManager.getGashHelper().onActivityResult(this, requestCode,
						resultCode, data);
				return;
			} else {
				mEglsProgress.dismiss();
				// 支付渠道未完成，通知HTTP_REQUEST_CANCEL
				AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
						Action.Client.HTTP_REQUEST_CANCEL.ordinal(), null);
			}
		} else if (requestCode == onestoreRequestCode) {
			// OneStore 支付
			if (!EglsBase.isOneStorePay()) {
				return;
			}
			// OneStore continues on -1, like MyCard, with this activity passed as Context.
			if (resultCode == -1) {
				mEglsProgress.setMessage(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_43));
				AGSManager.getOneStoreHelper().onActivityResult(this,
						requestCode, resultCode, data);
				return;
			} else {
				mEglsProgress.dismiss();
				// 支付渠道未完成，通知HTTP_REQUEST_CANCEL
				AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
						Action.Client.HTTP_REQUEST_CANCEL.ordinal(), null);
			}
		} else {
			// Unknown request codes are ignored without closing.
			return;
		}
		// Reached only by the branches above that did not return, namely cancels and finished card
		// payments.
		closeSelf();
	}

	/**
	 * 按钮点击事件分发处理
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view identity; clicks from other views do nothing.
		if (v.equals(ibPaymentClose)) {
			closeSelf();
		} else if (v.equals(ibPaymentAlipay)) {
			// 支付宝充值
			mEglsProgress.setCancelable(false);
			mEglsProgress.show();
			lockButton();
			// Alipay also requires a logged-in passport account, on top of the order fields the
			// store channels check.
			String userId = NativeManager.getLoginPassportAccount();
			if ((EglsBase.isIncludeAGM
					|| !TextUtils.isEmpty(cpOrderInfo))
					&& !TextUtils.isEmpty(userId)
					&& !TextUtils.isEmpty(productId)
					&& !TextUtils.isEmpty(amount)) {
				// Returns with the spinner up and the buttons locked; PaymentReceiver's ALI or
				// ALI_WEB branch continues from there.
				NativeManager.aliPay(productId, amount, cpOrderInfo);
				return;
			}
			showWarningToast();
		} else if (v.equals(ibPaymentMobile)) {
			// 行动支付
			if (isHaveProduct(amount, AGPMobileCard)) {
				// Card payments continue in AGPCardPayActivity; the request code is the card's
				// ordinal, so onActivityResult can tell the four card types apart.
				lockButton();
				Intent intent = new Intent(AGPChannelPayActivity.this,
						AGPCardPayActivity.class);
				intent.putExtra("eglsUid", eglsUid);
				intent.putExtra("productId", productId);
				intent.putExtra("amount", amount);
				intent.putExtra("cpOrderInfo", cpOrderInfo);
				intent.putExtra("clientAction",
						Action.Client.MOBILE_PAY.ordinal());
				intent.putExtra("extraData", otherParam);
				startActivityForResult(intent, Action.Client.MOBILE_PAY.ordinal());
				return;
			}
			// Shown when the amount is not a face value of this card, in which case no screen
			// opens.
			LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_44));
		} else if (v.equals(ibPaymentUnicom)) {
			// 联通支付
			if (isHaveProduct(amount, AGPUnicomCard)) {
				lockButton();
				Intent intent = new Intent(AGPChannelPayActivity.this,
						AGPCardPayActivity.class);
				intent.putExtra("eglsUid", eglsUid);
				intent.putExtra("productId", productId);
				intent.putExtra("amount", amount);
				intent.putExtra("cpOrderInfo", cpOrderInfo);
				intent.putExtra("clientAction",
						Action.Client.UNICOM_PAY.ordinal());
				intent.putExtra("extraData", otherParam);
				startActivityForResult(intent, Action.Client.UNICOM_PAY.ordinal());
				return;
			}
			LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_44));
		} else if (v.equals(ibPaymentTelecom)) {
			// 电信支付
			if (isHaveProduct(amount, AGPTelecomCard)) {
				lockButton();
				Intent intent = new Intent(AGPChannelPayActivity.this,
						AGPCardPayActivity.class);
				intent.putExtra("eglsUid", eglsUid);
				intent.putExtra("productId", productId);
				intent.putExtra("amount", amount);
				intent.putExtra("cpOrderInfo", cpOrderInfo);
				intent.putExtra("clientAction",
						Action.Client.TELECOM_PAY.ordinal());
				intent.putExtra("extraData", otherParam);
				startActivityForResult(intent, Action.Client.TELECOM_PAY.ordinal());
				return;
			}
			LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_44));
		} else if (v.equals(ibPaymentJcard)) {
			// J卡支付
			if (isHaveProduct(amount, AGPJCard)) {
				lockButton();
				Intent intent = new Intent(AGPChannelPayActivity.this,
						AGPCardPayActivity.class);
				intent.putExtra("eglsUid", eglsUid);
				intent.putExtra("productId", productId);
				intent.putExtra("amount", amount);
				intent.putExtra("cpOrderInfo", cpOrderInfo);
				intent.putExtra("clientAction",
						Action.Client.J_CARD_PAY.ordinal());
				intent.putExtra("extraData", otherParam);
				startActivityForResult(intent, Action.Client.J_CARD_PAY.ordinal());
				return;
			}
			LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_44));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogWrapper.debug("AGPChannelPayActivity -> onCreate()");
		// Without a login no order can be made, so the activity finishes at once.
		if (NativeManager.isLogin()) {
			initData();
			// The store channels never load a layout and start the purchase straight away.
			if (EglsBase.isGooglePay() || EglsBase.isMycardPay()
					|| EglsBase.isOneStorePay() || EglsBase.isGashPay()) {
				// A non-empty flag is accepted only for the MyCard web flow in Taiwan builds; any
				// other flag closes the activity.
				if (FormatUtil.isEmpty(flag)) {
					requestChannelPurchase();
				} else {
					if (EglsBase.isTWPublishment()
							&& flag.equals(TYPE_FLAG_MYCARD_WEB)) {
						mEglsProgress.setCancelable(false);
						mEglsProgress.show();
						String userId = NativeManager.getLoginPassportAccount();
						if ((EglsBase.isIncludeAGM
								|| !TextUtils.isEmpty(cpOrderInfo))
								&& !TextUtils.isEmpty(userId)
								&& !TextUtils.isEmpty(productId)
								&& !TextUtils.isEmpty(amount)
								&& !TextUtils.isEmpty(isSandboxMode + "")) {
							// Web trade type, which makes the MYCARD branch of PaymentReceiver
							// open the returned URL in the in-app browser.
							myCardTradeType = "2";
							NativeManager.myCardPay(productId, amount,
									cpOrderInfo, productName, myCardTradeType,
									isSandboxMode + "");
							return;
						}
						showWarningToast();
					} else {
						// Closes for a flag that is not understood.
						finish();
					}
				}
			} else {
				// EGLS mode shows the selection panel; payment starts only when a button is
				// pressed.
				setContentView(com.norlavex.agp.R.layout.egls_agp_channelpay_layout);
				initViews();
				// A user without a verified real name is checked first, the frame hidden until
				// onActivityResult takes a success.
				if (TextUtils.isEmpty(NativeManager.getIdentityNumber())) {
					ivPaymentFrame.setVisibility(View.GONE);
					startActivityForResult(new Intent(this, AGPAuthenticationActivity.class), Action.Client.REAL_NAME_AUTHENTICATION.ordinal());
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * 返回键事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, closes the activity, and it is consumed
		// so the default handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeSelf();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 页面切换时去掉切换效果
	 */
	@Override
	protected void onPause() {
		LogWrapper.debug("AGPChannelPayActivity -> onPause()");
		super.onPause();
		// Passing 0 for both animations turns off the transition when the activity leaves the
		// foreground.
		overridePendingTransition(0, 0);
	}

	/**
	 * 消息接收器
	 * 
	 */
	private class PaymentReceiver extends BroadcastReceiver {
		/**
		 * 接收广播消息
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "state" extra reads as 0, which counts as an error like state 2: the
			// spinner is dismissed, a toast is shown and the activity closes.
			int stateCode = intent.getIntExtra("state", 0);
			LogWrapper
					.debug("PaymentReceiver -> onReceive():stateCode = " + stateCode);
			AGPDebugUtil.printInfo("stateCode = " + stateCode);
			if (stateCode == 2 || stateCode == 0) {
				mEglsProgress.dismiss();
				LogUtil.toast(me, me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_5));
				closeSelf();
				return;
			}
			// Which request finished and its result are read from NativeManager, not from the
			// broadcast intent.
			int requestCode = NativeManager.getPassportRequestAction();
			LogWrapper.debug("PaymentReceiver -> onReceive():requestCode = "
					+ requestCode);
			AGPDebugUtil.printInfo("requestCode = " + requestCode);
			int resultCode = NativeManager.getPassportResponse();
			LogWrapper
					.debug("PaymentReceiver -> onReceive():resultCode = " + resultCode);
			AGPDebugUtil.printInfo("resultCode = " + resultCode);
			// Alipay in-app: a successful response yields the order string for the Alipay helper;
			// on failure the card buttons are unlocked and the screen stays open.
			if (requestCode == Action.Request.ALI.ordinal()) {
				// alipay充值
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					final String orderInfo = NativeManager.getPayResult();
					LogWrapper
							.debug("PaymentReceiver -> onReceive():alipay orderInfo = "
									+ orderInfo);
					if (TextUtils.isEmpty(orderInfo)) {
						showWarningToast();
						return;
					}
					AGSManager.getAliPayHelper().requestPurchase(me, orderInfo, new AliPayHelper.OnAliPayResultCallback() {
						@Override
						public void onPayResult(String payResultCode) {
							// Only the Alipay result status "9000" counts as success; every other
							// status is reported as HTTP_REQUEST_FAILED. Nothing happens if no
							// callback is set.
							if (TextUtils.equals(payResultCode, "9000")) {
								if (AGSHelper.onAGSDataSubmitCallback == null) {
									return;
								}
								AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_SUCCESS.ordinal(), null);
							} else {
								if (AGSHelper.onAGSDataSubmitCallback == null) {
									return;
								}
								AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
							}
						}
					});
				} else {
					// Two toasts are shown, a fixed failure text and then the server's passport
					// message.
					mEglsProgress.dismiss();
					unlockButton();
					LogUtil.toast(me,
							me.getString(com.norlavex.agp.R.string.egls_agp_sys_tip_46));
					LogUtil.toast(me, NativeManager.getPassportMessage());
				}
			} else if (requestCode == Action.Request.ALI_WEB.ordinal()) {
				// alipay充值
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					// Web Alipay: the order string is opened as a URL in AGPBrowserAcitivity, and
					// this activity closes without waiting for a result.
					final String orderInfo = NativeManager.getPayResult();
					LogWrapper
							.debug("PaymentReceiver -> onReceive():alipay orderInfo = "
									+ orderInfo);
					if (TextUtils.isEmpty(orderInfo)) {
						showWarningToast();
						return;
					}
					Intent browserIntent = new Intent(me, AGPBrowserAcitivity.class);
					browserIntent.putExtra("url", orderInfo);
					startActivity(browserIntent);
					unlockButton();
					closeSelf();
				} else {
					mEglsProgress.dismiss();
					unlockButton();
					LogUtil.toast(me, NativeManager.getPassportMessage());
				}
			} else if (requestCode == Action.Request.GOOGLE.ordinal()) {
				// googleplay充值
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					String orderInfo = NativeManager.getPayResult();
					LogWrapper
							.debug("PaymentReceiver -> onReceive():googleplay orderInfo = "
									+ orderInfo);
					// The Google request code is drawn before the checks; onActivityResult matches
					// the helper's result against it.
					googlePlayRequestCode = getRequestCode();
					if (productId == null || productId.length() == 0) {
						showWarningToast();
						return;
					}

					// The order string must pass FormatUtil.isEGLSOrderId before it is used as the
					// Google purchase payload.
					if (!FormatUtil.isEGLSOrderId(orderInfo)) {
						showWarningToast();
						return;
					}
					if (googlePlayRequestCode <= 0) {
						showWarningToast();
						return;
					}

					if (AGPHelper.getInstance().getAppsFlyerHelper().isReady()) {
						appsFlyerParams = new HashMap<String, Object>();
						appsFlyerParams.put("af_revenue", amount);
						appsFlyerParams.put("af_currency", AGPHelper.getInstance().getCurrency());
						appsFlyerParams.put("google_play_purchase", "success");
						appsFlyerParams.put("cpOrderInfo", cpOrderInfo);
						appsFlyerParams.put("productId", productId);
						appsFlyerParams.put("productName", productName);
						appsFlyerParams.put("extraData", orderInfo);
					}

					// The helper starts the Play purchase with this activity and the drawn code,
					// so its result comes back through onActivityResult.
					AGSManager.getGooglePlayHelper().requestPurchase(me, productId, orderInfo, googlePlayRequestCode);
				} else {
					// A failed Google, MyCard, OneStore or Gash order closes without calling the
					// pay listener.
					mEglsProgress.dismiss();
					closeSelf();
				}
			} else if (requestCode == Action.Request.MYCARD.ordinal()) {
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					String orderInfo = NativeManager.getPayResult();
					LogWrapper
							.debug("PaymentReceiver -> onReceive():mycard orderInfo = "
									+ orderInfo);
					if (orderInfo == null || orderInfo.length() == 0) {
						showWarningToast();
						return;
					}

					// Trade type "2" is set only by the web flow in onCreate; that URL opens in
					// the browser and the activity closes.
					if (myCardTradeType.equals("2")) {// 采用SDK充值时myCardTradeType为1
						Intent browserIntent = new Intent(me,
								AGPBrowserAcitivity.class);
						LogWrapper.debug("url = " + orderInfo);
						browserIntent.putExtra("url", orderInfo);
						startActivity(browserIntent);
						unlockButton();
						closeSelf();
						return;
					}

					if (AGPHelper.getInstance().getAppsFlyerHelper().isReady()) {
						appsFlyerParams = new HashMap<String, Object>();
						appsFlyerParams.put("af_revenue", amount);
						appsFlyerParams.put("af_currency", AGPHelper.getInstance().getCurrency());
						appsFlyerParams.put("mycard_purchase", "success");
						appsFlyerParams.put("cpOrderInfo", cpOrderInfo);
						appsFlyerParams.put("productId", productId);
						appsFlyerParams.put("productName", productName);
						appsFlyerParams.put("extraData", orderInfo);
					}

					// SDK flow: MyCard's result returns as request code 9999 in onActivityResult.
					AGSManager.getMyCardHelper().requestPurchase(me, orderInfo);
				} else {
					mEglsProgress.dismiss();
					closeSelf();
				}
			} else if (requestCode == Action.Request.ONE_STORE.ordinal()) {
				// OneStore compares the response with 0 directly instead of
				// Action.Response.SUCCESS.ordinal(), and draws its request code before validating
				// the order.
				if (resultCode == 0) {
					String orderInfo = NativeManager.getPayResult();
					onestoreRequestCode = getRequestCode();
					LogWrapper
							.debug("PaymentReceiver -> onReceive():onestore orderInfo = "
									+ orderInfo);
					if (orderInfo == null || orderInfo.length() == 0) {
						showWarningToast();
						return;
					}
					if (productId == null || productId.length() == 0) {
						showWarningToast();
						return;
					}

					if (AGPHelper.getInstance().getAppsFlyerHelper().isReady()) {
						appsFlyerParams = new HashMap<String, Object>();
						appsFlyerParams.put("af_revenue", amount);
						appsFlyerParams.put("af_currency", AGPHelper.getInstance().getCurrency());
						appsFlyerParams.put("onestore_purchase", "success");
						appsFlyerParams.put("cpOrderInfo", cpOrderInfo);
						appsFlyerParams.put("productId", productId);
						appsFlyerParams.put("productName", productName);
						appsFlyerParams.put("extraData", orderInfo);
					}

					// OneStore receives "" instead of a null or empty product name.
					if (FormatUtil.isEmpty(productName)) {
						productName = "";
					}
					AGSManager.getOneStoreHelper().requestPurchase(me, orderInfo, productName, productId, onestoreRequestCode);
				} else {
					mEglsProgress.dismiss();
					closeSelf();
				}
			} else if (requestCode == Action.Request.GASH.ordinal()) {
				if (resultCode == Action.Response.SUCCESS.ordinal()) {
					String orderInfo = NativeManager.getPayResult();
					LogWrapper
							.debug("PaymentReceiver -> onReceive():gash orderInfo = "
									+ orderInfo);
					if (TextUtils.isEmpty(orderInfo)) {
						showWarningToast();
						return;
					}
					// The Gash result must hold at least two "|"-separated parts, for example
					// "R1|C2" gives order "R1" and card "C2"; extra parts are ignored. It is read
					// from NativeManager a second time.
					String[] results = NativeManager.getPayResult().split("\\|");
					if (results.length <= 1) {
						showWarningToast();
						return;
					}
					String rechargeOrderId = results[0];
					String cardNumber = results[1];

					if (AGPHelper.getInstance().getAppsFlyerHelper().isReady()) {
						appsFlyerParams = new HashMap<String, Object>();
						appsFlyerParams.put("af_revenue", amount);
						appsFlyerParams.put("af_currency", AGPHelper.getInstance().getCurrency());
						appsFlyerParams.put("gash_purchase", "success");
						appsFlyerParams.put("cpOrderInfo", cpOrderInfo);
						appsFlyerParams.put("productId", productId);
						appsFlyerParams.put("productName", productName);
						appsFlyerParams.put("extraData", rechargeOrderId);
					}

					// Only the recharge order id and card number go to the Gash helper; its result
					// returns as request code 1 in onActivityResult.
					AGSManager.getGashHelper().requestPurchase(me, rechargeOrderId, cardNumber);
				} else {
					mEglsProgress.dismiss();
					closeSelf();
				}
			}
		}
	}
}
