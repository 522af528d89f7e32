/*
 * Walks a user through resetting a password by email or by mobile number. initData reads the mode
 * from the launching intent and creates a 60-second countdown. The verify button checks the
 * account format, requests a captcha and starts the countdown, which keeps that button disabled
 * while it runs. The confirm button sends the reset request and shows progress, and
 * handleResultFromPlatform handles the outcome. On a successful reset-by-mail result, the local
 * player row for the account is found and its stored password is cleared before the screen closes.
 */
package com.norlavex.platform.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.database.DatabaseManager;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.R;
import com.norlavex.support.base.Action;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

/**
 * FindActivity
 */
public class AGPFindActivity extends AGPBaseActivity implements View.OnClickListener {

	private ImageButton ibFindClose;
	private EglsAutoScaleMinSizeTextView asmstvFindVerify;
	private Button btnFindConfirm;
	private EditText etFindAccount, etFindVerify;
	private ImageView ivFindAccount, ivFindVerify;
	
	/**
	 * Created in initData, started by each accepted captcha request, and cancelled in onDestroy,
	 * so initData has to run before either of those.
	 */
	private TimeCount mTimeCount = null;
	/**
	 * This flag and the next one come from the launching intent; AGPForgetActivity always sets
	 * exactly one of them to true.
	 */
	private boolean isFindByEmail = false;
	private boolean isFindByMobile = false;
	private boolean isFindSuccess = false;
	/**
	 * Kept as a field because handleResultFromPlatform needs the account later to find the
	 * matching local player row.
	 */
	private String userAccount, verificationCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		mTimeCount.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void initData() {
		isFindByEmail = getIntent().getBooleanExtra("isFindByEmail", false);
		isFindByMobile = getIntent().getBooleanExtra("isFindByMobile", false);
		
		// One tick every 1000 ms for 60000 ms; onTick shows whole seconds by integer division, so
		// 59400 ms remaining displays as 59.
		mTimeCount = new TimeCount(60000, 1000);
	}
	
	@Override
	protected void initViews() {
		setContentView(com.norlavex.agp.R.layout.egls_agp_find_layout);
		
		ibFindClose = findViewById(com.norlavex.agp.R.id.ib_find_close);
		ibFindClose.setOnClickListener(this);
		asmstvFindVerify = findViewById(com.norlavex.agp.R.id.asmstv_find_verify);
		asmstvFindVerify.setOnClickListener(this);
		btnFindConfirm = findViewById(com.norlavex.agp.R.id.btn_find_confirm);
		btnFindConfirm.setOnClickListener(this);
		etFindAccount = findViewById(com.norlavex.agp.R.id.et_find_account);
		etFindVerify = findViewById(com.norlavex.agp.R.id.et_find_verify);
		ivFindAccount = findViewById(com.norlavex.agp.R.id.iv_find_account);
		ivFindVerify = findViewById(com.norlavex.agp.R.id.iv_find_verify);
	}
	
	@Override
	protected void changeUI(View v) {
		// Mobile is checked first, so if both flags were true the mobile icons would win.
		if (isFindByMobile) {
			ivFindAccount.setBackground(getResources().getDrawable(R.drawable.kr_117_1));
			ivFindVerify.setBackground(getResources().getDrawable(R.drawable.kr_112_1));
		} else if (isFindByEmail) {
			ivFindAccount.setBackground(getResources().getDrawable(R.drawable.kr_114_1));
			ivFindVerify.setBackground(getResources().getDrawable(R.drawable.kr_118_1));
		}
	}
	
	@Override
	protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
		// Every captcha-send result is only toasted; the countdown is not stopped when the send
		// fails.
		if (requestAction == Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal()) {
			LogUtil.toast(this, message);
		}
		else if (requestAction == Action.Request.RESET_PASSWORD_MAIL.ordinal() && responseAction == Action.Response.SUCCESS.ordinal()) {
			AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_13));
			
			// Runs only for a successful reset-by-mail result; a failed reset is shown below.
			DatabaseManager databaseManager = new DatabaseManager(this);
			String userAccountField = null;
			
			Cursor cursor = null;
			// The encoded account is matched against user_account, then extra_1, then extra_2; the
			// first column with a row becomes the column used by the update below, and each cursor
			// is closed before the next query.
			cursor = databaseManager.queryPlayer("user_account", AppUtil.enCode(userAccount));
			if(cursor != null && cursor.moveToFirst()){
				userAccountField = "user_account";
			}
			if (cursor != null) cursor.close();
			if (userAccountField == null) {
				cursor = databaseManager.queryPlayer("extra_1", AppUtil.enCode(userAccount));
				if(cursor != null && cursor.moveToFirst())
					userAccountField = "extra_1";
				if (cursor != null) cursor.close();
			}
			if (userAccountField == null) {
				cursor = databaseManager.queryPlayer("extra_2", AppUtil.enCode(userAccount));
				if(cursor != null && cursor.moveToFirst())
					userAccountField = "extra_2";
				if (cursor != null) cursor.close();
			}

			ContentValues values = new ContentValues();
			// Only the stored password is blanked; the row itself and the account value stay.
			values.put("user_password", "");
			databaseManager.updatePlayer(values, userAccountField, new String[]{AppUtil.enCode(userAccount)});
			
			databaseManager.close();
			
			isFindSuccess = true;
			hideProgress();
			
			LogUtil.toast(this, message);
			closeSelf();
		}
		else if (requestAction == Action.Request.RESET_PASSWORD_MAIL.ordinal()) {
			// A failed reset hides the progress shown by the confirm click and leaves the screen
			// open for another try.
			hideProgress();
			LogUtil.toast(this, message);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ibFindClose)) {
			closeSelf();
		}
		else if (v.equals(asmstvFindVerify)) {
			userAccount = etFindAccount.getText().toString();
			
			// Every path that reaches the toast at the end of this branch has set this to a real
			// message id.
			int messageId = 0;
			
			// For example, an empty field shows tip 10 and sends no request.
			if (TextUtils.isEmpty(userAccount)) {
				messageId = com.norlavex.agp.R.string.egls_agp_sys_tip_10;
			}
			else {
				// In email mode an address that passes isEmail starts the countdown and asks for a
				// MAIL captcha; any other text gets tip 22.
				if (isFindByEmail) {
					if (FormatUtil.isEmail(userAccount)) {
						mTimeCount.start();
						NativeManager.requestEglsCaptchaSend(userAccount, "MAIL", Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal() + "");
					} else {
						LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_22));
					}
				} 
				// Email-only mode stops here, so the mobile check below never adds a second
				// message.
				if (!isFindByMobile) {
					return;
				}
				// In mobile mode a valid number starts the countdown and asks for a MOBILE
				// captcha; an invalid one falls through to the tip 21 toast.
				if (FormatUtil.isPhoneNumber(userAccount)) {
					mTimeCount.start();
					NativeManager.requestEglsCaptchaSend(userAccount, "MOBILE", Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal() + "");
					return;
				} else {
					messageId = com.norlavex.agp.R.string.egls_agp_sys_tip_21;
				}
			}
			
			LogUtil.toast(this, getString(messageId));
		}
		else if (v.equals(btnFindConfirm)) {
			userAccount = etFindAccount.getText().toString();
			verificationCode = etFindVerify.getText().toString();
			int messageId = 0;
			
			// An empty account is reported at once; an empty code sets tip 11, which is shown at
			// the end.
			if (TextUtils.isEmpty(userAccount))
			{
				LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_10));
				return;
			}
			else if (TextUtils.isEmpty(verificationCode)) {
				messageId = com.norlavex.agp.R.string.egls_agp_sys_tip_11;
			}
			else {
				// Mode routing matches the verify branch, but a valid request also shows progress
				// instead of starting the countdown.
				if (isFindByEmail) {
					if (FormatUtil.isEmail(userAccount)) {
						NativeManager.requestEglsPasswordReset(userAccount, verificationCode);
						// The progress indicator stays up until the reset result arrives.
						showProgress();
						return;
					} else {
						LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_22));
					}
				} 
				if (!isFindByMobile) {
					return;
				}
				if (FormatUtil.isPhoneNumber(userAccount)) {
					NativeManager.requestEglsPasswordReset(userAccount, verificationCode);
					showProgress();
					return;
				} else {
					messageId = com.norlavex.agp.R.string.egls_agp_sys_tip_21;
				}
			}
			
			LogUtil.toast(this, getString(messageId));
		}
	}
	
	private void closeSelf() {
		finish();
	}
	
	/* 定义一个倒计时的内部类 */  
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔  
        }  
  
        /**
         * Makes the verify button clickable again and restores its normal background and text.
         */
        @Override  
        public void onFinish() {// 计时完毕时触发  
        	asmstvFindVerify.setClickable(true);
        	asmstvFindVerify.setBackgroundResource(R.drawable.kr_103_3);
        	asmstvFindVerify.setText(getString(com.norlavex.agp.R.string.egls_agp_find_text_2));
        }  
  
        @Override  
        public void onTick(long millisUntilFinished){// 计时过程显示  
        	asmstvFindVerify.setClickable(false);
        	asmstvFindVerify.setBackgroundResource(R.drawable.kr_103_3_1);
        	asmstvFindVerify.setText(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_34) + millisUntilFinished / 1000 
        			+ getString(com.norlavex.agp.R.string.egls_agp_sys_tip_35));
        }  
    }
}
