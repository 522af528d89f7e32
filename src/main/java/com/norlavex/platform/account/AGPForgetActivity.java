/*
 * Offers the ways to recover a forgotten password. changeUI shows one of two button sets based on
 * EglsBase.isCNPublishment: the email option alone, or email, mobile and customer-service options.
 * The email and mobile buttons open AGPFindActivity with exactly one of its two mode flags set to
 * true. The customer-service button places a call through CallUtil, and both the close button and
 * the back key finish the screen.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norlavex.agp.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.CallUtil;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.views.EglsAutoScaleMinSizeTextView;

/**
 * ForgetActivity
 */
public class AGPForgetActivity extends AGPBaseActivity implements View.OnClickListener {
	
	/**
	 * Each option is a button, an icon and a label; changeUI switches the three together.
	 */
	private ImageButton ibForgetClose, ibForgetEmail, ibForgetEmailCN, ibForgetMobileCN, ibForgetCustomerCN;
	private ImageView ivForgetEmail, ivForgetEmailCN, ivForgetMobileCN, ivForgetCustomerCN;
	private EglsAutoScaleMinSizeTextView asmstvForgetEmail, asmstvForgetEmailCN, asmstvForgetMobileCN, asmstvForgetCustomerCN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.egls_agp_forget_layout);
		
		ibForgetClose = findViewById(R.id.ib_forget_close);
		ibForgetClose.setOnClickListener(this);
		ibForgetEmail = findViewById(R.id.ib_forget_email);
		ibForgetEmail.setOnClickListener(this);
		ivForgetEmail = findViewById(R.id.iv_forget_email);
		asmstvForgetEmail = findViewById(R.id.asmstv_forget_email);
		ibForgetEmailCN = findViewById(R.id.ib_forget_email_cn);
		ibForgetEmailCN .setOnClickListener(this);
		ivForgetEmailCN = findViewById(R.id.iv_forget_email_cn);
		asmstvForgetEmailCN = findViewById(R.id.asmstv_forget_email_cn);

		ibForgetMobileCN = findViewById(R.id.ib_forget_mobile_cn);
		ibForgetMobileCN .setOnClickListener(this);
		ivForgetMobileCN = findViewById(R.id.iv_forget_mobile_cn);
		asmstvForgetMobileCN = findViewById(R.id.asmstv_forget_mobile_cn);
		
		ibForgetCustomerCN = findViewById(R.id.ib_forget_customer_cn);
		ibForgetCustomerCN .setOnClickListener(this);
		ivForgetCustomerCN = findViewById(R.id.iv_forget_customer_cn);
		asmstvForgetCustomerCN = findViewById(R.id.asmstv_forget_customer_cn);
	}
	
	@Override
	protected void changeUI(View v) {
		// Both sets are toggled in both branches, so exactly one set shows whatever the layout's
		// default visibility is.
		if (EglsBase.isCNPublishment()) {
			ibForgetEmail.setVisibility(View.GONE);
			ivForgetEmail.setVisibility(View.GONE);
			asmstvForgetEmail.setVisibility(View.GONE);
			
			ibForgetEmailCN.setVisibility(View.VISIBLE);
			ivForgetEmailCN.setVisibility(View.VISIBLE);
			asmstvForgetEmailCN.setVisibility(View.VISIBLE);

			ibForgetMobileCN.setVisibility(View.VISIBLE);
			ivForgetMobileCN.setVisibility(View.VISIBLE);
			asmstvForgetMobileCN.setVisibility(View.VISIBLE);
			
			ibForgetCustomerCN.setVisibility(View.VISIBLE);
			ivForgetCustomerCN.setVisibility(View.VISIBLE);
			asmstvForgetCustomerCN.setVisibility(View.VISIBLE);
		}
		else {
			ibForgetEmail.setVisibility(View.VISIBLE);
			ivForgetEmail.setVisibility(View.VISIBLE);
			asmstvForgetEmail.setVisibility(View.VISIBLE);
			
			ibForgetEmailCN.setVisibility(View.GONE);
			ivForgetEmailCN.setVisibility(View.GONE);
			asmstvForgetEmailCN.setVisibility(View.GONE);

			ibForgetMobileCN.setVisibility(View.GONE);
			ivForgetMobileCN.setVisibility(View.GONE);
			asmstvForgetMobileCN.setVisibility(View.GONE);
			
			ibForgetCustomerCN.setVisibility(View.GONE);
			ivForgetCustomerCN.setVisibility(View.GONE);
			asmstvForgetCustomerCN.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This screen sends no platform requests, so results are ignored.
	 */
	@Override
	protected void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
		
	}
	
	@Override
	public void onClick(View v) {
		// Both email buttons open the same find screen in email mode.
		if (v.equals(ibForgetEmail) || v.equals(ibForgetEmailCN))
		{
			Intent intent = new Intent(this, AGPFindActivity.class);
			intent.putExtra("isFindByEmail", true);
			intent.putExtra("isFindByMobile", false);
			startActivity(intent);
		} 
		else if (v.equals(ibForgetMobileCN)) {
			// Mobile mode is only reachable from the CN set of buttons.
			Intent intent = new Intent(this, AGPFindActivity.class);
			intent.putExtra("isFindByEmail", false);
			intent.putExtra("isFindByMobile", true);
			startActivity(intent);
		}
		else if (v.equals(ibForgetCustomerCN)) {
			// The number is passed to CallUtil.callPhone as a fixed string.
			CallUtil.callPhone(this, "4000000000");
		}
		else if (v.equals(ibForgetClose)) {
			closeSelf();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen; repeats from a held key go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void closeSelf() {
		finish();
	}
}
