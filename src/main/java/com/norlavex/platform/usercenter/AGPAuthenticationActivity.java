/*
 * Runs the real-name authentication dialog. initViews wires the close and submit buttons to
 * onClick. A submit sends the entered name and number to NativeManager. The platform's reply
 * arrives in handleResultFromPlatform, which sets a client action ordinal as the activity result
 * and finishes. isComplete gates both the request and what the back key reports.
 */
package com.norlavex.platform.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norlavex.agp.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.support.base.Action;
import com.norlavex.support.utils.LogUtil;

public class AGPAuthenticationActivity extends AGPBaseActivity implements View.OnClickListener {

    /**
     * 关闭当前窗口，即退出实名认证弹出窗口
     */

    private void closeSelf() {

        finish();

    }

    /**
     * 关闭按钮
     */
    private ImageButton ibAuthenticationClose;

    /**
     * 输入框，真实姓名
     */
    private EditText etAuthenticationRealName;

    /**
     * 输入框，实名认证号码
     */
    private EditText etAuthenticationNumber;

    /**
     * 确认按钮
     */
    private Button btnAuthenticationSubmit;

    /**
     * Checked before sending the verification request and on back press; while false, back reports
     * cancel and closes the dialog.
     */
    private boolean isComplete = false;

    @Override
    protected void changeUI(View view) {

    }


    @Override
    protected void handleResultFromPlatform(int state, int requestAction,
                                            int responseAction, String msg) {

        Action.Client actionResult;
        // Only the SUCCESS ordinal counts as success; any other responseAction maps to
        // REAL_NAME_AUTHENTICATION_FAILED. Both branches hide the progress shown by the submit
        // click.
        if (responseAction == Action.Response.SUCCESS.ordinal()) {
            actionResult = Action.Client.REAL_NAME_AUTHENTICATION_SUCCESS;
            hideProgress();
        } else {
            actionResult = Action.Client.REAL_NAME_AUTHENTICATION_FAILED;
            hideProgress();
        }
        // The caller receives the enum ordinal as the result code, set before finish so it is
        // delivered.
        setResult(actionResult.ordinal());
        // The platform's message is toasted whatever the outcome.
        LogUtil.toast(this, msg);
        closeSelf();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        setContentView(R.layout.egls_agp_authentication_layout);

        ibAuthenticationClose = findViewById(R.id.ib_authentication_close);
        ibAuthenticationClose.setOnClickListener(this);
        etAuthenticationRealName = findViewById(R.id.et_authentication_realname);
        etAuthenticationNumber = findViewById(R.id.et_authentication_number);
        btnAuthenticationSubmit = findViewById(R.id.btn_authentication_submit);
        btnAuthenticationSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // The close button finishes without setting a result code here.
        if (v.equals(ibAuthenticationClose)) {
            closeSelf();
        } else if (v.equals(btnAuthenticationSubmit)) {
            String realName = etAuthenticationRealName.getText().toString();
            String number = etAuthenticationNumber.getText().toString();

            showProgress();
            // Empty fields are passed on as empty strings rather than blocked, leaving validation
            // to the native request.
            if (TextUtils.isEmpty(realName)) {
                realName = "";
            }
            if (TextUtils.isEmpty(number)) {
                number = "";
            }

            if (!isComplete) {
                // 调用实名认证
                NativeManager.requestEglsIdentityCardVerify(realName, number);
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, so a held, repeating key does not
        // set the result twice.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // When isComplete, the success result is set but the window stays open; the event is
            // consumed either way.
            if (isComplete) {
                setResult(Action.Client.REAL_NAME_AUTHENTICATION_SUCCESS
                        .ordinal());
            } else {
                // 关闭窗口 手动退出实名
                setResult(Action.Client.REAL_NAME_AUTHENTICATION_CANCEL.ordinal());
                closeSelf();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
