/*
 * Runs one in-app purchase for the sku, order id, app id and request code taken from the launching
 * intent, using the shared IabHelper held by GooglePlayHelper. onCreate launches the purchase flow
 * at once if setup is done, and otherwise runs setup first and launches from its callback. The
 * billing result comes back through onActivityResult to IabHelper, which calls
 * mPurchaseFinishedListener. That listener stores the receipt locally, checks it, and starts
 * consumption. mConsumeFinishedListener then returns the receipt to the caller, while isPurchasing
 * and isConsumeFinished decide how the back key behaves meanwhile.
 */
package com.norlavex.socialization.google.play;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norlavex.ags.R;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.socialization.google.play.IabHelper.IabAsyncInProgressException;
import com.norlavex.socialization.google.play.IabHelper.OnConsumeFinishedListener;
import com.norlavex.socialization.google.play.IabHelper.OnIabPurchaseFinishedListener;
import com.norlavex.socialization.google.play.IabHelper.OnIabSetupFinishedListener;
import com.norlavex.support.utils.LogUtil;

public class GooglePlayActivity extends Activity {
/**
 * Result codes passed to setResult: 0 comes with an intent of receipt extras, and 1 is set with no
 * extras on failing paths.
 */
private static final int BILLING_RESULT_OK = 0, BILLING_RESULT_ERROR = 1;
    /**
     * Read from the "appId" extra and written into the appId column of every receipt row.
     */
    private String mEGLSPayCenterAppId = null;

    /**
     * Set in initData and used as the Context for toasts and IabDBManager inside the anonymous
     * listeners.
     */
    private Activity me = null;
    /**
     * Defaults to -1 when the extra is missing, and -1 sends onCreate into the setup branch even
     * if setup is already done.
     */
    private int currentRequestCode = -1;
    private String currentSku = null;
    private String currentOrderId = null;

    /**
     * Millisecond timestamp as text, set in the purchase callback and set again in the consume
     * callback, so the row rewritten after consumption carries the later time.
     */
    private String purchaseTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the checks below, which read the fields it fills from the intent.
        initData();

        if (this.currentRequestCode > -1 && GooglePlayHelper.getInstance().getIabHelper().getSetupDone()) {
            // already set up, pay directly
            try {
                // currentOrderId goes in as the developer payload, and verifyDeveloperPayload
                // later compares the returned payload against it.
                GooglePlayHelper.getInstance()
                        .getIabHelper()
                        .launchPurchaseFlow(this, currentSku, currentRequestCode,
                                mPurchaseFinishedListener, currentOrderId);
            } catch (IabAsyncInProgressException e) {
                // The activity stays open with no result set and isPurchasing still false, so the
                // back key closes it the normal way.
                e.printStackTrace();
                LogUtil.toast(this, "BA001");
            }
        }else {
            // set up again if not finished
            if (GooglePlayHelper.getInstance().getIabHelper() != null) {
                // If getIabHelper returns null, nothing is launched and the activity stays open.
                GooglePlayHelper.getInstance().getIabHelper()
                        .startSetup(new OnIabSetupFinishedListener() {
                            @Override
                            public void onIabSetupFinished(IabResult result) {
                                if (!result.isSuccess()) {
                                    // there was a problem setting up in-app billing
                                    GooglePlayActivity.this.setResult(BILLING_RESULT_ERROR);
                                    // Marks the flow as ended for onKeyDown before the activity
                                    // finishes.
                                    GooglePlayActivity.this.isConsumeFinished = true;
                                    LogUtil.toast(me, "BA002");
                                    finish();
                                    return;
                                }
                                try {
                                    // Same launch as the direct path, but it runs only after a
                                    // successful setup.
                                    GooglePlayHelper.getInstance()
                                            .getIabHelper()
                                            .launchPurchaseFlow(GooglePlayActivity.this,
                                                    currentSku, currentRequestCode,
                                                    mPurchaseFinishedListener, currentOrderId);
                                } catch (IabAsyncInProgressException e) {
                                    e.printStackTrace();
                                    LogUtil.toast(me, "BA001");
                                    return;
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true for the purchase request it started and then calls
        // mPurchaseFinishedListener, so this delegation is what moves the flow forward.
        AGSTester.printDebug("GooglePlayActivity -> onActivityResult()");
        // Pass on the activity result to the helper for handling
        if (!GooglePlayHelper.getInstance().getIabHelper()
                .handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Callback when the purchase is finished
    OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if a purchase was returned
            if (purchase != null) {
                // Stored with the receipt and logged; mConsumeFinishedListener overwrites it
                // later.
                purchaseTime = System.currentTimeMillis() + "";
                AGSTester.printDebug("GooglePlayActivity -> onIabPurchaseFinished():time = "
                        + purchaseTime);
                // log the receipt to local database
                String signature = purchase.getSignature();
                String data = purchase.getOriginalJson();
                String orderId = purchase.getOrderId();
                String developerPayload = purchase.getDeveloperPayload();
                // The receipt is written before any check, and each failing branch below deletes
                // it by orderId, so only purchases that reach consumeAsync keep their row.
                IabDBManager dbManager = new IabDBManager(me);
                ContentValues values = new ContentValues();
                values.put("appId", mEGLSPayCenterAppId);
                values.put("orderId", orderId);
                values.put("signature", signature);
                values.put("data", data);
                values.put("purchaseTime", purchaseTime);

                values.put("extra_1", developerPayload); // 自定义扩展字段1
                dbManager.tableReplace("GooglePlay", null, values);
                dbManager.closeDB();
                // verify if purchase failed
                if (result.isFailure()) {
                    // Purchase failed, report the error
                    GooglePlayActivity.this.setResult(BILLING_RESULT_ERROR);
                    // Lets the back key close the activity straight away, since the flow is over.
                    GooglePlayActivity.this.isConsumeFinished = true;
                    IabDBManager dbManager1 = new IabDBManager(me);
                    dbManager1.tableDelete("GooglePlay", "orderId=?", new String[]{orderId});

                } else if (!verifyDeveloperPayload(purchase)) {
                    // verify failed,report error message
                    GooglePlayActivity.this.setResult(BILLING_RESULT_ERROR);
                    GooglePlayActivity.this.isConsumeFinished = true;
                    LogUtil.toast(me, "BA004");
                    // The same manager that was closed above is reused for the delete.
                    dbManager.tableDelete("GooglePlay", "orderId=?", new String[]{orderId});
                } else {
                    // The returned sku must equal the requested one; a purchase for any other sku
                    // has its row deleted and returns result code 1.
                    if (purchase != null && purchase.getSku().equals(currentSku)) {
                        // From here the back key is held back until consumption ends, so the user
                        // can't leave mid-consume.
                        isPurchasing = true;
                        try {
                            // send consume request, and wait for callback
                            GooglePlayHelper.getInstance().getIabHelper()
                                    .consumeAsync(purchase, mConsumeFinishedListener);
                            // Returning skips finish so the activity waits for
                            // mConsumeFinishedListener.
                            return;
                        } catch (IabAsyncInProgressException e) {
                            // The activity returns without finishing or setting a result, and with
                            // isPurchasing true and isConsumeFinished false.
                            e.printStackTrace();
                            LogUtil.toast(me, "BA005");
                            return;
                        }
                    } else {
                        dbManager.tableDelete("GooglePlay", "orderId=?", new String[]{orderId});
                        GooglePlayActivity.this.setResult(BILLING_RESULT_ERROR);
                    }
                }
            } else {
                // purchase failed
                GooglePlayActivity.this.setResult(BILLING_RESULT_ERROR);
            }
            // Reached by every branch that doesn't hand off to consumption; each one sets result
            // code 1 before arriving here.
            finish();
        }
    };
    // Callback for when a consumption is finished
    OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // A fresh timestamp for the consume step, used in the rewritten row and the result
            // extras.
            purchaseTime = System.currentTimeMillis() + "";
            AGSTester.printDebug("GooglePlayActivity -> onConsumeFinished():time = "
                    + purchaseTime);
            // With no purchase there is nothing to store or return, so the flow ends with an
            // error.
            if (purchase == null) {
                GooglePlayActivity.this.setResult(BILLING_RESULT_ERROR);
                GooglePlayActivity.this.isConsumeFinished = true;
                LogUtil.toast(me, "BA006");
                finish();
                return;
            }
            // Only purchase state 0 counts as purchased; any other state ends with an error toast.
            if (purchase.getPurchaseState() == 0) {
                // purchased successfully
                if (result.isSuccess()) {
                    try {
                        String signature = purchase.getSignature();
                        String data = purchase.getOriginalJson();
                        String orderId = purchase.getOrderId();
                        String developerPayload = purchase.getDeveloperPayload();
                        // Rewrites the receipt row with the consume-time purchaseTime.
                        IabDBManager dbManager = new IabDBManager(me);
                        ContentValues values = new ContentValues();
                        values.put("appId", mEGLSPayCenterAppId);
                        values.put("orderId", orderId);
                        values.put("signature", signature);
                        values.put("data", data);
                        values.put("purchaseTime", purchaseTime);
                        values.put("extra_1", developerPayload); // 自定义扩展字段1
                        dbManager.tableReplace("GooglePlay", null, values);
                        dbManager.closeDB();
                        // intent with result
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "success");
                        bundle.putString("orderId", orderId);
                        bundle.putString("signature", signature);
                        bundle.putString("data", data);
                        bundle.putString("purchaseTime", purchaseTime);
                        intent.putExtras(bundle);
                        setResult(BILLING_RESULT_OK, intent);
                        GooglePlayActivity.this.isConsumeFinished = true;
                        finish();
                        return;
                    } catch (Exception e) {
                        // Any exception while writing the row or building the result turns into
                        // result code 1, so the caller still gets a result.
                        e.printStackTrace();
                        GooglePlayActivity.this.setResult(BILLING_RESULT_ERROR);
                        GooglePlayActivity.this.isConsumeFinished = true;
                        LogUtil.toast(me, "BA008");
                        finish();
                        return;
                    }
                } else {
                    // Consumption failed even though the purchase state was 0, so no receipt
                    // extras are returned.
                    GooglePlayActivity.this.setResult(BILLING_RESULT_ERROR);
                    GooglePlayActivity.this.isConsumeFinished = true;
                    LogUtil.toast(me, "BA009");
                    finish();
                    return;
                }
            } else {
                // purchased fail
                GooglePlayActivity.this.setResult(BILLING_RESULT_ERROR);
                GooglePlayActivity.this.isConsumeFinished = true;
                LogUtil.toast(me, "BA007");
                finish();
                return;
            }
        }
    };

    /**
     * Passes only when the returned payload is non-null and equal to currentOrderId; for example,
     * order "A1" with payload "A1" passes, while a null or different payload fails.
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        String responsePayload = p.getDeveloperPayload();
        AGSTester.printDebug("GooglePlayActivity -> verifyDeveloperPayload():responsePayload = "
                + responsePayload);
        AGSTester.printDebug("GooglePlayActivity -> verifyDeveloperPayload():currentOrderId = "
                + currentOrderId);
        if (responsePayload != null && responsePayload.equals(currentOrderId)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the launch parameters into fields; any missing string extra leaves its field null.
     */
    private void initData() {
        me = this;
        Intent intent = getIntent();
        currentSku = intent.getStringExtra("sku");
        currentOrderId = intent.getStringExtra("orderId");
        mEGLSPayCenterAppId = intent.getStringExtra("appId");
        currentRequestCode = intent.getIntExtra("requestCode", -1);

    }

    /**
     * Set true only just before consumeAsync, and it makes onKeyDown take over the back key.
     */
    private boolean isPurchasing = false;
    /**
     * Set true on each path that ends the flow; while it stays false during consumption, back only
     * shows a toast.
     */
    private boolean isConsumeFinished = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 means a held key acts only once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Outside consumption the back key gets the default Activity handling below.
            if (isPurchasing) {
                AGSTester.printDebug("GooglePlayActivity -> onKeyDown():isConsumeFinished = "
                        + isConsumeFinished);
                if (isConsumeFinished) {
                    finish();
                } else {
                    // Tells the user data is still being submitted, and the activity stays open.
                    LogUtil.toast(this,
                            getString(R.string.egls_agg_submitting_data));
                }
                // Returning true consumes the key so the default handling doesn't finish the
                // activity.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
