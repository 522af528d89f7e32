/*
 * Covers EglsBase start-up and the PermissionUtil flow. On a first run, init opens
 * EglsPermissionActivity with the notice text and holds back its callback until the OK button is
 * pressed; a later init with isInitOK reset calls back at once and starts nothing. The permission
 * test grants one permission and expects onActive, then denies another with the rationale flag on
 * and presses both buttons of the dialog that follows, expecting onContinue and then onClosed with
 * false. Callbacks are counted or listed in call order, so each assertion reads the place the
 * expected call must take.
 */
package com.norlavex.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.norlavex.support.R;
import com.norlavex.support.activities.EglsPermissionActivity;
import com.norlavex.support.base.Permission;
import com.norlavex.support.interfaces.OnPermissionCallback;
import com.norlavex.support.utils.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Init on a first and a later run, and the runtime permission flow. */
@RunWith(RobolectricTestRunner.class)
public class EglsBaseTest {

    @Test
    public void firstRunOpensNoticeWhoseOkGivesInitOk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] initOk = {0};
        // isInitOK is static and is reset so init takes its full path; prepare is given the game
        // activity before init.
        EglsBase.isInitOK = false;
        EglsBase.prepare(game);
        EglsBase.init(3, () -> initOk[0]++);

        Intent notice = shadowOf(game).getNextStartedActivity();
        assertEquals(EglsPermissionActivity.class.getName(), notice.getComponent().getClassName());
        // No callback yet, so init waits for the notice.
        assertEquals(0, initOk[0]);
        // The screen is built from the started intent so it gets whatever the notice carries.
        EglsPermissionActivity screen = Robolectric.buildActivity(EglsPermissionActivity.class, notice).setup().get();
        assertEquals(game.getString(R.string.egls_support_permission_content),
                ((TextView) screen.findViewById(R.id.tv_permission_content)).getText().toString());
        screen.findViewById(R.id.btn_permission_ok).performClick();
        assertEquals(1, initOk[0]);
        // The one click both reports init and finishes the screen.
        assertTrue(screen.isFinishing());

        // A later run (fresh process state): no notice, onInitOK at once.
        EglsBase.isInitOK = false;
        // Only the static flag is reset; whatever the first run left behind makes this call skip
        // the notice.
        EglsBase.init(3, () -> initOk[0]++);
        // The count is 2: one from the OK click and one from this immediate call.
        assertEquals(2, initOk[0]);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void requestGrantedOrDeniedWithRationale() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        OnPermissionCallback callback = new OnPermissionCallback() {
            public void onActive(Activity activity, String note) { calls.add("active"); }
            public void onClosed(Activity activity, String note, boolean isReqPerm) { calls.add("closed " + isReqPerm); }
            public void onContinue(Activity activity, String note) { calls.add("continue"); }
        };
        PermissionUtil.setNecessary(false);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtil.request(game, Manifest.permission.WRITE_EXTERNAL_STORAGE, false, true, callback);
        // The permission is already granted, so the request reports onActive without asking.
        assertEquals("active", calls.get(0));

        String perm = Manifest.permission.GET_ACCOUNTS;
        PermissionUtil.request(game, perm, false, true, callback);
        // GET_ACCOUNTS is not granted, so a system request is made and the shadow records it.
        assertNotNull(shadowOf(game).getLastRequestedPermission());
        // The rationale flag is set after the request and before the result, so the result handler
        // sees it when the denial arrives.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // The denial is fed back with request code 86868, which the handler acts on by showing a
        // dialog.
        PermissionUtil.onRequestPermissionsResult(game, 86868, new String[]{perm}, denied);
        Dialog rationale = ShadowDialog.getLatestDialog();
        // The message is the GET_ACCOUNTS warning, so the text is picked per permission.
        assertEquals(game.getString(R.string.egls_support_permission_warning_getaccounts),
                ((TextView) rationale.findViewById(R.id.message)).getText().toString());
        rationale.findViewById(R.id.negativeButton).performClick(); // "Try again"
        assertEquals("continue", calls.get(1));

        // A second denial shows a new dialog, and getLatestDialog returns that one.
        PermissionUtil.onRequestPermissionsResult(game, 86868, new String[]{perm}, denied);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // "Not now"
        // Closing from the dialog reports isReqPerm as false.
        assertEquals("closed false", calls.get(2));

        // The names in Permission, once prefixed, are the platform's own.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, perm);
        // The constants in Permission are bare names; with the prefix they must equal the granted
        // platform names, so check returns PERMISSION_GRANTED.
        for (String name : new String[]{Permission.RUNTIME_ACCESS_FINE_LOCATION, Permission.RUNTIME_GET_ACCOUNTS}) {
            assertEquals(PackageManager.PERMISSION_GRANTED, PermissionUtil.check(game, "android.permission." + name));
        }
    }
}
