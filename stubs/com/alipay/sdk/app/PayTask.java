// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): the person at the device leaves the
// cashier without paying, so a payment answers resultStatus 6001 (cancelled by the user), unless a
// test or a run has set, with setPaid, one who pays: then it answers 9000 with the order it was given.
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;

    /** Whether the person at the cashier pays the next payments. */
    public static void setPaid(boolean pays) {
        paid = pays;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once and shows no cashier; Alipay's payV2 opens one and blocks.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "cancelled by the user");
        return result;
    }
}
