/*
 * Shows the terms text in a scrollable view and closes on the close button, returning no result.
 * changeUI reads PlatformConfig.agreementContent at that moment, so later changes appear only if
 * changeUI runs again.
 */
package com.norlavex.platform.account;

import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.PlatformConfig;

/**
 * Shows the text held in PlatformConfig.agreementContent as scrollable content, with a close
 * button. With the extra "isHideRootBG" the root has no dimmed background of its own.
 */
public class AGPAgreementActivity extends AGPBaseActivity implements View.OnClickListener {

    private View clAgreementRoot;
    private ImageButton ibAgreementClose;
    private TextView tvAgreementContent;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_agreement_layout);
        clAgreementRoot = findViewById(R.id.cl_agreement_root);
        ibAgreementClose = findViewById(R.id.ib_agreement_close);
        ibAgreementClose.setOnClickListener(this);
        tvAgreementContent = findViewById(R.id.tv_agreement_content);
    }

    @Override
    protected void changeUI(View view) {
        // Without the extra, or with false, the layout's own background stays.
        if (getIntent().getBooleanExtra("isHideRootBG", false)) {
            clAgreementRoot.setBackgroundColor(Color.TRANSPARENT);
        }
        tvAgreementContent.setText(PlatformConfig.agreementContent);
        // The movement method lets the TextView scroll its own text when it is longer than the
        // view.
        tvAgreementContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Platform replies do not concern this screen.
     */
    @Override
    protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ibAgreementClose)) {
            finish();
        }
    }
}
