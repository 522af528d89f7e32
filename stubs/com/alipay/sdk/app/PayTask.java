// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): the person at the device leaves the
// cashier without paying, so every payment answers resultStatus 6001 (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled by the user");
        return result;
    }
}
