/*
 * Lets a user change the password of an account already stored on the device. initData reads
 * "userAccount" from the launching intent and fills a PlayerInfo from that account's database row.
 * initViews binds the close button, the three password fields and the submit button. Submit checks
 * the inputs and, if they pass, sends the old and new password through NativeManager. The reply
 * arrives later in handleResultFromPlatform, which on success saves the new password to the record
 * and database and finishes with a success result, while close finishes with a cancel result.
 */
package com.norlavex.platform.usercenter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norlavex.agp.R;
import com.norlavex.platform.banner.PlayerInfo;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.database.DatabaseManager;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.base.Action;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * 密码修改窗口，该窗口为用户提供修改账户密码的地方
 */
public class AGPModifyActivity extends AGPBaseActivity implements View.OnClickListener {

	// 当前用户信息
	private PlayerInfo tempAgpPlayer = null;

	// 关闭修改页面按钮
	private ImageButton ibModifyClose;

	// 旧密码
	private EditText etModifyOldPassword;
	// 新密码
	private EditText etModifyNewPassword;
	// 确认新密码
	private EditText etModifyConfirmPassword;

	// 提交按钮
	private Button btnModifySubmit;

	/**
	 * Kept as a field because the password typed on submit is needed again only when the
	 * platform's reply reaches handleResultFromPlatform; each submit click overwrites it.
	 */
	private String newPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void changeUI(View root) {
	}

	@Override
	protected void initData() {
		String userAccount = getIntent().getStringExtra("userAccount");
		// The PlayerInfo must exist before setModifyAGPPlayer runs, since that method calls
		// setters on it.
		tempAgpPlayer = new PlayerInfo();
		setModifyAGPPlayer(userAccount);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.egls_agp_modify_layout);

		// 关闭修改页面按钮
		ibModifyClose = findViewById(R.id.ib_modify_close);
		ibModifyClose.setOnClickListener(this);

		// 旧密码
		etModifyOldPassword = findViewById(R.id.et_modify_old_password);
		// 新密码
		etModifyNewPassword = findViewById(R.id.et_modify_new_password);
		// 确认新密码
		etModifyConfirmPassword = findViewById(R.id.et_modify_confirm_password);

		// 提交按钮
		btnModifySubmit = findViewById(R.id.btn_modify_submit);
		btnModifySubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(ibModifyClose)) {
			// The result code is the enum's ordinal, so the caller sees MODIFY_PASSWORD_CANCEL as
			// a plain int.
			setResult(Action.Client.MODIFY_PASSWORD_CANCEL.ordinal());
			closeSelf();
		} else if (view.equals(btnModifySubmit)) {
			String oldPassword = etModifyOldPassword.getText().toString();
			newPassword = etModifyNewPassword.getText().toString();
			String confirmNewPassword = etModifyConfirmPassword.getText()
					.toString();

			int checkResult = R.string.egls_agp_sys_tip_49;

			// Checks run in a fixed order and only the first failure shows a toast: empty old
			// gives tip_49, empty new gives tip_50, empty confirm gives tip_52, mismatch gives
			// tip_56, wrong old gives tip_55; for example old "a", new "b", confirm "c" stops at
			// tip_56.
			if (oldPassword != null && !oldPassword.equals("")) {
				if (newPassword != null && !newPassword.equals("")) {
					if (confirmNewPassword != null
							&& !confirmNewPassword.equals("")) {
						if (confirmNewPassword.equals(newPassword)) {
							String old_agp_player_password = tempAgpPlayer
									.getPassword();
							old_agp_player_password = AppUtil
									.deCode(old_agp_player_password);

							// The typed old password is compared with the stored one after passing
							// it through AppUtil.deCode; the request goes out only on a match, and
							// the activity stays open until the platform replies.
							if (old_agp_player_password.equals(oldPassword)) {
								NativeManager.requestEglsPasswordModify(oldPassword,
										newPassword);
							} else {
								checkResult = R.string.egls_agp_sys_tip_55;
								LogUtil.toast(this, getString(checkResult));
							}
						} else {
							checkResult = R.string.egls_agp_sys_tip_56;
							LogUtil.toast(this, getString(checkResult));
						}

					} else {
						checkResult = R.string.egls_agp_sys_tip_52;
						LogUtil.toast(this, getString(checkResult));
					}

				} else {
					checkResult = R.string.egls_agp_sys_tip_50;
					LogUtil.toast(this, getString(checkResult));
				}

			} else {
				checkResult = R.string.egls_agp_sys_tip_49;
				LogUtil.toast(this, getString(checkResult));
			}


		}
	}

	@Override
	protected void handleResultFromPlatform(int state,
											int requestAction, int responseAction, String msg) {
		// Replies to any other request action are ignored here.
		if (requestAction == Action.Request.CHANGE_PASSWORD.ordinal()) {

			if (responseAction == Action.Response.SUCCESS.ordinal()) {
				AGPDebugUtil.printInfo(this.getString(R.string.egls_agp_sys_tip_57));

				// The field saved on submit becomes the player's password before the record is
				// written to the database.
				tempAgpPlayer.setPassword(newPassword, true);

				// The calls run in the order clearLast, replaceLast with the account,
				// replacePlayer with the updated record, and the manager is closed after the last
				// write.
				DatabaseManager dm = new DatabaseManager(this);
				dm.clearLast();
				dm.replaceLast(tempAgpPlayer.getEglsAccount());
				dm.replacePlayer(tempAgpPlayer);
				dm.close();

				LogUtil.toast(this, this.getString(R.string.egls_agp_sys_tip_53));

				setResult(Action.Client.MODIFY_PASSWORD_SUCCESS.ordinal());
				closeSelf();

			} else {
				// On failure the activity stays open and shows the platform's message, so the user
				// can correct the fields and submit again.
				LogUtil.toast(this, msg);
			}

		}
	}

	/**
	 * Only finishes the activity; callers set the result first so it is delivered.
	 */
	private void closeSelf() {
		finish();
	}

	/**
	 * 设置需要修改密码的用户对象
	 */
	private void setModifyAGPPlayer(String userAccount) {
		DatabaseManager dm = new DatabaseManager(this);
		// The lookup matches the user_account column, and only the first row of the result is
		// read.
		Cursor queryAccountResult = dm.queryPlayer("user_account",
				userAccount);

		// With no matching row the PlayerInfo keeps its default values.
		if (queryAccountResult.moveToFirst()) {
			String accountType = queryAccountResult.getString(queryAccountResult
					.getColumnIndex("account_type"));
			tempAgpPlayer.setAccountType(accountType);

			String loginType = queryAccountResult.getString(queryAccountResult
					.getColumnIndex("login_type"));
			tempAgpPlayer.setLoginType(loginType);

			tempAgpPlayer.setUsername(userAccount, false);

			String eglsAccount = queryAccountResult.getString(queryAccountResult
					.getColumnIndex("egls_account"));
			tempAgpPlayer.setEglsAccount(eglsAccount, false);

			String password = queryAccountResult.getString(queryAccountResult
					.getColumnIndex("user_password"));
			tempAgpPlayer.setPassword(password, false);

			String eglsUid = queryAccountResult.getString(queryAccountResult
					.getColumnIndex("egls_uid"));
			tempAgpPlayer.setEglsUid(eglsUid);

			String channelUid = queryAccountResult.getString(queryAccountResult
					.getColumnIndex("channel_uid"));
			tempAgpPlayer.setChannelUid(channelUid);

			String eglsToken = queryAccountResult.getString(queryAccountResult
					.getColumnIndex("egls_token"));
			tempAgpPlayer.setEglsToken(eglsToken);

			String channelToken = queryAccountResult.getString(queryAccountResult
					.getColumnIndex("channel_token"));
			tempAgpPlayer.setChannelToken(channelToken);

		}

		if (queryAccountResult != null) {
			queryAccountResult.close();
		}

		dm.close();
	}
}
