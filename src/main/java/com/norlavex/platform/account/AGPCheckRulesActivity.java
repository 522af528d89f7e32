/*
 * Holds two local consent flags, toggled by their check buttons. Each toggle reruns changeUI,
 * which refreshes both texts from PlatformConfig, shows the policy block only on KR and swaps each
 * check icon. Confirm requires the terms, plus the policy on KR, then stores the consent in shared
 * preferences, reports the terms-agree event and replaces this screen with AGPIndexActivity. Close
 * and back cancel instead, telling the login process listener if one is set.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.PlatformConfig;
import com.norlavex.support.base.Key;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * First-login gate: the terms (and on KR the operation policy) must be accepted before
 * AGPIndexActivity is shown. Accepting stores the consent and sets the PlatformConfig flags that
 * AGPIndexActivity checks.
 */
public class AGPCheckRulesActivity extends AGPBaseActivity implements View.OnClickListener {

    private ImageButton ibCheckRulesClose;
    private TextView tvCheckRulesAgreement;
    private ImageButton ibCheckRulesAgreementCheck;
    private View llCheckRulesPolicy;
    private TextView tvCheckRulesPolicy;
    private ImageButton ibCheckRulesPolicyCheck;
    private Button btnCheckRulesConfirm;

    /**
     * Both start unticked each time the screen is created; nothing restores them from earlier
     * consent.
     */
    private boolean isAgreementChecked = false;
    private boolean isPolicyChecked = false;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_checkrules_layout);
        ibCheckRulesClose = findViewById(R.id.ib_checkrules_close);
        ibCheckRulesClose.setOnClickListener(this);
        tvCheckRulesAgreement = findViewById(R.id.tv_checkrules_agreement);
        tvCheckRulesAgreement.setMovementMethod(ScrollingMovementMethod.getInstance());
        ibCheckRulesAgreementCheck = findViewById(R.id.ib_checkrules_agreement_check);
        ibCheckRulesAgreementCheck.setOnClickListener(this);
        llCheckRulesPolicy = findViewById(R.id.ll_checkrules_policy);
        tvCheckRulesPolicy = findViewById(R.id.tv_checkrules_policy);
        tvCheckRulesPolicy.setMovementMethod(ScrollingMovementMethod.getInstance());
        ibCheckRulesPolicyCheck = findViewById(R.id.ib_checkrules_policy_check);
        ibCheckRulesPolicyCheck.setOnClickListener(this);
        btnCheckRulesConfirm = findViewById(R.id.btn_checkrules_confirm);
        btnCheckRulesConfirm.setOnClickListener(this);
    }

    @Override
    protected void changeUI(View view) {
        // The policy text is filled even where its block is hidden.
        refreshAgreement();
        refreshOperationPolicy();
        // Only KR asks for the operation policy as well.
        llCheckRulesPolicy.setVisibility(EglsBase.isKRPublishment() ? View.VISIBLE : View.GONE);
        // kr_40 is shown for a ticked flag, kr_39 for an unticked one.
        ibCheckRulesAgreementCheck.setImageResource(isAgreementChecked ? com.norlavex.support.R.drawable.kr_40 : com.norlavex.support.R.drawable.kr_39);
        ibCheckRulesPolicyCheck.setImageResource(isPolicyChecked ? com.norlavex.support.R.drawable.kr_40 : com.norlavex.support.R.drawable.kr_39);
    }

    /**
     * Called by AGPHelper when the terms have been loaded.
     */
    public void refreshAgreement() {
        // Reads the current shared content, so calling it after a later load shows the new text.
        tvCheckRulesAgreement.setText(PlatformConfig.agreementContent);
    }

    /**
     * Called by AGPHelper when the operation policy has been loaded.
     */
    public void refreshOperationPolicy() {
        tvCheckRulesPolicy.setText(PlatformConfig.policyContent);
    }

    @Override
    protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves exactly like the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ibCheckRulesClose)) {
            cancel();
        } else if (v.equals(ibCheckRulesAgreementCheck)) {
            // Toggling rather than setting lets a second tap withdraw consent before confirming.
            isAgreementChecked = !isAgreementChecked;
            changeUI(v);
        } else if (v.equals(ibCheckRulesPolicyCheck)) {
            isPolicyChecked = !isPolicyChecked;
            changeUI(v);
        } else if (v.equals(btnCheckRulesConfirm)) {
            // On KR with the terms ticked but not the policy, the toast shows and nothing is
            // stored. Elsewhere the terms alone are enough, because the policy flag is not
            // checked.
            if (!isAgreementChecked || (EglsBase.isKRPublishment() && !isPolicyChecked)) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_27));
                return;
            }
            // What AGPIndexActivity checks, and what PlatformConfig.init reads back on the next start.
            FileUtil.setSPString(this, Key.SP_IS_CHECKED_AGREEMENT, "true");
            PlatformConfig.isTestMode = true;
            // Outside KR the policy block is hidden, so the flag normally stays false and only the
            // terms consent is stored.
            if (isPolicyChecked) {
                FileUtil.setSPString(this, Key.SP_IS_CHECKED_POLICY, "true");
                PlatformConfig.isDebugMode = true;
            }
            AGPHelper.getInstance().getIgawHelper().eventIgawTermsAgree();
            // The index screen is started rather than returned to, so this screen sets no result.
            startActivity(new Intent(this, AGPIndexActivity.class));
            finish();
        }
    }

    /**
     * Closing without accepting cancels the login, as AGPIndexActivity's close does.
     */
    private void cancel() {
        // The listener is optional; without one the screen just closes.
        if (AGPHelper.getInstance().getLoginProcessListener() != null) {
            AGPHelper.getInstance().getLoginProcessListener().onLoginCancel();
        }
        finish();
    }
}
