/*
 * Four Robolectric tests of the support utilities: ResUtil lookups by resource name, HTTP fetches
 * by StringUtil and NetUtil against a JDK HttpServer on a free local port, AppUtil's encode and
 * decode round trip, and LogUtil.toast called from a worker thread. The HTTP test waits on a latch
 * for StringUtil's callback but reads NetUtil's results straight after doGet returns, so it
 * expects doGet to deliver its callback before returning.
 */
package com.norlavex.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norlavex.support.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** ResUtil finds resources by name; StringUtil and NetUtil fetch over HTTP; the data
 * encoding and the toast from any thread. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void resUtilFindsByName() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(R.string.egls_support_dialog_text_2, ResUtil.getStringId(app, "egls_support_dialog_text_2"));
        assertEquals(R.drawable.egls_support_media_play, ResUtil.getDrawableId(app, "egls_support_media_play"));
        assertEquals(R.dimen.egls_support_sp_12, ResUtil.getDimenId(app, "egls_support_sp_12"));
        assertEquals(R.layout.egls_support_dialog_layout, ResUtil.getLayoutId(app, "egls_support_dialog_layout"));
        // A name with no matching resource must give 0, which no generated resource id uses.
        assertEquals(0, ResUtil.getStringId(app, "channel_sdk_name"));
    }

    @Test
    public void fetchesFromLocalServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path /agreement is found; any other path gets status 404 with the body
            // none.
            boolean found = exchange.getRequestURI().getPath().equals("/agreement");
            byte[] body = (found ? "{\"text\":\"terms\"}" : "none").getBytes(StandardCharsets.UTF_8);
            // The body length given here is sent as a fixed content length, so the body must be
            // written in full before close.
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The real port is read back because it was chosen only when the server bound.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            final String[] loaded = new String[1];
            final CountDownLatch latch = new CountDownLatch(1);
            StringUtil.uriToString(base + "/agreement", value -> {
                loaded[0] = value;
                latch.countDown();
            });
            // await returns false after 10 seconds, so a callback that never comes fails the test
            // instead of hanging it.
            assertTrue(latch.await(10, TimeUnit.SECONDS));
            assertEquals("{\"text\":\"terms\"}", loaded[0]);

            final Object[] response = new Object[3];
            // The message argument is not recorded; only the id, status and body are checked.
            NetUtil.OnResponseCallback callback = (requestId, code, result, message) -> {
                response[0] = requestId;
                response[1] = code;
                response[2] = result;
            };
            NetUtil.doGet(7, base + "/agreement", callback);
            // No wait comes before these checks, so they pass only if doGet has already called
            // back.
            assertEquals(7, response[0]);
            assertEquals(200, response[1]);
            assertEquals("{\"text\":\"terms\"}", response[2]);
            NetUtil.doGet(8, base + "/missing", callback);
            // Only the status is checked for the missing path, not its body.
            assertEquals(404, response[1]);
        } finally {
            // In finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void codeIsReversibleAndFolderSafe() {
        // Mixes non-ASCII characters with +, /, ? and ~, none of which the pattern below allows in
        // the code.
        String account = "玩家+user/1?~~";
        String code = AppUtil.enCode(account);
        assertTrue(code.matches("[A-Za-z0-9_-]+"));
        assertEquals(account, AppUtil.deCode(code));
    }

    @Test
    public void toastFromWorkerThread() throws Exception {
        // LogUtil.toast is called off the main thread here.
        Thread worker = new Thread(() -> LogUtil.toast(RuntimeEnvironment.getApplication(), "Saved"));
        worker.start();
        worker.join();
        // join makes sure the call has finished; idling then runs whatever it posted to the main
        // looper, where the toast is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
