/*
 * Activity for a user center with two tabs: account binding and security, and recharge records.
 * When the user is logged in, onCreate sends an account query, and the platform's reply reaches
 * handleResultFromPlatform. That method stores the bound mobile and email and their flags, then
 * redraws the security tab through changeUI. Switching to the recharge tab sends a pay query on
 * the thread pool, and its reply is parsed into rows for the list adapter. Bind, rebind and
 * password screens are started for result with Action.Client ordinals as request codes, which
 * onActivityResult matches to re-query or to force a new login.
 */
package com.norlavex.platform.usercenter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavex.platform.adapter.RechargeRecordAdapter;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.CallUtil;
import com.norlavex.platform.components.LogWrapper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every view field is looked up once in initViews. The bind fields are written only by a
 * successful account query and are read by changeUI and onClick.
 */
public class AGPUserCenterActivity extends AGPBaseActivity implements View.OnClickListener {
    /**
     * 关闭用户中心按钮
     */
    private ImageButton ibUserCenterClose;
    /**
     * 用户中心界面安全信息按钮
     */
    private EglsAutoScaleMinSizeTextView asmstvUserCenterSecurity;
    /**
     * 用户中心充值记录按钮
     */
    private EglsAutoScaleMinSizeTextView asmstvUserCenterRechargeRecord;
    /**
     * 用户中心界面版本号
     */
    private TextView tvUserCenterVersion;
    /**
     * 用户中心界面昵称
     */
    private TextView tvUserCenterNickname;
    /**
     * 用户中心界面底部分割线
     */
    private ImageView ivUserCenterBottomLine;
    /**
     * 用户中心界面底部提示信息
     */
    private TextView tvUserCenterBottomTip;
    /**
     * 用户中心界面底部修改密码按钮
     */
    private ImageButton ibUserCenterBottomModify;
    /**
     * 用户中心界面底部客服电话按钮
     */
    private ImageButton ibUserCenterBottomContact;
    /**
     * 安全界面绑定信息中的手机框
     */
    private ImageView ivSecurityInfoBindMobileFrame;
    /**
     * 安全界面绑定信息中的手机图标
     */
    private ImageView ivSecurityInfoBindMobileIcon;
    /**
     * 安全界面绑定信息中的手机提示字段
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityInfoBindMobileTip;
    /**
     * 安全界面绑定信息中的手机内容
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityInfoBindMobileContent;
    /**
     * 安全界面绑定信息中的绑定手机按钮
     */
    private ImageButton ibSecurityInfoBindMobile;
    /**
     * 安全界面绑定信息中的邮箱框
     */
    private ImageView ivSecurityInfoBindMailFrame;
    /**
     * 安全界面绑定信息中的邮箱图标
     */
    private ImageView ivSecurityInfoBindMailIcon;
    /**
     * 安全界面绑定信息中的邮箱字段
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityInfoBindMailTip;
    /**
     * 安全界面绑定信息中的邮箱内容
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityInfoBindMailContent;
    /**
     * 安全界面绑定信息中的绑定邮箱按钮
     */
    private ImageButton ibSecurityInfoBindMail;
    /**
     * 安全界面绑定信息中的渠道账号绑定框
     */
    private ImageView ivSecurityInfoBindChannelFrame;
    /**
     * 安全界面绑定信息中的渠道账号绑定图标
     */
    private ImageView ivSecurityInfoBindChannelIcon;
    /**
     * 安全界面绑定信息中的渠道账号绑定提示
     */
    private EglsAutoScaleMinSizeTextView asmstvSecurityInfoBindChannelTip;
    /**
     * 充值记录列表
     */
    private ListView lvRechargeRecordList;
    /**
     * 充值记录列表的适配器
     */
    private RechargeRecordAdapter agpUserCenterRechargeRecordAdapter;
    /**
     * 绑定手机号码
     */
    private String bindMobile;
    /**
     * 绑定邮箱
     */
    private String bindEmail;
    /**
     * 是否绑定手机号码
     */
    private boolean isBindMobile = false;
    /**
     * 是否绑定邮箱
     */
    private boolean isBindMail = false;
    /**
     * 游戏账号用户名
     */
    private String userAccount;

    /**
     * Shared exit path for the close button, the first back-key press and a successful password
     * change.
     */
    private void closeSelf() {
        finish();
    }

    /**
     * 根据切换的界面名,刷新页面中的控件UI
     *
     * @param view 所需切换的界面名
     */
    @Override
    protected void changeUI(View view) {
        // The header texts are rewritten on every changeUI call, not only on the first draw, so
        // the nickname reflects the latest account data.
        tvUserCenterVersion.setText("V4.4.41");
        String name;
        // An empty nickname falls back to the account name decoded by AppUtil.deCode.
        if (FormatUtil.isEmpty(AGPHelper.getInstance().getAccountData().getNickname())) {
            name = AppUtil.deCode(AGPHelper.getInstance().getAccountData().getEncodedAccount());
        } else {
            name = AGPHelper.getInstance().getAccountData().getNickname();
        }
        // The phone check runs first, so a name matching both patterns gets phone masking, and a
        // name matching neither is shown unchanged.
        if (FormatUtil.isPhoneNumber(name)) {
            name = FormatUtil.hidePhoneNumber(name);
        } else if (FormatUtil.isEmail(name)) {
            name = FormatUtil.hideEmail(name);
        }
        tvUserCenterNickname.setText(name);

        // Null comes only from initViews, before any query result exists. It just makes the
        // security tab text visible and leaves every other view as the layout defines it.
        if (view == null) {
            asmstvUserCenterSecurity.setVisibility(View.VISIBLE);
        } else if (view.equals(asmstvUserCenterSecurity)) {
            // The chosen tab gets the orange background and the other is cleared; the recharge
            // branch below does the reverse.
            asmstvUserCenterSecurity.setBackgroundColor(Color.parseColor("#FF6600"));
            asmstvUserCenterRechargeRecord.setBackgroundColor(Color.TRANSPARENT);
            // Mobile rows are shown only for the CN publishment with account type "1". Otherwise
            // the mobile views keep their previous visibility: the layout default, or GONE if the
            // recharge tab was shown before.
            if (EglsBase.isCNPublishment()) {
                if (AGPHelper.getInstance().getAccountData().getAccountType().equals("1")) {
                    ivSecurityInfoBindMobileFrame.setVisibility(View.VISIBLE);
                    ivSecurityInfoBindMobileIcon.setVisibility(View.VISIBLE);
                    asmstvSecurityInfoBindMobileTip.setVisibility(View.VISIBLE);
                    asmstvSecurityInfoBindMobileContent.setVisibility(View.VISIBLE);
                    ibSecurityInfoBindMobile.setVisibility(View.VISIBLE);
                    // When bound, the masked number is shown and the button image changes. The
                    // button then stays visible only if isOverVersion("4.3") is true. INVISIBLE
                    // keeps its layout space, unlike GONE.
                    if (isBindMobile) {
                        asmstvSecurityInfoBindMobileContent.setText(FormatUtil.hidePhoneNumber(bindMobile));
                        ibSecurityInfoBindMobile.setImageResource(R.drawable.kr_132);
                        if (AGPHelper.getInstance().isOverVersion("4.3")) {
                            ibSecurityInfoBindMobile.setVisibility(View.VISIBLE);
                        } else {
                            ibSecurityInfoBindMobile.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Unbound, or no successful query yet, so the flag is still false: the
                        // unbind text and the bind image are shown.
                        asmstvSecurityInfoBindMobileContent
                                .setText(getString(com.norlavex.agp.R.string.egls_agp_text_unbind));
                        ibSecurityInfoBindMobile.setImageResource(R.drawable.kr_131);
                    }
                }
            }

            // The recharge list and the contact button belong only to the recharge tab, so they
            // are hidden here.
            lvRechargeRecordList.setVisibility(View.GONE);
            ibUserCenterBottomContact.setVisibility(View.GONE);
            // Account type "1" gets the mail rows plus the bottom tip, line and modify-password
            // button. Any other type gets the channel rows instead, with that bottom area hidden.
            if (AGPHelper.getInstance().getAccountData().getAccountType().equals("1")) {
                ivSecurityInfoBindMailFrame.setVisibility(View.VISIBLE);
                ivSecurityInfoBindMailIcon.setVisibility(View.VISIBLE);
                asmstvSecurityInfoBindMailTip.setVisibility(View.VISIBLE);
                asmstvSecurityInfoBindMailContent.setVisibility(View.VISIBLE);
                ibSecurityInfoBindMail.setVisibility(View.VISIBLE);
                // Same pattern as the mobile rows: a masked address and a version-gated button
                // when bound, the unbind text otherwise.
                if (isBindMail) {
                    asmstvSecurityInfoBindMailContent.setText(FormatUtil.hideEmail(bindEmail));
                    ibSecurityInfoBindMail.setImageResource(R.drawable.kr_132);
                    if (AGPHelper.getInstance().isOverVersion("4.3")) {
                        ibSecurityInfoBindMail.setVisibility(View.VISIBLE);
                    } else {
                        ibSecurityInfoBindMail.setVisibility(View.INVISIBLE);
                    }
                } else {
                    asmstvSecurityInfoBindMailContent
                            .setText(getString(com.norlavex.agp.R.string.egls_agp_text_unbind));
                    ibSecurityInfoBindMail.setImageResource(R.drawable.kr_129);
                }

                tvUserCenterBottomTip.setVisibility(View.VISIBLE);
                ivUserCenterBottomLine.setVisibility(View.VISIBLE);
                ibUserCenterBottomModify.setVisibility(View.VISIBLE);
            } else {
                ivSecurityInfoBindChannelFrame.setVisibility(View.VISIBLE);
                ivSecurityInfoBindChannelIcon.setVisibility(View.VISIBLE);
                asmstvSecurityInfoBindChannelTip.setVisibility(View.VISIBLE);
                // The channel checks run in order and the first match sets the tip. If none match,
                // the tip keeps its layout or earlier text.
                if (AGPHelper.getInstance().getAccountData().isGoogleAccount()) {
                    asmstvSecurityInfoBindChannelTip
                            .setText(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_68));
                } else if (AGPHelper.getInstance().getAccountData().isFacebookAccount()) {
                    asmstvSecurityInfoBindChannelTip.setText(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_69));
                } else if (AGPHelper.getInstance().getAccountData().isWeChatAccount()) {
                    asmstvSecurityInfoBindChannelTip.setText(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_70));
                } else if (AGPHelper.getInstance().getAccountData().isQQAccount()) {
                    asmstvSecurityInfoBindChannelTip.setText(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_71));
                }

                tvUserCenterBottomTip.setVisibility(View.GONE);
                ivUserCenterBottomLine.setVisibility(View.GONE);
                ibUserCenterBottomModify.setVisibility(View.GONE);
            }
        } else if (view.equals(asmstvUserCenterRechargeRecord)) {
            // The recharge tab hides every security row regardless of account type, so switching
            // back relies on the security branch to make them visible again.
            asmstvUserCenterSecurity.setBackgroundColor(Color.TRANSPARENT);
            asmstvUserCenterRechargeRecord.setBackgroundColor(Color.parseColor("#FF6600"));
            ivSecurityInfoBindMobileFrame.setVisibility(View.GONE);
            ivSecurityInfoBindMobileIcon.setVisibility(View.GONE);
            asmstvSecurityInfoBindMobileTip.setVisibility(View.GONE);
            asmstvSecurityInfoBindMobileContent.setVisibility(View.GONE);
            ibSecurityInfoBindMobile.setVisibility(View.GONE);
            ivSecurityInfoBindMailFrame.setVisibility(View.GONE);
            ivSecurityInfoBindMailIcon.setVisibility(View.GONE);
            asmstvSecurityInfoBindMailTip.setVisibility(View.GONE);
            asmstvSecurityInfoBindMailContent.setVisibility(View.GONE);
            ibSecurityInfoBindMail.setVisibility(View.GONE);
            ivSecurityInfoBindChannelFrame.setVisibility(View.GONE);
            ivSecurityInfoBindChannelIcon.setVisibility(View.GONE);
            asmstvSecurityInfoBindChannelTip.setVisibility(View.GONE);
            lvRechargeRecordList.setVisibility(View.VISIBLE);
            // The bottom tip, line and contact button appear on this tab only for the CN
            // publishment.
            if (EglsBase.isCNPublishment()) {
                tvUserCenterBottomTip.setVisibility(View.VISIBLE);
                ivUserCenterBottomLine.setVisibility(View.VISIBLE);
                ibUserCenterBottomContact.setVisibility(View.VISIBLE);
            } else {
                tvUserCenterBottomTip.setVisibility(View.GONE);
                ivUserCenterBottomLine.setVisibility(View.GONE);
                ibUserCenterBottomContact.setVisibility(View.GONE);
            }
            ibUserCenterBottomModify.setVisibility(View.GONE);
            // This progress indicator is hidden by the QUERY_PAY branch of
            // handleResultFromPlatform, on both success and failure.
            showProgress();
            // queryPay runs off the UI thread, and its outcome arrives through
            // handleResultFromPlatform rather than a return value. Every switch to this tab sends
            // a fresh query.
            AGPHelper.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    NativeManager.queryPay();
                }
            });
        }
    }

    @Override
    protected void handleResultFromPlatform(int resultType, int action, int result, String description) {
        // Results are dispatched by comparing Action ordinals; actions other than account and pay
        // queries fall through untouched.
        if (action == Action.Request.QUERY_ACCOUNT.ordinal()) {
            if (result == Action.Response.SUCCESS.ordinal()) {
                // 用户账号id
                NativeManager.getLoginPassportAccountId();
                // 账号注册时间
                NativeManager.getAccountRegisterTime();
                // 账号注册/绑定设备id
                NativeManager.getAccountDeviceId();
                // 绑定手机号码
                bindMobile = NativeManager.getAccountMobile();
                // An empty value or the literal text "null" both count as unbound. For example, a
                // native reply of "null" leaves isBindMobile false, and changeUI then shows the
                // unbind text.
                if (TextUtils.isEmpty(bindMobile) || bindMobile.equals("null")) {
                    isBindMobile = false;
                } else {
                    isBindMobile = true;
                }
                // 绑定邮箱
                bindEmail = NativeManager.getAccountMail();
                if (TextUtils.isEmpty(bindEmail) || bindEmail.equals("null")) {
                    isBindMail = false;
                } else {
                    isBindMail = true;
                }
                // The security tab is redrawn with the new bind state even if the recharge tab was
                // showing, so the user is switched back to it.
                hideProgress();
                changeUI(asmstvUserCenterSecurity);
            } else if (result == Action.Response.LOGIN_FAIL.ordinal()) {
                // A login failure hides the progress, shows the platform's description, then
                // reports token failure to the login listener.
                AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_7));
                hideProgress();
                LogUtil.toast(this, description);
                // 退出本设备账号
                AGPHelper.getInstance().getLoginProcessListener().onTokenFailure();
            } else {
                // Other failures show the native passport message rather than the description
                // argument.
                hideProgress();
                LogUtil.toast(this, NativeManager.getPassportMessage());
            }
        } else if (action == Action.Request.QUERY_PAY.ordinal()) {
            if (result == Action.Response.SUCCESS.ordinal()) {
                AGPDebugUtil.printInfo(getString(com.norlavex.agp.R.string.egls_agp_sys_tip_58));
                // The content is newline-separated records of comma-separated fields in the order
                // order, date, cost, status.
                String content = NativeManager.getQueryPayResult();
                LogWrapper.debug("pay result content = " + content);
                if (!TextUtils.isEmpty(content)) {
                    // Trailing empty strings are dropped by split. Content made only of newlines,
                    // such as "\n", gives zero records, so the empty-list toast below fires.
                    String[] temp = content.split("\n");
                    if (temp != null) {
                        LogWrapper.debug("pay result sum  = " + temp.length);
                    } else {
                        LogWrapper.debug("pay result sum  = " + 0);
                    }
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (int i = 0; i < temp.length; i++) {
                        Map<String, Object> map = new HashMap<>();
                        String[] tempString = temp[i].split(",");
                        // Example: content "A1,d1,6,ok\nB2" gives two rows. The first is filled
                        // from its four fields; "B2" has one field, so its row gets empty strings.
                        // Fields past the fourth are ignored.
                        if (tempString.length >= 4) {
                            // channelType is 1 for every row, in both branches.
                            map.put("channelType", 1);
                            map.put("purchaseOrder", tempString[0]);
                            map.put("purchaseDate", tempString[1]);
                            map.put("purchaseCost", tempString[2]);
                            map.put("purchaseStatus", tempString[3]);
                        } else {
                            // 字段不足时填入空记录
                            map.put("channelType", 1);
                            map.put("purchaseOrder", "");
                            map.put("purchaseDate", "");
                            map.put("purchaseCost", "");
                            map.put("purchaseStatus", "");
                        }
                        list.add(map);
                    }
                    LogWrapper.debug("pay result list  = " + list.size());
                    if (list.size() == 0) {
                        LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_59));
                    } else {
                        // A new adapter is built for each successful query, replacing the previous
                        // list contents rather than appending to them.
                        agpUserCenterRechargeRecordAdapter = new RechargeRecordAdapter(this, list);
                        agpUserCenterRechargeRecordAdapter.notifyDataSetChanged();
                        lvRechargeRecordList.setAdapter(agpUserCenterRechargeRecordAdapter);
                    }
                } else {
                    // Empty content gives the same no-record toast as an empty parsed list.
                    LogUtil.toast(this, getString(com.norlavex.agp.R.string.egls_agp_sys_tip_59));
                }
                // Progress is hidden after parsing on every success path, matching the
                // showProgress call in changeUI.
                hideProgress();
            } else {
                // On a failed pay query the list keeps whatever adapter it had before.
                hideProgress();
                LogUtil.toast(this, description);
            }
        }
    }

    /**
     * 初始化界面所需数据
     */
    @Override
    protected void initData() {
        // userAccount comes from the user_account column of the first joined row. It stays null
        // when the cursor is null or empty, and it is only passed on to the modify-password
        // screen.
        DatabaseManager databaseManager = new DatabaseManager(this);
        Cursor cursor = databaseManager.queryJoined();
        if (cursor != null && cursor.moveToFirst()) {
            userAccount = cursor.getString(cursor.getColumnIndex("user_account"));
        }
        // The cursor and the database are closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        databaseManager.close();
    }

    /**
     * 加载并初始化界面视图
     */
    @Override
    protected void initViews() {
        // Every view field used by changeUI and onClick is assigned here, so neither may run
        // before this method.
        setContentView(com.norlavex.agp.R.layout.egls_agp_usercenter_layout);
        // Click listeners go only on the close button, the two tabs, the modify and contact
        // buttons and the two bind buttons; onClick compares the clicked view against these same
        // fields.
        ibUserCenterClose = findViewById(com.norlavex.agp.R.id.ib_usercenter_close);
        ibUserCenterClose.setOnClickListener(this);
        asmstvUserCenterSecurity = findViewById(com.norlavex.agp.R.id.asmstv_usercenter_security);
        asmstvUserCenterSecurity.setOnClickListener(this);
        asmstvUserCenterRechargeRecord = findViewById(com.norlavex.agp.R.id.asmstv_usercenter_rechargerecord);
        asmstvUserCenterRechargeRecord.setOnClickListener(this);
        tvUserCenterVersion = findViewById(com.norlavex.agp.R.id.tv_usercenter_version);
        tvUserCenterNickname = findViewById(com.norlavex.agp.R.id.tv_usercenter_nickname);
        ivUserCenterBottomLine = findViewById(com.norlavex.agp.R.id.iv_usercenter_bottomline);
        tvUserCenterBottomTip = findViewById(com.norlavex.agp.R.id.tv_usercenter_bottomtip);
        ibUserCenterBottomModify = findViewById(com.norlavex.agp.R.id.ib_usercenter_bottommodify);
        ibUserCenterBottomModify.setOnClickListener(this);
        ibUserCenterBottomContact = findViewById(com.norlavex.agp.R.id.ib_usercenter_bottomcontact);
        ibUserCenterBottomContact.setOnClickListener(this);
        ivSecurityInfoBindMobileFrame = findViewById(com.norlavex.agp.R.id.iv_security_infobind_mobile_frame);
        ivSecurityInfoBindMobileIcon = findViewById(com.norlavex.agp.R.id.iv_security_infobind_mobile_icon);
        asmstvSecurityInfoBindMobileTip = findViewById(com.norlavex.agp.R.id.asmstv_security_infobind_mobile_tip);
        asmstvSecurityInfoBindMobileContent = findViewById(com.norlavex.agp.R.id.asmstv_security_infobind_mobile_content);
        ibSecurityInfoBindMobile = findViewById(com.norlavex.agp.R.id.ib_security_infobind_mobile);
        ibSecurityInfoBindMobile.setOnClickListener(this);
        ivSecurityInfoBindMailFrame = findViewById(com.norlavex.agp.R.id.iv_security_infobind_mail_frame);
        ivSecurityInfoBindMailIcon = findViewById(com.norlavex.agp.R.id.iv_security_infobind_mail_icon);
        asmstvSecurityInfoBindMailTip = findViewById(com.norlavex.agp.R.id.asmstv_security_infobind_mail_tip);
        asmstvSecurityInfoBindMailContent = findViewById(com.norlavex.agp.R.id.asmstv_security_infobind_mail_content);
        ibSecurityInfoBindMail = findViewById(com.norlavex.agp.R.id.ib_security_infobind_mail);
        ibSecurityInfoBindMail.setOnClickListener(this);
        ivSecurityInfoBindChannelFrame = findViewById(com.norlavex.agp.R.id.iv_security_infobind_channel_frame);
        ivSecurityInfoBindChannelIcon = findViewById(com.norlavex.agp.R.id.iv_security_infobind_channel_icon);
        asmstvSecurityInfoBindChannelTip = findViewById(com.norlavex.agp.R.id.asmstv_security_infobind_channel_tip);
        lvRechargeRecordList = findViewById(com.norlavex.agp.R.id.lv_rechargerecord_list);
        // Initial draw with a null view, before any account data has arrived.
        changeUI(null);
    }

    /**
     * 接收从修改密码界面返回的密码修改成功结果,并根据结果由平台退出帐号,强制用户使用新密码重新登录; 接收从绑定邮箱(修改绑定邮箱)界面返回的绑定邮箱(修改绑定邮箱)成功结果，重新查询绑定信息;
     * 接收从绑定手机(修改绑定手机)界面返回的绑定手机(修改绑定手机)成功结果，重新查询绑定信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are Action.Client ordinals, matching the codes passed to
        // startActivityForResult in onClick.
        if (requestCode == Action.Client.MODIFY.ordinal()) {
            if (resultCode == Action.Client.MODIFY_PASSWORD_SUCCESS.ordinal()) {
                // After a password change, the token failure forces a new login with the new
                // password, and this screen closes.
                AGPHelper.getInstance().getLoginProcessListener().onTokenFailure();
                closeSelf();
            }
        } else if (requestCode == Action.Client.BIND_EMAIL.ordinal() || requestCode == Action.Client.REBIND_EMAIL.ordinal()) {
            // Either the bind or the rebind success code is accepted for either request code,
            // since the bind screen may return both.
            if (resultCode == Action.Client.BIND_EMAIL_SUCCESS.ordinal() || resultCode == Action.Client.REBIND_EMAIL_SUCCESS.ordinal()) {
                // The progress indicator is shown only when the query is sent, which needs a login.
                if (!NativeManager.isLogin()) {
                    return;
                }
                showProgress();
                // The re-query reply goes through handleResultFromPlatform, which refreshes the
                // bind fields and redraws the security tab.
                NativeManager.requestEglsAccountQuery(AGPHelper.getInstance().getAccountData().getAccountToken());
            }
        } else if (requestCode == Action.Client.BIND_MOBILE.ordinal() || requestCode == Action.Client.REBIND_MOBILE.ordinal()) {
            if (resultCode == Action.Client.BIND_MOBILE_SUCCESS.ordinal() || resultCode == Action.Client.REBIND_MOBILE_SUCCESS.ordinal()) {
                if (!NativeManager.isLogin()) {
                    return;
                }
                showProgress();
                NativeManager.requestEglsAccountQuery(AGPHelper.getInstance().getAccountData().getAccountToken());
            }
        }
    }

    /**
     * 点击用户中心界面的关闭按钮时,关闭用户中心界面；
     * 点击用户中心界面的安全、充值记录文本时,根据文本内容,切换并允许显示的信息界面;
     * 点击安全界面的绑定手机按钮时,跳转到绑定手机界面. 点击安全界面的绑定邮箱按钮时,跳转到绑定邮箱界面；
     * 点击用户中心界面的修改密码按钮时,跳转到修改密码界面；
     * 点击用户中心界面的联系客服按钮时,拨打客服电话；
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        Action.Client clientAction;
        // Each branch matches one view looked up in initViews; a click on any other view does
        // nothing.
        if (view.equals(ibUserCenterClose)) {
            closeSelf();
        } else if (view.equals(asmstvUserCenterSecurity)) {
            changeUI(asmstvUserCenterSecurity);
        } else if (view.equals(asmstvUserCenterRechargeRecord)) {
            changeUI(asmstvUserCenterRechargeRecord);
        } else if (view.equals(ibSecurityInfoBindMobile)) {
            intent = new Intent(this, AGPInfoBindActivity.class);
            // The stored flag picks rebind mode, with isChangeBindMode true, or first-time bind.
            // Both modes pass the current mobile and email, which are null if no account query has
            // succeeded.
            if (isBindMobile) {
                intent.putExtra("clientAction", Action.Client.REBIND_MOBILE.ordinal());
                intent.putExtra("isChangeBindMode", true);
                intent.putExtra("bind_mobile", bindMobile);
                intent.putExtra("bind_email", bindEmail);
                clientAction = Action.Client.REBIND_MOBILE;
            } else {
                intent.putExtra("clientAction", Action.Client.BIND_MOBILE.ordinal());
                intent.putExtra("isChangeBindMode", false);
                intent.putExtra("bind_mobile", bindMobile);
                intent.putExtra("bind_email", bindEmail);
                clientAction = Action.Client.BIND_MOBILE;
            }
            // The request code is the chosen client action's ordinal, so onActivityResult can tell
            // bind from rebind.
            startActivityForResult(intent, clientAction.ordinal());
        } else if (view.equals(ibSecurityInfoBindMail)) {
            intent = new Intent(this, AGPInfoBindActivity.class);
            // Mirrors the mobile branch, but keyed on isBindMail and using the email actions.
            if (isBindMail) {
                intent.putExtra("clientAction", Action.Client.REBIND_EMAIL.ordinal());
                intent.putExtra("isChangeBindMode", true);
                intent.putExtra("bind_mobile", bindMobile);
                intent.putExtra("bind_email", bindEmail);
                clientAction = Action.Client.REBIND_EMAIL;
            } else {
                intent.putExtra("clientAction", Action.Client.BIND_EMAIL.ordinal());
                intent.putExtra("isChangeBindMode", false);
                intent.putExtra("bind_mobile", bindMobile);
                intent.putExtra("bind_email", bindEmail);
                clientAction = Action.Client.BIND_EMAIL;
            }
            startActivityForResult(intent, clientAction.ordinal());
        } else if (view.equals(ibUserCenterBottomModify)) {
            intent = new Intent(this, AGPModifyActivity.class);
            // userAccount was read by initData and may be null if the database held no joined row.
            intent.putExtra("userAccount", userAccount);
            clientAction = Action.Client.MODIFY;
            startActivityForResult(intent, clientAction.ordinal());
        } else if (view.equals(ibUserCenterBottomContact)) {
            // The contact button dials a fixed number through CallUtil.
            CallUtil.callPhone(this, "5550100100");
        }
    }

    /**
     * 如果已登录,请求所绑定信息查询
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not logged in, no query is sent and no progress shown, so the bind flags stay false
        // and the security tab shows everything as unbound.
        if (NativeManager.isLogin()) {
            showProgress();
            NativeManager.requestEglsAccountQuery(AGPHelper.getInstance().getAccountData().getAccountToken());
        }
    }

    /**
     * 点击手机返回按钮时,关闭用户中心界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, with a repeat count of 0, closes the screen and is
        // consumed. Held repeats and all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeSelf();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
