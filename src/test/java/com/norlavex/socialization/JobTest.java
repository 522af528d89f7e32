/*
 * Base for the socialization tests, run with Robolectric. Before each test a fresh Activity is
 * built and the data-submit callback is wired to the events queue; after each test the proxy and
 * the thread pool are restored. Tests then use events as the single ordered record of outcomes,
 * fed by that callback and by recorder proxies, and read it with next. passport sends every HTTP
 * call to a local server, and usePool swaps the helpers' executor. nextStarted and install read
 * and change the activity's Robolectric state.
 */
package com.norlavex.socialization;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.support.base.Action;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** A game activity, recorded callbacks and pay results, and a passport notify endpoint on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected Activity activity;
    /**
     * A blocking, thread-safe queue, since callbacks may add from pool threads while the test
     * thread polls.
     */
    protected final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private HttpServer passport;
    private ProxySelector previousProxy;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // status is an ordinal of Action.Client, so an event reads like "HTTP_REQUEST_SUCCESS
        // EG1002", or just the action name when no values come.
        AGSHelper.getInstance().setOnAGSDataSubmitCallback((status, values) -> events.add(Action.Client.values()[status]
                + (values == null ? "" : " " + values.getAsString("eglsOrderId"))));
    }

    @After
    public void stopGame() {
        // The proxy is restored and the server stopped only if this test started one with
        // passport.
        if (passport != null) {
            ProxySelector.setDefault(previousProxy);
            passport.stop(0);
        }
        // Puts back a two-thread pool after every test, so a larger pool set by one test does not
        // carry over.
        usePool(2);
    }

    /** The helpers' tasks run on a pool of this many threads. */
    protected void usePool(int threads) {
        ExecutorService old = AGSHelper.getInstance().getFixedExecutorService();
        // The private field is replaced by reflection; the old pool is shut down only after the
        // new one is in place, interrupting any task it still runs.
        ReflectionHelpers.setField(AGSHelper.getInstance(), "fixedExecutorService", Executors.newFixedThreadPool(threads));
        old.shutdownNow();
    }

    /** Records each call on the interface as "name[args]" in events. */
    @SuppressWarnings("unchecked")
    protected <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Object's own methods are answered without recording: equals and hashCode by
            // identity, toString as "recorder".
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "recorder";
            }
            // A call like onSuccess("fb-token", "u1", "Ann") is recorded as "onSuccess[fb-token,
            // u1, Ann]", and a call with no arguments as just its name. Returning null suits void
            // methods; a primitive return type would fail on unboxing.
            events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }

    protected String next() throws InterruptedException {
        // Runs pending main-looper work, then waits up to 10 seconds and returns null if nothing
        // arrives.
        ShadowLooper.idleMainLooper();
        return events.poll(10, TimeUnit.SECONDS);
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    protected Intent nextStarted() throws InterruptedException {
        // Polls 100 times, 50 ms apart (about 5 seconds), and returns null if no activity was
        // started.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Every HTTP call goes, through a proxy, to a server on 127.0.0.1 that answers reply and logs requests. */
    protected List<String> passport(String reply) throws Exception {
        // Synchronized, since the server's handler threads add while the test reads.
        List<String> requests = Collections.synchronizedList(new java.util.ArrayList<>());
        // Port 0 lets the system choose a free port on the loopback address.
        passport = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        passport.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes()));
            // Every request gets status 200 with the same reply body, whatever its path or method.
            exchange.sendResponseHeaders(200, reply.length());
            exchange.getResponseBody().write(reply.getBytes());
            exchange.close();
        });
        passport.start();
        // The old selector is kept so stopGame can restore it.
        previousProxy = ProxySelector.getDefault();
        java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, passport.getAddress());
        // Sends every URI through the local server as an HTTP proxy, so a request to any host,
        // such as the notify URL, reaches it and is logged with its full URI.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<java.net.Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) {
            }
        });
        return requests;
    }
}
