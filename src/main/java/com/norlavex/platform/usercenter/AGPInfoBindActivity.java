/*
 * Runs the flow that binds a phone number or email to the signed-in account, or replaces one that
 * is already bound. initData reads the intent extras and decides whether a captcha step comes
 * first. changeUI renders the screen from the shared fields clientAction, isPassCaptcha and
 * bindInfo, and onClick sends requests through NativeManager. Results come back in
 * handleResultFromPlatform, keyed by Request ordinal. When the captcha passes, the screen switches
 * to entering a new contact; when a bind succeeds, the account data and the local database row are
 * updated and the activity finishes with a result code.
 */
package com.norlavex.platform.usercenter;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.LogWrapper;
import com.norlavex.platform.database.DatabaseManager;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.base.Action.Client;
import com.norlavex.support.base.Action.Request;
import com.norlavex.support.base.Action.Response;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

/**
 * The screen mode is clientAction compared against the ordinals of Client.BIND_MOBILE,
 * REBIND_MOBILE, BIND_EMAIL and REBIND_EMAIL. Any other value leaves changeUI(null) without
 * effect, and submit then sends no bind request.
 */
public class AGPInfoBindActivity extends AGPBaseActivity implements OnClickListener {

    /**
     * 邮箱/手机绑定倒计时工具
     */
    private class BindInfoCDT extends CountDownTimer {
        /**
         * Built once in initData as 60000 ms with a 1000 ms interval, so the button counts down
         * about one minute in one-second steps.
         */
        public BindInfoCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the button's clickability, background and label. handleResultFromPlatform also
         * calls this directly after cancel(), so the button resets as soon as the captcha passes.
         */
        @Override
        public void onFinish() {
            asmstvInfoBindGetVerifyCode.setClickable(true);
            asmstvInfoBindGetVerifyCode.setBackgroundResource(com.norlavex.support.R.drawable.kr_103_3);
            asmstvInfoBindGetVerifyCode.setText(getString(R.string.egls_agp_bindinfo_text_2));
        }

        /**
         * Keeps the button unclickable while the timer runs and shows the whole seconds left
         * between two string resources. For example, 42,700 ms remaining shows 42 because of
         * integer division.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            asmstvInfoBindGetVerifyCode.setClickable(false);
            asmstvInfoBindGetVerifyCode.setBackgroundResource(com.norlavex.support.R.drawable.kr_103_3_1);
            asmstvInfoBindGetVerifyCode.setText(getString(R.string.egls_agp_sys_tip_34) + millisUntilFinished / 1000
                    + getString(R.string.egls_agp_sys_tip_35));
        }
    }

    /**
     * Ordinal of a Client value taken from the intent extra, defaulting to 0. Every mode check
     * compares against Client ordinals, so the caller must pass the same enum's ordinal.
     */
    private int                   clientAction   = 0;
    /**
     * 是否换绑
     */
    private boolean               isChangeBindMode = false;
    /**
     * 用于存放传入的图片验证码
     */
    private String                captcha          = "";
    /**
     * 用于判断是否通过图片验证码验证
     */
    private boolean               isPassCaptcha    = false;
    /**
     * 是否绑定成功
     */
    private boolean               isBindFinished   = false;
    /**
     * 存放验证码输入框的验证码
     */
    private String                authCode         = "";
    /**
     * 存放输入框中绑定的手机号/邮箱
     */
    private String                bindInfo;
    /**
     * Replaced in initData by the "bind_mobile" extra, which is null when the extra is absent.
     * Emptiness is tested with FormatUtil.isEmpty, not by comparing with "".
     */
    private String                bindMobile       = "";
    /**
     * Replaced in initData by the "bind_email" extra and tested the same way as bindMobile.
     */
    private String                bindEmail        = "";
    /**
     * Before the captcha passes, this shows the masked existing contact and is disabled.
     * Afterwards it is enabled and emptied, and its text becomes bindInfo when the user submits or
     * asks for a code.
     */
    private EditText              etInfoBindInputFirst;
    /**
     * Serves two stages: it holds the captcha code sent to the existing contact, then the auth
     * code for the new contact. changeUI clears it so one stage's code is not carried into the
     * next.
     */
    private EditText              etInfoBindInputSecond;
    /**
     * Serves as both the send-code button and the countdown display driven by mBindInfoCDT.
     */
    private EglsAutoScaleMinSizeTextView asmstvInfoBindGetVerifyCode;
    private Button                btnInfoBindSubmit;
    private ImageButton           ibInfoBindClose;
    private TextView              tvInfoBindChange;
    private TextView              tvInfoBindTitle;
    /**
     * 验证码定时器
     */
    private BindInfoCDT           mBindInfoCDT;
    /**
     * The icon next to the first field is switched between the phone and email drawables so it
     * matches whatever the field holds.
     */
    private ImageView             ivInfoBindInputFirst;
    /**
     * The icon next to the code field is switched together with the first icon.
     */
    private ImageView             ivInfoBindInputSecond;

    /**
     * A null view renders the whole screen from the current state. Passing tvInfoBindChange only
     * refreshes the first field after onClick has already swapped bindInfo. The code field is
     * cleared at the end only on paths that do not return early.
     */
    @Override
    protected void changeUI(View view) {
        if (null == view) {   // 根据当前状态设置界面信息
            // The switch link is offered only when both a phone and an email are bound, because
            // swapping needs the other contact to exist.
            if (!FormatUtil.isEmpty(bindMobile) && !FormatUtil.isEmpty(bindEmail)) {
                tvInfoBindChange.setVisibility(View.VISIBLE);
                tvInfoBindChange.setText(getString(R.string.egls_agp_bindinfo_text_3));
            } else {
                tvInfoBindChange.setVisibility(View.GONE);
            }
            // Before the captcha passes, the code is sent to an existing contact. In phone modes
            // the email is chosen whenever one is bound. For example, with both bound, bindInfo
            // becomes bindEmail and the masked email is shown.
            if (clientAction == Client.BIND_MOBILE.ordinal() || clientAction == Client.REBIND_MOBILE.ordinal()) {
                if (!isPassCaptcha) {   // 若用户没有通过图片验证码验证
                    tvInfoBindTitle.setText(getString(R.string.egls_agp_bindinfo_text_1));
                    if (FormatUtil.isEmpty(bindEmail)) {
                        bindInfo = bindMobile;
                        ivInfoBindInputFirst.setBackgroundResource(com.norlavex.support.R.drawable.kr_117_1);
                        ivInfoBindInputSecond.setBackgroundResource(com.norlavex.support.R.drawable.kr_112_1);
                        etInfoBindInputFirst.setText(FormatUtil.hidePhoneNumber(bindInfo));
                    } else {
                        bindInfo = bindEmail;
                        ivInfoBindInputFirst.setBackgroundResource(com.norlavex.support.R.drawable.kr_114_1);
                        ivInfoBindInputSecond.setBackgroundResource(com.norlavex.support.R.drawable.kr_118_1);
                        etInfoBindInputFirst.setText(FormatUtil.hideEmail(bindInfo));
                    }
                    etInfoBindInputFirst.setEnabled(false);   //不允许直接编辑
                } else {   // 用户通过图片验证码验证
                    tvInfoBindChange.setVisibility(View.GONE);   //图片验证码通过后无需再更换手机/邮箱
                    tvInfoBindTitle.setText(getString(R.string.egls_agp_bindinfo_text_4));
                    ivInfoBindInputFirst.setBackgroundResource(com.norlavex.support.R.drawable.kr_117_1);
                    ivInfoBindInputSecond.setBackgroundResource(com.norlavex.support.R.drawable.kr_112_1);
                    etInfoBindInputFirst.setEnabled(true);   //允许输入手机号
                    etInfoBindInputFirst.setText("");
                    etInfoBindInputFirst.setHint(getString(R.string.egls_agp_bindemobile_hint_1));
                }
            } else if (clientAction == Client.BIND_EMAIL.ordinal() || clientAction == Client.REBIND_EMAIL.ordinal()) {
                // Email modes mirror the phone branch: the phone is chosen whenever one is bound,
                // and the email is used only when no phone exists.
                if (!isPassCaptcha) {
                    tvInfoBindTitle.setText(getString(R.string.egls_agp_bindinfo_text_1));
                    if (FormatUtil.isEmpty(bindMobile)) {
                        bindInfo = bindEmail;
                        ivInfoBindInputFirst.setBackgroundResource(com.norlavex.support.R.drawable.kr_114_1);
                        ivInfoBindInputSecond.setBackgroundResource(com.norlavex.support.R.drawable.kr_118_1);
                        etInfoBindInputFirst.setText(FormatUtil.hideEmail(bindInfo));
                    } else {
                        bindInfo = bindMobile;
                        ivInfoBindInputFirst.setBackgroundResource(com.norlavex.support.R.drawable.kr_117_1);
                        ivInfoBindInputSecond.setBackgroundResource(com.norlavex.support.R.drawable.kr_112_1);
                        etInfoBindInputFirst.setText(FormatUtil.hidePhoneNumber(bindInfo));
                    }
                    etInfoBindInputFirst.setEnabled(false);   //不允许直接编辑
                } else {
                    tvInfoBindChange.setVisibility(View.GONE);
                    tvInfoBindTitle.setText(getString(R.string.egls_agp_bindinfo_text_5));
                    ivInfoBindInputFirst.setBackgroundResource(com.norlavex.support.R.drawable.kr_114_1);
                    ivInfoBindInputSecond.setBackgroundResource(com.norlavex.support.R.drawable.kr_118_1);
                    etInfoBindInputFirst.setEnabled(true);   //允许输入邮箱
                    etInfoBindInputFirst.setText("");
                    etInfoBindInputFirst.setHint(getString(R.string.egls_agp_bindemail_hint_1));
                }
            } else {
                // An unknown clientAction returns here, so even the code field is left untouched.
                return;
            }
        } else if (view.equals(tvInfoBindChange)) {   // bindInfo 已在点击时切换,这里按其类型刷新显示
            // bindInfo already holds the swapped contact, so its format picks the icons and the
            // masking. If it matches neither format, the method returns without clearing the code
            // field.
            if (FormatUtil.isEmail(bindInfo)) {
                ivInfoBindInputFirst.setBackgroundResource(com.norlavex.support.R.drawable.kr_114_1);
                ivInfoBindInputSecond.setBackgroundResource(com.norlavex.support.R.drawable.kr_118_1);
                etInfoBindInputFirst.setText(FormatUtil.hideEmail(bindInfo));
            } else if (FormatUtil.isPhoneNumber(bindInfo)) {
                ivInfoBindInputFirst.setBackgroundResource(com.norlavex.support.R.drawable.kr_117_1);
                ivInfoBindInputSecond.setBackgroundResource(com.norlavex.support.R.drawable.kr_112_1);
                etInfoBindInputFirst.setText(FormatUtil.hidePhoneNumber(bindInfo));
            } else {
                return;
            }
        } else {
            return;
        }
        // Reached only after a branch has changed the first field, so the code field never keeps a
        // value typed for the previous contact.
        etInfoBindInputSecond.setText("");   //清空验证码
    }

    /**
     * Dispatches on requestFlag compared with Request ordinals. Branches that return skip the
     * final toast; every other known branch falls through to toast the response text. Unknown
     * flags return silently with no toast.
     */
    @Override
    protected void handleResultFromPlatform(int category, int requestFlag, int responseFlag, String response) {

        if (requestFlag == Request.CAPTCHA_VALIDATE.ordinal()) {
            // A passed captcha sets the flag, cancels the countdown and resets the button, then
            // redraws the screen for entering a new contact. This path shows no toast.
            if (responseFlag == Response.SUCCESS.ordinal()) {   //改变界面显示
                AGPDebugUtil.printInfo(getString(R.string.egls_agp_sys_tip_12));
                isPassCaptcha = true;
                // 获取短信验证码按钮计时结束，恢复文字变为获取短信验证码
                mBindInfoCDT.cancel();
                // Called by hand because CountDownTimer.cancel() does not invoke onFinish, so
                // without this the button would stay disabled.
                mBindInfoCDT.onFinish();
                changeUI(null);
                return;
            } else {
                // A failed captcha keeps the user on the verification stage, and the response is
                // toasted below.
                isPassCaptcha = false;
            }
        } else if (requestFlag == Request.CAPTCHA_SEND_FOR_MOBILE_BIND.ordinal()
                || requestFlag == Request.CAPTCHA_SEND_FOR_MOBILE_REBIND.ordinal()) {
            // Success only adds a debug log. Both outcomes still reach the toast at the end.
            if (responseFlag == Response.SUCCESS.ordinal())
                AGPDebugUtil.printInfo(getString(R.string.egls_agp_sys_tip_16));
        } else if (requestFlag == Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
            if (responseFlag == Response.SUCCESS.ordinal())
                AGPDebugUtil.printInfo(getString(R.string.egls_agp_sys_tip_16));
        } else if (requestFlag == Request.BIND_MOBILE.ordinal()) {
            // On success the in-memory account data is updated first and then the local database
            // row for the same account, so both hold the new value. The activity then finishes with
            // the success result.
            if (responseFlag == Response.SUCCESS.ordinal()) {   //更新本地保存的账号信息
                // The account key is read before the update and used to match the "egls_account"
                // column of the stored player row.
                String eglsAccount = AGPHelper.getInstance().getAccountData().getEglsAccount();
                // bindInfo here is the number read from the first field at submit time, since the
                // request is sent only after the captcha has passed.
                AGPHelper.getInstance().getAccountData().setBindMobile(bindInfo, true);
                ContentValues cv = new ContentValues();
                // The database column "extra_1" holds the bound phone and "extra_2" holds the
                // bound email, as in the mail branches.
                cv.put("extra_1", AGPHelper.getInstance().getAccountData().getBindMobile());
                DatabaseManager db = new DatabaseManager(this);
                db.updatePlayer(cv, "egls_account", new String[] { eglsAccount });
                db.close();
                // The result is set before finish() so the caller receives it. hideProgress closes
                // the progress shown in onClick before the request.
                setResult(Client.BIND_MOBILE_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, response);
                finish();
                return;
            } else {
                // On failure only the progress is hidden. The screen stays open and the response
                // is toasted below.
                hideProgress();
            }
        } else if (requestFlag == Request.MOBILE_REBIND.ordinal()) {
            if (responseFlag == Response.SUCCESS.ordinal()) {
                String eglsAccount = AGPHelper.getInstance().getAccountData().getEglsAccount();
                // The stored account is decoded with AppUtil.deCode before comparing. If the login
                // account itself was a phone number other than the new one, the login account is
                // replaced too. For example, an old login phone that differs from the newly bound
                // phone becomes the new phone.
                String oldAccount = AppUtil.deCode(AGPHelper.getInstance().getAccountData().getAccount());
                if (FormatUtil.isPhoneNumber(oldAccount) && !oldAccount.equals(bindInfo)) {
                    AGPHelper.getInstance().getAccountData().setAccount(bindInfo, true);
                }
                AGPHelper.getInstance().getAccountData().setBindMobile(bindInfo, true);
                ContentValues cv = new ContentValues();
                // Both "user_account" and "extra_1" are written so the row matches the in-memory
                // data whether or not the login account changed.
                cv.put("user_account", AGPHelper.getInstance().getAccountData().getAccount());
                cv.put("extra_1", AGPHelper.getInstance().getAccountData().getBindMobile());
                DatabaseManager db = new DatabaseManager(this);
                db.updatePlayer(cv, "egls_account", new String[] { eglsAccount });
                db.close();
                setResult(Client.REBIND_MOBILE_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, response);
                finish();
                return;
            } else {
                hideProgress();
            }
        } else if (requestFlag == Request.CAPTCHA_SEND_FOR_MAIL_BIND.ordinal()
                || requestFlag == Request.CAPTCHA_SEND_FOR_MAIL_REBIND.ordinal()) {
            // A successful code send for the email captcha only logs; the response is toasted
            // below either way.
            if (responseFlag == Response.SUCCESS.ordinal())
                AGPDebugUtil.printInfo(getString(R.string.egls_agp_sys_tip_12));
        } else if (requestFlag == Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            if (responseFlag == Response.SUCCESS.ordinal())
                AGPDebugUtil.printInfo(getString(R.string.egls_agp_sys_tip_12));
        } else if (requestFlag == Request.BIND_MAIL.ordinal()) {
            // Same order as the phone bind: memory first, then the "extra_2" column of the row
            // keyed by eglsAccount, then the result code and finish.
            if (responseFlag == Response.SUCCESS.ordinal()) {
                String eglsAccount = AGPHelper.getInstance().getAccountData().getEglsAccount();
                AGPHelper.getInstance().getAccountData().setBindEmail(bindInfo, true);
                ContentValues cv = new ContentValues();
                cv.put("extra_2", AGPHelper.getInstance().getAccountData().getBindEmail());
                DatabaseManager db = new DatabaseManager(this);
                db.updatePlayer(cv, "egls_account", new String[] { eglsAccount });
                db.close();
                setResult(Client.BIND_EMAIL_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, response);
                finish();
                return;
            } else {
                hideProgress();
            }
        } else if (requestFlag == Request.MAIL_REBIND.ordinal()) {
            // Mirrors the phone rebind, replacing the login account only when it was an email that
            // differs from the new one.
            if (responseFlag == Response.SUCCESS.ordinal()) {
                String eglsAccount = AGPHelper.getInstance().getAccountData().getEglsAccount();
                String oldAccount = AppUtil.deCode(AGPHelper.getInstance().getAccountData().getAccount());
                if (FormatUtil.isEmail(oldAccount) && !oldAccount.equals(bindInfo)) {
                    AGPHelper.getInstance().getAccountData().setAccount(bindInfo, true);
                }
                AGPHelper.getInstance().getAccountData().setBindEmail(bindInfo, true);
                ContentValues cv = new ContentValues();
                cv.put("user_account", AGPHelper.getInstance().getAccountData().getAccount());
                cv.put("extra_2", AGPHelper.getInstance().getAccountData().getBindEmail());
                DatabaseManager db = new DatabaseManager(this);
                db.updatePlayer(cv, "egls_account", new String[] { eglsAccount });
                db.close();
                setResult(Client.REBIND_EMAIL_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, response);
                finish();
                return;
            } else {
                hideProgress();
            }
        } else
            return;

        // Shared toast for every handled branch that did not finish the activity or return early.
        LogUtil.toast(this, response);
    }

    /**
     * The captcha step is required only when AGPHelper.isOverVersion("4.3") is true and at least
     * one contact is bound. Otherwise isPassCaptcha starts true; for example, an account with no
     * phone and no email goes straight to entering a new contact.
     */
    @Override
    protected void initData() {
        clientAction = getIntent().getIntExtra("clientAction", 0);   //接收客户端操作标记
        isChangeBindMode = getIntent().getBooleanExtra("isChangeBindMode", false);
        bindMobile = getIntent().getStringExtra("bind_mobile");   //接收传入的手机号
        bindEmail = getIntent().getStringExtra("bind_email");   //接收传入的邮箱
        captcha = getIntent().getStringExtra("captcha");   //需要用该图片验证码进行相关接口验证
        // A missing or empty captcha extra becomes "" so later requests never receive null.
        if (FormatUtil.isEmpty(captcha))
            captcha = "";
        // Created here rather than in initViews; onDestroy cancels this same instance.
        mBindInfoCDT = new BindInfoCDT(60000, 1000);
        //只有当手机和邮箱其中一个不为空的时候并且版本达到4.3时需要先通过图片验证码验证
        if (AGPHelper.getInstance().isOverVersion("4.3")
                && (!FormatUtil.isEmpty(bindEmail) || !FormatUtil.isEmpty(bindMobile)))
            isPassCaptcha = false;
        else
            isPassCaptcha = true;
    }

    /**
     * setContentView must run before the findViewById calls. Only the close, send-code, submit and
     * switch views get this activity as their click listener.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_infobind_layout);

        ibInfoBindClose = findViewById(R.id.ib_infobind_close);
        ibInfoBindClose.setOnClickListener(this);
        tvInfoBindTitle = findViewById(R.id.tv_infobind_title);
        etInfoBindInputFirst = findViewById(R.id.et_infobind_input_first);
        ivInfoBindInputFirst = findViewById(R.id.iv_infobind_input_first);
        etInfoBindInputSecond = findViewById(R.id.et_infobind_input_second);
        ivInfoBindInputSecond = findViewById(R.id.iv_infobind_input_second);
        asmstvInfoBindGetVerifyCode = findViewById(R.id.asmstv_infobind_get_verifycode);
        asmstvInfoBindGetVerifyCode.setOnClickListener(this);
        btnInfoBindSubmit = findViewById(R.id.btn_infobind_submit);
        btnInfoBindSubmit.setOnClickListener(this);
        tvInfoBindChange = findViewById(R.id.tv_infobind_change);
        tvInfoBindChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close finishes without setting a result, unlike the back key.
        if (v.equals(ibInfoBindClose)) {
            finish();
        } else if (v.equals(tvInfoBindChange)) {   //切换手机和邮箱
            // Swaps between the two bound contacts using the format of the current bindInfo, which
            // changeUI(null) set. If bindInfo matches neither format, nothing is redrawn.
            if (FormatUtil.isPhoneNumber(bindInfo)) {
                bindInfo = bindEmail;
            } else if (FormatUtil.isEmail(bindInfo)) {
                bindInfo = bindMobile;
            } else
                return;
            changeUI(tvInfoBindChange);
        } else if (v.equals(btnInfoBindSubmit)) {
            // Before the captcha passes, submit validates the text in the code field. That text is
            // kept in captcha and is later sent along with the bind or rebind request.
            if (!isPassCaptcha) {   //若未通过图片验证，则进行图片验证接口请求
                captcha = etInfoBindInputSecond.getText().toString();
                if (!TextUtils.isEmpty(captcha)) {
                    NativeManager.requestEglsCaptchaValidate(captcha);
                } else {
                    LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_11));
                }
            } else {
                // 提交邮箱或手机号,以及验证码到服务端
                bindInfo = etInfoBindInputFirst.getText().toString();
                // An empty first field gives a mode-specific message. For an unknown clientAction,
                // msg stays "" and an empty toast is shown.
                if (TextUtils.isEmpty(bindInfo)) {
                    String msg = "";
                    if (clientAction == Client.BIND_MOBILE.ordinal()
                            || clientAction == Client.REBIND_MOBILE.ordinal()) {
                        msg = getString(R.string.egls_agp_sys_tip_19);
                    } else if (clientAction == Client.BIND_EMAIL.ordinal()
                            || clientAction == Client.REBIND_EMAIL.ordinal()) {
                        msg = getString(R.string.egls_agp_sys_tip_20);
                    }
                    LogUtil.toast(this, msg);
                    return;
                }
                // The entered contact must match the mode's format, so a phone mode rejects an
                // email and the reverse.
                if (clientAction == Client.BIND_MOBILE.ordinal()
                        || clientAction == Client.REBIND_MOBILE.ordinal()) {
                    if (!FormatUtil.isPhoneNumber(bindInfo)) {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_21));
                        return;
                    }
                } else if (clientAction == Client.BIND_EMAIL.ordinal()
                        || clientAction == Client.REBIND_EMAIL.ordinal()) {
                    if (!FormatUtil.isEmail(bindInfo)) {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_22));
                        return;
                    }
                }
                // 验证通过,请求底层服务端服务
                authCode = etInfoBindInputSecond.getText().toString();
                // The auth code is checked only after the contact passes, so an empty code is
                // reported last.
                if (TextUtils.isEmpty(authCode)) {
                    LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_11));
                    return;
                }
                // showProgress runs only when a request is actually sent. The matching BIND or
                // REBIND result hides it. Rebind calls send only the two codes, while bind calls
                // also send bindInfo with an empty second argument.
                if (clientAction == Client.BIND_MOBILE.ordinal()
                        || clientAction == Client.REBIND_MOBILE.ordinal()) {
                    showProgress();
                    if (isChangeBindMode) {   //换绑手机请求接口
                        NativeManager.requestEglsMobileRebind(authCode, captcha);
                    } else {   //绑定手机请求接口
                        NativeManager.requestEglsMobileBind(bindInfo, "", authCode, captcha);
                    }
                } else if (clientAction == Client.BIND_EMAIL.ordinal()
                        || clientAction == Client.REBIND_EMAIL.ordinal()) {
                    showProgress();
                    if (isChangeBindMode) {   //换绑邮箱请求接口
                        NativeManager.requestEglsMailRebind(authCode, captcha);
                    } else {   //绑定邮箱请求接口
                        NativeManager.requestEglsMailBind(bindInfo, "", authCode, captcha);
                    }
                }
            }
        } else if (v.equals(asmstvInfoBindGetVerifyCode)) {   //手机/邮箱验证码发送按钮点击逻辑
            // Before the captcha passes, the code goes to the existing contact held in bindInfo.
            // The countdown starts before the request, and the third argument is the chosen
            // Request ordinal written as a decimal string.
            if (!isPassCaptcha) {   //请求图片验证码
                LogWrapper.debug("isChangeBindMode = " + isChangeBindMode);
                // If bindInfo matches neither format, nothing is sent and no message is shown.
                if (FormatUtil.isPhoneNumber(bindInfo)) {
                    mBindInfoCDT.start();
                    if (isChangeBindMode) {   //换绑手机的获取验证码(图片验证码)
                        NativeManager.requestEglsCaptchaSend(bindInfo, "MOBILE", Request.CAPTCHA_SEND_FOR_MOBILE_REBIND.ordinal() + "");
                    } else {   //绑定手机的获取验证码(图片验证码)
                        NativeManager.requestEglsCaptchaSend(bindInfo, "MOBILE", Request.CAPTCHA_SEND_FOR_MOBILE_BIND.ordinal() + "");
                    }
                } else if (FormatUtil.isEmail(bindInfo)) {
                    mBindInfoCDT.start();
                    if (isChangeBindMode) {   //换绑邮箱的获取验证码(图片验证码)
                        NativeManager.requestEglsCaptchaSend(bindInfo, "MAIL", Request.CAPTCHA_SEND_FOR_MAIL_REBIND.ordinal() + "");
                    } else {   //绑定邮箱的获取验证码(图片验证码)
                        NativeManager.requestEglsCaptchaSend(bindInfo, "MAIL", Request.CAPTCHA_SEND_FOR_MAIL_BIND.ordinal() + "");
                    }
                }
            } else {   //通过验证码验证
                // 点击获取验证码时需要先判断输入是否正确
                bindInfo = etInfoBindInputFirst.getText().toString();
                // After the captcha, the new contact is read and checked the same way as on
                // submit, before any code is requested.
                if (TextUtils.isEmpty(bindInfo)) {
                    String msg = "";
                    if (clientAction == Client.BIND_MOBILE.ordinal()
                            || clientAction == Client.REBIND_MOBILE.ordinal()) {
                        msg = getString(R.string.egls_agp_sys_tip_19);
                    } else if (clientAction == Client.BIND_EMAIL.ordinal()
                            || clientAction == Client.REBIND_EMAIL.ordinal()) {
                        msg = getString(R.string.egls_agp_sys_tip_20);
                    }
                    LogUtil.toast(this, msg);
                    return;
                }
                if (clientAction == Client.BIND_MOBILE.ordinal()
                        || clientAction == Client.REBIND_MOBILE.ordinal()) {
                    // The countdown starts only for a valid number, so an invalid entry leaves the
                    // button clickable for another attempt.
                    if (FormatUtil.isPhoneNumber(bindInfo)) {
                        mBindInfoCDT.start();
                        NativeManager.requestEglsMobileVerifyForBind(bindInfo);   //短信验证码间隔60s
                    } else {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_21));
                    }
                } else if (clientAction == Client.BIND_EMAIL.ordinal()
                        || clientAction == Client.REBIND_EMAIL.ordinal()) {
                    // The email path follows the same order: validate, start the countdown, then
                    // request the code.
                    if (FormatUtil.isEmail(bindInfo)) {
                        mBindInfoCDT.start();
                        NativeManager.requestEglsMailVerifyForBind(bindInfo);
                    } else {
                        LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_22));
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cancels the timer so its ticks stop updating the button after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        mBindInfoCDT.cancel();
        super.onDestroy();
    }

    /**
     * Handles only the first back press: repeat count 0 goes here, and held-key repeats go to the
     * base class. Result codes are set only for BIND_MOBILE and BIND_EMAIL, choosing success when
     * isBindFinished is true and cancel otherwise. Rebind modes finish with no result set here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isBindFinished) {   //已经绑定手机/邮箱的有效返回
                if (clientAction == Client.BIND_MOBILE.ordinal()) {
                    setResult(Client.BIND_MOBILE_SUCCESS.ordinal());
                } else if (clientAction == Client.BIND_EMAIL.ordinal()) {
                    setResult(Client.BIND_EMAIL_SUCCESS.ordinal());
                }
            } else {   //未绑定手机/邮箱,按返回键表示取消绑定
                if (clientAction == Client.BIND_MOBILE.ordinal()) {
                    setResult(Client.BIND_MOBILE_CANCEL.ordinal());
                } else if (clientAction == Client.BIND_EMAIL.ordinal()) {
                    setResult(Client.BIND_EMAIL_CANCEL.ordinal());
                }
            }

            finish();
            return true;
        } else {
            // Every other key, and every repeat of back, is handled by the base activity.
            return super.onKeyDown(keyCode, event);
        }
    }
}
