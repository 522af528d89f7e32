/*
 * Keeps the Activity passed to bindViews in a single field, replacing any earlier one.
 */
package com.norlavex.platform.banner;

import android.app.Activity;

/**
 * 登录成功后绑定到当前页面的对象
 */
public class BannerManager {

    private Activity boundActivity = null; // 登录成功时的页面

    /**
     * 绑定登录成功时的页面
     */
    public void bindViews(Activity activity) {
        this.boundActivity = activity;
    }
}
