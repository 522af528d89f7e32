/*
 * Drives the whole player flow under Robolectric. A local passport server is started and seeded
 * with an account, then ExampleGameActivity initialises the plug-in. The run clicks through the
 * notice, permission, terms, channel, login and payment screens. After each plug-in call, next()
 * builds the screen that was opened, and await() pumps the main looper until
 * OneGameSDKEventManager.events holds the expected callback. The order matters: the host setting
 * and the account must exist before login, and each next() takes started screens in the order they
 * were started.
 */
package com.norlavex.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.lantelin.sdk.android.OneGameSDKEventManager;
import com.norlavex.agp.R;
import com.norlavex.support.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.URL;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import passport.PassportServer;

/**
 * The start: the passport stand-in on a free port of 127.0.0.1, and a game (ExampleGameActivity) under Robolectric
 * that calls the plug-in as its framework would. Each event the game receives is printed as "game receives ...".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Port 0 lets the server bind any free port, and port() reports the one it got, so runs
        // never clash on a fixed port.
        PassportServer passport = new PassportServer(0);
        passport.start();
        String host = "127.0.0.1:" + passport.port();
        System.out.println("passport stand-in on " + host);
        // The platform finds its passport through this stored setting; a player "payer" has an account there.
        FileUtil.setSPString(RuntimeEnvironment.getApplication(), "egls_passport_host", host);
        // Registers the account over HTTP before any screen opens, so the later login with the
        // same name and password can succeed.
        post(host, "register", "kind=ACCOUNT&account=payer&password=secret1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        System.out.println("> initSDK");
        // setup() runs create, start and resume, so onCreate has already configured the platform
        // and called initSDK when this returns.
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity game = controller.get();
        next().findViewById(com.norlavex.support.R.id.btn_permission_ok).performClick(); // first-run notice
        // The permission result is not delivered by itself here. The granted state is set on the
        // shadow application and then passed to the game by hand, which forwards it to the
        // plug-in.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> received("NotifyInitFinish"));

        System.out.println("> ShowLogin: the player accepts the terms and logs in as payer");
        game.sdk.ShowLogin(game, false);
        next(); // the login screen hands over to the terms on a first login
        Activity rules = next();
        rules.findViewById(R.id.ib_checkrules_agreement_check).performClick();
        rules.findViewById(R.id.btn_checkrules_confirm).performClick();
        next().findViewById(R.id.ib_index_channel_egls).performClick();
        Activity login = next();
        ((EditText) login.findViewById(R.id.et_accountlogin_account)).setText("payer");
        ((EditText) login.findViewById(R.id.et_accountlogin_password)).setText("secret1");
        login.findViewById(R.id.btn_accountlogin_confirm).performClick();
        await(() -> received("NotifyLogin"));

        System.out.println("> PayItem: the player picks Alipay and does not pay");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        game.sdk.PayItem(game, "{\"amount\":600,\"platform_id\":\"1\",\"sellId\":\"gem_60\",\"productName\":\"60 gems\","
                + "\"cpOrderId\":\"cp-1\",\"server_id\":\"1\",\"role_level\":10,\"vip_level\":0}");
        next().findViewById(R.id.ib_payment_alipay).performClick();
        await(() -> received("NotifyPayResult"));

        System.out.println("> OnEnterGame, onCustomEvent eventTutorialStart");
        game.sdk.OnEnterGame(game, "{\"role_id\":\"1\"}");
        game.sdk.onCustomEvent(game, "{\"event_name\":\"eventTutorialStart\"}");
        List<String> tracked = AppsFlyerLib.getInstance().events;
        System.out.println("AppsFlyer stand-in records: " + tracked.get(tracked.size() - 1));
        System.out.println("> onPause, onResume, onDestroy");
        // Each lifecycle step reaches the plug-in through ExampleGameActivity's overrides; the
        // extra pause and resume run those paths once more before teardown.
        controller.pause().resume().pause().stop().destroy();
        passport.stop();
        System.out.println("done");
    }

    /**
     * An entry is an event name, a space, then data. Requiring the space means NotifyLogin matches
     * "NotifyLogin ..." but not a longer name such as "NotifyLoginCancel ...".
     */
    private static boolean received(String event) {
        return OneGameSDKEventManager.events.stream().anyMatch(e -> e.startsWith(event + " "));
    }

    /** Runs the game's main looper, its clock following real time, until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeping in real time lets work on other threads finish, while idleFor advances the
        // looper clock by the same 20 ms so posted callbacks and delays run. After 20 seconds
        // without the event, the assertion fails the run.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The screen the game or the platform opened last, shown. */
    private static Activity next() throws Exception {
        // Idling first lets pending startActivity calls happen, so their intents are recorded
        // before they are read; they come out in start order.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null); // the system's permission dialog
        // The screen is built from the intent's class and given the intent itself so its extras
        // reach it, and setup() runs its lifecycle so its views can be found.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void post(String host, String op, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://" + host + "/sdk/" + op).openConnection();
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response makes the request complete before returning; HttpURLConnection
        // throws here on an error status, which stops the run.
        con.getInputStream().readAllBytes();
    }
}
