// Stand-in for the Gash payment SDK's screen (com.gashpoint.gpclientsdk.SdkActivity): the person
// there leaves without paying, so it answers RESULT_CANCELED, unless a test or a run has set, with
// setPaid, one who pays: then it answers RESULT_FIRST_USER with SDKRESULT, the paid status of the order (COID).
package com.gashpoint.gpclientsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkActivity extends Activity {
    private static boolean paid;

    /** Whether the person at the Gash screen pays the next orders. */
    public static void setPaid(boolean pays) {
        paid = pays;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        if (paid) {
            try {
                String result = new JSONObject().put("PAY_STATUS", "S").put("PAY_RCODE", "0000")
                        .put("COID", getIntent().getStringExtra("COID")).toString();
                setResult(RESULT_FIRST_USER, new Intent().putExtra("SDKRESULT", result));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        finish();
    }
}
