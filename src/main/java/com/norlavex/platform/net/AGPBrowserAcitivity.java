/*
 * Shows a single web page with JavaScript enabled and keeps every followed link inside the same
 * WebView. The caller passes "url" and "clientAction"; on Back, the client action is mapped to its
 * matching finish code as the activity result before closing, and that result is what the
 * operation screen checks.
 */
package com.norlavex.platform.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlavex.agp.R;
import com.norlavex.support.base.Action;

public class AGPBrowserAcitivity extends Activity {

    private WebView webView;

    /**
     * An Action.Client ordinal, or 0 when the extra is missing; it decides which result code Back
     * returns.
     */
    private int clientAction;
    private String url;

    private void readIntentExtras() {
        Intent intent = getIntent();
        clientAction = intent.getIntExtra("clientAction", 0);
        url = intent.getStringExtra("url");
    }

    private void initWebView() {
        // Only valid after setContentView, because the view is looked up in that layout.
        webView = findViewById(R.id.wv_browser);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Extras are read first, so url is set before the final loadUrl.
        readIntentExtras();

        setContentView(R.layout.egls_agp_browser_layout);
        initWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true after loading the link in the same view stops the system from handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a Back press sets the result; other keys and held-key repeats
        // take the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // For example, a caller that passed APP_RATING gets APP_RATING_FINISH. Any other
            // clientAction sets no result, so the caller receives the default result code.
            if (clientAction == Action.Client.APP_RATING.ordinal()) {
                setResult(Action.Client.APP_RATING_FINISH.ordinal());
            } else if (clientAction == Action.Client.FACEBOOK_JOIN_FANS
                    .ordinal()) {
                setResult(Action.Client.FACEBOOK_JOIN_FANS_FINISH.ordinal());
            } else if (clientAction == Action.Client.LINE_PROMOTION.ordinal()) {
                setResult(Action.Client.LINE_PROMOTION_FINISH.ordinal());
            }

            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing zero for both animations removes the transition animation when the page leaves
        // the screen.
        overridePendingTransition(0, 0);
    }
}
