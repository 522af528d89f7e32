/*
 * Base Activity for platform screens that forwards each lifecycle callback, activity result and
 * permission result to the AGPHelper singleton after the framework call. It also owns one modal
 * progress dialog that subclasses show and hide around their work.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlavex.support.components.EglsProgress;

/**
 * 平台页面的基类：生命周期交给 AGPHelper 处理，并提供等待框
 */
public abstract class AGPBaseActivity extends Activity {

    private EglsProgress progress = null; // 等待框

    /**
     * 初始化页面数据（AGPHelper.onCreate 中调用）
     */
    protected abstract void initData();

    /**
     * 初始化页面控件（AGPHelper.onCreate 中调用）
     */
    protected abstract void initViews();

    /**
     * 刷新UI界面
     */
    protected abstract void changeUI(View view);

    /**
     * 处理来自通行证的结果
     */
    protected abstract void handleResultFromPlatform(int state, int requestAction, int responseAction, String message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before AGPHelper.onCreate runs, so progress is already non-null for anything
        // that helper call leads to; back presses and outside touches cannot cancel it.
        progress = new EglsProgress(this);
        progress.setMax(1);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setVisibleProgress(false);
        AGPHelper.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AGPHelper.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AGPHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AGPHelper.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AGPHelper.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // going away.
        hideProgress();
        super.onDestroy();
        AGPHelper.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AGPHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AGPHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 显示等待框
     */
    public void showProgress() {
        // Skips showing while the activity is finishing, because a dialog cannot attach to a
        // closing window, and skips when already visible so repeated calls do nothing.
        if (progress != null && !isFinishing() && !progress.isShowing()) {
            progress.show();
        }
    }

    /**
     * 关闭等待框
     */
    public void hideProgress() {
        // Does nothing when the dialog was never created or is already hidden, so it can be called
        // any number of times.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
