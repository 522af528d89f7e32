// Stand-in for the ONE store IAP SDK (com.onestore.iap.api.AppInstaller): asks the device to open
// the ONE store service's page; nothing is installed.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class AppInstaller {
    public static void updateOrInstall(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("onestore://common/product/OA00018282")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
