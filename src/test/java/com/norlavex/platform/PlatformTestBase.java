package com.norlavex.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.norlavex.agp.R;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.components.FloatBannerManager;
import com.norlavex.platform.components.FloatMenuManager;
import com.norlavex.platform.components.PlatformConfig;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FileUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import passport.PassportServer;

/**
 * The platform as a game starts it: the passport stand-in in-process, the stored passport host pointed at it, a game
 * Activity, and AGPManager's init with the first-run permission notice and the storage grant. Helpers log in through
 * the real login screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestBase {
    /**
     * One server per test class. Port 0 lets the system choose a free port.
     */
    protected static PassportServer server;
    protected Activity game;
    /** The first-run permission notice, or null when the start showed none. */
    protected Activity permissionNotice;
    /** Each onInitProcess code, and each onLoginProcess as {code, token, uid, accountType, nickname}. */
    protected final List<Integer> inits = new ArrayList<>();
    protected final List<String[]> logins = new ArrayList<>();
    /** Answers of the native worker (its broadcasts) seen so far. */
    protected final int[] answers = {0};
    protected final AGPLoginProcessListener loginListener = new AGPLoginProcessListener() {
        @Override
        public void onLoginProcess(int code, String token, String uid, String accountType, String nickname) {
            logins.add(new String[]{"" + code, token, uid, accountType, nickname});
        }

        @Override
        public void onTokenFailure() {
        }

        @Override
        public void onLoginCancel() {
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PassportServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static String host() {
        // Host and port only; post adds the scheme.
        return "127.0.0.1:" + server.port();
    }

    @Before
    public void startGame() throws Exception {
        startGame(host());
    }

    /** A new game process whose stored passport host is the one given. */
    protected void startGame(String storedHost) throws Exception {
        // The once-per-process flags and the platform singleton start afresh.
        EglsBase.isInitOK = false;
        EglsBase.isLoadPropFile = false;
        PlatformConfig.isTestMode = PlatformConfig.isDebugMode = false;
        // Clearing each private instance field through reflection makes the next getInstance build
        // a fresh object.
        for (Class<?> singleton : new Class<?>[]{AGPHelper.class, FloatMenuManager.class, FloatBannerManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        inits.clear();
        // Drops activities started by earlier tests, so the peek below sees only this start's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Mounted storage is needed for the storage-permission path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        game.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers[0]++;
            }
        }, new IntentFilter("com.norlavex.support.RECEIVER"));
        // Stored before init so that init reads this host.
        FileUtil.setSPString(game, "egls_passport_host", storedHost);
        initGame();
        // Runs the work init posted before checking which activity it started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // On a first run EglsBase shows the permission notice; OK goes on with init.
        permissionNotice = next != null && next.getComponent().getClassName().endsWith("EglsPermissionActivity") ? startedActivity() : null;
        if (permissionNotice != null) permissionNotice.findViewById(com.norlavex.support.R.id.btn_permission_ok).performClick();
        // The user grants storage in the system dialog that PermissionUtil asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // A request appears only when init asked. Storage is granted both in the shadow app and in
        // the result forwarded to the game.
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            forwardPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Tests begin only after the game has heard init is done.
        awaitNative(this::initDone);
    }

    /** Whether the game has heard that init is done. */
    protected boolean initDone() {
        return !inits.isEmpty();
    }

    /** Lets the login and pay cooldown run out, as it would before the next start. */
    @After
    public void runOutClock() {
        // Moves the looper clock two seconds, past the cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The game's init call; the adapter's tests call OneGameSDKBonjour.initSDK instead. */
    protected void initGame() {
        AGPManager.initSDK(game, "1", (code, message) -> inits.add(code));
    }

    /** The game Activity forwards its permission result, as the adapter does. */
    protected void forwardPermissionsResult(int requestCode, String[] permissions, int[] grants) {
        AGPManager.onRequestPermissionsResult(game, requestCode, permissions, grants);
    }

    /** Idles the main looper (its clock moving with real time) until done holds; fails after 20 s. */
    protected void awaitNative(BooleanSupplier done) {
        // A 20 s wall-clock limit. Each round moves the looper 20 ms and sleeps 20 ms of real
        // time, so work on other threads can finish.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) break;
            assertTrue("timed out waiting for the platform", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Drains whatever the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the native worker has answered once more and no request waits. */
    protected void awaitNative() {
        // Captured first, so only an answer that arrives after this call ends the wait.
        int before = answers[0];
        awaitNative(() -> answers[0] > before && NativeManager.run() == 0);
    }

    /** The activity most recently started (by the game or a platform screen), created and resumed. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startedActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Intents without a component, such as the permission request, are skipped.
        do { // the system's permission dialog is no activity of the app
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue("no activity was started", intent != null);
        } while (intent.getComponent() == null);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Built with the started intent so the screen reads its extras.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The login screen as the game opens it: the rules are accepted on a first login. */
    protected Activity loginScreen() {
        Activity screen = startedActivity();
        // A finishing index screen means the rules screen was opened instead. Both boxes are
        // ticked and confirmed, then the screen started after them is used.
        if (screen.isFinishing()) { // the index screen handed over to the rules
            Activity rules = startedActivity();
            rules.findViewById(R.id.ib_checkrules_agreement_check).performClick();
            rules.findViewById(R.id.btn_checkrules_confirm).performClick();
            screen = startedActivity();
        }
        return screen;
    }

    /** The user taps the guest button on the login screen the game opened; returns when the login is done. */
    protected void guestOnLoginScreen() {
        Activity index = loginScreen();
        index.findViewById(R.id.ib_index_guest_login).performClick();
        awaitNative(index::isFinishing);
    }

    protected String[] loginGuest() {
        int before = logins.size();
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, loginListener);
        guestOnLoginScreen();
        assertTrue("no login", logins.size() > before);
        return logins.get(logins.size() - 1);
    }

    /** Logs an EGLS account in on the account login screen; registers it on the stand-in first if it is new. */
    protected String[] loginAccount(String account, String password) throws Exception {
        // The register answer is not checked, so an account that already exists still goes on to
        // the login.
        post("register", "kind=ACCOUNT&account=" + account + "&password=" + password);
        int before = logins.size();
        AGPManager.eglsLogin(Constants.MODE_LOGIN_COMMON, loginListener);
        Activity index = loginScreen();
        index.findViewById(R.id.ib_index_channel_egls).performClick();
        Activity login = startedActivity();
        ((EditText) login.findViewById(R.id.et_accountlogin_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_accountlogin_password)).setText(password);
        login.findViewById(R.id.btn_accountlogin_confirm).performClick();
        awaitNative(() -> logins.size() > before);
        return logins.get(logins.size() - 1);
    }

    /** A request of the test's own to the passport stand-in. */
    protected static String post(String op, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST. getInputStream throws for a status of
        // 400 or more, so a failed request fails the test.
        HttpURLConnection con = (HttpURLConnection) new URL("http://" + host() + "/sdk/" + op).openConnection();
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
