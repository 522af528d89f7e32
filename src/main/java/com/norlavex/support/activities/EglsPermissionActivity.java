/*
 * Shows a blocking screen with the app's icon, label and version name, plus an optional permission
 * text read from the static EglsBase.permissionContent. onCreate inflates the layout and calls
 * initViews, which binds the views and then has changeUI fill them. Pressing OK calls the static
 * EglsBase.onEglsBaseListener.onInitOK() when a listener is set, then closes the screen. The first
 * Back press is swallowed, so OK is the way out.
 */
package com.norlavex.support.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavex.support.R;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.LogUtil;

public class EglsPermissionActivity extends Activity implements
		android.view.View.OnClickListener {

	private TextView tvPermissionAppName;
	private TextView tvPermissionAppVersion;
	private TextView tvPermissionContent;

	private ImageView ivPermissionAppIcon;

	private Button btnPermissionOK;

	/**
	 * Needs the fields bound by initViews first. TextUtils.isEmpty is true for both null and empty
	 * text, and in either case the content view keeps what the layout gives it.
	 */
	private void changeUI() {
		ivPermissionAppIcon.setImageDrawable(AppUtil.getAppInfo(this)
				.loadIcon(getPackageManager()));
		tvPermissionAppName.setText(AppUtil.getAppInfo(this).loadLabel(getPackageManager()));
		tvPermissionAppVersion.setText(AppUtil.getVersionName(this));
		if (!TextUtils.isEmpty(EglsBase.permissionContent)) {
			// Lets text longer than the view be scrolled inside it.
			tvPermissionContent
					.setMovementMethod(ScrollingMovementMethod.getInstance());
			tvPermissionContent.setText(EglsBase.permissionContent);

		}

	}

	private void initViews() {
		tvPermissionAppName = findViewById(R.id.tv_permission_app_name);
		tvPermissionAppVersion = findViewById(R.id.tv_permission_app_version);
		tvPermissionContent = findViewById(R.id.tv_permission_content);
		ivPermissionAppIcon = findViewById(R.id.iv_permission_app_icon);

		btnPermissionOK = findViewById(R.id.btn_permission_ok);
		btnPermissionOK.setOnClickListener(this);
		changeUI();
	}

	@Override
	public void onClick(View v) {
		// Only the OK button is handled; clicks on other views do nothing.
		if (v.equals(btnPermissionOK)) {
			if (EglsBase.onEglsBaseListener != null) {
				EglsBase.onEglsBaseListener.onInitOK();
			}
			finish();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug("EglsPermissionActivity -> onCreate()");
		setContentView(R.layout.egls_support_permission_layout);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.debug("EglsPermissionActivity -> onDestroy()");
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the initial Back press so the screen can't be dismissed without OK; repeated
        // events from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.debug("EglsPermissionActivity -> onPause()");
        // Passing 0, 0 turns off the transition animation as the screen goes away.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug("EglsPermissionActivity -> onResume()");
    }
}
