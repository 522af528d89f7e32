/*
 * Hosts Facebook SDK flows and forwards every activity result to the shared FacebookHelper so
 * callbacks registered with its CallbackManager fire, and it removes the transition animation when
 * the activity pauses.
 */
package com.norlavex.socialization.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlavex.socialization.components.AGSHelper;

@SuppressWarnings("deprecation")
public class FacebookPortraitActivity extends Activity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		
		// FacebookHelper ignores these results unless it is ready and has a CallbackManager.
		AGSHelper.getInstance().getFacebookHelper().onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		try {
			
			getIntent().getStringExtra("contentTitle");
			getIntent().getStringExtra("contentText");
			getIntent().getStringExtra("contentImage");
			getIntent().getStringExtra("contentUrl");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Passing zero for both animations means no transition is played.
		overridePendingTransition(0, 0);
	}
	
}
