package com.norlavex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantelin.sdk.android.egls.OneGameSDKBonjour;

/**
 * A plain game Activity that does what the game's plug-in framework does: it creates the plug-in, starts it and
 * forwards the Activity's lifecycle to it. The framework's events reach the game through OneGameSDKEventManager.
 */
public class ExampleGameActivity extends Activity {
    /**
     * One plug-in instance per Activity; every lifecycle callback below is forwarded to this same
     * object.
     */
    public final OneGameSDKBonjour sdk = new OneGameSDKBonjour();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform settings are handed over before initSDK, which is then called with an empty
        // JSON object.
        sdk.platform.StringToData("{\"platform\":\"egls\",\"cp_id\":\"1\",\"sdk_name\":\"egls\"}");
        sdk.initSDK(this, "{}");
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onDestroy() {
        // The plug-in is torn down before the Activity's own onDestroy runs, while the Activity is
        // still usable.
        sdk.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
