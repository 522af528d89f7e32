/*
 * State shared across these paths is mAsyncOperation, which flagStartAsync sets and flagEndAsync
 * clears under the object lock; a dispose asked for mid-operation waits for flagEndAsync. The
 * purchase flow keeps its listener and request code in fields until handleActivityResult matches
 * them. The query and consume threads read mService directly, so setup must have connected before
 * they start.
 */
package com.norlavex.socialization.google.play;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import com.android.vending.billing.IInAppBillingService;
import com.norlavex.socialization.components.AGSTester;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing (version 3) through Google Play's billing service. startSetup binds the service;
 * a purchase runs Play's buy screen and ends in handleActivityResult; queries and consumes run on a
 * thread of their own and answer on the caller's looper. Only one such operation runs at a time.
 * A purchase counts only when its signature verifies against the app's public key.
 */
public class IabHelper {
	/**
	 * Non-negative codes come from the billing service; the negative IABHELPER_ codes are produced
	 * here for local failures.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private final Context mContext;
	private final String mSignatureBase64;
	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	/**
	 * Set when a dispose is requested while an operation runs; flagEndAsync then performs it.
	 */
	private boolean mDisposeAfterAsync = false;
	/**
	 * Name of the running operation, or null when idle.
	 */
	private String mAsyncOperation = null;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * mRequestCode and mPurchaseListener tie a pending purchase to the activity result that
	 * finishes it.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public static class IabAsyncInProgressException extends Exception {
		private static final long serialVersionUID = 1L;

		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// Only the application context is kept, so no Activity is held; the service is bound
		// through it.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public boolean getSetupDone() {
		return mSetupDone;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// If no installed service answers the bind intent, setup fails at once with
		// BILLING_UNAVAILABLE and mServiceConn stays null.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A connection that arrives after disposal is ignored, so the listener is never
				// called.
				if (mDisposed) {
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(binder);
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) {
						// Any non-zero response or a remote failure leaves mSetupDone false, and
						// the listener receives the raw code.
						response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Queries and consumes started after this throw on the null service inside their
				// catch-all and end with IABHELPER_REMOTE_EXCEPTION.
				mService = null;
				mSetupDone = false;
			}
		};
		mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		// Throws before any state changes if another operation is active; after this, every path
		// must reach flagEndAsync here or later in handleActivityResult.
		flagStartAsync("launchPurchaseFlow");
		IabResult failure;
		try {
			if (mService == null) {
				// A missing service is reported with the same result as a failed remote call.
				throw new RemoteException("billing service not connected");
			}
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				// The operation stays flagged as running after this return, until
				// handleActivityResult sees the same requestCode.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			failure = new IabResult(response, "Unable to buy item");
		} catch (IntentSender.SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// Failures clear the flag before telling the listener, so the listener may start a new
		// operation.
		flagEndAsync();
		listener.onIabPurchaseFinished(failure, null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for results of other requests, and for a second delivery of the same code,
		// because the listener is cleared on the first.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();
		// Checks run in order: cancel, other non-OK result codes, service response, then
		// signature. RESULT_OK with a response of 3 reports 3 and a null purchase, and a null data
		// with RESULT_OK reports IABHELPER_BAD_RESPONSE, so the extras are never read from null
		// data.
		int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		} else {
			Purchase purchase = toVerifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
			if (purchase == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
			} else {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			}
		}
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("queryInventory");
		// The Handler uses the calling thread's looper, so the caller needs one, and the listener
		// runs on that thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					String continueToken = null;
					// Pages through owned items until no continuation token comes back; data and
					// signature lists are paired by index.
					do {
						Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
						int response = getResponseCode(owned);
						if (response != BILLING_RESPONSE_RESULT_OK) {
							result = new IabResult(response, "Error refreshing inventory (querying owned items).");
							break;
						}
						ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						for (int i = 0; dataList != null && i < dataList.size(); i++) {
							// Items that fail verification are dropped without changing the
							// result, so the inventory can hold fewer items than the service
							// returned.
							Purchase purchase = toVerifiedPurchase(dataList.get(i), signatureList.get(i));
							if (purchase != null) {
								inventory.addPurchase(purchase);
							}
						}
						continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
					} while (continueToken != null);
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				}
				// The flag is cleared on the worker thread before posting, so a new operation can
				// start before the listener runs.
				flagEndAsync();
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				flagEndAsync();
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	public synchronized void disposeWhenFinished() {
		// While an operation runs, only a flag is set, and flagEndAsync calls back here once it
		// finishes.
		if (mAsyncOperation != null) {
			mDisposeAfterAsync = true;
			return;
		}
		mSetupDone = false;
		mDisposed = true;
		// Unbinds only after a service actually connected, since mServiceConn is set even if no
		// connection ever arrives.
		if (mServiceConn != null && mService != null) {
			mContext.unbindService(mServiceConn);
		}
		mService = null;
		mServiceConn = null;
		mPurchaseListener = null;
	}

	/**
	 * synchronized so two threads cannot both see null and start operations together.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
	}

	private synchronized void flagEndAsync() {
		mAsyncOperation = null;
		if (mDisposeAfterAsync) {
			disposeWhenFinished();
		}
	}

	private int getResponseCode(Bundle bundle) {
		// A missing bundle, a missing key or a non-numeric value all read as OK; Integer and Long
		// values both convert through Number.
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		return code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
	}

	/** Null unless the data parses and its signature verifies against the app's public key. */
	private Purchase toVerifiedPurchase(String purchaseData, String signature) {
		try {
			// The key is decoded from Base64 X.509 on every call, and the check is SHA1withRSA
			// over the UTF-8 bytes of the purchase data.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(purchaseData.getBytes("UTF-8"));
			if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return new Purchase(purchaseData, signature);
			}
		} catch (Exception e) {
			// Any parse or crypto failure, including null inputs, ends here and returns null; the
			// cause is logged only when debug logging is on.
			if (mDebugLog) {
				AGSTester.printDebug("IabHelper -> purchase not verified: " + e.getMessage());
			}
		}
		return null;
	}
}
