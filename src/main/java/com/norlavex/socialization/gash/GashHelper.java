/*
 * Drives a Gash point purchase through the Gash client SDK and reports the outcome to the shared
 * data-submit callback. checkState must run first, since requestPurchase and onActivityResult do
 * nothing until it has set the ready flag. requestPurchase remembers the order id and opens the
 * SDK activity for REQUEST_CODE. The hosting activity must pass its results to onActivityResult,
 * which turns the returned SDKRESULT JSON into one success report carrying that order id or one
 * failure report.
 */
package com.norlavex.socialization.gash;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.gashpoint.gpclientsdk.SdkActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GashHelper {

    /**
     * Of these codes, checkState produces only success and unavailable, and only for its debug
     * log.
     */
    private static final int RESULT_INIT_GASH_SUCCESS = 0;

    private static final int RESULT_INIT_GASH_WITHOUT_PARAM = 1;

    private static final int RESULT_INIT_GASH_WITHOUT_ABLE = 2;

    private static final int RESULT_INIT_GASHWITHOUT_APP = 3;

    private static final int RESULT_INIT_GASH_WITHOUT_NOTIFY_URL = 4;

    public static final int REQUEST_CODE = 1;

    public static final int RESULT_CODE = 1;

    private boolean checkState = false;

    /**
     * Order id of the latest requestPurchase. A second request made before the first result
     * replaces it, so the success report carries the newer id.
     */
    private String eglsOrderId = null;

    private static GashHelper instance = null;

    private GashHelper() {
    }

    public static synchronized GashHelper getInstance() {
        if (instance == null) {
            instance = new GashHelper();
        }
        return instance;
    }

    /**
     * Readiness depends only on EglsBase.isGashPay and is recomputed on each call.
     */
    public void checkState(Activity activity) {
        int resultCode;
        if (!EglsBase.isGashPay()) {
            checkState = false;
            resultCode = RESULT_INIT_GASH_WITHOUT_ABLE;
        } else {
            checkState = true;
            resultCode = RESULT_INIT_GASH_SUCCESS;
        }
        AGSTester.printDebug("GashHelper -> checkState():resultCode = " + resultCode);
    }

    public boolean isReady() {
        return checkState;
    }

    public void requestPurchase(Activity activity, String eglsOrderId, String token) {
        // When the helper is not ready, the request is dropped without any report.
        if (isReady()) {
            this.eglsOrderId = eglsOrderId;
            Intent intent = new Intent(activity, SdkActivity.class);
            intent.putExtra("COID", eglsOrderId);
            intent.putExtra("TOKEN", token);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A result of another request is not a Gash purchase and reports nothing.
        if (isReady() && requestCode == REQUEST_CODE) {
            // Any other result code, a JSON error, or a status that is not success, ends in the
            // single failure report below.
            if (RESULT_CODE == resultCode) {
                // Reads the SDK's result JSON from the SDKRESULT extra of the returned intent.
                String sdkResult = data.getStringExtra("SDKRESULT");
                AGSTester.printDebug("GashHelper -> onActivityResult():sdkResult = " + sdkResult);
                try {
                    JSONObject jsonObject = new JSONObject(sdkResult);
                    String PAY_STATUS = jsonObject.optString("PAY_STATUS", "");
                    String PAY_RCODE = jsonObject.optString("PAY_RCODE", "");
                    // Both fields must match. For example, PAY_STATUS S with PAY_RCODE 0000
                    // reports success, while S with 0001, or a missing field, falls through to the
                    // failure report.
                    if ("S".equals(PAY_STATUS) && "0000".equals(PAY_RCODE)) {
                        if (AGSHelper.onAGSDataSubmitCallback != null) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("eglsOrderId", eglsOrderId);
                            // Sends the enum constant's ordinal as the action code, so reordering
                            // Action.Client changes the number the receiver sees.
                            AGSHelper.onAGSDataSubmitCallback
                                    .onDataSubmit(Action.Client.HTTP_REQUEST_SUCCESS.ordinal(), contentValues);
                        }
                        // Returning here keeps a success from also being reported as a failure
                        // below.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (AGSHelper.onAGSDataSubmitCallback != null) {
                AGSHelper.onAGSDataSubmitCallback.onDataSubmit(Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
            }
        }
    }
}
