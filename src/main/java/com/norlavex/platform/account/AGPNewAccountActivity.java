/*
 * Screen where a user creates an account, or binds the current one, with a mobile number or email
 * address confirmed by a verification code. initData turns the generic REGISTER or BIND action
 * from the intent into a mobile or email variant based on the publishment region. initViews binds
 * the widgets, and changeUI, run on every onResume and after a method switch, sets icons, hints
 * and the optional name and ID fields. onClick validates input and sends code, register or bind
 * requests through NativeManager; the replies come back through handleResultFromPlatform, which
 * updates tempAGPPlayer, the local database, the listeners and the activity result. clientAction,
 * isSend and tempAGPPlayer are the state these methods share.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.platform.banner.PlayerInfo;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.LogWrapper;
import com.norlavex.platform.components.PlatformConfig;
import com.norlavex.platform.database.DatabaseManager;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.R;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

/**
 * All clickable widgets route to the single onClick below, which tells them apart by identity.
 * initData and initViews override hooks of AGPBaseActivity and fill the fields that changeUI and
 * onClick read, so neither may be used before those hooks have run.
 */
public class AGPNewAccountActivity extends AGPBaseActivity implements View.OnClickListener {

    // // // Variables // // //
    private ConstraintLayout clNewAccountRoot;
    /**
     * Frame inside the root layout. In government mode changeUI resizes it through
     * rootConstraintSet and gives it another background.
     */
    private ConstraintLayout clNewAccountFrame;
    private ImageButton ibNewAccountClose;

    /**
     * Icon beside the account field. It shows a mobile or an email icon depending on clientAction,
     * and both changeUI and the other-way button set it.
     */
    private ImageView ivNewAccountInputFirst;
    /**
     * Account field, holding a phone number or an email address. onClick reads it both when a code
     * is requested and when the form is confirmed.
     */
    private EditText etNewAccountInputFirst;

    /**
     * Icon beside the verification code field, swapped together with the first icon.
     */
    private ImageView ivNewAccountInputSecond;
    /**
     * Verification code field. A wrong-code reply clears it, focuses it and puts the cursor at the
     * start.
     */
    private EditText etNewAccountInputSecond;

    /**
     * Password field. The other-way button clears it together with the first two fields.
     */
    private EditText etNewAccountInputThird;

    // 獲取驗證碼Button
    private EglsAutoScaleMinSizeTextView asmstvNewAccountGetVerifyCode;

    // 協議勾選框
    private ImageButton ibNewAccountCheck;

    // 協議Text框
    private TextView tvNewAccountAgreement;

    // 名字
    private ImageView ivNewAccountInputFourth;
    /**
     * Name field. changeUI makes it visible only on a CN build in government mode, and confirm
     * reads and checks it only in that mode.
     */
    private EditText etNewAccountInputFourth;

    // IDCardNumber
    private ImageView ivNewAccountInputFifth;
    /**
     * ID number field, with the same visibility and checks as the name field.
     */
    private EditText etNewAccountInputFifth;

    private Button btnNewAccountConfirm;
    /**
     * Switches between mobile and email within the current register or bind flow. It is hidden on
     * non-CN builds and in government mode.
     */
    private Button btnNewAccountOtherWay;

    // 客戶端動作
    private int clientAction = -1;

    /**
     * userAccount, verifyCode and password are copied from the inputs at click time. They are not
     * live bindings to the fields.
     */
    private String userAccount;
    private String verifyCode;
    private String password;

    /**
     * Filled only when PlatformConfig.isGovernment() is true at confirm time. Otherwise they keep
     * earlier values, or null, and are never checked.
     */
    private String userName;
    private String userIDCardNumber;

    /**
     * Created afresh on each confirm that passes validation. The success branches of register and
     * bind replies read it, so a confirm must have come first.
     */
    private PlayerInfo tempAGPPlayer = null;
    /**
     * Created in initData with 60000 ms in total and a tick every 1000 ms. It drives the label and
     * clickability of the get-code button.
     */
    private NewAccountCDT mNewAccountCDT = null;

    /**
     * Reused on every changeUI call. clone first copies the root's current constraints, so each
     * call starts from the live layout.
     */
    private ConstraintSet rootConstraintSet = new ConstraintSet();

    // 驗證碼是否已發送
    private boolean isSend = false;
    // 是否已登入
    private boolean isLogin = false;
    // 協議勾選框選中狀態
    private boolean isAgreementChecked = true;

    //==============================================================================================
    // Override Activity Methods
    //==============================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeUI(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here. Repeats and every other key fall through to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back
            if (isLogin) {
                // Do nothing if login success
            } else {
                // While not logged in, a register flow reports REGISTER_CANCEL and closes. A bind
                // flow closes without setting a result.
                if (clientAction == Action.Client.REGISTER_MOBILE.ordinal()
                        || clientAction == Action.Client.REGISTER_EMAIL.ordinal()) {
                    setResult(Action.Client.REGISTER_CANCEL.ordinal());
                } else if (clientAction == Action.Client.BIND_MOBILE.ordinal()
                        || clientAction == Action.Client.BIND_EMAIL.ordinal()) {
                    // Do nothing
                } else {
                    // Any other clientAction, including the -1 default, swallows back without
                    // closing the screen.
                    return true;
                }

                // Reached only in the register or bind branches. After a successful login, back is
                // ignored entirely.
                closeSelf();
            }

            // Do NOT execute super method.
            return true;
        }

        // Not reached for a first back press, since that branch always returns true.
        return super.onKeyDown(keyCode, event);
    }

    // Used as super method
    @Override
    protected void initData() {
        // CountDownTimer for verify code (60s)
        mNewAccountCDT = new NewAccountCDT(60 * 1000, 1000);

        // The -1 default covers a missing extra. Only REGISTER and BIND are rewritten below, so a
        // caller passing REGISTER_EMAIL or any other value directly keeps it unchanged.
        clientAction = getIntent().getIntExtra("clientAction", -1);
        if (clientAction == Action.Client.REGISTER.ordinal()) {
            // For example, REGISTER on a CN publishment becomes REGISTER_MOBILE, and anywhere else
            // REGISTER_EMAIL. BIND maps to BIND_MOBILE or BIND_EMAIL the same way.
            clientAction = (EglsBase.isCNPublishment()) ? Action.Client.REGISTER_MOBILE.ordinal() : Action.Client.REGISTER_EMAIL.ordinal();
        } else if (clientAction == Action.Client.BIND.ordinal()) {
            clientAction = (EglsBase.isCNPublishment()) ? Action.Client.BIND_MOBILE.ordinal() : Action.Client.BIND_EMAIL.ordinal();
        }
    }

    // Used as super method
    @Override
    protected void initViews() {
        // Layout, ids and strings come from the agp R class, while drawables and dimensions come
        // from the support R class.
        setContentView(com.norlavex.agp.R.layout.egls_agp_newaccount_layout);

        clNewAccountRoot = findViewById(com.norlavex.agp.R.id.cl_newaccount_root);
        clNewAccountFrame = findViewById(com.norlavex.agp.R.id.cl_newaccount_frame);

        ibNewAccountClose = findViewById(com.norlavex.agp.R.id.ib_newaccount_close);
        ibNewAccountClose.setOnClickListener(this);

        ivNewAccountInputFirst = findViewById(com.norlavex.agp.R.id.iv_newaccount_input_first);
        etNewAccountInputFirst = findViewById(com.norlavex.agp.R.id.et_newaccount_input_first);

        ivNewAccountInputSecond = findViewById(com.norlavex.agp.R.id.iv_newaccount_input_second);
        etNewAccountInputSecond = findViewById(com.norlavex.agp.R.id.et_newaccount_input_second);

        etNewAccountInputThird = findViewById(com.norlavex.agp.R.id.et_newaccount_input_third);

        asmstvNewAccountGetVerifyCode = findViewById(com.norlavex.agp.R.id.asmstv_newaccount_get_verifycode);
        asmstvNewAccountGetVerifyCode.setOnClickListener(this);

        ibNewAccountCheck = findViewById(com.norlavex.agp.R.id.ib_newaccount_check);
        ibNewAccountCheck.setOnClickListener(this);

        tvNewAccountAgreement = findViewById(com.norlavex.agp.R.id.tv_newaccount_agreement);
        tvNewAccountAgreement.setOnClickListener(this);

        btnNewAccountConfirm = findViewById(com.norlavex.agp.R.id.btn_newaccount_confirm);
        btnNewAccountConfirm.setOnClickListener(this);

        btnNewAccountOtherWay = findViewById(com.norlavex.agp.R.id.btn_newaccount_otherway);
        btnNewAccountOtherWay.setOnClickListener(this);

        ivNewAccountInputFourth = findViewById(com.norlavex.agp.R.id.iv_newaccount_input_fourth);
        etNewAccountInputFourth = findViewById(com.norlavex.agp.R.id.et_newaccount_input_fourth);

        ivNewAccountInputFifth = findViewById(com.norlavex.agp.R.id.iv_newaccount_input_fifth);
        etNewAccountInputFifth = findViewById(com.norlavex.agp.R.id.et_newaccount_input_fifth);
    }

    @Override
    protected void changeUI(View view) {
        // Mobile actions get one pair of icons and email actions another. Any other clientAction
        // leaves the icons unchanged.
        if (clientAction == Action.Client.REGISTER_MOBILE.ordinal()
                || clientAction == Action.Client.BIND_MOBILE.ordinal()) {
            ivNewAccountInputFirst.setBackgroundResource(R.drawable.kr_117_1);
            ivNewAccountInputSecond.setBackgroundResource(R.drawable.kr_112_1);
        } else if (clientAction == Action.Client.REGISTER_EMAIL.ordinal()
                || clientAction == Action.Client.BIND_EMAIL.ordinal()) {
            ivNewAccountInputFirst.setBackgroundResource(R.drawable.kr_114_1);
            ivNewAccountInputSecond.setBackgroundResource(R.drawable.kr_118_1);
        }

        // 大陸版
        if (EglsBase.isCNPublishment()) {
            // 需要時顯示姓名與身分證欄位
            if (PlatformConfig.isGovernment()) {
                // A ConstraintSet changes a layout only when applied. The set is cloned from the
                // root, the frame height is set to the 300dp dimension, and the result is written
                // back, so that the two extra fields have room.
                rootConstraintSet.clone(clNewAccountRoot);
                rootConstraintSet.constrainHeight(clNewAccountFrame.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_300));
                rootConstraintSet.applyTo(clNewAccountRoot);

                clNewAccountFrame.setBackgroundResource(R.drawable.kr_116_2);

                // Hiding the switch in government mode keeps the user on the method chosen in
                // initData.
                btnNewAccountOtherWay.setVisibility(View.GONE);

                ivNewAccountInputFourth.setVisibility(View.VISIBLE);
                etNewAccountInputFourth.setVisibility(View.VISIBLE);

                ivNewAccountInputFifth.setVisibility(View.VISIBLE);
                etNewAccountInputFifth.setVisibility(View.VISIBLE);
            } else { // 一般用「註冊」、「繫結」
                btnNewAccountOtherWay.setVisibility(View.VISIBLE);
            }
        } else { // 非大陸版
            // Only TW builds swap the agreement text. Every non-CN build hides the switch button.
            if (EglsBase.isTWPublishment()) {
                tvNewAccountAgreement.setText(com.norlavex.agp.R.string.egls_agp_newaccount_text_11);
            }

            btnNewAccountOtherWay.setVisibility(View.GONE);
        }

        // Each action sets its own hint and a switch label built from two strings joined together.
        // The root background becomes transparent in all four cases, and an unknown action changes
        // none of these.
        if (clientAction == Action.Client.REGISTER_MOBILE.ordinal()) {
            clNewAccountRoot.setBackgroundColor(Color.TRANSPARENT);
            etNewAccountInputFirst.setHint(getString(com.norlavex.agp.R.string.egls_agp_newaccount_hint_1));
            btnNewAccountOtherWay.setText(getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_8) + getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_10));
        } else if (clientAction == Action.Client.REGISTER_EMAIL.ordinal()) {
            clNewAccountRoot.setBackgroundColor(Color.TRANSPARENT);
            etNewAccountInputFirst.setHint(getString(com.norlavex.agp.R.string.egls_agp_newaccount_hint_4));
            btnNewAccountOtherWay.setText(getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_8) + getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_9));
        } else if (clientAction == Action.Client.BIND_MOBILE.ordinal()) {
            clNewAccountRoot.setBackgroundColor(Color.TRANSPARENT);
            etNewAccountInputFirst.setHint(getString(com.norlavex.agp.R.string.egls_agp_newaccount_hint_1));
            btnNewAccountOtherWay.setText(getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_8) + getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_2));
        } else if (clientAction == Action.Client.BIND_EMAIL.ordinal()) {
            clNewAccountRoot.setBackgroundColor(Color.TRANSPARENT);
            etNewAccountInputFirst.setHint(getString(com.norlavex.agp.R.string.egls_agp_newaccount_hint_4));
            btnNewAccountOtherWay.setText(getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_8) + getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_1));
        }
    }

    // handle result from platform
    @Override
    protected void handleResultFromPlatform(int platformType, int requestCode, int responseCode, String replyMessage) {
        // Only the request codes matched below are handled. Any other reply is logged and ignored.
        LogWrapper.debug("AGPNewAccountActivity -> handleResultFromPlatform()");

        // Mobile code requests for register or bind share one handler. Either way the reply
        // message is shown as a toast.
        if (requestCode == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal() || requestCode == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
            if (responseCode == Action.Response.SUCCESS.ordinal()) {
                // 驗證碼發送成功，重設 send
                isSend = true;

                // isSend set just above makes later get-code clicks return early until the timer's
                // onFinish clears it.
                AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_16));
            } else {
                // 驗證碼發送失敗
                mNewAccountCDT.onFinish();
                // onFinish is called directly to restore the button and clear isSend at once, and
                // cancel then stops the remaining ticks from disabling the button again.
                mNewAccountCDT.cancel();
                isSend = false;
            }

            LogUtil.toast(this, replyMessage);
        } else if (requestCode == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal() || requestCode == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            // Same handling as the mobile branch, but with the email success message.
            if (responseCode == Action.Response.SUCCESS.ordinal()) {
                // 驗證碼發送成功，重設 send
                isSend = true;

                AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_12));
            } else {
                // 驗證碼發送失敗
                mNewAccountCDT.onFinish();
                mNewAccountCDT.cancel();
                isSend = false;
            }

            LogUtil.toast(this, replyMessage);
        } else if (requestCode == Action.Request.REGISTER_MOBILE.ordinal()) {
            if (responseCode == Action.Response.SUCCESS.ordinal()) {
                // Success does not hide the progress indicator here. Login takes over with the
                // stored username and the account type "1".
                AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_28));

                // 更新 EglsAccountEncodedPhone
                tempAGPPlayer.setEncodedPhone(tempAGPPlayer.getUsername(), true);
                // 更新 EglsAccountStatus
                tempAGPPlayer.setAccountType("1");

                // The login reply is expected back as QUERY_ACCOUNT, which closes the screen on
                // success.
                AGPHelper.getInstance().login(this, false, false, tempAGPPlayer);
            } else {
                // On a wrong code only the code field is reset. The account and password stay so
                // the user can retry.
                if (responseCode == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                    hideProgress();

                    // 設定focus
                    etNewAccountInputSecond.setFocusable(true);
                    etNewAccountInputSecond.requestFocus();
                    // 清除輸入
                    etNewAccountInputSecond.setText("");
                    // 設定指標在開始位置
                    etNewAccountInputSecond.setSelection(0);
                } else {
                    hideProgress();
                }

                LogUtil.toast(this, replyMessage);
            }

            // The register listener hears about success and failure alike, and the method returns
            // quietly when none is set.
            if (AGPHelper.getInstance().getRegisterProcessListener() == null) {
                return;
            }

            // The listener gets NativeManager's passport message rather than the reply message
            // passed into this method.
            AGPHelper.getInstance().getRegisterProcessListener().onRegisterProcess(responseCode, NativeManager.getPassportMessage());
        } else if (requestCode == Action.Request.REGISTER_MAIL.ordinal()) {
            // Same flow as mobile registration, except that the encoded address is updated instead
            // of the encoded phone.
            if (responseCode == Action.Response.SUCCESS.ordinal()) {
                AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_28));

                // 更新 EglsAccountEncodedAddress
                tempAGPPlayer.setEncodedAddress(tempAGPPlayer.getUsername(), true);
                // 更新 EglsAccountStatus
                tempAGPPlayer.setAccountType("1");

                AGPHelper.getInstance().login(this, false, false, tempAGPPlayer);
            } else {
                if (responseCode == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                    hideProgress();

                    // 設定focus
                    etNewAccountInputSecond.setFocusable(true);
                    etNewAccountInputSecond.requestFocus();
                    // 清除輸入
                    etNewAccountInputSecond.setText("");
                    // 設定指標在開始位置
                    etNewAccountInputSecond.setSelection(0);
                } else {
                    hideProgress();
                }

                LogUtil.toast(this, replyMessage);
            }

            if (AGPHelper.getInstance().getRegisterProcessListener() == null) {
                return;
            }

            AGPHelper.getInstance().getRegisterProcessListener().onRegisterProcess(responseCode, NativeManager.getPassportMessage());
        } else if (requestCode == Action.Request.BIND_MOBILE.ordinal() || requestCode == Action.Request.BIND_MAIL.ordinal()) {
            if (responseCode == Action.Response.SUCCESS.ordinal()) {
                // Bind success merges the locally stored joined-player row into tempAGPPlayer
                // before saving it.
                AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_29));

                DatabaseManager mDatabaseManager = new DatabaseManager(this);
                Cursor mJoinedPlayerCursor = mDatabaseManager.queryJoined();
                // With no joined row, none of the fields below are copied and no database row is
                // written, but the account data is still set and the listener still called.
                if (mJoinedPlayerCursor.moveToFirst()) {
                    tempAGPPlayer.setAccountType("1");

                    // Login type, account, uid and token come from the stored row, because the
                    // bind request supplies only the username and password.
                    String loginType = mJoinedPlayerCursor.getString(mJoinedPlayerCursor.getColumnIndex("login_type"));
                    tempAGPPlayer.setLoginType(loginType);

                    String eglsAccount = mJoinedPlayerCursor.getString(mJoinedPlayerCursor.getColumnIndex("egls_account"));
                    tempAGPPlayer.setEglsAccount(eglsAccount, false);

                    String eglsUID = mJoinedPlayerCursor.getString(mJoinedPlayerCursor.getColumnIndex("egls_uid"));
                    tempAGPPlayer.setEglsUid(eglsUID);

                    String eglsToken = mJoinedPlayerCursor.getString(mJoinedPlayerCursor.getColumnIndex("egls_token"));
                    tempAGPPlayer.setEglsToken(eglsToken);

                    // Which encoded field is updated depends on whether the request was a mobile
                    // or a mail bind.
                    if (requestCode == Action.Request.BIND_MOBILE.ordinal()) {
                        tempAGPPlayer.setEncodedPhone(tempAGPPlayer.getUsername(), false);
                    } else if (requestCode == Action.Request.BIND_MAIL.ordinal()) {
                        tempAGPPlayer.setEncodedAddress(tempAGPPlayer.getUsername(), false);
                    }

                    // The nickname is the decoded username, and it is passed to the guest-bind
                    // listener below.
                    tempAGPPlayer.setNickname(AppUtil.deCode(tempAGPPlayer.getUsername()));

                    // The last-account record is cleared and then set to this account.
                    mDatabaseManager.clearLast();
                    mDatabaseManager.replaceLast(eglsAccount);

                    // Deleting by egls_account before the replace leaves a single row for this
                    // account.
                    mDatabaseManager.deletePlayer("egls_account", tempAGPPlayer.getEglsAccount());
                    mDatabaseManager.replacePlayer(tempAGPPlayer);
                }

                if (mJoinedPlayerCursor != null) {
                    mJoinedPlayerCursor.close();
                }

                mDatabaseManager.close();

                // tempAGPPlayer is published as the current account data whether or not a joined
                // row was found.
                AGPHelper.getInstance().setAccountData(tempAGPPlayer);

                hideProgress();
                LogUtil.toast(this, replyMessage);

                if (AGPHelper.getInstance().getGuestBindProcessListener() != null) {
                    AGPHelper.getInstance().getGuestBindProcessListener().onGuestBindProcess(responseCode, tempAGPPlayer.getAccountType(), tempAGPPlayer.getNickname());
                }

                // The result code tells the caller which bind succeeded. Only this success path
                // reaches closeSelf below.
                if (requestCode == Action.Request.BIND_MOBILE.ordinal()) {
                    setResult(Action.Client.BIND_MOBILE_SUCCESS.ordinal());
                } else if (requestCode == Action.Request.BIND_MAIL.ordinal()) {
                    setResult(Action.Client.BIND_EMAIL_SUCCESS.ordinal());
                }
            } else {
                // Each failure branch returns early, so the screen stays open for a retry and the
                // listener gets a null account type and nickname.
                if (responseCode == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                    hideProgress();

                    // 設定focus
                    etNewAccountInputSecond.setFocusable(true);
                    etNewAccountInputSecond.requestFocus();
                    // 清除輸入
                    etNewAccountInputSecond.setText("");
                    // 設定指標在開始位置
                    etNewAccountInputSecond.setSelection(0);

                    LogUtil.toast(this, replyMessage);

                    // On a failed bind the activity stays open so the user can retry. The listener
                    // gets the response code with a null account type and nickname.
                    if (AGPHelper.getInstance().getGuestBindProcessListener() == null) {
                        return;
                    }

                    AGPHelper.getInstance().getGuestBindProcessListener().onGuestBindProcess(responseCode, null, null);
                    return;
                } else if (responseCode == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                    hideProgress();

                    LogUtil.toast(this, replyMessage);

                    if (AGPHelper.getInstance().getGuestBindProcessListener() == null) {
                        return;
                    }

                    AGPHelper.getInstance().getGuestBindProcessListener().onGuestBindProcess(responseCode, null, null);
                    return;
                } else {
                    hideProgress();

                    LogUtil.toast(this, replyMessage);

                    if (AGPHelper.getInstance().getGuestBindProcessListener() == null) {
                        return;
                    }

                    AGPHelper.getInstance().getGuestBindProcessListener().onGuestBindProcess(responseCode, null, null);
                    return;
                }
            }

            // Reached only after a successful bind, because every failure branch above returns
            // first.
            closeSelf();
        } else if (requestCode == Action.Request.QUERY_ACCOUNT.ordinal()) {
            if (responseCode == Action.Response.SUCCESS.ordinal()) {
                // Once isLogin is set, onKeyDown ignores back, so the closing here is the only
                // exit.
                isLogin = true;

                // 設定子Activity返回時父Activity接收到的回執參數
                setResult(Action.Client.LOGIN_EGLS_SUCCESS.ordinal());
                // A failed QUERY_ACCOUNT reply leaves the screen open with no toast.
                closeSelf();
            }
        }
    }

    //==============================================================================================
    // Override Listener Methods
    //==============================================================================================

    @Override
    public void onClick(View view) {
        // Get-code handler. It checks, in order: a code already sent, an empty account, then the
        // phone or email format.
        if (view.equals(asmstvNewAccountGetVerifyCode)) {
            int resourceId = -1;
            userAccount = etNewAccountInputFirst.getText().toString();

            // isSend is true only after a successful code reply and until the countdown's
            // onFinish, so this stops duplicate requests.
            if (isSend) {
                return;
            }

            // The empty-account tip depends on the action. An unknown action returns without any
            // message.
            if (TextUtils.isEmpty(userAccount)) {
                if (clientAction == Action.Client.REGISTER_MOBILE.ordinal()) {
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_17;
                } else if (clientAction == Action.Client.REGISTER_EMAIL.ordinal()) {
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_18;
                } else if (clientAction == Action.Client.BIND_MOBILE.ordinal()) {
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_19;
                } else if (clientAction == Action.Client.BIND_EMAIL.ordinal()) {
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_20;
                } else {
                    return;
                }

                LogUtil.toast(this, getString(resourceId));
                return;
            }

            if (clientAction == Action.Client.REGISTER_MOBILE.ordinal() || clientAction == Action.Client.BIND_MOBILE.ordinal()) {
                // The countdown starts before the request, so the button is already locked while
                // the reply is pending. A failed reply unlocks it through onFinish.
                if (FormatUtil.isPhoneNumber(userAccount)) {
                    mNewAccountCDT.start();

                    if (clientAction == Action.Client.REGISTER_MOBILE.ordinal()) {
                        NativeManager.requestEglsMobileVerifyForRegister(userAccount);
                    } else if (clientAction == Action.Client.BIND_MOBILE.ordinal()) {
                        NativeManager.requestEglsMobileVerifyForBind(userAccount);
                    }
                } else {
                    // A malformed phone number shows a tip and neither starts the timer nor sends
                    // anything.
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_21;

                    LogUtil.toast(this, getString(resourceId));
                }
            } else if (clientAction == Action.Client.REGISTER_EMAIL.ordinal() || clientAction == Action.Client.BIND_EMAIL.ordinal()) {
                // Email check mirrors the phone branch, with register and bind using separate
                // NativeManager calls.
                if (FormatUtil.isEmail(userAccount)) {
                    mNewAccountCDT.start();

                    if (clientAction == Action.Client.REGISTER_EMAIL.ordinal()) {
                        NativeManager.requestEglsMailVerifyForRegister(userAccount);
                    } else if (clientAction == Action.Client.BIND_EMAIL.ordinal()) {
                        NativeManager.requestEglsMailVerifyForBind(userAccount);
                    }
                } else {
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_22;

                    LogUtil.toast(this, getString(resourceId));
                }
            }
        } else if (view.equals(ibNewAccountCheck)) {
            // The agreement flag starts true and each click flips it and its icon. Confirm refuses
            // to submit while it is false.
            if (isAgreementChecked) {
                isAgreementChecked = false;
                ibNewAccountCheck.setImageResource(R.drawable.kr_39);
            } else {
                isAgreementChecked = true;
                ibNewAccountCheck.setImageResource(R.drawable.kr_40);
            }
        } else if (view.equals(btnNewAccountConfirm)) {
            // Confirm checks, in order: account present, account format, code, password,
            // agreement, then name and ID in government mode. The first failure shows a tip and
            // stops.
            int resourceId = -1;
            userAccount = etNewAccountInputFirst.getText().toString();
            verifyCode = etNewAccountInputSecond.getText().toString();
            password = etNewAccountInputThird.getText().toString();

            if (PlatformConfig.isGovernment()) {
                userName = etNewAccountInputFourth.getText().toString();
                userIDCardNumber = etNewAccountInputFifth.getText().toString();
            }

            if (TextUtils.isEmpty(userAccount)) {
                if (clientAction == Action.Client.REGISTER_MOBILE.ordinal()) {
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_17;
                } else if (clientAction == Action.Client.REGISTER_EMAIL.ordinal()) {
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_18;
                } else if (clientAction == Action.Client.BIND_MOBILE.ordinal()) {
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_19;
                } else if (clientAction == Action.Client.BIND_EMAIL.ordinal()) {
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_20;
                } else {
                    return;
                }

                LogUtil.toast(this, getString(resourceId));
                return;
            }

            // The format checked depends on whether clientAction is a mobile or an email action.
            if (clientAction == Action.Client.REGISTER_MOBILE.ordinal() || clientAction == Action.Client.BIND_MOBILE.ordinal()) {
                if (!FormatUtil.isPhoneNumber(userAccount)) {
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_21;

                    LogUtil.toast(this, getString(resourceId));
                    return;
                }
            } else if (clientAction == Action.Client.REGISTER_EMAIL.ordinal() || clientAction == Action.Client.BIND_EMAIL.ordinal()) {
                if (!FormatUtil.isEmail(userAccount)) {
                    resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_22;

                    LogUtil.toast(this, getString(resourceId));
                    return;
                }
            }

            if (TextUtils.isEmpty(verifyCode)) {
                resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_11;

                LogUtil.toast(this, getString(resourceId));
                return;
            }

            if (TextUtils.isEmpty(password)) {
                resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_2;

                LogUtil.toast(this, getString(resourceId));
                return;
            }

            // The name and ID checks run only when the agreement is checked and government mode is
            // on.
            if (isAgreementChecked) {
                if (PlatformConfig.isGovernment()) {
                    if (TextUtils.isEmpty(userName)) {
                        resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_62;

                        LogUtil.toast(this, getString(resourceId));
                        return;
                    }

                    if (TextUtils.isEmpty(userIDCardNumber)) {
                        resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_63;

                        LogUtil.toast(this, getString(resourceId));
                        return;
                    }

                    // The name must pass FormatUtil.isChineseName. An empty name has already been
                    // caught above.
                    if (!FormatUtil.isChineseName(userName)) {
                        resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_64;

                        LogUtil.toast(this, getString(resourceId));
                        return;
                    }

                    // Submission continues only when FormatUtil.isInvalidIDCardNumber returns true
                    // for the entered number. Otherwise tip_65 is shown.
                    if (!FormatUtil.isInvalidIDCardNumber(userIDCardNumber)) {
                        resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_65;

                        LogUtil.toast(this, getString(resourceId));
                        return;
                    }
                }
            } else {
                resourceId = com.norlavex.agp.R.string.egls_agp_sys_tip_27;

                LogUtil.toast(this, getString(resourceId));
                return;
            }

            // The progress indicator is hidden by the reply handler on failure or on bind success.
            // Register success goes on to login instead.
            showProgress();

            // The username and password are stored with the flag true, and the register and bind
            // success paths read them back from this object.
            tempAGPPlayer = new PlayerInfo();
            tempAGPPlayer.setUsername(userAccount, true);
            // 密碼
            tempAGPPlayer.setPassword(password, true);

            // Register calls take account, password and code, while bind calls add an empty fourth
            // argument.
            if (clientAction == Action.Client.REGISTER_MOBILE.ordinal()) {
                NativeManager.requestEglsMobileRegister(userAccount, password, verifyCode);
            } else if (clientAction == Action.Client.REGISTER_EMAIL.ordinal()) {
                NativeManager.requestEglsMailRegister(userAccount, password, verifyCode);
            } else if (clientAction == Action.Client.BIND_MOBILE.ordinal()) {
                NativeManager.requestEglsMobileBind(userAccount, password, verifyCode, "");
            } else if (clientAction == Action.Client.BIND_EMAIL.ordinal()) {
                NativeManager.requestEglsMailBind(userAccount, password, verifyCode, "");
            }
        } else if (view.equals(btnNewAccountOtherWay)) {
            // Each click flips between the mobile and email variants of the current register or
            // bind flow, and swaps the two icons to match.
            if (clientAction == Action.Client.REGISTER_MOBILE.ordinal()) {
                clientAction = Action.Client.REGISTER_EMAIL.ordinal();
                ivNewAccountInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                ivNewAccountInputSecond.setBackgroundResource(R.drawable.kr_118_1);
            } else if (clientAction == Action.Client.REGISTER_EMAIL.ordinal()) {
                clientAction = Action.Client.REGISTER_MOBILE.ordinal();
                ivNewAccountInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                ivNewAccountInputSecond.setBackgroundResource(R.drawable.kr_112_1);
            } else if (clientAction == Action.Client.BIND_MOBILE.ordinal()) {
                clientAction = Action.Client.BIND_EMAIL.ordinal();
                ivNewAccountInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                ivNewAccountInputSecond.setBackgroundResource(R.drawable.kr_118_1);
            } else if (clientAction == Action.Client.BIND_EMAIL.ordinal()) {
                clientAction = Action.Client.BIND_MOBILE.ordinal();
                ivNewAccountInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                ivNewAccountInputSecond.setBackgroundResource(R.drawable.kr_112_1);
            }

            // 清空
            etNewAccountInputFirst.setText("");
            etNewAccountInputSecond.setText("");
            etNewAccountInputThird.setText("");

            // 重新刷新佈局
            changeUI(null);
        } else if (view.equals(tvNewAccountAgreement)) {
            // The agreement screen is opened with isHideRootBG set to true, and this screen stays
            // underneath it.
            Intent intent = new Intent(this, AGPAgreementActivity.class);
            intent.putExtra("isHideRootBG", true);
            startActivity(intent);
        } else if (view.equals(ibNewAccountClose)) {
            // Close mirrors the back key: REGISTER_CANCEL for register, a plain close for bind,
            // and nothing for other actions. Unlike back, it does not check isLogin.
            if (clientAction == Action.Client.REGISTER_MOBILE.ordinal() || clientAction == Action.Client.REGISTER_EMAIL.ordinal()) {
                setResult(Action.Client.REGISTER_CANCEL.ordinal());
            } else if (clientAction == Action.Client.BIND_MOBILE.ordinal() || clientAction == Action.Client.BIND_EMAIL.ordinal()) {
                // Do nothing
            } else {
                return;
            }

            closeSelf();
        }
    }

    //==============================================================================================
    // Private Methods
    //==============================================================================================
    private void closeSelf() {
        // Single exit point used by back, close and the success replies.
        finish();
    }

    //==============================================================================================
    // Inner Classes
    //==============================================================================================
    private class NewAccountCDT extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public NewAccountCDT(long millisInFuture, long countDownInterval) {
            // Timer that locks the get-code button while a code request is recent, with its
            // duration and tick set by the caller.
            super(millisInFuture, countDownInterval);
        }

        /**
         * Also called directly by the reply handler when a code request fails, so it must stay
         * safe to call before the countdown ends.
         */
        @Override
        public void onFinish() {
            // 讓按鈕可點擊
            asmstvNewAccountGetVerifyCode.setClickable(true);
            // 改變按鈕背景
            asmstvNewAccountGetVerifyCode.setBackgroundResource(R.drawable.kr_103_3);
            // Restoring the label and clearing isSend lets the user request a new code.
            asmstvNewAccountGetVerifyCode.setText(getString(com.norlavex.agp.R.string.egls_agp_newaccount_text_3));
            isSend = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 改變按鈕背景
            asmstvNewAccountGetVerifyCode.setClickable(false);
            // Every tick keeps the button unclickable and rewrites the remaining seconds.
            asmstvNewAccountGetVerifyCode.setBackgroundResource(R.drawable.kr_103_3_1);
            // Whole seconds come from integer division; for example, 59850 ms left shows 59,
            // between the texts of tip_34 and tip_35.
            asmstvNewAccountGetVerifyCode.setText(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_34) + millisUntilFinished / 1000 + getString(com.norlavex.agp.R.string.egls_agp_sys_tip_35));
        }
    }
}
