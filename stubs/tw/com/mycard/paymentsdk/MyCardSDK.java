// Stand-in for the MyCard payment SDK (tw.com.mycard.paymentsdk.MyCardSDK): opens its pay screen
// for result 9999. The person there leaves without paying, so the screen answers RESULT_CANCELED,
// unless a test or a run has set, with setPaidTrade, the merchant's trade that one who pays pays:
// then it answers RESULT_OK with Config.PaySDK_Result, that trade paid.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardSDK {
    private static String paidTrade;
    private final Activity activity;

    /** The merchant's trade (facTradeSeq) that the person at the pay screen pays; null for one who leaves unpaid. */
    public static void setPaidTrade(String facTradeSeq) {
        paidTrade = facTradeSeq;
    }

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
            if (paidTrade != null) {
                try {
                    String result = new JSONObject().put("returnCode", "1").put("payResult", "3")
                            .put("facTradeSeq", paidTrade).toString();
                    setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            finish();
        }
    }
}
