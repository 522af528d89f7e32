/*
 * Lets a guest account bind to a full account. changeUI shows the bind options allowed for the
 * publishment region and the PlatformConfig sign-in flags. The own-account option opens
 * AGPNewAccountActivity for a result and closes this screen when a mobile or email bind succeeds
 * there. The third-party options start login through AGPHelper, and handleResultFromPlatform
 * closes the screen on success. The close button and the back key both tell the optional
 * guest-bind listener that binding was cancelled before finishing.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.norlavex.agp.R;
import com.norlavex.platform.banner.PlayerInfo;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.PlatformConfig;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.LogUtil;

/**
 * GuestBindActivity
 */
public class AGPGuestBindActivity extends AGPBaseActivity implements View.OnClickListener {
	
	private ImageButton ibGuestBindClose, ibGuestBindEgls, ibGuestBindWeChat, ibGuestBindQQ, ibGuestBindGoogle, ibGuestBindFacebook;
	/**
	 * Holds the ordinal of the chosen bind option and serves as the request code for
	 * startActivityForResult; it is -1 until initData runs.
	 */
	private int clientAction = - 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initData() {
		clientAction = Action.Client.BIND.ordinal();
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.egls_agp_guestbind_layout);
		
		ibGuestBindClose = findViewById(R.id.ib_guestbind_close);
		ibGuestBindClose.setOnClickListener(this);
		ibGuestBindEgls = findViewById(R.id.ib_guestbind_egls);
		ibGuestBindEgls.setOnClickListener(this);
		ibGuestBindWeChat= findViewById(R.id.ib_guestbind_wechat);
		ibGuestBindWeChat.setOnClickListener(this);
		ibGuestBindQQ = findViewById(R.id.ib_guestbind_qq);
		ibGuestBindQQ.setOnClickListener(this);
		ibGuestBindGoogle = findViewById(R.id.ib_guestbind_google);
		ibGuestBindGoogle.setOnClickListener(this);
		ibGuestBindFacebook = findViewById(R.id.ib_guestbind_facebook);
		ibGuestBindFacebook.setOnClickListener(this);
	}
	
	@Override
	protected void changeUI(View v) {
		// CN shows the own account plus WeChat and QQ, KR shows only Google and Facebook, and any
		// other region shows the own account plus Google and Facebook.
		if (EglsBase.isCNPublishment()) {
			// Buttons are only ever made visible here, so any button a branch does not touch keeps
			// its visibility from the layout.
			ibGuestBindEgls.setVisibility(View.VISIBLE);
			
			if(PlatformConfig.isWeChatSignInEnabled)
				ibGuestBindWeChat .setVisibility(View.VISIBLE);

			if (PlatformConfig.isQQSignInEnabled) {
				ibGuestBindQQ.setVisibility(View.VISIBLE);
			}
		}
		else if(EglsBase.isKRPublishment()){
			if (PlatformConfig.isGoogleSignInEnabled) {
				ibGuestBindGoogle.setVisibility(View.VISIBLE);
			}

			if (PlatformConfig.isFacebookSignInEnabled) {
				ibGuestBindFacebook.setVisibility(View.VISIBLE);
			}
		}
		else{
			ibGuestBindEgls.setVisibility(View.VISIBLE);
			if(PlatformConfig.isGoogleSignInEnabled)
				ibGuestBindGoogle.setVisibility(View.VISIBLE);
			
			if(PlatformConfig.isFacebookSignInEnabled)
				ibGuestBindFacebook.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
		// Progress is hidden for every result, but only a success closes the screen, so a failure
		// leaves the options open with no message.
		hideProgress();
		if (responseAction == Action.Response.SUCCESS.ordinal()) {
			LogUtil.toast(this, message);
			closeSelf();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Check which request we're responding to
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only the BIND request code is handled; the result codes are Action.Client ordinals set
	    // by the started activity.
	    if (requestCode == Action.Client.BIND.ordinal()) {
	        // Make sure the request was successful
	        if (resultCode == Action.Client.BIND_MOBILE_SUCCESS.ordinal() || resultCode == Action.Client.BIND_EMAIL_SUCCESS.ordinal()) {
	            closeSelf();
	        }
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			// The listener is optional, so the cancel callback runs only when one is registered.
			if(AGPHelper.getInstance().getGuestBindProcessListener() != null)
				AGPHelper.getInstance().getGuestBindProcessListener().onGuestBindCancel();
			
			closeSelf();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(ibGuestBindClose)) {
			if(AGPHelper.getInstance().getGuestBindProcessListener() != null)
				AGPHelper.getInstance().getGuestBindProcessListener().onGuestBindCancel();
			
			closeSelf();
		}
		else if (v.equals(ibGuestBindEgls)) {
			// Reset to BIND so the request code matches the check in onActivityResult even after a
			// third-party option was tried.
			clientAction = Action.Client.BIND.ordinal();
			Intent intent = new Intent(this, AGPNewAccountActivity.class);
			intent.putExtra("clientAction",clientAction);
			startActivityForResult(intent, clientAction);
		}
		else if (v.equals(ibGuestBindWeChat)) {
			clientAction = Action.Client.BIND_WE_CHAT.ordinal();
			PlayerInfo userSelf = new PlayerInfo();
			// Each third-party option sets its own account type on a fresh PlayerInfo and starts
			// login; the result comes back through handleResultFromPlatform rather than
			// onActivityResult.
			userSelf.setAccountType("4");
			AGPHelper.getInstance().login(this, true, true, userSelf);
		}
		else if (v.equals(ibGuestBindQQ)) {
			clientAction = Action.Client.BIND_QQ.ordinal();
			PlayerInfo userSelf = new PlayerInfo();
			userSelf.setAccountType("5");
			AGPHelper.getInstance().login(this, true, true, userSelf);
		}
		else if (v.equals(ibGuestBindGoogle)) {
			clientAction = Action.Client.BIND_GOOGLE.ordinal();
			PlayerInfo userSelf = new PlayerInfo();
			userSelf.setAccountType("2");
			AGPHelper.getInstance().login(this, true, true, userSelf);
		}
		else if (v.equals(ibGuestBindFacebook)) {
			clientAction = Action.Client.BIND_FACEBOOK.ordinal();
			PlayerInfo userSelf = new PlayerInfo();
			userSelf.setAccountType("3");
			AGPHelper.getInstance().login(this, true, true, userSelf);
		}
	}
	
	private void closeSelf() {
		finish();
	}
}
