/*
 * Runs MyCard payments from start to server report. requestPurchase launches the MyCard SDK with a
 * server-issued auth code. onActivityResult parses the SDK's JSON result and passes it to
 * sendOrderNotify. sendOrderNotify saves the record to SQLite, then reports it to the server with
 * an HTTP GET on a worker thread, and deletes the row once the server answers with HTTP 200.
 * checkState must run first to build the notify URL and set the ready flag.
 * checkUnFinishedPurchase resends stored rows and is also called again after a failed report.
 * Outcomes reach AGSHelper.onAGSDataSubmitCallback as Action.Client ordinals.
 */
package com.norlavex.socialization.mycard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSSystem;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardHelper {

	/**
	 * 调用MyCard支付页面的请求码 每次只能有一个请求码，不能在不同模块中使用相同的请求码。必须大于等于0。
	 */
	public final static int REQUEST_CODE = 9999;
	/**
	 * 从{@link MyCardSDK}回调过来确认可以发送服务端的结果码，其它返回值均为失败
	 */
	public static final int RESULT_CODE = -1;

	/**
	 * 交易类型：SDK
	 */
	public static final String TYPE_TRADE_SDK = "1";

	/**
	 * 交易类型：Web
	 */
	public static final String TYPE_TRADE_WEB = "2";

	private static final int RESULT_INIT_MYCARD_SUCCESS = 0;
	private static final int RESULT_INIT_MYCARD_WITHOUT_PARAM = 1;
	private static final int RESULT_INIT_MYCARD_WITHOUT_ABLE = 2;
	private static final int RESULT_INIT_MYCARD_WITHOUT_APP = 3;
	private static final int RESULT_INIT_MYCARD_WITHOUT_NOTIFY_URL = 4;

	private static MyCardHelper instance = null;

	/**
	 * Set by checkState; sendOrderNotify appends "?authCode=...&facTradeSeq=..." to it.
	 */
	private String notifyUrl;

	/**
	 * Retry counter for non-200 responses: it scales the wait before a resend, stops growing at
	 * 10, and goes back to 0 when the body is "success".
	 */
	private int notifyResendTime = 0;

	private boolean checkState = false;

	/**
	 * Set by requestPurchase and written into the record by onActivityResult, so a result is
	 * always paired with the latest purchase request.
	 */
	private String authCode;

	private MyCardHelper() {
	}

	public static synchronized MyCardHelper getInstance() {
		if (null == instance) {
			instance = new MyCardHelper();
		}
		return instance;
	}

	/**
	 * Only two fields go into the query, e.g. authCode "A B" and facTradeSeq "42" give
	 * "authCode=A+B&facTradeSeq=42". A null or empty cv gives "". If a key is absent, cv.get
	 * returns null and toString throws; the exception is caught and whatever was already appended
	 * is returned.
	 */
	private String getUrlParamString(ContentValues cv) {
		StringBuffer sb = new StringBuffer();
		if ((null != cv) && (0 < cv.size())) {
			try {
				sb.append(MyCardConstants.FIELD_AUTH_CODE).append("=")
						.append(URLEncoder.encode(cv.get(MyCardConstants.FIELD_AUTH_CODE).toString(), "utf-8")).append("&");
				sb.append(MyCardConstants.FIELD_FAC_TRADE_SEQ).append("=")
						.append(URLEncoder.encode(cv.get(MyCardConstants.FIELD_FAC_TRADE_SEQ).toString(), "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 发送回调到服务端
	 * 
	 * @param activity activity
	 * @param cv 通知参数
	 * @param deleteWhereKey 成功通知执行删除SQL指令的key
	 * @param deleteWhereValue 成功通知执行删除SQL指令的value
	 */
	private void sendOrderNotify(final Activity activity, final ContentValues cv, final String deleteWhereKey, final String deleteWhereValue) {
		try {
			// The record is stored before any network call, so it stays in the table for
			// checkUnFinishedPurchase until a 200 response deletes it.
			MyCardDBManager dbManager = new MyCardDBManager(activity);
			dbManager.tableReplace(MyCardConstants.TABLE_NAME_INFO, null, cv);
			dbManager.closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The HTTP work runs on AGSHelper's shared fixed executor; this method returns at once
		// without waiting for it.
		AGSHelper.getInstance().getFixedExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer responseResult = new StringBuffer();

				String urlParam = getUrlParamString(cv);

				HttpURLConnection conn = null;
				BufferedReader reader = null;
				try {
					URL url = new URL(notifyUrl + "?" + urlParam);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setReadTimeout(10000);
					conn.setConnectTimeout(10000);
					// Only HTTP 200 reads the body; any other status goes to the retry branch
					// below.
					if (conn.getResponseCode() == 200) {
						reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String line = null;
						while ((line = reader.readLine()) != null) {
							responseResult.append(line);
						}
						AGSTester.printDebug("MyCardHelper -> sendOrderNotify():responseResult = " + responseResult);
						// The response lines are joined without separators, then compared exactly
						// with "success".
						if (responseResult.toString().equals("success")) {
							if (activity != null) {
								if ((deleteWhereKey != null) && (deleteWhereValue != null)) {
									MyCardDBManager dbManager = new MyCardDBManager(activity);
									dbManager.tableDelete(MyCardConstants.TABLE_NAME_INFO, deleteWhereKey + "=?", new String[] { deleteWhereValue });
									dbManager.closeDB();
								}
							}
							if (AGSHelper.onAGSDataSubmitCallback != null) {
								ContentValues data = new ContentValues();
								// Reports the order id that onActivityResult last saved to shared
								// preferences; it is not read from cv.
								data.put("eglsOrderId", FileUtil.getSPString(activity, "eglsOrderId", ""));
								AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_SUCCESS.ordinal(), data);
							}
							notifyResendTime = 0;
						} else {
							// A 200 with any other body also deletes the row, so that record is
							// not resent; the callback gets HTTP_REQUEST_FAILED.
							if (activity != null) {
								if ((deleteWhereKey != null) && (deleteWhereValue != null)) {
									MyCardDBManager dbManager = new MyCardDBManager(activity);
									dbManager.tableDelete(MyCardConstants.TABLE_NAME_INFO, deleteWhereKey + "=?", new String[] { deleteWhereValue });
								}
							}
							if (AGSHelper.onAGSDataSubmitCallback != null) {
								AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
							}
						}
					} else {
						if (AGSHelper.onAGSDataSubmitCallback != null) {
							AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_AGAIN.ordinal(), null);
						}
						// Waits notifyResendTime × 30 000 ms: 0 on the first failure, 30 s on the
						// second, and 300 s once the counter reaches 10. Then it resends every
						// stored row, including this one.
						Thread.sleep(notifyResendTime * 60 * 500);
						checkUnFinishedPurchase(activity);
						if (notifyResendTime < 10) {
							notifyResendTime++;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (AGSHelper.onAGSDataSubmitCallback != null) {
						AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_AGAIN.ordinal(), null);
					}
					// On an exception, such as no network, the resend starts at once, with no wait
					// and no change to the counter.
					checkUnFinishedPurchase(activity);
				} finally {
					conn.disconnect();
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Ready only when MyCard pay is enabled and eglsPlatformServer is not negative. notifyUrl is
	 * built before the server check, so it is set even when readiness fails.
	 */
	public void checkState(Activity activity) {
		if (!EglsBase.isMycardPay()) {
			checkState = false;
			AGSTester.printDebug("MyCardHelper -> checkState():resultCode = " + RESULT_INIT_MYCARD_WITHOUT_ABLE);
			return;
		}
		notifyUrl = "http://" + AGSSystem.getDefaultPassortPolicy(EglsBase.eglsPlatformServer) + "/paycenter/mycard/notify";
		int resultCode = RESULT_INIT_MYCARD_SUCCESS;
		if (EglsBase.eglsPlatformServer < 0) {
			resultCode = RESULT_INIT_MYCARD_WITHOUT_NOTIFY_URL;
		}

		String message = null;
		switch (resultCode) {
		case RESULT_INIT_MYCARD_SUCCESS:
			message = "MyCardHelper -> checkState():resultCode = " + resultCode;
			checkState = true;
			break;
		case RESULT_INIT_MYCARD_WITHOUT_NOTIFY_URL:
			message = "MyCardHelper -> checkState():resultCode = " + resultCode;
			checkState = false;
			break;
		default:
			break;
		}
		AGSTester.printDebug(message);
	}

	/**
	 * Does nothing unless ready. Otherwise it walks all rows on a worker thread and sends one
	 * notify per row, sleeping 60 s between rows, so N rows take about N minutes. Each send queues
	 * its own HTTP task on the same executor.
	 */
	public void checkUnFinishedPurchase(final Activity activity) {
		if (!isReady()) {
			return;
		}
		AGSTester.printDebug("MyCardHelper -> checkUnFinishedPurchase()");
		AGSHelper.getInstance().getFixedExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				try {
					MyCardDBManager dbManager = new MyCardDBManager(activity);

					Cursor unPurchasedListCursor = dbManager.tableSelect(MyCardConstants.TABLE_NAME_INFO);
					if ((null != unPurchasedListCursor) && unPurchasedListCursor.moveToFirst()) {
						while (!unPurchasedListCursor.isAfterLast()) {
							ContentValues cv = new ContentValues();

							// Read into its own variable because it is also the delete key passed
							// to sendOrderNotify.
							String authCode = unPurchasedListCursor.getString(unPurchasedListCursor.getColumnIndex(MyCardConstants.FIELD_AUTH_CODE));
							cv.put(MyCardConstants.FIELD_AUTH_CODE, authCode);

							cv.put(MyCardConstants.FIELD_AMOUNT, unPurchasedListCursor.getString(unPurchasedListCursor.getColumnIndex(MyCardConstants.FIELD_AMOUNT)));
							cv.put(MyCardConstants.FIELD_MYCARD_TRADE_NO,
									unPurchasedListCursor.getString(unPurchasedListCursor.getColumnIndex(MyCardConstants.FIELD_MYCARD_TRADE_NO)));
							cv.put(MyCardConstants.FIELD_FAC_TRADE_SEQ,
									unPurchasedListCursor.getString(unPurchasedListCursor.getColumnIndex(MyCardConstants.FIELD_FAC_TRADE_SEQ)));
							cv.put(MyCardConstants.FIELD_CURRENCY,
									unPurchasedListCursor.getString(unPurchasedListCursor.getColumnIndex(MyCardConstants.FIELD_CURRENCY)));
							cv.put(MyCardConstants.FIELD_MYCARD_TYPE,
									unPurchasedListCursor.getString(unPurchasedListCursor.getColumnIndex(MyCardConstants.FIELD_MYCARD_TYPE)));
							cv.put(MyCardConstants.FIELD_PROMO_CODE,
									unPurchasedListCursor.getString(unPurchasedListCursor.getColumnIndex(MyCardConstants.FIELD_PROMO_CODE)));
							cv.put(MyCardConstants.FIELD_PAY_RESULT,
									unPurchasedListCursor.getString(unPurchasedListCursor.getColumnIndex(MyCardConstants.FIELD_PAY_RESULT)));
							cv.put(MyCardConstants.FIELD_PAYMENT_TYPE,
									unPurchasedListCursor.getString(unPurchasedListCursor.getColumnIndex(MyCardConstants.FIELD_PAYMENT_TYPE)));
							cv.put(MyCardConstants.FIELD_RETURN_CODE,
									unPurchasedListCursor.getString(unPurchasedListCursor.getColumnIndex(MyCardConstants.FIELD_RETURN_CODE)));
							cv.put(MyCardConstants.FIELD_RETURN_MSG,
									unPurchasedListCursor.getString(unPurchasedListCursor.getColumnIndex(MyCardConstants.FIELD_RETURN_MSG)));

							// Deletion is keyed on authCode alone, so a 200 response removes every
							// row with that auth code, whatever its trade number.
							sendOrderNotify(activity, cv, MyCardConstants.FIELD_AUTH_CODE, authCode);

							Thread.sleep(60000);
							unPurchasedListCursor.moveToNext();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public boolean isReady() {
		return checkState;
	}

	/**
	 * 在{@link Activity#onActivityResult(int, int, Intent)}中回调此方法
	 * 
	 * @param activity activity
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回的数据
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Results that arrive when the helper is not ready, or that carry another request code,
		// are ignored without any callback.
		if (!isReady() || requestCode != REQUEST_CODE) {
			return;
		}
		// RESULT_CODE -1 is the value of Activity.RESULT_OK.
		if (RESULT_CODE == resultCode) {
			try {
				JSONObject json = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
				// Only returnCode "1" together with payResult "3" is reported to the server. Any
				// other pair, a JSON error or a different result code falls through to the
				// HTTP_REQUEST_FAILED callback at the end.
				if ("1".equals(json.optString(MyCardConstants.FIELD_RETURN_CODE)) && "3".equals(json.optString(MyCardConstants.FIELD_PAY_RESULT))) {
					String facTradeSeq = json.optString(MyCardConstants.FIELD_FAC_TRADE_SEQ);
					if (null == facTradeSeq) {
						facTradeSeq = MyCardConstants.FIELD_FAC_TRADE_SEQ;
					}
					// Saved under "eglsOrderId" so that sendOrderNotify's success branch can pass
					// it to the callback.
					FileUtil.setSPString(activity, "eglsOrderId", facTradeSeq);

					String amount = json.optString(MyCardConstants.FIELD_AMOUNT);
					if (amount == null) {
						amount = MyCardConstants.FIELD_AMOUNT;
					}
					String myCardTradeNo = json.optString(MyCardConstants.FIELD_MYCARD_TRADE_NO);
					if (myCardTradeNo == null) {
						myCardTradeNo = MyCardConstants.FIELD_MYCARD_TRADE_NO;
					}
					String currency = json.optString(MyCardConstants.FIELD_CURRENCY);
					if (currency == null) {
						currency = MyCardConstants.FIELD_CURRENCY;
					}
					String myCardType = json.optString(MyCardConstants.FIELD_MYCARD_TYPE);
					if (myCardType == null) {
						myCardType = MyCardConstants.FIELD_MYCARD_TYPE;
					}
					String promoCode = json.optString(MyCardConstants.FIELD_PROMO_CODE);
					if (promoCode == null) {
						promoCode = MyCardConstants.FIELD_PROMO_CODE;
					}
					String payResult = json.optString(MyCardConstants.FIELD_PAY_RESULT);
					if (payResult == null) {
						payResult = MyCardConstants.FIELD_PAY_RESULT;
					}
					String paymentType = json.optString(MyCardConstants.FIELD_PAYMENT_TYPE);
					if (paymentType == null) {
						paymentType = MyCardConstants.FIELD_PAYMENT_TYPE;
					}
					String returnCode = json.optString(MyCardConstants.FIELD_RETURN_CODE);
					if (returnCode == null) {
						returnCode = MyCardConstants.FIELD_RETURN_CODE;
					}
					String returnMsg = json.optString(MyCardConstants.FIELD_RETURN_MSG);
					if (returnMsg == null) {
						returnMsg = MyCardConstants.FIELD_RETURN_MSG;
					}

					try {
						ContentValues cv = new ContentValues();
						// The auth code comes from the field set by requestPurchase, not from the
						// SDK's JSON.
						cv.put(MyCardConstants.FIELD_AUTH_CODE, authCode);
						cv.put(MyCardConstants.FIELD_AMOUNT, amount);
						cv.put(MyCardConstants.FIELD_MYCARD_TRADE_NO, myCardTradeNo);
						cv.put(MyCardConstants.FIELD_FAC_TRADE_SEQ, facTradeSeq);
						cv.put(MyCardConstants.FIELD_CURRENCY, currency);
						cv.put(MyCardConstants.FIELD_MYCARD_TYPE, myCardType);
						cv.put(MyCardConstants.FIELD_PROMO_CODE, promoCode);
						cv.put(MyCardConstants.FIELD_PAY_RESULT, payResult);
						cv.put(MyCardConstants.FIELD_PAYMENT_TYPE, paymentType);
						cv.put(MyCardConstants.FIELD_RETURN_CODE, returnCode);
						cv.put(MyCardConstants.FIELD_RETURN_MSG, returnMsg);

						sendOrderNotify(activity, cv, MyCardConstants.FIELD_AUTH_CODE, authCode);
						// Returning here skips the failure callback below; from this point
						// sendOrderNotify reports the outcome.
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (AGSHelper.onAGSDataSubmitCallback != null) {
			AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
		}
	}

	/**
	 * 1.调用MyCard SDK支付方法
	 * 
	 * @param activity activity
	 * @param authCode 授权码——由PAY端颁发
	 */
	public void requestPurchase(final Activity activity, String authCode) {
		if (!isReady()) {
			return;
		}
		// The sandbox flag is read from the manifest meta-data key EGLS_PAY_IS_SANDBOX; it is
		// false when absent.
		boolean isSandbox = AppUtil.getAppMeta(activity).getBoolean("EGLS_PAY_IS_SANDBOX", false);
		// Kept so that onActivityResult can store it in the record and use it as the delete key.
		this.authCode = authCode;
		MyCardSDK myCardSDK = new MyCardSDK(activity);
		// The SDK result comes back through the host activity's onActivityResult, which has to
		// forward it to this class's onActivityResult.
		myCardSDK.StartPayActivityForResult(isSandbox, new String[] { authCode }); // 跳轉至外部SDK頁面
	}

}
