/*
 * Static helpers that turn Google Play services connection errors and activity-result errors into
 * something the user sees, plus a setup check for placeholder values. resolveConnectionFailure
 * either launches the library's resolution flow for the caller's request code or shows an error
 * dialog. It returns true only when a resolution activity was started. Every dialog here has a
 * single neutral OK button that only dismisses it.
 */
package com.norlavex.socialization.google.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.norlavex.socialization.components.AGSTester;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Locale;

public class BaseGameUtils {

    /**
     * Builds the dialog but does not show it; the overload below adds a title.
     */
    public static Dialog makeSimpleDialog(Activity activity, String message) {
        return (new AlertDialog.Builder(activity)).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public static Dialog makeSimpleDialog(Activity activity, String title, String message) {
        return (new AlertDialog.Builder(activity)).setTitle(title).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, int fallBackErrorMessage) {
        if (result.hasResolution()) {
            try {
                // The caller's activity receives the outcome under this request code;
                // GoogleGamesHelper reconnects on RESULT_OK for 9001.
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, the client retries connecting and the
                // method returns false.
                client.connect();
                return false;
            }
        } else {
            // Without a resolution, Play services' own dialog for the error code is preferred. A
            // fallback resource id of 0 or less shows nothing at all, and GoogleGamesHelper passes
            // 0.
            int errorCode = result.getErrorCode();
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode);
            if (errorDialog != null) {
                errorDialog.show();
            } else if (fallBackErrorMessage > 0) {
                showAlert(activity, activity.getString(fallBackErrorMessage));
            }
            return false;
        }
    }

    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int fallBackErrorMessage) {
        if (activity == null) {
            AGSTester.printError("BaseGameUtils -> showActivityResultError():No Activity. Can't show failure dialog!");
            return;
        }
        Dialog errorDialog;
        // The three listed response codes get a plain dialog from makeSimpleDialog. Any other
        // value asks Play services for a dialog that matches its current availability status.
        switch (actResp) {
            case 10004:
                errorDialog = makeSimpleDialog(activity, "");
                break;
            case 10002:
                errorDialog = makeSimpleDialog(activity, "");
                break;
            case 10003:
                errorDialog = makeSimpleDialog(activity, "");
                break;
            default:
                int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
                errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode, null);
                // Falls back to the given string resource when Play services offers no dialog for
                // that status.
                if (errorDialog == null) {
                    AGSTester.printError(
                            "BaseGameUtils -> showActivityResultError():No standard error dialog available. Making fallback dialog.");
                    String errorDescription = activity.getString(fallBackErrorMessage);
                    errorDialog = makeSimpleDialog(activity, errorDescription);
                }
        }
        errorDialog.show();
    }

    public static void showAlert(Activity activity, String message) {
        (new AlertDialog.Builder(activity)).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }

    public static boolean verifySampleSetup(Activity activity, int... resIds) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("The following set up problems were found:\n\n");
        int problemFound = 0;
        // The package prefix is checked first, then the resource strings; every problem found goes
        // into one alert.
        if (activity.getPackageName().startsWith("com.google.example.games")) {
            problemFound = 1;
            stringBuilder.append("- Package name cannot be com.google.*. You need to change the sample's package name to your own package.");
            stringBuilder.append("\n");
        }
        for (int item : resIds) {
            String string = activity.getString(item);
            // The placeholder text is matched case-insensitively, so a string such as ReplaceMe
            // counts. The loop stops at the first hit, so the message is added once.
            if (string.toLowerCase(Locale.getDefault()).contains("replaceme")) {
                problemFound = 1;
                stringBuilder.append("- You must replace all placeholder IDs in the ids.xml file by your project's IDs.");
                stringBuilder.append("\n");
                break;
            }
        }
        // Returns true only when neither check found a problem; otherwise it shows the alert and
        // returns false.
        if (problemFound != 0) {
            stringBuilder.append("\n\nThese problems may prevent the app from working properly.");
            showAlert(activity, stringBuilder.toString());
            return false;
        } else {
            return true;
        }
    }
}
