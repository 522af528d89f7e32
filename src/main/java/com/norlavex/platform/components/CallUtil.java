/*
 * Static helpers that supply values for platform calls, taken from the device identity and app
 * metadata, and that open the phone dialer.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norlavex.support.base.Meta;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;

/**
 * 调用通行证接口时使用的参数，以及拨打客服电话
 */
public class CallUtil {

    /**
     * 游客登录的参数：设备的唯一编号
     */
    public static String getGuestLoginParam() {
        return AppUtil.getUniqueNumber();
    }

    /**
     * Gash 支付的附加参数（元数据 EGLS_PAY_OTHER_PARAM）
     */
    public static String getGashPaymentParam() {
        return AppUtil.getAppMeta(EglsBase.gameActivity).getString(Meta.EGLS_PAY_OTHER_PARAM, "");
    }

    /**
     * 打开拨号界面并填入电话号码
     */
    public static void callPhone(Activity activity, String phone) {
        // ACTION_DIAL only fills in the number for the user to confirm, so no call permission is
        // needed; the phone string is appended as given.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
