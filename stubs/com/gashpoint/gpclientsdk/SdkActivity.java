// Stand-in for the Gash payment SDK's screen (com.gashpoint.gpclientsdk.SdkActivity): the person
// there leaves without paying, so it answers RESULT_CANCELED.
package com.gashpoint.gpclientsdk;

import android.app.Activity;
import android.os.Bundle;

public class SdkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
