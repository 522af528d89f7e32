/*
 * Shows the login entry screen and starts whichever sign-in the user picks: guest, the
 * account-and-password screen, registration, or a third-party channel. When test mode is off (or,
 * in the KR build, unless test and debug mode are both on), initData opens AGPCheckRulesActivity
 * and finishes, leaving mAGPPlayer null. Otherwise changeUI shows the buttons for the CN, KR or
 * other build. Direct logins go through AGPHelper and come back in handleResultFromPlatform. The
 * account and register screens come back through onActivityResult. The screen closes once a login
 * succeeds or the user cancels.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.banner.PlayerInfo;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.PlatformConfig;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;

public class AGPIndexActivity extends AGPBaseActivity implements View.OnClickListener {

	/**
	 * Shared login request; stays null when initData sends the user to the rules screen instead.
	 */
	private PlayerInfo mAGPPlayer = null;
	/**
	 * Container for every choice on the screen; it is hidden while a child login or register
	 * screen is open and in fast login mode.
	 */
	private ConstraintLayout clIndexFrame = null;
	private ImageButton ibIndexClose = null;
	private ImageButton ibIndexGuestLogin = null;
	private ImageView ivIndexGuestLogin = null;
	private TextView tvIndexGuestLogin = null;
	private Button btnIndexAccountLogin = null;
	private Button btnIndexRegister = null;
	private TextView tvIndexHyphen = null;
	private ImageButton ibIndexChannelGoogle = null;
	private ImageButton ibIndexChannelFacebook = null;
	private TextView tvIndexTip = null;
	private ImageButton ibIndexChannelEgls = null;
	private ImageButton ibIndexChannelWeChat = null;
	private ImageButton ibIndexChannelQQ = null;
	private ImageView ivIndexLineLeft = null;
	private ImageView ivIndexLineRight = null;
	private TextView tvIndexOR = null;
	private Button btnIndexGuestLoginKR = null;
	private ImageView ivIndexLineKR = null;
	private TextView tvIndexWarningKR = null;

	/**
	 * Set only when the platform reports a successful login; after that, back no longer cancels
	 * the login.
	 */
	private boolean isLogin = false;

	/**
	 * Kept only on the rules path; nothing else reads it.
	 */
	private Intent checkRulesIntent = null;

	@Override
	protected void initViews() {
		setContentView(R.layout.egls_agp_index_layout);

		// Each clickable view registers this activity as its listener, so onClick must match the
		// clicked view against these same fields.
		clIndexFrame = findViewById(R.id.cl_index_frame);

		ibIndexClose = findViewById(R.id.ib_index_close);
		ibIndexClose.setOnClickListener(this);

		ibIndexGuestLogin = findViewById(R.id.ib_index_guest_login);
		ibIndexGuestLogin.setOnClickListener(this);
		ivIndexGuestLogin = findViewById(R.id.iv_index_guest_login);
		tvIndexGuestLogin = findViewById(R.id.tv_index_guest_login);
		btnIndexAccountLogin = findViewById(R.id.btn_index_account_login);
		btnIndexAccountLogin.setOnClickListener(this);
		btnIndexRegister = findViewById(R.id.btn_index_register);
		btnIndexRegister.setOnClickListener(this);
		tvIndexHyphen = findViewById(R.id.tv_index_hyphen);

		ibIndexChannelGoogle = findViewById(R.id.ib_index_channel_google);
		ibIndexChannelGoogle.setOnClickListener(this);
		ibIndexChannelFacebook = findViewById(R.id.ib_index_channel_facebook);
		ibIndexChannelFacebook.setOnClickListener(this);

		tvIndexTip = findViewById(R.id.tv_index_tip);
		ibIndexChannelEgls = findViewById(R.id.ib_index_channel_egls);
		ibIndexChannelEgls.setOnClickListener(this);
		ibIndexChannelWeChat = findViewById(R.id.ib_index_channel_wechat);
		ibIndexChannelWeChat.setOnClickListener(this);
		ibIndexChannelQQ = findViewById(R.id.ib_index_channel_qq);
		ibIndexChannelQQ.setOnClickListener(this);

		ivIndexLineLeft = findViewById(R.id.iv_index_line_left);
		ivIndexLineRight = findViewById(R.id.iv_index_line_right);
		tvIndexOR = findViewById(R.id.tv_index_or);
		btnIndexGuestLoginKR = findViewById(R.id.btn_index_guest_login_kr);
		btnIndexGuestLoginKR.setOnClickListener(this);
		ivIndexLineKR = findViewById(R.id.iv_index_line_kr);
		tvIndexWarningKR = findViewById(R.id.tv_index_warning_kr);
	}

	@Override
	protected void initData() {
		// Both checks send the user to the rules screen and finish before any player exists. In
		// the KR build the rules screen is skipped only when test mode and debug mode are both on.
		// In other builds test mode alone skips it.
		if (EglsBase.isKRPublishment()) {
			if (!PlatformConfig.isTestMode || !PlatformConfig.isDebugMode) {
				checkRulesIntent = new Intent(AGPIndexActivity.this, AGPCheckRulesActivity.class);
				startActivity(checkRulesIntent);
				finish();

				return;
			}
		} else {
			if (!PlatformConfig.isTestMode) {
				checkRulesIntent = new Intent(AGPIndexActivity.this, AGPCheckRulesActivity.class);
				startActivity(checkRulesIntent);
				finish();

				return;
			}
		}

		// Every login path in onClick and onCreate reuses this one instance, changing only its
		// account type before each call.
		mAGPPlayer = new PlayerInfo();
	}

	@Override
	protected void changeUI(View localView) {
		// Fast login mode hides the whole frame, because onCreate logs in without user input.
		if (!PlatformConfig.isFastLoginMode()) {
			// Only VISIBLE or GONE is set on each button, so any view not named in a branch keeps
			// whatever visibility the layout gives it. CN offers the Egls channel, optional WeChat
			// and QQ, and guest login, and hides the account and register buttons.
			if (EglsBase.isCNPublishment()) { // CN

				tvIndexTip.setVisibility(View.VISIBLE);
				ibIndexChannelEgls.setVisibility(View.VISIBLE);

				if (PlatformConfig.isWeChatSignInEnabled) {
					ibIndexChannelWeChat.setVisibility(View.VISIBLE);
				}
				if (PlatformConfig.isQQSignInEnabled) {
					ibIndexChannelQQ.setVisibility(View.VISIBLE);
				}

				ivIndexLineLeft.setVisibility(View.VISIBLE);
				ivIndexLineRight.setVisibility(View.VISIBLE);
				tvIndexOR.setVisibility(View.VISIBLE);
				ibIndexGuestLogin.setVisibility(View.VISIBLE);
				ivIndexGuestLogin.setVisibility(View.VISIBLE);
				tvIndexGuestLogin.setVisibility(View.VISIBLE);

				btnIndexAccountLogin.setVisibility(View.GONE);
				btnIndexRegister.setVisibility(View.GONE);
				tvIndexHyphen.setVisibility(View.GONE);

			} else if (EglsBase.isKRPublishment()) { // KR

				// KR shows optional Google and Facebook plus its own guest button, which onClick
				// handles like the regular guest button.
				if (PlatformConfig.isGoogleSignInEnabled) {
					ibIndexChannelGoogle.setVisibility(View.VISIBLE);
				}
				if (PlatformConfig.isFacebookSignInEnabled) {
					ibIndexChannelFacebook.setVisibility(View.VISIBLE);
				}

				btnIndexGuestLoginKR.setVisibility(View.VISIBLE);
				ivIndexLineKR.setVisibility(View.VISIBLE);
				tvIndexWarningKR.setVisibility(View.VISIBLE);

			} else { // Other

				// Other builds show optional Google and Facebook, guest login, and the account
				// login and register buttons.
				if (PlatformConfig.isGoogleSignInEnabled) {
					ibIndexChannelGoogle.setVisibility(View.VISIBLE);
				}
				if (PlatformConfig.isFacebookSignInEnabled) {
					ibIndexChannelFacebook.setVisibility(View.VISIBLE);
				}

				ibIndexGuestLogin.setVisibility(View.VISIBLE);
				ivIndexGuestLogin.setVisibility(View.VISIBLE);
				tvIndexGuestLogin.setVisibility(View.VISIBLE);
				btnIndexAccountLogin.setVisibility(View.VISIBLE);
				btnIndexRegister.setVisibility(View.VISIBLE);
				tvIndexHyphen.setVisibility(View.VISIBLE);

			}
		} else {

			clIndexFrame.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fast login mode skips the index screen entirely and logs in as a guest straight away,
		// with account type "0" as the guest button uses. While the rules screen is shown mAGPPlayer is
		// null and this screen is finishing: the index screen that the rules open logs in instead.
		if (PlatformConfig.isFastLoginMode()) {
			// The null check is how this method learns that initData took the rules path, so it
			// must stay ahead of the login call.
			if (null == mAGPPlayer) {
				return;
			}

			mAGPPlayer.setAccountType("0");
			AGPHelper.getInstance().login(AGPIndexActivity.this, PlatformConfig.isReady(), false, mAGPPlayer);

		} else {

			// The event is recorded only when the screen waits for the user to choose.
			AGPHelper.getInstance().getAppsFlyerHelper().trackEventOneCallLogin();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding the key fires only once. Back is always consumed, so
		// after a successful login it does nothing, and before one it reports a cancel and closes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			if (!isLogin) {

				if (null != AGPHelper.getInstance().getLoginProcessListener()) {
					AGPHelper.getInstance().getLoginProcessListener().onLoginCancel();
				}
				closeSelf();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
		// The progress indicator is hidden for every response. Only SUCCESS closes the screen, so
		// on any other response the user stays here and can pick again.
		hideProgress();

		if (responseAction == Action.Response.SUCCESS.ordinal()) {
			isLogin = true;

			closeSelf();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes are enum ordinals, matching the ones passed to startActivityForResult in
		// onClick.
		if (requestCode == Action.Client.LOGIN_EGLS.ordinal()) { // LOGIN_EGLS

			if (resultCode == Action.Client.LOGIN_EGLS_SUCCESS.ordinal()) {
				// A successful login in the child screen closes this one too, so the user lands
				// back in the caller.
				closeSelf();

			} else if (resultCode == Action.Client.LOGIN_EGLS_CANCEL.ordinal()) {
				// On cancel, the frame hidden in onClick comes back. Any other result code leaves
				// it hidden.
				clIndexFrame.setVisibility(View.VISIBLE);
			}

		} else if (requestCode == Action.Client.REGISTER.ordinal()) { // REGISTER

			// Registration reports success with the login success code, not a register-specific
			// one.
			if (resultCode == Action.Client.LOGIN_EGLS_SUCCESS.ordinal()) {
				closeSelf();

			} else if (resultCode == Action.Client.REGISTER_CANCEL.ordinal()) {
				// On register cancel, the frame that onClick hid before opening the register
				// screen is shown again.
				clIndexFrame.setVisibility(View.VISIBLE);
			}
		}
	}

	private void closeSelf() {

		finish();
	}

	@Override
	public void onClick(View localView) {

		// The KR and non-KR branches do the same thing: the listener is told of the cancel only if
		// one is set, and the screen always closes.
		if (localView.equals(ibIndexClose)) { // EGLSIndexClose

			if (EglsBase.isKRPublishment()) {
				if (null != AGPHelper.getInstance().getLoginProcessListener()) {
					AGPHelper.getInstance().getLoginProcessListener().onLoginCancel();
				}
			} else {
				if (null != AGPHelper.getInstance().getLoginProcessListener()) {
					AGPHelper.getInstance().getLoginProcessListener().onLoginCancel();
				}
			}

			closeSelf();

		} else if (localView.equals(ibIndexChannelEgls) || localView.equals(btnIndexAccountLogin)) { // open egls login

			Intent loginEglsIntent = new Intent(AGPIndexActivity.this, AGPAccountLoginActivity.class);
			// The frame is hidden only after the child starts. onActivityResult shows it again if
			// the child is cancelled.
			startActivityForResult(loginEglsIntent, Action.Client.LOGIN_EGLS.ordinal());
			clIndexFrame.setVisibility(View.GONE);

		} else if (localView.equals(btnIndexRegister)) { // open register

			Intent registerIntent = new Intent(AGPIndexActivity.this, AGPNewAccountActivity.class);
			// The register screen receives the request code as the extra clientAction as well as
			// the request code itself.
			registerIntent.putExtra("clientAction", Action.Client.REGISTER.ordinal());
			startActivityForResult(registerIntent, Action.Client.REGISTER.ordinal());
			clIndexFrame.setVisibility(View.GONE);

		} else if (localView.equals(ibIndexGuestLogin) || localView.equals(btnIndexGuestLoginKR) ) { // guest

			// Each direct login sets the shared player's account type and calls login with the
			// same arguments; only the type string differs between branches. The result arrives in
			// handleResultFromPlatform.
			mAGPPlayer.setAccountType("0");
			AGPHelper.getInstance().login(AGPIndexActivity.this, PlatformConfig.isReady(), false, mAGPPlayer);

		} else if (localView.equals(ibIndexChannelWeChat)) { // WX
			mAGPPlayer.setAccountType("4");
			AGPHelper.getInstance().login(AGPIndexActivity.this, PlatformConfig.isReady(), false, mAGPPlayer);

		} else if (localView.equals(ibIndexChannelQQ)) { // QQ
			mAGPPlayer.setAccountType("5");
			AGPHelper.getInstance().login(AGPIndexActivity.this, PlatformConfig.isReady(), false, mAGPPlayer);

		} else if (localView.equals(ibIndexChannelGoogle)) { // GOOGLE
			mAGPPlayer.setAccountType("2");
			AGPHelper.getInstance().login(AGPIndexActivity.this, PlatformConfig.isReady(), false, mAGPPlayer);

		} else if (localView.equals(ibIndexChannelFacebook)) { // FACEBOOK
			mAGPPlayer.setAccountType("3");
			AGPHelper.getInstance().login(AGPIndexActivity.this, PlatformConfig.isReady(), false, mAGPPlayer);

		}
	}

}
