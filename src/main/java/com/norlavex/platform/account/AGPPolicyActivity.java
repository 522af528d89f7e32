/*
 * Puts the policy text from PlatformConfig into a self-scrolling text view when changeUI runs, and
 * finishes when the close button is pressed. It loads no data and ignores platform results.
 */
package com.norlavex.platform.account;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavex.agp.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.PlatformConfig;

/**
 * Shows the text held in PlatformConfig.policyContent as scrollable content, with a close button.
 */
public class AGPPolicyActivity extends AGPBaseActivity implements View.OnClickListener
{
	private ImageButton ibPolicyClose;
	private TextView tvPolicyContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews()
	{
		setContentView(R.layout.egls_agp_policy_layout);
        ibPolicyClose = findViewById(R.id.ib_policy_close);
        ibPolicyClose.setOnClickListener(this);
		tvPolicyContent = findViewById(R.id.tv_policy_content);
	}

	@Override
	protected void changeUI(View view)
	{
		// The static field is read on each changeUI call, so a later change to it shows only when
		// changeUI runs again.
		tvPolicyContent.setText(PlatformConfig.policyContent);
		// ScrollingMovementMethod lets the TextView scroll long text by itself, with no
		// surrounding ScrollView.
		tvPolicyContent.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {

	}

	@Override
	public void onClick(View v)
	{
		if(v.equals(ibPolicyClose))
		{
			this.finish();
		}
	}
}
