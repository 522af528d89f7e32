/*
 * Drives each pay helper from AGSManager through a purchase against the test doubles and checks
 * what each helper reports. Every test first calls checkState on the helper with the shared
 * activity, then starts a purchase. For helpers that open their own pay screen, payScreen builds
 * that screen from the intent the helper started, and the screen's result is passed back into the
 * helper's onActivityResult, as the host game would do. Results are read in order through next(),
 * so each assertion consumes one recorded event, and an empty events list means the helper
 * reported nothing.
 */
package com.norlavex.socialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import com.gashpoint.gpclientsdk.SdkActivity;
import com.norlavex.socialization.alipay.AliPayHelper;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.gash.GashHelper;
import com.norlavex.socialization.mycard.MyCardDBManager;
import com.norlavex.socialization.mycard.MyCardHelper;
import com.norlavex.socialization.onestore.OneStoreHelperV5;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FileUtil;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import tw.com.mycard.paymentsdk.MyCardSDK;

public class PayJobsTest extends JobTest {

    /** Runs the pay screen that the helper started and returns what it answered. */
    private Activity payScreen(Class<? extends Activity> screen) throws Exception {
        // Builds the screen from the next intent the helper started, so it must be called after
        // requestPurchase; only create() runs before the result code is read.
        return Robolectric.buildActivity(screen, nextStarted()).create().get();
    }

    @Test
    public void alipayIsCancelled() throws Exception {
        AliPayHelper alipay = AGSManager.getAliPayHelper();
        alipay.checkState(activity);
        alipay.requestPurchase(activity, "signed-order", recorder(AliPayHelper.OnAliPayResultCallback.class));
        assertEquals("onPayResult[6001]", next());
    }

    @Test
    public void gashIsUnpaid() throws Exception {
        // The pay channel is global state on EglsBase, so it is set before the helper is fetched
        // and checked.
        EglsBase.eglsPayChannel = 5;
        GashHelper gash = AGSManager.getGashHelper();
        gash.checkState(activity);
        gash.onActivityResult(activity, 7, Activity.RESULT_OK, null); // another request's result
        // Nothing was recorded, so the helper ignored a result carrying a request code that is not
        // its own.
        assertTrue(events.isEmpty());
        gash.requestPurchase(activity, "EG2001", "gash-token");
        Activity screen = payScreen(SdkActivity.class);
        // Request code 1 is passed here and produces a report, unlike 7 above; the screen's own
        // result code and intent are handed over unchanged.
        gash.onActivityResult(activity, 1, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("HTTP_REQUEST_FAILED", next());
    }

    @Test
    public void myCardIsUnpaidAndUnfinishedOrdersAreNotified() throws Exception {
        EglsBase.eglsPayChannel = 3;
        MyCardHelper myCard = AGSManager.getMyCardHelper();
        myCard.checkState(activity);
        myCard.onActivityResult(activity, 7, Activity.RESULT_OK, null); // another request's result
        assertTrue(events.isEmpty());
        myCard.requestPurchase(activity, "auth-1");
        Activity screen = payScreen(MyCardSDK.PayActivity.class);
        // Only the result code goes back, with no intent, and the helper still reports a failed
        // request.
        myCard.onActivityResult(activity, MyCardHelper.REQUEST_CODE, shadowOf(screen).getResultCode(), null);
        assertEquals("HTTP_REQUEST_FAILED", next());

        // The second half replays an order left unfinished; passport answers "success" and gives
        // back the list of requests it received, which is checked below.
        List<String> requests = passport("success");
        // The stored order id matches the facTradeSeq column of the row, and the success report
        // echoes it.
        FileUtil.setSPString(activity, "eglsOrderId", "EG3001");
        ContentValues row = new ContentValues();
        // Every other column gets a placeholder; only authCode and facTradeSeq show up in the
        // assertions, as the query of the notify request.
        for (String column : new String[] {"amount", "myCardTradeNo", "currency", "myCardType", "promoCode",
                "payResult", "paymentType", "returnCode", "returnMsg"}) {
            row.put(column, "x");
        }
        row.put("authCode", "auth-0");
        row.put("facTradeSeq", "EG3001");
        MyCardDBManager db = new MyCardDBManager(activity);
        // The row is written and the database closed before the helper runs, so the helper finds
        // the order when it looks for unfinished purchases.
        db.tableReplace("Mycard", null, row);
        db.closeDB();
        myCard.checkUnFinishedPurchase(activity);
        // Success is reported with the order id, and the request sent is a GET whose query carries
        // the stored authCode and facTradeSeq.
        assertEquals("HTTP_REQUEST_SUCCESS EG3001", next());
        assertEquals("GET http://cnpassport.gamevendor.example/paycenter/mycard/notify?authCode=auth-0&facTradeSeq=EG3001 ",
                requests.get(0));
        // A fresh manager counts zero rows, so a notified order is removed from the table.
        assertEquals(0, new MyCardDBManager(activity).tableSelect("Mycard").getCount());
    }

    @Test
    public void oneStoreWithoutItsServiceIsCancelled() throws Exception {
        EglsBase.eglsPayChannel = 4;
        OneStoreHelperV5 oneStore = AGSManager.getOneStoreHelper();
        oneStore.checkState(activity);
        // Resuming while the store's service is absent starts an intent whose data is the store
        // page checked below, and it is taken from the queue before purchasing.
        AGSManager.onResume();
        Intent install = nextStarted();
        assertEquals("onestore://common/product/OA00018282", install.getDataString());
        oneStore.requestPurchase(activity, "EG4001", "Gems", "gem_pack", 8);
        // Without the service the purchase ends as cancelled, and the later check for unfinished
        // purchases reports nothing at all.
        assertEquals("HTTP_REQUEST_CANCEL", next());
        oneStore.checkUnFinishedPurchase(activity);
        assertTrue(events.isEmpty());
    }
}
