/*
 * Drives the platform's start-up as a game would, through the base class's game activity and the
 * native layer, and checks what reaches the passport server and what comes back. Native results
 * arrive asynchronously, so each test polls with awaitNative instead of asserting at once. The
 * second and third tests stop the running platform with AGPManager.onDestroy, then start a fresh
 * game, once against an unreachable host and once with a debug property file in place.
 */
package com.norlavex.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.norlavex.agp.R;
import com.norlavex.platform.PlatformTestBase;
import com.norlavex.platform.account.AGPIndexActivity;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.views.AGPFloateBannerView;
import com.norlavex.support.utils.ViewUtil;
import com.norlavex.support.utils.FileUtil;

import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import passport.PassportServer;

/** The platform init, run as a game runs it, goes through to the passport stand-in. */
public class PlatformInitTest extends PlatformTestBase {

    @Test
    public void initReachesThePassportAndLoadsTheRules() {
        // The first run shows a permission notice, and the storage permission is the last request
        // the shadow recorded.
        assertNotNull("first-run permission notice", permissionNotice);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // Init must have reported exactly once, with 0.
        assertEquals(Collections.singletonList(0), inits);
        // Polled because the activity info and the agreement and policy texts come from separate
        // passport requests that finish in no fixed order.
        awaitNative(() -> !NativeManager.getActivityTitle("APP_RATING").isEmpty()
                && PlatformConfig.agreementContent.contains("agreement") && PlatformConfig.policyContent.contains("policy"));
        // The host the profile named is persisted in shared preferences under egls_passport_host.
        assertEquals(host(), FileUtil.getSPString(game, "egls_passport_host", ""));
        assertEquals("RELEASE", PlatformConfig.clientVersionStatus);
        loginGuest(); // the banner that init made up welcomes the player
        // The welcome banner must be the topmost child of the game's root view, that is, the last
        // one added.
        ViewGroup root = ViewUtil.getRoot(game);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AGPFloateBannerView);
    }

    @Test
    public void failedProfileIsSentAgainWhenTheNetworkComesBack() throws Exception {
        // Binding port 0 and closing the socket gives a port with no listener, so the profile
        // request fails; the same port is reused below when the server comes back.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Stops the platform the base class started, so that startGame builds it again with the
        // unreachable host.
        AGPManager.onDestroy();
        // The answer count before the restart; waiting for it to grow shows the failed profile
        // request has come back.
        int answers = this.answers[0];
        startGame("127.0.0.1:" + port); // the passport can't be reached
        awaitNative(() -> this.answers[0] > answers);
        assertEquals(Collections.singletonList(0), inits);
        // Init still reports 0, but no version status is known because the profile never arrived.
        assertEquals("", NativeManager.getClientVersionStatus());

        PassportServer back = new PassportServer(port);
        back.start();
        try {
            // The connectivity-change broadcast is the cue for the platform to send the failed
            // profile again to the server now listening on that port.
            game.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            awaitNative(() -> !NativeManager.getActivityTitle("APP_RATING").isEmpty());
            assertEquals("RELEASE", NativeManager.getClientVersionStatus());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            back.stop();
        }
    }

    @Test
    public void debugPropertyTurnsOnLogsAndSkipsTheRules() throws Exception {
        File eglsDir = new File(Environment.getExternalStorageDirectory(), "EGLS");
        eglsDir.mkdirs();
        // OpenGodModeForGoodGuy=1 in EGLS/egls.prop on external storage switches on debug mode at
        // start.
        Files.writeString(new File(eglsDir, "egls.prop").toPath(), "OpenGodModeForGoodGuy=1\n");
        AGPManager.onDestroy();
        startGame(host());
        // The log file appearing in the same directory shows that logging is on.
        awaitNative(() -> new File(eglsDir, "eglssdk.log").exists());
        assertTrue(PlatformConfig.isTestMode);
        AGPManager.eglsLogin(0, loginListener);
        // In test mode the login opens AGPIndexActivity as its first screen.
        assertTrue(startedActivity() instanceof AGPIndexActivity);
    }
}
