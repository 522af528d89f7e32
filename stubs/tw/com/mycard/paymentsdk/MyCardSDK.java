// Stand-in for the MyCard payment SDK (tw.com.mycard.paymentsdk.MyCardSDK): opens its pay screen
// for result 9999. The person there leaves without paying, so the screen answers RESULT_CANCELED.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MyCardSDK {
    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean isSandbox, String[] authCodes) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("sandbox", isSandbox).putExtra("authCodes", authCodes);
        activity.startActivityForResult(intent, 9999);
    }

    public static class PayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
