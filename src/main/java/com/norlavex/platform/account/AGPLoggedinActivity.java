/*
 * Login screen that offers the last joined account for one-tap login, or a panel of sign-in
 * channels, with a separate set of widgets for Korean publishment. initData reads the last joined
 * player and the stored player list from DatabaseManager and decides whether the frame is visible.
 * changeUI then switches between the last-account view and the channel panel according to
 * isSelectChannel. Logins go through AGPHelper, whose outcome handleResultFromPlatform handles,
 * while sub-screens for account login, registration and picking a stored account report back
 * through onActivityResult. Each finish of this screen goes through closeSelf, which resets the
 * ready flag in auto or fast login mode.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.platform.banner.PlayerInfo;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.FloatBannerManager;
import com.norlavex.platform.components.PlatformConfig;
import com.norlavex.platform.database.DatabaseManager;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.support.R;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;

import java.util.ArrayList;

public class AGPLoggedinActivity extends AGPBaseActivity implements View.OnClickListener
{
	/**
	 * Container for the whole screen; it is hidden while the existing-account picker is open and
	 * shown again when a sub-screen is cancelled.
	 */
	private ConstraintLayout clLoggedinFrame;
	private ImageButton ibLoggedinClose;
	private ImageView ivLoggedinChannelLast;
	private TextView tvLoggedinNicknameLast;
	private Button btnLoggedinConfirm;
	private Button btnLoggedinChannel;
	private TextView tvLoggedinHyphen;
	private Button btnLoggedinRegister;
	private TextView tvLoggedinTip;
	private ImageButton ibLoggedinChannelGuest;
	private ImageButton ibLoggedinChannelEgls;
	private ImageButton ibLoggedinChannelWeChat;
	private ImageButton ibLoggedinChannelQQ;
	private ImageButton ibLoggedinChannelGoogle;
	private ImageButton ibLoggedinChannelFacebook;

	/**
	 * Korean publishment widgets; only the KR branch of changeUI touches them, and the channel
	 * buttons among them share onClick branches with their non-KR counterparts.
	 */
	private ImageButton ibLoggedinChannelGoogleKR;
	private ImageButton ibLoggedinChannelFacebookKR;
	private Button btnLoggedinGuestLoginKR;
	private ImageView ivLoggedinLineKR;
	private TextView tvLoggedinWarningKR;

	/**
	 * The last joined account, rebuilt from queryJoined in setLoggedinAGPPlayer and replaced by
	 * the account chosen in the existing-account picker; its fields stay unset when no joined row
	 * exists.
	 */
	private PlayerInfo lastAGPPlayer = null;
	/**
	 * Built fresh for each channel click and carrying only the account type, plus a nickname for
	 * guest login.
	 */
	private PlayerInfo otherAGPPlayer = null;
	/**
	 * Stored accounts from queryPlayersByType, passed whole to AGPExistAccountActivity; the
	 * position the picker returns indexes into this same list.
	 */
	private ArrayList<PlayerInfo> eglsAgpPlayerList;
	/**
	 * True while the channel panel replaces the last-account view; read from the launching intent,
	 * set by the channel button, and cleared by close or back outside KR.
	 */
	private boolean isSelectChannel = false;
	/**
	 * Set only in handleResultFromPlatform; once it is true the back key is consumed without
	 * closing the screen.
	 */
	private boolean isLogin = false;
	/**
	 * When false, changeUI hides the frame and skips all other layout work.
	 */
	private boolean isVisible = true;
	/**
	 * Nickname column of the joined row; changeUI shows it in preference to the decoded username
	 * when it is not empty.
	 */
	private String lastNickName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FloatBannerManager.getInstance().hide();
        // In auto or fast login mode before the platform is ready, the last account is logged in
        // at once with no user input, which is why initData keeps the frame hidden in that case.
        if(!isSelectChannel &&
                ((PlatformConfig.isAutoLoginMode() && !PlatformConfig.isReady()) ||
                        (PlatformConfig.isFastLoginMode() && !PlatformConfig.isReady())))
            lastAccountLogin();
	}

	@Override
	protected void initData() {
		if(getIntent() != null)
		{
			// Defaults to false when the extra is absent, which selects the last-account view.
			isSelectChannel = getIntent().getBooleanExtra("isSelectChannel", false);
		}
		// Order matters: auto or fast login mode hides the frame, but a ready platform or an explicit
		// channel selection turns it back on, so the later checks win.
		if(PlatformConfig.isAutoLoginMode() ||
				PlatformConfig.isFastLoginMode())
		{
			isVisible = false;
		}
		if(PlatformConfig.isReady())
		{
			isVisible = true;
		}
		if(isSelectChannel)
		{
			isVisible = true;
		}
		// The last joined player is loaded before the stored list; setLoggedinAGPPlayer also hands
		// that player to AGPHelper.setAccountData.
		setLoggedinAGPPlayer();
		setExistEglsAGPPlayer();
	}

	@Override
	protected void initViews()
	{
		// Every clickable widget is bound to this activity, and onClick tells them apart by
		// comparing the view against these fields.
		setContentView(com.norlavex.agp.R.layout.egls_agp_loggedin_layout);
		clLoggedinFrame = findViewById(com.norlavex.agp.R.id.cl_loggedin_frame);

		ibLoggedinClose = findViewById(com.norlavex.agp.R.id.ib_loggedin_close);
		ibLoggedinClose.setOnClickListener(this);
		
		ivLoggedinChannelLast = findViewById(com.norlavex.agp.R.id.iv_loggedin_channel_last);
		tvLoggedinNicknameLast = findViewById(com.norlavex.agp.R.id.tv_loggedin_nickname_last);
		btnLoggedinConfirm = findViewById(com.norlavex.agp.R.id.btn_loggedin_confirm);
		btnLoggedinConfirm.setOnClickListener(this);
		btnLoggedinChannel = findViewById(com.norlavex.agp.R.id.btn_loggedin_channel);
		btnLoggedinChannel.setOnClickListener(this);
		tvLoggedinHyphen = findViewById(com.norlavex.agp.R.id.tv_loggedin_hyphen);
		btnLoggedinRegister = findViewById(com.norlavex.agp.R.id.btn_loggedin_register);
		btnLoggedinRegister.setOnClickListener(this);

		tvLoggedinTip = findViewById(com.norlavex.agp.R.id.tv_loggedin_tip);
		ibLoggedinChannelGuest = findViewById(com.norlavex.agp.R.id.ib_loggedin_channel_guest);
		ibLoggedinChannelGuest.setOnClickListener(this);
		ibLoggedinChannelEgls = findViewById(com.norlavex.agp.R.id.ib_loggedin_channel_egls);
		ibLoggedinChannelEgls.setOnClickListener(this);
		ibLoggedinChannelWeChat = findViewById(com.norlavex.agp.R.id.ib_loggedin_channel_wechat);
		ibLoggedinChannelWeChat.setOnClickListener(this);
		ibLoggedinChannelQQ = findViewById(com.norlavex.agp.R.id.ib_loggedin_channel_qq);
		ibLoggedinChannelQQ.setOnClickListener(this);
		ibLoggedinChannelGoogle = findViewById(com.norlavex.agp.R.id.ib_loggedin_channel_google);
		ibLoggedinChannelGoogle.setOnClickListener(this);
		ibLoggedinChannelFacebook = findViewById(com.norlavex.agp.R.id.ib_loggedin_channel_facebook);
		ibLoggedinChannelFacebook.setOnClickListener(this);

		ibLoggedinChannelGoogleKR = findViewById(com.norlavex.agp.R.id.ib_loggedin_channel_google_kr);
		ibLoggedinChannelGoogleKR.setOnClickListener(this);
		ibLoggedinChannelFacebookKR = findViewById(com.norlavex.agp.R.id.ib_loggedin_channel_facebook_kr);
		ibLoggedinChannelFacebookKR.setOnClickListener(this);

		btnLoggedinGuestLoginKR = findViewById(com.norlavex.agp.R.id.btn_loggedin_guest_login_kr);
		btnLoggedinGuestLoginKR.setOnClickListener(this);
		ivLoggedinLineKR = findViewById(com.norlavex.agp.R.id.iv_loggedin_line_kr);
		tvLoggedinWarningKR = findViewById(com.norlavex.agp.R.id.tv_loggedin_warning_kr);
	}

	@Override
	protected void changeUI(View view)
	{
		// Example: auto login mode, platform not ready and no channel extra leave isVisible false,
		// so only the frame is hidden and nothing below runs.
		if(isVisible){
			clLoggedinFrame.setVisibility(View.VISIBLE);
		}else{
			clLoggedinFrame.setVisibility(View.GONE);
			return;
		}

		if(EglsBase.isKRPublishment())
		{
			// Korean publishment always shows guest login, the divider and the warning; Google and
			// Facebook appear only when their sign-in switches are on.
			if(PlatformConfig.isGoogleSignInEnabled)
				ibLoggedinChannelGoogleKR.setVisibility(View.VISIBLE);
			if(PlatformConfig.isFacebookSignInEnabled)
				ibLoggedinChannelFacebookKR.setVisibility(View.VISIBLE);
			btnLoggedinGuestLoginKR.setVisibility(View.VISIBLE);
			ivLoggedinLineKR.setVisibility(View.VISIBLE);
			tvLoggedinWarningKR.setVisibility(View.VISIBLE);
		}
		else
		{
			// Last-account view: the channel panel is hidden and the last account is shown with
			// the confirm, channel and register buttons.
			if(!isSelectChannel)
			{
				tvLoggedinTip.setVisibility(View.GONE);
				ibLoggedinChannelGuest.setVisibility(View.GONE);
				ibLoggedinChannelEgls.setVisibility(View.GONE);
				ibLoggedinChannelWeChat.setVisibility(View.GONE);
				ibLoggedinChannelQQ.setVisibility(View.GONE);
				ibLoggedinChannelGoogle.setVisibility(View.GONE);
				ibLoggedinChannelFacebook.setVisibility(View.GONE);

				ivLoggedinChannelLast.setVisibility(View.VISIBLE);
				tvLoggedinNicknameLast.setVisibility(View.VISIBLE);
				btnLoggedinConfirm.setVisibility(View.VISIBLE);
				btnLoggedinChannel.setVisibility(View.VISIBLE);
				tvLoggedinHyphen.setVisibility(View.VISIBLE);
				btnLoggedinRegister.setVisibility(View.VISIBLE);

				String nickName;
				// Falls back to the decoded stored username when the joined row has no nickname;
				// emails and phone numbers are then masked by FormatUtil before display.
				if(FormatUtil.isEmpty(lastNickName))
					nickName = AppUtil.deCode(lastAGPPlayer.getUsername());
				else
					nickName = lastNickName;
				if(FormatUtil.isEmail(nickName))
					nickName = FormatUtil.hideEmail(nickName);
				else if(FormatUtil.isPhoneNumber(nickName))
					nickName = FormatUtil.hidePhoneNumber(nickName);
				// The icon below follows the type codes that the channel buttons in onClick
				// assign: "0" guest, "4" WeChat, "5" QQ, "2" Google, "3" Facebook; "1" has its own
				// icon, and an unmatched type keeps whatever image the view already holds.
				tvLoggedinNicknameLast.setText(nickName);
				// the account type of the last player picks the channel icon
				if("0".equals(lastAGPPlayer.getAccountType()))
					ivLoggedinChannelLast.setImageResource(R.drawable.kr_76);
				else if("1".equals(lastAGPPlayer.getAccountType()))
					ivLoggedinChannelLast.setImageResource(R.drawable.kr_75);
                else if("4".equals(lastAGPPlayer.getAccountType()))
                    ivLoggedinChannelLast.setImageResource(R.drawable.kr_111);
                else if("5".equals(lastAGPPlayer.getAccountType()))
                    ivLoggedinChannelLast.setImageResource(R.drawable.kr_102);
				else if("2".equals(lastAGPPlayer.getAccountType()))
					ivLoggedinChannelLast.setImageResource(R.drawable.kr_70_1);
				else if("3".equals(lastAGPPlayer.getAccountType()))
					ivLoggedinChannelLast.setImageResource(R.drawable.kr_69);
			}
			else
			{
				// Channel panel: the last-account view is hidden, and the tip is shown with one
				// button per enabled channel.
				ivLoggedinChannelLast.setVisibility(View.GONE);
				tvLoggedinNicknameLast.setVisibility(View.GONE);
				btnLoggedinConfirm.setVisibility(View.GONE);
				btnLoggedinChannel.setVisibility(View.GONE);
				tvLoggedinHyphen.setVisibility(View.GONE);
				btnLoggedinRegister.setVisibility(View.GONE);

				// The guest button is left out when the last account is already a guest (type
				// "0"); the platform account button is always shown.
				tvLoggedinTip.setVisibility(View.VISIBLE);
                // Guest login
				if(!lastAGPPlayer.getAccountType().equals("0"))
					ibLoggedinChannelGuest.setVisibility(View.VISIBLE);
				ibLoggedinChannelEgls.setVisibility(View.VISIBLE);
                // WeChat login
				if(PlatformConfig.isWeChatSignInEnabled)
					ibLoggedinChannelWeChat.setVisibility(View.VISIBLE);
                // QQ login
                if(PlatformConfig.isQQSignInEnabled)
                    ibLoggedinChannelQQ.setVisibility(View.VISIBLE);
                // Google login
                if(PlatformConfig.isGoogleSignInEnabled)
					ibLoggedinChannelGoogle.setVisibility(View.VISIBLE);
                // Facebook login
                if(PlatformConfig.isFacebookSignInEnabled)
					ibLoggedinChannelFacebook.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
	    // The progress indicator is removed before any branch, so every outcome clears it.
	    hideProgress();
		// responseAction is matched against Action.Response ordinals.
		if(responseAction == Action.Response.SUCCESS.ordinal())
		{
			isLogin = true;
            closeSelf();
		}
		else if(responseAction == Action.Response.AUTHENTICATION_FAIL.ordinal())
		{
			isLogin = false;
			// A failed authentication falls back to the manual account login screen, whose result
			// comes back in onActivityResult under LOGIN_EGLS.
			startActivityForResult(new Intent(this, AGPAccountLoginActivity.class), Action.Client.LOGIN_EGLS.ordinal());
		}
		else
		{
			// Other errors close the screen only in auto or fast login mode, where the frame may
			// be hidden and there would be nothing to interact with; otherwise the user stays
			// here.
			if(PlatformConfig.isAutoLoginMode() ||
                    PlatformConfig.isFastLoginMode()) {
                closeSelf();
            }
		}
	}

    /**
     * Clears the ready flag in auto or fast login mode before finishing, so the next launch of
     * this screen auto-logs in again.
     */
    private void closeSelf(){
        if(PlatformConfig.isAutoLoginMode() ||
                PlatformConfig.isFastLoginMode()) {
            PlatformConfig.setReady(false);
        }
        this.finish();
    }

	private void lastAccountLogin(){
        // Passes the current ready flag, where the guest, WeChat and QQ buttons pass true; what
        // the two booleans mean is decided inside AGPHelper.
        AGPHelper.getInstance().login(this, PlatformConfig.isReady(),false, lastAGPPlayer);
    }

	private void setExistEglsAGPPlayer(){
		// Builds a new list on each call from every row of queryPlayersByType; a null or empty
		// cursor leaves the list empty, which makes the platform account button open the login
		// screen instead of the picker.
		eglsAgpPlayerList = new ArrayList<PlayerInfo>();
		DatabaseManager dbm = new DatabaseManager(this);
		Cursor cPlayers = dbm.queryPlayersByType();
		PlayerInfo agpPlayer;
		if (cPlayers != null && cPlayers.moveToFirst()) {
			do {
				agpPlayer = new PlayerInfo();
				String accountType =
						cPlayers.getString(cPlayers.getColumnIndex("account_type"));
				agpPlayer.setAccountType(accountType);
				String loginType =
						cPlayers.getString(cPlayers.getColumnIndex("login_type"));
				// Each column is read into the matching PlayerInfo field (extra_3 into the
				// nickname); this mapping must match setLoggedinAGPPlayer and its readers.
				agpPlayer.setLoginType(loginType);
				String userAccount =
						cPlayers.getString(cPlayers.getColumnIndex("user_account"));
				agpPlayer.setUsername(userAccount, false);
				String eglsAccount =
						cPlayers.getString(cPlayers.getColumnIndex("egls_account"));
				agpPlayer.setEglsAccount(eglsAccount, false);
				String loginPwd =
						cPlayers.getString(cPlayers.getColumnIndex("user_password"));
				agpPlayer.setPassword(loginPwd, false);
				String eglsUid =
						cPlayers.getString(cPlayers.getColumnIndex("egls_uid"));
				agpPlayer.setEglsUid(eglsUid);
				String channelUid =
						cPlayers.getString(cPlayers.getColumnIndex("channel_uid"));
				agpPlayer.setChannelUid(channelUid);
				String eglsToken =
						cPlayers.getString(cPlayers.getColumnIndex("egls_token"));
				agpPlayer.setEglsToken(eglsToken);
				String channelToken =
						cPlayers.getString(cPlayers.getColumnIndex("channel_token"));
				agpPlayer.setChannelToken(channelToken);
				String nickName =
						cPlayers.getString(cPlayers.getColumnIndex("extra_3"));
				agpPlayer.setNickname(nickName);
				eglsAgpPlayerList.add(agpPlayer);
			} while (cPlayers.moveToNext());
		}
		if (cPlayers != null){
			// The cursor and the database are closed once every row has been copied into
			// PlayerInfo objects, so the list stays usable afterwards.
			cPlayers.close();
		}
		dbm.close();
	}

	private void setLoggedinAGPPlayer(){
		// Starts from an empty PlayerInfo, so lastAGPPlayer is non-null after this call even when
		// no joined row exists; only the first row of queryJoined is read.
		lastAGPPlayer = new PlayerInfo();
		DatabaseManager dbm = new DatabaseManager(this);
		String accountType;
		Cursor cJoined = dbm.queryJoined();
		if (cJoined.moveToFirst())
		{
			accountType =
					cJoined.getString(cJoined.getColumnIndex("account_type"));
			lastAGPPlayer.setAccountType(accountType);
			String loginType =
					cJoined.getString(cJoined.getColumnIndex("login_type"));
			lastAGPPlayer.setLoginType(loginType);
			String userAccount =
					cJoined.getString(cJoined.getColumnIndex("user_account"));
			lastAGPPlayer.setUsername(userAccount, false);
			String eglsAccount =
					cJoined.getString(cJoined.getColumnIndex("egls_account"));
			lastAGPPlayer.setEglsAccount(eglsAccount, false);
			String loginPwd =
					cJoined.getString(cJoined.getColumnIndex("user_password"));
			lastAGPPlayer.setPassword(loginPwd, false);
			String eglsUid =
					cJoined.getString(cJoined.getColumnIndex("egls_uid"));
			lastAGPPlayer.setEglsUid(eglsUid);
			String channelUid =
					cJoined.getString(cJoined.getColumnIndex("channel_uid"));
			lastAGPPlayer.setChannelUid(channelUid);
			String eglsToken =
					cJoined.getString(cJoined.getColumnIndex("egls_token"));
			lastAGPPlayer.setEglsToken(eglsToken);
			String channelToken =
					cJoined.getString(cJoined.getColumnIndex("channel_token"));
			lastAGPPlayer.setChannelToken(channelToken);
			lastNickName =
					cJoined.getString(cJoined.getColumnIndex("extra_3"));
			lastAGPPlayer.setNickname(lastNickName);
			// AGPHelper receives the player only when a joined row was found.
			AGPHelper.getInstance().setAccountData(lastAGPPlayer);
		}
		if(cJoined != null) {
			cJoined.close();
		}
		dbm.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the three sub-screens are routed by request code, each compared as an
		// Action.Client ordinal.
		if(requestCode == Action.Client.SELECT_EXIST_ACCOUNT.ordinal()){
			if(resultCode == Action.Client.SELECT_EXIST_ACCOUNT_SUCCESS.ordinal()){
				// position indexes eglsAgpPlayerList, the same list sent to the picker, and the
				// chosen account is logged in at once; for example, picking the second entry
				// returns 1 and logs in eglsAgpPlayerList.get(1).
				int position = data.getIntExtra("position",0);
				lastAGPPlayer = eglsAgpPlayerList.get(position);
				lastAccountLogin();
			}else if(resultCode == Action.Client.SELECT_EXIST_ACCOUNT_ADD.ordinal()){
				// Adding an account from the picker opens manual login, whose result then comes
				// back under LOGIN_EGLS.
				startActivityForResult(new Intent(this, AGPAccountLoginActivity.class), Action.Client.LOGIN_EGLS.ordinal());
			}else{
				// Any other picker result shows the frame again, because onClick hid it before
				// opening the picker.
				clLoggedinFrame.setVisibility(View.VISIBLE);
			}
		}else if (requestCode == Action.Client.LOGIN_EGLS.ordinal()){
			if(resultCode == Action.Client.LOGIN_EGLS_SUCCESS.ordinal()){
                closeSelf();
			}else if(resultCode == Action.Client.LOGIN_EGLS_CANCEL.ordinal()){
				clLoggedinFrame.setVisibility(View.VISIBLE);
			}
		}else if (requestCode == Action.Client.REGISTER.ordinal()){
			// Registration reports with the same LOGIN_EGLS result codes as manual login.
			if(resultCode == Action.Client.LOGIN_EGLS_SUCCESS.ordinal()){
			    closeSelf();
			}else if(resultCode == Action.Client.LOGIN_EGLS_CANCEL.ordinal()){
				clLoggedinFrame.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only a non-repeated back press is handled here; once isLogin is true the press is
		// consumed with no action.
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (!isLogin)
			{
				// Outside KR, back from the channel panel returns to the last-account view and
				// makes confirm clickable again instead of closing; in every other case the login
				// listener, if set, gets onLoginCancel and the screen closes.
				if(isSelectChannel) {
					if(EglsBase.isKRPublishment()){
						if(AGPHelper.getInstance().getLoginProcessListener() != null) {
							AGPHelper.getInstance().getLoginProcessListener().onLoginCancel();
						}
					}else{
						btnLoggedinConfirm.setClickable(true);
						isSelectChannel = false;
						isVisible = true;
						changeUI(null);
						return true;
					}
				}else{
					if(AGPHelper.getInstance().getLoginProcessListener() != null) {
						AGPHelper.getInstance().getLoginProcessListener().onLoginCancel();
					}
				}
                closeSelf();
            }
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		if(v.equals(ibLoggedinClose))
		{
			// The close button follows the same rules as the back key, except that isLogin is not
			// checked.
			if(isSelectChannel) {
				if(EglsBase.isKRPublishment()){
					if(AGPHelper.getInstance().getLoginProcessListener() != null) {
						AGPHelper.getInstance().getLoginProcessListener().onLoginCancel();
					}
				}else {
					isSelectChannel = false;
					isVisible = true;
					changeUI(null);
					btnLoggedinConfirm.setClickable(true);
					return;
				}
			}else{
				if(AGPHelper.getInstance().getLoginProcessListener() != null) {
					AGPHelper.getInstance().getLoginProcessListener().onLoginCancel();
				}
			}
            closeSelf();
		}
		else if(v.equals(btnLoggedinRegister))
		{
			Intent newAccountIntent = new Intent(this, AGPNewAccountActivity.class);
			newAccountIntent.putExtra("clientAction", Action.Client.REGISTER.ordinal());
			startActivityForResult(newAccountIntent, Action.Client.REGISTER.ordinal());
		}
		else if(v.equals(btnLoggedinConfirm))
		{
			lastAccountLogin();
		}
		else if(v.equals(btnLoggedinChannel))
		{
			// Confirm stays unclickable while the channel panel is up; only leaving the panel
			// through close or back makes it clickable again.
			btnLoggedinConfirm.setClickable(false);
			isSelectChannel = true;
			changeUI(null);
		}
		else if(v.equals(ibLoggedinChannelGuest) || v.equals(btnLoggedinGuestLoginKR))
		{
			otherAGPPlayer = new PlayerInfo();
			// Guest login is account type "0" with the localized guest label as its nickname text.
			otherAGPPlayer.setNickname(getString(com.norlavex.agp.R.string.egls_agp_text_guest));
			otherAGPPlayer.setAccountType("0");
			// Guest login passes true for the flag that lastAccountLogin fills from
			// PlatformConfig.isReady().
			AGPHelper.getInstance().login(this, true,false, otherAGPPlayer);
		}
		else if(v.equals(ibLoggedinChannelEgls))
		{
			Intent intent;
			// With stored accounts the frame is hidden and the picker opens with the whole list;
			// with none, the manual login screen opens directly.
			if(eglsAgpPlayerList != null && eglsAgpPlayerList.size() > 0){
				intent = new Intent(this,AGPExistAccountActivity.class);
				intent.putExtra("eglsPlayerList",eglsAgpPlayerList);
				clLoggedinFrame.setVisibility(View.GONE);
				startActivityForResult(intent,Action.Client.SELECT_EXIST_ACCOUNT.ordinal());
			}else{
				intent = new Intent(this,AGPAccountLoginActivity.class);
				startActivityForResult(intent, Action.Client.LOGIN_EGLS.ordinal());
			}
		}
		else if(v.equals(ibLoggedinChannelWeChat))
		{
			otherAGPPlayer = new PlayerInfo();
			otherAGPPlayer.setAccountType("4");
            AGPHelper.getInstance().login(this, true,false, otherAGPPlayer);
		}
		else if(v.equals(ibLoggedinChannelQQ))
		{
			otherAGPPlayer = new PlayerInfo();
            otherAGPPlayer.setAccountType("5");
            AGPHelper.getInstance().login(this, true,false, otherAGPPlayer);
		}
		else if(v.equals(ibLoggedinChannelGoogle) || v.equals(ibLoggedinChannelGoogleKR))
		{
			otherAGPPlayer = new PlayerInfo();
			otherAGPPlayer.setAccountType("2");
			// When the Google games achievements session was initialised and the platform is
			// ready, it is signed out before the Google login starts.
			if(AGSManager.getGoogleGamesHelper().isInitAchievement() && PlatformConfig.isReady())
			{
				AGSManager.getGoogleGamesHelper().signOutAchievement();
			}
			if(EglsBase.isKRPublishment()) {
				// KR passes the current ready flag here, while other publishments pass true as the
				// other channel buttons do.
				AGPHelper.getInstance().login(this, PlatformConfig.isReady(),false, otherAGPPlayer);
			}else {
                AGPHelper.getInstance().login(this, true,false, otherAGPPlayer);
			}
		}
		else if(v.equals(ibLoggedinChannelFacebook) || v.equals(ibLoggedinChannelFacebookKR))
		{
			otherAGPPlayer = new PlayerInfo();
			otherAGPPlayer.setAccountType("3");
			// Same achievements sign-out as the Google branch, applied before the Facebook login.
			if(AGSManager.getGoogleGamesHelper().isInitAchievement() && PlatformConfig.isReady())
			{
				AGSManager.getGoogleGamesHelper().signOutAchievement();
			}
			if(EglsBase.isKRPublishment()) {
				AGPHelper.getInstance().login(this, PlatformConfig.isReady(),false, otherAGPPlayer);
			}else {
                AGPHelper.getInstance().login(this, true,false, otherAGPPlayer);
			}
		}
	}
}
