/*
 * Runs Google Play in-app billing for the platform: it starts purchases through a separate
 * activity, reports each completed purchase to the pay-center notify URL, and recovers purchases
 * that were left unfinished. checkState must run first; it reads the public key, builds the notify
 * URL, stores the activity and creates the IabHelper, and its flag gates the purchase, recovery,
 * result and dispose calls. A completed purchase arrives either through onActivityResult or
 * through an inventory query that consumes an owned item; both paths build the same fields and
 * pass them to sendPurchaseNotify, which posts them on the shared executor and retries with a
 * growing wait. Consumed purchases are also stored in a local table, so that pending rows can be
 * resent later, one per minute, and a row is deleted after a 200 reply.
 */
package com.norlavex.socialization.google.play;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSSystem;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GooglePlayHelper {

	/**
	 * Single shared instance, created lazily by getInstance, so all the state below is shared by
	 * every caller and by the executor tasks it starts.
	 */
	private static GooglePlayHelper instance = null;

	/**
	 * Created by checkState through initHelper and cleared by disposeWhenFinished; while it is
	 * null, checkUnFinishedPurchase goes straight to the stored rows.
	 */
	private IabHelper mIabHelper = null;
	/**
	 * Set only when checkState succeeds, and used as the context for the database, toasts and
	 * shared preferences.
	 */
	private Activity mActivity = null;
	/**
	 * Read from the app meta-data key CHANNEL_GOOGLE_PUBLIC_KEY; an empty value makes checkState
	 * fail. It is also passed to the purchase activity.
	 */
	private String mGooglePlayPublicKey = null;
	
	/**
	 * Set to the package name from EglsBase and sent as appId with every notify and stored row.
	 */
	private String mEGLSPayCenterAppId=null;

	/**
	 * Holds the last owned SKU examined while walking the inventory.
	 */
	private String currentSku = null;
	/**
	 * Built by checkState from the server policy; sendPurchaseNotify sends nothing while it is
	 * null or empty.
	 */
	private String notifyUrl = null;
	/**
	 * Request code of the last purchase started, -1 until requestPurchase runs; onActivityResult
	 * ignores results with any other code.
	 */
	private int currentRequestCode = -1;
	/**
	 * Result of the last checkState call, returned by isReady.
	 */
	private boolean checkState = false;

	/**
	 * These result codes appear only in the debug output of checkState.
	 */
	private static final int RESULT_INIT_GOOGLE_PLAY_SUCCESS = 0;
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_PARAM = 1;
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_ABLE = 2;
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_APP = 3;
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_NOTIFY_URL = 4;

	/**
	 * Step count for the resend delay, shared by all pending notifications: each resend raises it,
	 * up to 10, and a reply that counts as success sets it back to 0.
	 */
	private final AtomicInteger notifyResendTime = new AtomicInteger();

	private GooglePlayHelper() {

	}

	/**
	 * Synchronized, so two threads calling it at the same time still get one instance.
	 */
	public static synchronized GooglePlayHelper getInstance() {
		if (instance == null) {
			instance = new GooglePlayHelper();
		}
		return instance;
	}

	/**
	 * Wraps the stored public key in a new IabHelper; setup does not start here but later, in
	 * checkUnFinishedPurchase.
	 */
	private void initHelper(Activity activity, boolean isDebug) {
		mIabHelper = new IabHelper(activity, mGooglePlayPublicKey);
		mIabHelper.enableDebugLogging(isDebug);
	}

	private boolean verifyDeveloperPayload(Purchase p) {
		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	/**
	 * Resends every stored row to the notify URL on a pool thread, as the fallback when the store
	 * inventory cannot be queried or consumed.
	 */
	private void checkUnFinishedPurchaseInDB() {

		if (isReady()) {
			AGSTester.printDebug("GooglePlayHelper -> checkUnFinishedPurchaseInDB");

			AGSHelper.getInstance().getFixedExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					// Opens its own database manager for this thread; it is closed after the loop.
					IabDBManager dbManager = new IabDBManager((mActivity));
					Cursor cursor = dbManager.tableSelectAll(IabDBConstants.TABLE_NAME_INFO);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							// Each row is rebuilt into the same fields a fresh purchase uses, so
							// the server gets the same request either way.
							while (cursor != null && !cursor.isAfterLast()) {
								String data = cursor.getString(cursor.getColumnIndex(IabDBConstants.FIELD_DATA));
								String appId = cursor.getString(cursor.getColumnIndex(IabDBConstants.FIELD_APP_ID));
								String orderId = cursor.getString(cursor.getColumnIndex(IabDBConstants.FIELD_ORDER_ID));
								String signature = cursor.getString(cursor.getColumnIndex(IabDBConstants.FIELD_SIGNATURE));
								String purchaseTime = cursor.getString(cursor.getColumnIndex(IabDBConstants.FIELD_PURCHASE_TIME));
								ContentValues paramsDbValues = new ContentValues();
								paramsDbValues.put(IabDBConstants.FIELD_APP_ID, appId);
								paramsDbValues.put(IabDBConstants.FIELD_ORDER_ID, orderId);
								paramsDbValues.put(IabDBConstants.FIELD_SIGNATURE, signature);
								paramsDbValues.put(IabDBConstants.FIELD_DATA, data);
								paramsDbValues.put(IabDBConstants.FIELD_PURCHASE_TIME, purchaseTime);
								// The where pair lets a settled reply delete this row by its order
								// id.
								sendPurchaseNotify(paramsDbValues, IabDBConstants.FIELD_ORDER_ID, orderId);
								try {
									// Each row holds the pool thread for one minute after its
									// send, so three pending rows keep it busy for about three
									// minutes.
									Thread.sleep(1000 * 60);
								} catch (InterruptedException e) {
									e.printStackTrace();
									LogUtil.toast(mActivity, "BS022");
								}
								cursor.moveToNext();
							}
						}
					}
					// Closing here covers both an empty table and a finished loop.
					if (cursor != null) {
						cursor.close();
					}
					dbManager.closeDB();
				}
			});
		}

	}

	/**
	 * Answers queryInventoryAsync: it consumes the first owned purchase it finds, or falls back to
	 * the stored rows when the query fails, nothing is owned, or no purchase is found.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			AGSTester.printDebug("GooglePlayHelper -> onQueryInventoryFinished()");
			do {
				if (result.isFailure()) {
					LogUtil.toast(mActivity, "BS001");
					break;
				}

				List<String> skus = inventory.getAllOwnedSkus();
				if (skus == null || skus.size() <= 0) {
					break;
				}

				try {
					// Only one purchase is consumed per query, and the return below skips the
					// database fallback, so stored rows are not resent on that pass.
					for (int i = 0; i < skus.size(); i++) {
						currentSku = skus.get(i);
						Purchase purchase = inventory.getPurchase(currentSku);
						if (purchase != null && verifyDeveloperPayload(purchase)) {
							AGSTester.printDebug("GooglePlayHelper -> onQueryInventoryFinished():currentSku = " + currentSku);
							getIabHelper().consumeAsync(inventory.getPurchase(currentSku), mConsumeFinishedListener);
							return;
						}
					}
				} catch (Exception e) {
					LogUtil.toast(mActivity, "BS002");
					AGSTester.printDebug("GooglePlayHelper -> onQueryInventoryFinished():e = " + e.getMessage());
				}
			} while (false);

			checkUnFinishedPurchaseInDB();
		}
	};

	/**
	 * Answers consumeAsync: for a consumed item in purchased state it stores the purchase and then
	 * reports it.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// The time of consumption in milliseconds becomes the stored purchase time, not the
			// store's own time.
			String curTime = System.currentTimeMillis() + "";
			AGSTester.printDebug("GooglePlayHelper -> onConsumeFinished():time = " + curTime);
			do {
				if (purchase == null) {
					LogUtil.toast(mActivity, "BS003");
					break;
				}

				// Only state 0 goes on; any other state ends with a toast, and nothing is stored.
				if (purchase.getPurchaseState() != 0) {
					LogUtil.toast(mActivity, "BS004");
					break;
				}

				if (result.isSuccess()) {
					try {
						String signature = purchase.getSignature();
						String data = purchase.getOriginalJson();
						String orderId = purchase.getOrderId();
						String extra = purchase.getDeveloperPayload();

						ContentValues paramsDbValues = new ContentValues();
						paramsDbValues.put(IabDBConstants.FIELD_APP_ID, mEGLSPayCenterAppId);
						paramsDbValues.put(IabDBConstants.FIELD_ORDER_ID, orderId);
						paramsDbValues.put(IabDBConstants.FIELD_SIGNATURE, signature);
						paramsDbValues.put(IabDBConstants.FIELD_DATA, data);
						paramsDbValues.put(IabDBConstants.FIELD_PURCHASE_TIME, curTime);
						// The developer payload is kept in a spare column and is not part of the
						// notify body.
						paramsDbValues.put(IabDBConstants.FIELD_EXTRA_1, extra);

						IabDBManager dbManager = new IabDBManager(mActivity);
						// Stored before sending, so that if no settled reply comes, a later
						// checkUnFinishedPurchaseInDB pass can resend it.
						dbManager.tableReplace(IabDBConstants.TABLE_NAME_INFO, null, paramsDbValues);
						dbManager.closeDB();

						sendPurchaseNotify(paramsDbValues, IabDBConstants.FIELD_ORDER_ID, orderId);
						return;
					} catch (Exception e) {
						LogUtil.toast(mActivity, "BS005");
						AGSTester.printDebug("GooglePlayHelper -> onConsumeFinished():e = " + e.getMessage());
					}
				} else {
					LogUtil.toast(mActivity, "BS006");
				}
			} while (false);
		}
	};

	/**
	 * Starts recovery of unfinished purchases on a pool thread; does nothing until checkState has
	 * succeeded.
	 */
	public void checkUnFinishedPurchase() {
		if (isReady()) {
			AGSTester.printDebug("GooglePlayHelper -> checkUnFinishedPurchase()");
			AGSHelper.getInstance().getFixedExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					// Whenever the inventory cannot be queried, it will call
					// checkUnFinishedPurchaseInDB to check unconsumed
					// items.

					if (getIabHelper() != null && getIabHelper().getSetupDone()) {
						// The query answers through a handler of the thread that starts it, so it
						// starts on the main thread, as it does after startSetup below; a looper of
						// this pool thread would never quit and keep the thread.
						final IabHelper iabHelper = getIabHelper();
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								try {
									iabHelper.queryInventoryAsync(mGotInventoryListener);
								} catch (IabHelper.IabAsyncInProgressException e) {
									e.printStackTrace();
									LogUtil.toast(mActivity, "BS012");
									checkUnFinishedPurchaseInDB();
								}
							}
						});
					} else {
						if (getIabHelper() != null) {
							// First use of the helper: setup runs here, and its callback either
							// queries the inventory or falls back to the stored rows.
							getIabHelper().startSetup(new IabHelper.OnIabSetupFinishedListener() {
								public void onIabSetupFinished(IabResult result) {
									if (result.isSuccess()) {
										try {
											getIabHelper().queryInventoryAsync(mGotInventoryListener);
											return;
										} catch (IabHelper.IabAsyncInProgressException e) {
											e.printStackTrace();
											LogUtil.toast(mActivity, "BS014");
										}
									} else {
										LogUtil.toast(mActivity, "BS013");
									}
									checkUnFinishedPurchaseInDB();
								}
							});
						} else {
							checkUnFinishedPurchaseInDB();
						}

					}
				}
			});
		}

	}

	/**
	 * Builds the form body for sendPurchaseNotify, such as
	 * appId=a&orderId=b&signature=c&data=d&purchaseTime=e, with each value URL-encoded as UTF-8 (a
	 * space becomes +). Null or empty values give an empty string. If a field is missing, the
	 * exception stops the build and the pairs appended so far are returned.
	 */
	private String getUrlParamString(ContentValues paramsDbValues) {
		StringBuffer param = new StringBuffer();
		if (paramsDbValues != null && paramsDbValues.size() > 0) {
			try {
				param.append(IabDBConstants.FIELD_APP_ID + "=" + URLEncoder.encode(paramsDbValues.get(IabDBConstants.FIELD_APP_ID).toString(), "utf-8") + "&");
				param.append(IabDBConstants.FIELD_ORDER_ID + "=" + URLEncoder.encode(paramsDbValues.get(IabDBConstants.FIELD_ORDER_ID).toString(), "utf-8") + "&");
				param.append(IabDBConstants.FIELD_SIGNATURE + "=" + URLEncoder.encode(paramsDbValues.get(IabDBConstants.FIELD_SIGNATURE).toString(), "utf-8") + "&");
				param.append(IabDBConstants.FIELD_DATA + "=" + URLEncoder.encode(paramsDbValues.get(IabDBConstants.FIELD_DATA).toString(), "utf-8") + "&");
				param.append(IabDBConstants.FIELD_PURCHASE_TIME + "=" + URLEncoder.encode(paramsDbValues.get(IabDBConstants.FIELD_PURCHASE_TIME).toString(), "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.toast(mActivity, "BS032");
			}
		}
		return param.toString();
	}

	/**
	 * Posts one purchase to the notify URL on a pool thread and acts on the reply; whereField and
	 * whereValue name the stored row to delete once the reply settles it.
	 */
	private void sendPurchaseNotify(final ContentValues paramsDbValues, final String whereField, final String whereValue) {
		AGSHelper.getInstance().getFixedExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				URL targetURL;
				HttpURLConnection connection = null;
				PrintWriter out = null;
				BufferedReader responseReader = null;

				StringBuffer responseResult = new StringBuffer();
				try {
					// With no notify URL nothing is sent, and the row stays stored.
					if (notifyUrl == null || notifyUrl.length() <= 0) {
						return;
					}

					String data = getUrlParamString(paramsDbValues);
					AGSTester.printDebug("GooglePlayHelper -> sendPurchaseNotify():notifyUrl = " + notifyUrl + "?" + data);

					targetURL = new URL(notifyUrl);
					connection = (HttpURLConnection) targetURL.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");

					out = new PrintWriter(connection.getOutputStream());
					out.print(data);
					out.flush();
					int responseCode = connection.getResponseCode();
					AGSTester.printDebug("GooglePlayHelper -> sendPurchaseNotify():responseCode = " + responseCode);
					// A status other than 200 is reported as a retry, and the same data is sent
					// again after the resend wait; the row is kept.
					if (responseCode != HttpURLConnection.HTTP_OK) {
						if (AGSHelper.onAGSDataSubmitCallback != null) {
							AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_AGAIN.ordinal(), null);
						}
						resendPurchaseNotify(paramsDbValues, whereField, whereValue);
						return;
					}

					responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String responseLine;
					while ((responseLine = responseReader.readLine()) != null) {
						responseResult.append(responseLine);
					}
					AGSTester.printDebug("GooglePlayHelper -> sendPurchaseNotify():responseResult = " + responseResult);

					// A body of exactly success deletes the row, reports success with the order id
					// saved by requestPurchase (empty if none was saved), and resets the resend
					// wait.
					if (responseResult.toString().equals("success")) {
						if (mActivity != null && whereField != null && whereValue != null) {
							deletePurchase(whereField, whereValue);
						}
						if (AGSHelper.onAGSDataSubmitCallback != null) {
							ContentValues paramsContentValues = new ContentValues();
							paramsContentValues.put("eglsOrderId", FileUtil.getSPString(mActivity, "eglsOrderId", ""));
							AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_SUCCESS.ordinal(), paramsContentValues);
						}
						notifyResendTime.set(0);
					} else {
						// Any other non-empty body that occurs inside the purchase JSON also
						// counts as success. For example, a reply of abc counts when the data
						// contains abc. The saved order id is reported, or the body itself when
						// none was saved.
						if (responseResult.length() > 0 && paramsDbValues.getAsString(IabDBConstants.FIELD_DATA).contains(responseResult.toString())) {
							if (mActivity != null && whereField != null && whereValue != null) {
								deletePurchase(whereField, whereValue);
								if (AGSHelper.onAGSDataSubmitCallback != null) {
									ContentValues paramsContentValues = new ContentValues();
									paramsContentValues.put("eglsOrderId", FileUtil.getSPString(mActivity, "eglsOrderId", responseResult.toString()));
									AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_SUCCESS.ordinal(), paramsContentValues);
								}
								notifyResendTime.set(0);
							} else {
								if (AGSHelper.onAGSDataSubmitCallback != null) {
									AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
								}
							}
						} else {
							// Any other reply, including an empty one, still deletes the row, so
							// it is not retried, and is reported as a failure.
							if (mActivity != null && whereField != null && whereValue != null) {
								deletePurchase(whereField, whereValue);
							}
							if (AGSHelper.onAGSDataSubmitCallback != null) {
								AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
							}
						}
					}
				} catch (Exception e) {
					// Exceptions, such as a failed connection, are handled like a status other
					// than 200: a retry is reported and the data is resent after the wait.
					AGSTester.printDebug("GooglePlayHelper -> sendPurchaseNotify():e = " + e.getMessage());
					if (AGSHelper.onAGSDataSubmitCallback != null) {
						AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_AGAIN.ordinal(), null);
					}
					try {
						resendPurchaseNotify(paramsDbValues, whereField, whereValue);
					} catch (InterruptedException ex) {
						AGSTester.printDebug("GooglePlayHelper -> sendPurchaseNotify():ex = " + ex.getMessage());
					}
				} finally {
					// Disconnect and close run on every outcome, including the early return when
					// no URL is set.
					if (connection != null) {
						connection.disconnect();
					}

					try {
						if (out != null) {
							out.close();
						}
						if (responseReader != null) {
							responseReader.close();
						}
					} catch (IOException ex) {
						AGSTester.printDebug("GooglePlayHelper -> sendPurchaseNotify():ex = " + ex.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Waits the resend time, which grows with each failure, then sends only this purchase again:
	 * each pending row retries on its own. The time grows before the send, so a resend that fails
	 * at once already waits longer.
	 */
	private void resendPurchaseNotify(ContentValues paramsDbValues, String whereField, String whereValue) throws InterruptedException {
		// The delay is resendTime × 30 seconds. The first failure sends again at once and raises
		// the count to 1, the next waits 30 seconds, and from the tenth on each wait is 300
		// seconds. If another thread changed the count after it was read, compareAndSet keeps that
		// value and this call adds nothing.
		int resendTime = notifyResendTime.get();
		if (resendTime < 10)
			notifyResendTime.compareAndSet(resendTime, resendTime + 1);
		Thread.sleep(resendTime * 60 * 500);
		sendPurchaseNotify(paramsDbValues, whereField, whereValue);
	}

	/**
	 * Deletes every stored row whose whereField column equals whereValue; the value is bound as an
	 * argument, not spliced into the SQL.
	 */
	private void deletePurchase(String whereField, String whereValue) {
		IabDBManager dbManager = new IabDBManager(mActivity);
		dbManager.tableDelete(IabDBConstants.TABLE_NAME_INFO, whereField + "=?", new String[] { whereValue });
		dbManager.closeDB();
	}

	/**
	 * Must run before the other calls. Readiness depends on the billing channel, the manifest
	 * public key and the platform server index; on success it stores the activity and creates the
	 * helper.
	 */
	public void checkState(Activity activity) {
		if (EglsBase.isGooglePay()) {
			do {
				mGooglePlayPublicKey = AppUtil.getAppMeta(activity).getString("CHANNEL_GOOGLE_PUBLIC_KEY", "");
				if (TextUtils.isEmpty(mGooglePlayPublicKey)) {
					checkState = false;
					AGSTester.printDebug("GooglePlayHelper -> checkState():resultCode = " + RESULT_INIT_GOOGLE_PLAY_WITHOUT_PARAM);
					break;
				}

				// The URL is built even when the server index is negative; the check below only
				// decides readiness.
				notifyUrl = "http://" + AGSSystem.getDefaultPassortPolicy(EglsBase.eglsPlatformServer) + "/paycenter/google/notify";
				if (EglsBase.eglsPlatformServer < 0) {
					checkState = false;
					AGSTester.printDebug("GooglePlayHelper -> checkState():resultCode = " + RESULT_INIT_GOOGLE_PLAY_WITHOUT_NOTIFY_URL);
					break;
				}

				checkState = true;
				AGSTester.printDebug("GooglePlayHelper -> checkState():resultCode = " + RESULT_INIT_GOOGLE_PLAY_SUCCESS);
				mActivity = activity;
				mEGLSPayCenterAppId = EglsBase.packageName;
				initHelper(activity, false);

				return;
			} while (false);
		} else {
			checkState = false;
			AGSTester.printDebug("GooglePlayHelper -> checkState():resultCode = " + RESULT_INIT_GOOGLE_PLAY_WITHOUT_ABLE);
		}
	}

	public boolean isReady() {
		return checkState;
	}

	/**
	 * Saves the order id in shared preferences first, so that a later success report can include
	 * it. It then opens the purchase activity from a pool thread, with sku, order id, app id,
	 * public key and request code in its extras.
	 */
	public void requestPurchase(Activity activity, final String sku, final String orderId, final int requestCode) {
		if (!isReady())
			return;

		FileUtil.setSPString(activity, "eglsOrderId", orderId);
		AGSHelper.getInstance().getFixedExecutorService().execute(new Runnable() {
			public void run() {
				// Recorded before the activity starts, so that onActivityResult matches only the
				// result of this purchase.
				currentRequestCode = requestCode;

				Intent intent = new Intent(activity, GooglePlayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sku", sku);
				bundle.putString("orderId", orderId);
				bundle.putString("appId",mEGLSPayCenterAppId );
				bundle.putString("payKey", mGooglePlayPublicKey);
				bundle.putInt("requestCode", requestCode);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, requestCode);
			}
		});
	}

	/**
	 * Accepts only the result of the last requestPurchase. A result code of 0 with data and status
	 * success becomes a notify with the returned fields; any other result for that request is
	 * reported as a failed request.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!isReady() || requestCode != currentRequestCode)
			return;

		do {
			if (resultCode != 0 || data == null)
				break;

			if (!data.getStringExtra("status").equals("success")) {
				break;
			}

			String orderId = data.getStringExtra("orderId");
			String signature = data.getStringExtra("signature");
			String content = data.getStringExtra("data");
			String purchaseTime = data.getStringExtra("purchaseTime");

			ContentValues paramsDBValues = new ContentValues();
			paramsDBValues.put(IabDBConstants.FIELD_APP_ID, mEGLSPayCenterAppId);
			paramsDBValues.put(IabDBConstants.FIELD_ORDER_ID, orderId);
			paramsDBValues.put(IabDBConstants.FIELD_SIGNATURE, signature);
			paramsDBValues.put(IabDBConstants.FIELD_DATA, content);
			paramsDBValues.put(IabDBConstants.FIELD_PURCHASE_TIME, purchaseTime);

			// Unlike a consumed purchase, this one is sent without first being stored in the
			// table.
			sendPurchaseNotify(paramsDBValues, IabDBConstants.FIELD_ORDER_ID, orderId);
			return;
		} while (false);

		if (AGSHelper.onAGSDataSubmitCallback != null) {
			AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
		}
	}

	/**
	 * Releases the helper through its own disposeWhenFinished and drops the reference, so later
	 * recovery uses only the stored rows; does nothing when not ready.
	 */
	public void disposeWhenFinished() {
		if (isReady()) {
			if (mIabHelper != null) {
				mIabHelper.disposeWhenFinished();
				mIabHelper = null;
			}
		}
	}

	/**
	 * Returns null before checkState succeeds and after disposeWhenFinished.
	 */
	public IabHelper getIabHelper() {
		return mIabHelper;
	}
}
