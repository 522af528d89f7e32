/*
 * Collects an account and password, rejects empty fields with a toast, and hands a PlayerInfo to
 * AGPHelper.login; the platform's replies come back through handleResultFromPlatform. Only a
 * successful QUERY_ACCOUNT reply, or a registration screen returning LOGIN_EGLS_SUCCESS, ends this
 * screen with that result. Close and back end it with LOGIN_EGLS_CANCEL, and isLogin keeps a later
 * back press from overwriting a success.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.banner.PlayerInfo;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.LogUtil;

/**
 * Account and password login. Returns LOGIN_EGLS_SUCCESS once the account query succeeds, or
 * LOGIN_EGLS_CANCEL when closed.
 */
public class AGPAccountLoginActivity extends AGPBaseActivity implements View.OnClickListener {

    private ImageButton ibAccountLoginClose;
    private ImageView ivAccountLoginAccount;
    private EditText etAccountLoginAccount;
    private EditText etAccountLoginPassword;
    private Button btnAccountLoginConfirm;
    private TextView tvAccountLoginForget;
    private TextView tvAccountLoginRegister;

    // 是否已登入
    private boolean isLogin = false;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_accountlogin_layout);
        ibAccountLoginClose = findViewById(R.id.ib_accountlogin_close);
        ibAccountLoginClose.setOnClickListener(this);
        ivAccountLoginAccount = findViewById(R.id.iv_accountlogin_account);
        etAccountLoginAccount = findViewById(R.id.et_accountlogin_account);
        etAccountLoginPassword = findViewById(R.id.et_accountlogin_password);
        btnAccountLoginConfirm = findViewById(R.id.btn_accountlogin_confirm);
        btnAccountLoginConfirm.setOnClickListener(this);
        tvAccountLoginForget = findViewById(R.id.tv_accountlogin_forget);
        tvAccountLoginForget.setOnClickListener(this);
        tvAccountLoginRegister = findViewById(R.id.tv_accountlogin_register);
        tvAccountLoginRegister.setOnClickListener(this);
    }

    @Override
    protected void changeUI(View view) {
        // CN accounts are mobile numbers, other regions use email addresses.
        ivAccountLoginAccount.setBackgroundResource(EglsBase.isCNPublishment() ? com.norlavex.support.R.drawable.kr_117_1 : com.norlavex.support.R.drawable.kr_114_1);
    }

    @Override
    protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
        // A login is complete only when the follow-up account query succeeds; a reply to the login
        // request itself never finishes the screen here.
        if (requestAction == Action.Request.QUERY_ACCOUNT.ordinal() && responseAction == Action.Response.SUCCESS.ordinal()) {
            isLogin = true;
            setResult(Action.Client.LOGIN_EGLS_SUCCESS.ordinal());
            finish();
        } else if (requestAction == Action.Request.LOGIN.ordinal()) {
            // AGPHelper has already shown the message: the password is asked for again.
            etAccountLoginPassword.setText("");
            etAccountLoginPassword.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration is started with REGISTER as its request code; when it reports
        // LOGIN_EGLS_SUCCESS, this screen passes the same result on to its own caller.
        if (requestCode == Action.Client.REGISTER.ordinal() && resultCode == Action.Client.LOGIN_EGLS_SUCCESS.ordinal()) {
            isLogin = true;
            setResult(Action.Client.LOGIN_EGLS_SUCCESS.ordinal());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first event of a held key. The key is consumed
        // even after a login, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!isLogin) {
                cancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(ibAccountLoginClose)) {
            cancel();
        } else if (view.equals(btnAccountLoginConfirm)) {
            String account = etAccountLoginAccount.getText().toString();
            String password = etAccountLoginPassword.getText().toString();
            // The account is checked before the password, so with both empty only the account tip
            // is shown.
            if (TextUtils.isEmpty(account)) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_10));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_2));
                return;
            }
            PlayerInfo player = new PlayerInfo();
            player.setUsername(account, true);
            player.setPassword(password, true);
            // Account type "1" falls to the default icon in AGPExistAccountActivity's channel
            // list.
            player.setAccountType("1");
            // The outcome is not returned here; it comes back through handleResultFromPlatform.
            AGPHelper.getInstance().login(this, false, false, player);
        } else if (view.equals(tvAccountLoginForget)) {
            // Started without a result, so returning from it leaves this screen as it was.
            startActivity(new Intent(this, AGPForgetActivity.class));
        } else if (view.equals(tvAccountLoginRegister)) {
            Intent intent = new Intent(this, AGPNewAccountActivity.class);
            // The extra and the request code carry the same REGISTER ordinal, and onActivityResult
            // matches on that request code.
            intent.putExtra("clientAction", Action.Client.REGISTER.ordinal());
            startActivityForResult(intent, Action.Client.REGISTER.ordinal());
        }
    }

    private void cancel() {
        setResult(Action.Client.LOGIN_EGLS_CANCEL.ordinal());
        finish();
    }
}
