/*
 * Collects a prepaid card number and password for one of four card-payment actions given in the
 * launching intent, submits them through NativeManager.cardPay, and returns the outcome to the
 * caller as an activity result. onCreate calls initData before the layout is set and initViews
 * after it. initData reads the extras, maps the action to a one-letter card type, registers
 * PaymentCardReceiver and builds the progress dialog. The payment outcome arrives later as a
 * broadcast. The receiver reads a state code from it and the request and response codes from
 * NativeManager, then shows a dialog whose callback sets the result. The static me is shared by
 * the activity, the receiver and the dialog callbacks.
 */
package com.norlavex.platform.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.components.LogWrapper;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsProgress;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.utils.DialogUtil;
import com.norlavex.support.utils.LogUtil;

public class AGPCardPayActivity extends Activity implements View.OnClickListener {

    /**
     * 此时Activity对象
     */
    private static Activity me;
    /**
     * 当前的action
     */
    private int clientAction;
    /**
     * 商品ID
     */
    private String productId;
    /**
     * 订单金额，单位人民币元
     */
    private String amount;
    /**
     * 游戏订单信息
     */
    private String cpOrderInfo;
    /**
     * 充值卡类型
     */
    private String cardType;
    /**
     * 充值卡卡号
     */
    private String number;
    /**
     * 充值卡密码
     */
    private String password;

    /**
     * Progress dialog with max 1 that cannot be cancelled and hides its bar. It is shown on submit
     * and dismissed by showWarningToast, the receiver or a dialog callback.
     */
    private EglsProgress mEglsProgress;

    private ImageButton ibCardPayClose;
    private TextView tvCardPayTitle;
    private TextView tvCardPayTip;
    private EditText etCardPayNumber;
    private EditText etCardPayPassword;
    private Button btnCardPaySubmit;
    /**
     * Registered in initData and unregistered in onDestroy. The null check there covers an
     * instance whose initData never registered it.
     */
    private PaymentCardReceiver mPaymentCardReceiver;

    /**
     * An action outside the four branches leaves the title at its layout text. The amount extra is
     * appended verbatim: amount "30" gives the tip string followed by "30 元".
     */
    private void changeUI() {
        if (clientAction == Action.Client.MOBILE_PAY.ordinal()) {
            tvCardPayTitle.setText(getString(R.string.egls_agp_text_chinamobile));
        } else if (clientAction == Action.Client.UNICOM_PAY.ordinal()) {
            tvCardPayTitle.setText(getString(R.string.egls_agp_text_chinaunicom));
        } else if (clientAction == Action.Client.TELECOM_PAY.ordinal()) {
            tvCardPayTitle.setText(getString(R.string.egls_agp_text_chinatelecom));
        } else if (clientAction == Action.Client.J_CARD_PAY.ordinal()) {
            tvCardPayTitle.setText(getString(R.string.egls_agp_text_jcard));
        }
        tvCardPayTip.setText(getString(R.string.egls_agp_sys_tip_48) + amount + " 元");
    }

    /**
     * Callers set the result first, because finish() passes on whatever result is set at that
     * moment.
     */
    private void closeSelf() {
        finish();
    }

    /**
     * Runs before setContentView, so it must not touch views; it only reads the intent and builds
     * non-view objects.
     */
    private void initData() {
        me = this;

        mPaymentCardReceiver = new PaymentCardReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver gets every broadcast with this action while the activity is alive, not only
        // replies to this activity's own request.
        filter.addAction("com.norlavex.support.RECEIVER");
        registerReceiver(mPaymentCardReceiver, filter);

        productId = getIntent().getStringExtra("productId");
        amount = getIntent().getStringExtra("amount");
        cpOrderInfo = getIntent().getStringExtra("cpOrderInfo");
        // Defaults to -1 when the extra is absent. That matches no branch below, so cardType stays
        // null and a submit goes to showWarningToast.
        clientAction = getIntent().getIntExtra("clientAction",
                -1);

        // Each supported action maps to a single-letter card type, which is passed to cardPay.
        if (clientAction == Action.Client.MOBILE_PAY.ordinal()) {
            cardType = "m";
        } else if (clientAction == Action.Client.UNICOM_PAY.ordinal()) {
            cardType = "u";
        } else if (clientAction == Action.Client.TELECOM_PAY.ordinal()) {
            cardType = "t";
        } else if (clientAction == Action.Client.J_CARD_PAY.ordinal()) {
            cardType = "j";
        }

        // Built here rather than on each click, so the same dialog is shown and dismissed across
        // repeated submits.
        final EglsProgress eglsProgress = new EglsProgress(this);
        eglsProgress.setMax(1);
        eglsProgress.setCancelable(false);
        eglsProgress.setVisibleProgress(false);
        mEglsProgress = eglsProgress;

    }

    /**
     * findViewById needs the layout, so this must follow setContentView. changeUI reads
     * clientAction and amount, which initData has already filled.
     */
    private void initViews() {
        ibCardPayClose = findViewById(R.id.ib_cardpay_close);
        ibCardPayClose.setOnClickListener(this);
        tvCardPayTitle = findViewById(R.id.tv_cardpay_title);
        tvCardPayTip = findViewById(R.id.tv_cardpay_tip);
        etCardPayNumber = findViewById(R.id.et_cardpay_number);
        etCardPayPassword = findViewById(R.id.et_cardpay_password);
        btnCardPaySubmit = findViewById(R.id.btn_cardpay_submit);
        btnCardPaySubmit.setOnClickListener(this);
        changeUI();
    }

    /**
     * Dismisses the progress shown by onClick before toasting, so the user is not left behind a
     * dialog that cannot be cancelled.
     */
    private void showWarningToast() {
        mEglsProgress.dismiss();
        LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_45));
    }

    @Override
    public void onClick(View v) {
        // The close button reports the cancel code for the current action. With an unknown action
        // no result is set, and the caller gets Activity's default RESULT_CANCELED.
        if (v.equals(ibCardPayClose)) {
            if (clientAction == Action.Client.MOBILE_PAY.ordinal()) {
                setResult(Action.Client.MOBILE_PAY_CANCEL.ordinal());
            } else if (clientAction == Action.Client.UNICOM_PAY.ordinal()) {
                setResult(Action.Client.UNICOM_PAY_CANCEL.ordinal());
            } else if (clientAction == Action.Client.TELECOM_PAY.ordinal()) {
                setResult(Action.Client.TELECOM_PAY_CANCEL.ordinal());
            } else if (clientAction == Action.Client.J_CARD_PAY.ordinal()) {
                setResult(Action.Client.J_CARD_PAY_CANCEL.ordinal());
            }
            closeSelf();
        } else if (v.equals(btnCardPaySubmit)) {
            // The fields are re-read on every click. Number is checked before password, and each
            // empty field gets its own toast without showing progress.
            number = etCardPayNumber.getText().toString();
            password = etCardPayPassword.getText().toString();
            if (TextUtils.isEmpty(number)) {
                LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_46));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_47));
                return;
            }
            // When no user is logged in, the click does nothing at all: no toast and no progress.
            if (NativeManager.isLogin()) {
                mEglsProgress.setCancelable(false);
                mEglsProgress.show();
                if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(amount)
                        || TextUtils.isEmpty(cardType)
                        || TextUtils.isEmpty(number)
                        || TextUtils.isEmpty(password)) {
                    showWarningToast();
                } else {
                    // With isIncludeAGM set, cpOrderInfo may be empty; otherwise an empty
                    // cpOrderInfo stops the submit with the warning toast.
                    if (EglsBase.isIncludeAGM) {
                        // cardPay returns no outcome here. The progress stays up until
                        // PaymentCardReceiver or a dialog callback dismisses it.
                        NativeManager.cardPay(productId, amount, cpOrderInfo,
                                cardType, number, password);
                    } else {
                        if (TextUtils.isEmpty(cpOrderInfo)) {
                            showWarningToast();
                        } else {
                            NativeManager.cardPay(productId, amount,
                                    cpOrderInfo, cardType, number, password);
                        }
                    }
                }
            }

        }
    }

    /**
     * initData runs before setContentView and initViews after it; swapping them would give
     * changeUI null views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogWrapper.debug("AGPCardPayActivity -> onCreate()");
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.egls_agp_cardpay_layout);
        initViews();
    }

    @Override
    protected void onDestroy() {
        LogWrapper.debug("AGPCardPayActivity -> onDestroy()");
        super.onDestroy();
        // Unregistering ends broadcast delivery, so the receiver's later use of me and
        // mEglsProgress stops with this instance.
        if (mPaymentCardReceiver != null) {
            unregisterReceiver(mPaymentCardReceiver);
        }
        // me is cleared only if it still points here, so a newer instance that has replaced it
        // keeps its reference.
        if (me == this) {
            me = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not finish twice.
        // Returning true skips the default back handling, since the result is set here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (clientAction == Action.Client.MOBILE_PAY.ordinal()) {
                setResult(Action.Client.MOBILE_PAY_CANCEL.ordinal());
            } else if (clientAction == Action.Client.UNICOM_PAY.ordinal()) {
                setResult(Action.Client.UNICOM_PAY_CANCEL.ordinal());
            } else if (clientAction == Action.Client.TELECOM_PAY.ordinal()) {
                setResult(Action.Client.TELECOM_PAY_CANCEL.ordinal());
            } else if (clientAction == Action.Client.J_CARD_PAY.ordinal()) {
                setResult(Action.Client.J_CARD_PAY_CANCEL.ordinal());
            }
            closeSelf();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        LogWrapper.debug("AGPCardPayActivity -> onPause()");
        super.onPause();
        // Zero for both animations removes the transition animation when the activity pauses or
        // leaves.
        overridePendingTransition(0, 0);
    }

    private class PaymentCardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0. It is handled like state 2: the progress is dismissed
            // and a generic toast shown, and no result is set.
            int stateCode = intent.getIntExtra("state", 0);
            LogWrapper.debug("PaymentCardReceiver -> onReceive():stateCode = " + stateCode);
            AGPDebugUtil.printInfo("stateCode = " + stateCode);

            if (stateCode == 2 || stateCode == 0) {
                mEglsProgress.dismiss();
                LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_5));
            } else {
                // For any other state, the request and response codes come from NativeManager, not
                // from the intent.
                int requestCode = NativeManager.getPassportRequestAction();
                LogWrapper.debug("PaymentCardReceiver -> onReceive():requestCode = " + requestCode);
                AGPDebugUtil.printInfo("requestCode = " + requestCode);
                int resultCode = NativeManager.getPassportResponse();
                LogWrapper.debug("PaymentCardReceiver -> onReceive():resultCode = " + resultCode);
                AGPDebugUtil.printInfo("resultCode = " + resultCode);

                // Only replies to a CARD request are handled. For any other request nothing
                // happens and the progress stays on screen.
                if (requestCode == Action.Request.CARD.ordinal()) {
                    String message;
                    String title;
                    String button;
                    Activity activity;
                    OnDialogCallback callback = null;

                    // On success, the dialog's button records the FINISH code for the action,
                    // dismisses the progress and closes the activity.
                    if (resultCode == Action.Response.SUCCESS.ordinal()) {
                        message = NativeManager.getPassportMessage();
                        title = getString(com.norlavex.support.R.string.egls_support_dialog_text_1);
                        button = getString(com.norlavex.support.R.string.egls_support_dialog_text_2);
                        activity = me;
                        callback = new OnDialogCallback() {

                            @Override
                            public void dialogCallBack(DialogInterface dialog,
                                                       int which) {
                                dialog.dismiss();
                                if (clientAction == Action.Client.MOBILE_PAY.ordinal()) {
                                    me.setResult(Action.Client.MOBILE_PAY_FINISH.ordinal());
                                } else if (clientAction == Action.Client.UNICOM_PAY.ordinal()) {
                                    me.setResult(Action.Client.UNICOM_PAY_FINISH.ordinal());
                                } else if (clientAction == Action.Client.TELECOM_PAY.ordinal()) {
                                    me.setResult(Action.Client.TELECOM_PAY_FINISH.ordinal());
                                } else if (clientAction == Action.Client.J_CARD_PAY.ordinal()) {
                                    me.setResult(Action.Client.J_CARD_PAY_FINISH.ordinal());
                                }
                                mEglsProgress.dismiss();
                                closeSelf();

                            }
                        };
                    } else {
                        message = NativeManager.getPassportMessage();
                        title = getString(com.norlavex.support.R.string.egls_support_dialog_text_1);
                        button = getString(com.norlavex.support.R.string.egls_support_dialog_text_2);
                        activity = me;
                        // On failure, the button records the FAILED code and dismisses the
                        // progress but leaves the activity open. The user can retry, and a later
                        // close or back press replaces the FAILED result with a cancel code.
                        callback = new OnDialogCallback() {

                            @Override
                            public void dialogCallBack(DialogInterface dialog,
                                                       int which) {
                                if (clientAction == Action.Client.MOBILE_PAY.ordinal()) {
                                    me.setResult(Action.Client.MOBILE_PAY_FAILED.ordinal());
                                } else if (clientAction == Action.Client.UNICOM_PAY.ordinal()) {
                                    me.setResult(Action.Client.UNICOM_PAY_FAILED.ordinal());
                                } else if (clientAction == Action.Client.TELECOM_PAY.ordinal()) {
                                    me.setResult(Action.Client.TELECOM_PAY_FAILED.ordinal());
                                } else if (clientAction == Action.Client.J_CARD_PAY.ordinal()) {
                                    me.setResult(Action.Client.J_CARD_PAY_FAILED.ordinal());
                                }
                                mEglsProgress.dismiss();
                                dialog.dismiss();
                            }
                        };
                    }
                    // The dialog is anchored to me, the current instance, so it needs onDestroy
                    // not to have run yet.
                    DialogUtil.showDialog(activity, title, message, button, callback);
                }

            }
        }
    }

}
