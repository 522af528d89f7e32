/*
 * Shows DialogUtil's one-button and two-button dialogs, finds each through ShadowDialog, checks
 * the texts and which buttons show, then clicks a button and checks that the shared callback
 * received the matching DialogInterface button constant. The callback dismisses the dialog itself,
 * so a dialog that is no longer showing also proves the click reached it.
 */
package com.norlavex.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlavex.support.R;
import com.norlavex.support.interfaces.OnDialogCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** DialogUtil's one- and two-button dialogs report the pressed button. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void dialogsReportPressedButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the lambda can only capture an effectively final local; the
        // start value 0 differs from BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2), so neither
        // assertion can pass without a click.
        final int[] pressed = {0};
        OnDialogCallback callback = (dialog, which) -> {
            pressed[0] = which;
            dialog.dismiss();
        };

        // One button with no text given (as PermissionUtil calls it): the button still reads OK.
        DialogUtil.showDialog(activity, "Notice", "Saved", null, callback);
        // Always the dialog most recently shown, so it must be read right after each showDialog
        // call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = dialog.findViewById(R.id.positiveButton);
        assertEquals("OK", ok.getText().toString());
        // The one-button form must hide the negative button entirely, not merely leave it empty.
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        ok.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, pressed[0]);
        assertFalse(dialog.isShowing());

        // Both buttons share one callback, so only the value of which tells them apart.
        DialogUtil.showDialog(activity, "Notice", "Quit?", "Yes", callback, "No", callback);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Quit?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Yes", ((Button) dialog.findViewById(R.id.positiveButton)).getText().toString());
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, pressed[0]);
        assertFalse(dialog.isShowing());
    }
}
