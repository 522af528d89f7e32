/*
 * Holds the platform layer's single shared state and drives its account flows. init asks for
 * storage permission, and once it is granted continueInit configures the platform and registers
 * SdkStateReceiver. Every passport result then arrives as a broadcast, which the receiver reads
 * from NativeManager and passes to handleResultFromPlatform. That method updates the working
 * account, saves it to the database, notifies the game's listeners and forwards the result to the
 * page on screen. The page lifecycle hooks keep currentActivity and activityStack in step with the
 * visible AGPBaseActivity, and the result handling relies on both.
 */
package com.norlavex.platform.components;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.norlavex.agp.R;
import com.norlavex.platform.account.AGPAccountLoginActivity;
import com.norlavex.platform.account.AGPCheckRulesActivity;
import com.norlavex.platform.account.AGPGuestBindActivity;
import com.norlavex.platform.account.AGPIndexActivity;
import com.norlavex.platform.account.AGPLoggedinActivity;
import com.norlavex.platform.account.AGPNewAccountActivity;
import com.norlavex.platform.appsflyer.AppsFlyerHelper;
import com.norlavex.platform.database.DatabaseManager;
import com.norlavex.platform.igaw.IgawHelper;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.interfaces.AGPGuestBindProcessListener;
import com.norlavex.platform.interfaces.AGPInitProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.interfaces.AGPRegisterProcessListenter;
import com.norlavex.platform.interfaces.AGPShareProcessListenter;
import com.norlavex.platform.banner.BannerManager;
import com.norlavex.platform.banner.PlayerInfo;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.google.signin.GoogleSignInHelper;
import com.norlavex.socialization.tencent.TencentHelper;
import com.norlavex.socialization.wechat.WeChatHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.OnEglsBaseListener;
import com.norlavex.support.interfaces.OnPermissionCallback;
import com.norlavex.support.interfaces.OnSimpleActionCallback;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.PermissionUtil;
import com.norlavex.support.utils.ResUtil;
import com.norlavex.support.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

// AGPHelper 是平台业务核心辅助类，封装了平台的所有操作，作为单例类
public class AGPHelper {

    // 平台单例（整个游戏生命周期内只存在一个平台实例）
    private static AGPHelper instance;

    // 平台的核心管理器对象
    private SdkStateReceiver stateReceiver = null; // 平台广播接收器（辅助处理所有结果回调）
    /**
     * Replaced by a new BannerManager after each successful account query on a login-type page,
     * and bound to the page that was showing at that moment.
     */
    private BannerManager    accountSession = null; // 登录成功后绑定到当前页面的对象
    /**
     * Working account record for a login or bind in progress. login assigns it, and the result
     * handlers fill in the passport token, uid and account. It becomes the published account only
     * when passed to setAccountData.
     */
    private PlayerInfo accountData    = null; // 正在登录或绑定的账号信息
    /**
     * The published current account. setAccountData assigns it, getAccountData returns it, and
     * updateGameRole writes role data into it. It stays null until setAccountData receives a
     * non-null record.
     */
    private PlayerInfo gameRoleData  = null; // 当前账号及游戏角色信息

    // 平台业务接口回调对象
    private AGPBaseActivity     currentActivity  = null; // 当前显示的页面
    /**
     * Guaranteed to be set whenever the init chain reaches continueInit, because init returns
     * early on a null listener. continueInit calls it without a null check.
     */
    private AGPInitProcessListener     initListener     = null; // 初始化接口回调对象
    private AGPLoginProcessListener    loginListener    = null; // 登录接口回调对象
    private AGPRegisterProcessListenter registerListener= null; // 注册接口回调对象
    private AGPGuestBindProcessListener guestBindListener    = null; // 游客绑定相关接口回调对象
    private AGPClientPayProcessListener payListener     = null; // 支付接口回调对象
    private AGPShareProcessListenter shareListener   = null; // 分享接口回调对象
    private OnSimpleActionCallback exitCallback   = null; // 游戏退出回调对象
    private OnSimpleActionCallback logoutCallback = null; // 游戏注销回调对象
    private OnSimpleActionCallback switchAccountCallback = null; // 游戏切换账号回调对象
    private OnSimpleActionCallback     bindCallback     = null; // 账号绑定的回调对象
    /**
     * Live list handed out by getPermissionList, so callers fill it in place. It is requested one
     * entry at a time, after the storage permission, as permissionIndex advances.
     */
    private List<String> permissionList   = new ArrayList<>(); // 当前权限申请列表
    /**
     * Visible platform pages, with the most recently created or resumed one on top. onDestroy
     * removes entries by their index counted from the bottom.
     */
    private Stack<AGPBaseActivity>    activityStack    = new Stack<>(); // Activity的页面回退栈

    // 平台状态参数
    private ConnectivityManager connectivityManager; // 网络连接管理器对象（辅助监听网络状态是否发生变化）
    /**
     * Next entry of permissionList to request. It only ever increases in this class.
     */
    private int  permissionIndex = 0;  // 当前正在处理的权限的索引
    private String appKey      = "";     // 由游戏透传进来保存至平台以供之后使用
    private String passportHost = "";    // 通行证服务器返回的域名
    /**
     * Passed unchanged to FloatBannerManager.showMessage when the welcome text is shown after a
     * successful account query.
     */
    private boolean      bannerSwitchEnabled = false;  // 显示欢迎信息时使用的标识
    /**
     * Must stay declared above threadPool. Instance fields initialise in textual order, so if the
     * two swapped places threadPool would see 0 here, and newFixedThreadPool(0) throws
     * IllegalArgumentException.
     */
    private final int cpuCount = Runtime.getRuntime().availableProcessors(); // 当前手机设备的CPU核心数（辅助平台内部创建线程池）
    /**
     * A fixed pool with one thread per available processor. The connectivity handler uses it to
     * re-send the profile request off the broadcast thread.
     */
    private ExecutorService threadPool   = Executors.newFixedThreadPool(cpuCount); // 定长线程池（用于后台线程的管理）
    /**
     * Incremented in onStart and decremented in onStop, so it counts pages that are started but
     * not yet stopped.
     */
    private int  startedActivityCount = 0;      // 启动的Activity个数（不包含已回收的Activity）
    private boolean          networkConnected    = false;      // 网络环境是否可用
    private boolean          wifiConnected       = false;      // wifi是否可用
    private boolean          mobileConnected     = false;      // mobile是否可用
    /**
     * Set on a failed policy result and cleared on success. Together with an empty passportHost it
     * makes the receiver re-send the profile request when the network comes back.
     */
    private boolean          policyFailed        = false;      // 标识协议请求服务是否失败
    private boolean          debugMode      = false;  // 是否处于调试模式
    private boolean          initCompleted  = false;  // 平台是否已完成初始化
    private boolean          sdkReleased    = false;  // 平台资源释放相关标识
    /**
     * Set only when a SDK_ACTIVITY request returns SUCCESS.
     */
    private boolean          sdkActivityDone  = false;  // 平台活动信息是否已请求成功

    // 应用权限申请的回调对象（以便回传给权限工具类PermissionUtil使用）
    private OnPermissionCallback permissionCallback = new OnPermissionCallback() {
        // Runs when a permission is granted. Only the storage permission, while the necessary flag
        // is set, resumes initialisation. After that each grant pulls the next entry from
        // permissionList, until the list runs out and the flag is cleared.
        @Override
        public void onActive(final Activity activity, String permission) {
            // 存储权限授权后继续执行客户端初始化
            if (permission != null && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtil.isNecessary()) {
                // continueInit runs here and nowhere else, so initialisation stops if the storage
                // permission is never granted.
                continueInit();
            }

            // Worked example with two extra entries. Storage is granted, so continueInit runs and
            // list[0] is requested, moving the index to 1. A grant requests list[1] and moves it
            // to 2. The next grant finds 2 not less than 2 and clears the flag. With an empty list
            // the flag is cleared straight after continueInit.
            if (PermissionUtil.isNecessary()) {
                // 继续申请列表中剩余的权限
                if(permissionList != null && permissionIndex < permissionList.size()){
                    // Post-increment reads the current index and then moves it, so each entry is
                    // requested once, in list order.
                    PermissionUtil.request(activity,permissionList.get(permissionIndex ++), false, true, permissionCallback);
                } else {
                    // 恢复标识
                    PermissionUtil.setNecessary(false);
                }
            }
        }

        // Runs when the user closes the permission prompt. While a required permission is pending,
        // the app settings screen is opened and the game activity is finished, since the platform
        // cannot continue without it.
        @Override
        public void onClosed(Activity activity, String permission, boolean needClose) {
            // 有些权限必须得处理，客户端才能恢复工作
            if (PermissionUtil.isNecessary()) {
                // 打开应用设置界面
                AppUtil.openAppDetailSetting(activity);
                // 退出游戏
                exitGame();
            }
        }

        // Re-asks for the same permission with the same flags and the same callback, so the chain
        // continues from where it was.
        @Override
        public void onContinue(final Activity activity, String permission) {
            // 继续申请该权限
            PermissionUtil.request(activity, permission, false, true, permissionCallback);
        }
    };

    /**
     * 构造私有化
     */
    private AGPHelper() {

    }

    /**
     * 单例模式
     * @return
     *          获取到的平台辅助类实例
     */
    public static synchronized AGPHelper getInstance() {
        // Created lazily on first use. The synchronized method makes concurrent first calls share
        // one instance.
        if (instance == null)
            instance = new AGPHelper();
        return instance;
    }

    /**
     * 保存绑定后的账号信息
     * @param state
     *          广播回传的 state 值
     * @param requestAction
     *          通行证请求的类型
     * @param responseAction
     *          通行证返回的结果
     * @param message
     *          通行证返回的信息
     */
    private void saveBoundAccount(int state, int requestAction, int responseAction, String message) {
        // Copies passport identity fields from the first joined database row into accountData,
        // marks that account as the last login and rewrites its player row. It then publishes
        // accountData and reports the bind to the game and to the current page. If the cursor is
        // null or empty, accountData is published and reported unchanged. It needs non-null
        // currentActivity and accountData.
        DatabaseManager dbManager = new DatabaseManager(currentActivity);
        Cursor cursor = dbManager.queryJoined();
        // Only the first row of the joined query is read. Any further rows are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            String loginType = cursor.getString(cursor.getColumnIndex("login_type"));
            accountData.setLoginType(loginType);
            String account = cursor.getString(cursor.getColumnIndex("egls_account"));
            accountData.setEglsAccount(account, false);
            String uid = cursor.getString(cursor.getColumnIndex("egls_uid"));
            accountData.setEglsUid(uid);
            String token = cursor.getString(cursor.getColumnIndex("egls_token"));
            accountData.setEglsToken(token);
            // 先清空上一次的登录状态
            dbManager.clearLast();
            // 把当前账号信息变更为上次登录状态
            dbManager.replaceLast(account);
            // The old row for this account is deleted before the player is written again, so the
            // account ends up with a single row holding the merged data.
            dbManager.deletePlayer("egls_account", accountData.getEglsAccount());
            dbManager.replacePlayer(accountData);
        }
        // The cursor is closed on both paths, including when the row was missing.
        if (cursor != null) {
            cursor.close();
        }
        dbManager.close();
        // 回写给全局的AGPHelper对象
        getInstance().setAccountData(accountData);

        // 把绑定成功的接口回调出去给游戏处理后续流程
        if (guestBindListener != null) {
            // The bind listener gets the response code together with the account type and nickname
            // that were just published.
            guestBindListener.onGuestBindProcess(responseAction, accountData.getAccountType(), accountData.getNickname());
        }
        // On success this forwards the result to the page here, which is why the bind branches of
        // handleResultFromPlatform return without forwarding again.
        currentActivity.handleResultFromPlatform(state, requestAction, responseAction, message);
    }

    /**
     * 处理来自通行证的结果
     * @param state
     *          广播回传的 state 值（0或2表示失败）
     * @param requestAction
     *          通行证请求的类型
     * @param responseAction
     *          通行证返回的结果
     * @param message
     *          通行证返回的信息
     */
    private void handleResultFromPlatform(final int state, final int requestAction, final int responseAction, final String message) {
        // Central dispatcher for passport results. state 0 or 2 is a failure and takes the else
        // branch at the end. For any other state the request type picks a branch. Some branches
        // return early. The rest fall through to the last line, which forwards the result to the
        // current page.
        LogWrapper.debug("AGPHelper -> handleResultFromPlatform(" + state + "," + requestAction + "," + responseAction + (FormatUtil.isEmpty(message) ? "" : "," + message) + ")");
        // Example: state 1 with a QUERY_ACCOUNT request enters this block. State 0, which is also
        // what a broadcast without the extra yields, goes to the failure branch instead.
        if (state != 2 && state != 0) {
            // The activity-info result only sets sdkActivityDone. It never reaches a page,
            // whatever the response code.
            if (requestAction == Action.Request.SDK_ACTIVITY.ordinal()) {
                // 请求平台活动信息返回了
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    sdkActivityDone = true;
                }
                return;
            }
            // A successful real-name check is forwarded to the page, and then an account query is
            // started with the published account's token. Any other response falls through to the
            // shared forward at the end.
            if (requestAction == Action.Request.REAL_NAME_AUTHENTICATION.ordinal()) {
                // 请求实名认证的回调
                if (currentActivity == null)
                    return;

                // Uses getAccountData, so the published account (gameRoleData) must already exist
                // here.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    currentActivity.handleResultFromPlatform(state, requestAction, responseAction, message);
                    // 使用当前账号的登录凭证进行账号信息查询
                    NativeManager.requestEglsAccountQuery(getInstance().getAccountData().getAccountToken());
                    return;
                }
            } else if (requestAction == Action.Request.QUERY_ACCOUNT.ordinal()) {
                // 账号信息查询请求的回调
                if (currentActivity == null)
                    return;

                // A successful account query is the last step of every login path. The page sees
                // the result first, and then the rest of this block finishes the login.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    AGPDebugUtil.printInfo(EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_8));
                    currentActivity.handleResultFromPlatform(state, requestAction, responseAction, message);
                    // Only the index, logged-in, account-login and new-account pages finish a
                    // login. On any other page the result is forwarded and nothing is saved.
                    if (!isIndexPage() && !isLoggedinPage() && !isAccountLoginPage() && !isNewAccountPage()) {
                        return;
                    }
                    // 得到通行证数据后，先保存登录凭证
                    String token = NativeManager.getLoginToken();
                    // Token and passport uid come from NativeManager's login state, not from the
                    // broadcast.
                    accountData.setEglsToken(token);
                    String passportAccountId = NativeManager.getLoginPassportAccountId();
                    accountData.setEglsUid(passportAccountId);
                    // 针对不同账号类型逐一进行赋值
                    String accountName = NativeManager.getLoginPassportAccount();
                    // The true flag passed to this setter and the two that follow is forwarded
                    // unchanged to PlayerInfo.
                    accountData.setEglsAccount(accountName, true);
                    String phoneNumber = NativeManager.getAccountMobile();
                    accountData.setEncodedPhone(phoneNumber, true);
                    String eMail = NativeManager.getAccountMail();
                    accountData.setEncodedAddress(eMail, true);
                    // 保存到数据库中
                    DatabaseManager dbManager = new DatabaseManager(currentActivity);
                    // 先清空上一次的登录状态
                    dbManager.clearLast();
                    // 把当前账号信息变更为上次登录状态
                    dbManager.replaceLast(accountData.getEglsAccount());
                    // Order matters here: clearLast removes the previous last-login mark,
                    // replaceLast marks this account, and replacePlayer then stores the full
                    // record.
                    dbManager.replacePlayer(accountData);
                    dbManager.close();
                    // 刷新内存中的数据
                    setAccountData(accountData);
                    // 关闭等待页面
                    currentActivity.hideProgress();
                    // 应用AppsFlyer的setCustomerUserId操作
                    getInstance().getAppsFlyerHelper().setCustomerUserId(accountData.getUid());
                    // 应用AppsFlyer的登录事件
                    Map<String, Object> eventValues = new HashMap<>();
                    // Custom login event values: the response code, the account token, uid and
                    // account name, and the passport message.
                    eventValues.put("resultCode", responseAction);
                    eventValues.put("eglsToken", accountData.getAccountToken());
                    eventValues.put("eglsUid", accountData.getUid());
                    eventValues.put("eglsAccount", accountData.getEglsAccount());
                    eventValues.put("msg", message);
                    getInstance().getAppsFlyerHelper().trackEventCustom(currentActivity, "login", eventValues);
                    // 应用IGAW的登录事件
                    getIgawHelper().eventIgawSocialLogin();
                    // A new banner object is bound to the page on screen for every successful
                    // login.
                    accountSession = new BannerManager();
                    accountSession.bindViews(currentActivity);
                    // 显示欢迎信息
                    String hideTip;
                    // The welcome name is the nickname, or the decoded username when the nickname
                    // is empty. An email or phone-number form is then partly masked before
                    // display.
                    if (FormatUtil.isEmpty(getAccountData().getNickname())) {
                        hideTip = AppUtil.deCode(getAccountData().getUsername());
                    } else {
                        hideTip = getAccountData().getNickname();
                    }
                    // 隐藏邮箱账号中的部分字符
                    if (FormatUtil.isEmail(hideTip)) {
                        hideTip = FormatUtil.hideEmail(hideTip);
                    }
                    // 隐藏手机号码中的部分字符
                    else if (FormatUtil.isPhoneNumber(hideTip)) {
                        hideTip = FormatUtil.hidePhoneNumber(hideTip);
                    }
                    // The welcome text is the localized prefix string followed by the masked name.
                    String content = EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_72) + hideTip;
                    // Shown through FloatBannerManager with the flag the game set via
                    // setBannerSwitchEnabled.
                    FloatBannerManager.getInstance().showMessage(content, bannerSwitchEnabled);
                    // 把账号信息查询成功的接口回调出去给游戏处理后续流程
                    if (loginListener != null) {
                        // The game gets the success code, token, uid, account type and nickname.
                        // The method then returns, so the page is not forwarded the result a
                        // second time.
                        loginListener.onLoginProcess(responseAction, accountData.getAccountToken(), accountData.getUid(), accountData.getAccountType(), accountData.getNickname());
                    }
                    return;
                }
                // A failed account query hides the progress view and toasts the passport message.
                // It does not return, so the result is also forwarded at the end.
                currentActivity.hideProgress();
                LogUtil.toast(currentActivity, message);
            } else if (requestAction == Action.Request.BIND_THIRD_FACEBOOK.ordinal()) {
                // 请求绑定FACEBOOK账号的回调
                if (currentActivity == null)
                    return;

                // Every bind branch has the same shape. Success clears the ready flag and saves
                // through saveBoundAccount, while each failure hides progress, shows a toast and
                // reports nulls to the bind listener.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    PlatformConfig.setReady(false);
                    saveBoundAccount(state, requestAction, responseAction, message);
                } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    // LOGIN_FAIL shows the passport's own message.
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, message);

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                    // A duplicate account uses a fixed localized message for the platform being
                    // bound instead of the passport message.
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, currentActivity.getString(R.string.egls_agp_sys_tip_32));

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                } else {
                    // Any other response code shows the passport message.
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, message);

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                }
                // Returning here skips the final forward. Only a successful bind reaches the page,
                // through saveBoundAccount.
                return;
            } else if (requestAction == Action.Request.BIND_THIRD_GOOGLE.ordinal()) {
                // 请求绑定GOOGLE账号的回调
                if (currentActivity == null)
                    return;

                // Same handling as the Facebook bind. Only the duplicate-account message string
                // differs.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    PlatformConfig.setReady(false);
                    saveBoundAccount(state, requestAction, responseAction, message);
                } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, message);

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, currentActivity.getString(R.string.egls_agp_sys_tip_31));

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                } else {
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, message);

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                }
                return;
            } else if (requestAction == Action.Request.BIND_THIRD_QQ.ordinal()) {
                // 请求绑定QQ账号的回调
                if (currentActivity == null)
                    return;

                // Same handling as the Facebook bind, with its own duplicate-account message.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    PlatformConfig.setReady(false);
                    saveBoundAccount(state, requestAction, responseAction, message);
                } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, message);

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, currentActivity.getString(R.string.egls_agp_sys_tip_66));

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                } else {
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, message);

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                }
                return;
            } else if (requestAction == Action.Request.BIND_THIRD_WE_CHAT.ordinal()) {
                // 请求绑定微信账号的回调
                if (currentActivity == null)
                    return;

                // A successful WeChat bind first fetches the profile name, so the saved record and
                // the bind callback carry a nickname.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    AGPDebugUtil.printInfo(currentActivity.getString(R.string.egls_agp_sys_tip_29));
                    String accessToken = "";
                    String openId = "";

                    // 需要accessToken和openId，才能查询到用户信息
                    try {
                        // The account extension JSON supplies accessToken and openId. If parsing
                        // fails, both stay empty strings and the user-info request is still sent.
                        JSONObject resJson = new JSONObject(NativeManager.getAccountExt());
                        accessToken = resJson.optString("accessToken", "");
                        openId = resJson.optString("openId", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 使用查询到的accessToken和openId请求数据
                    AGSManager.getWeChatHelper().requestUserInfo(accessToken, openId, new WeChatHelper.RequestUserInfoCallback() {
                        // Runs whatever errCode is. The returned name becomes the nickname, and
                        // the bind is then saved and reported as for the other platforms.
                        @Override
                        public void onResponse(String name, int errCode, String errMessage) {
                            PlatformConfig.setReady(false);
                            // 设置个昵称用于欢迎语
                            accountData.setNickname(name);
                            // 绑定账号（顺带进行数据持久化操作）
                            saveBoundAccount(state, requestAction, responseAction, message);
                        }
                    });
                } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, message);

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, currentActivity.getString(R.string.egls_agp_sys_tip_60));

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                } else {
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, message);

                    // 把绑定失败的接口回调出去给游戏处理后续流程
                    if (guestBindListener != null) {
                        guestBindListener.onGuestBindProcess(responseAction, null, null);
                    }
                }
                return;
            } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()
                    || requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()
                    || requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()
                    || requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()
                    || requestAction == Action.Request.LOGIN.ordinal()
                    || requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
                // 请求登录的回调
                if (currentActivity == null)
                    return;

                // A successful login of any of the listed types only starts an account query. The
                // rest of the login work happens when that query returns as QUERY_ACCOUNT.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    PlatformConfig.setReady(false);
                    // For WeChat the profile name is fetched first, and the account query starts
                    // inside the callback.
                    if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
                        String accessToken = "";
                        String openId = "";

                        // 需要accessToken和openId，才能查询到用户信息
                        try {
                            JSONObject resJson = new JSONObject(NativeManager.getAccountExt());
                            accessToken = resJson.optString("accessToken", "");
                            openId = resJson.optString("openId", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AGSManager.getWeChatHelper().requestUserInfo(accessToken, openId, new WeChatHelper.RequestUserInfoCallback() {
                            @Override
                            public void onResponse(String name, int errCode, String errMessage) {
                                accountData.setNickname(name);
                                // Account type "4" matches the WeChat branch that login selects
                                // for status 4.
                                accountData.setAccountType("4");
                                NativeManager.requestEglsAccountQuery(NativeManager.getLoginToken());
                            }
                        });
                        return;
                    }
                    // Every other login type queries straight away with the current login token.
                    NativeManager.requestEglsAccountQuery(NativeManager.getLoginToken());
                    return;
                }
                // A password login with an authentication failure only hides progress and toasts
                // the message. Like the other failures, it is then forwarded to the page at the
                // end.
                if (requestAction == Action.Request.LOGIN.ordinal() && responseAction == Action.Response.AUTHENTICATION_FAIL.ordinal()) {
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, message);
                } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    currentActivity.hideProgress();
                    AGPDebugUtil.printInfo(currentActivity.getString(R.string.egls_agp_sys_tip_7));
                    // A failed token re-enables the ready flag, unlike success, which clears it.
                    PlatformConfig.setReady(true);
                    // 根据登录类型来区分提示语
                    String tip = "";
                    if (requestAction == Action.Request.LOGIN.ordinal()) {
                        // 平台用户
                        tip = currentActivity.getString(R.string.egls_agp_sys_tip_3) + currentActivity.getString(R.string.egls_agp_text_egls);
                    } else if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
                        // 游客账号
                        tip = currentActivity.getString(R.string.egls_agp_sys_tip_3) + currentActivity.getString(R.string.egls_agp_text_guest);
                    } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
                        // QQ账号
                        tip = currentActivity.getString(R.string.egls_agp_sys_tip_3) + currentActivity.getString(R.string.egls_agp_text_qq);
                    } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
                        // 微信账号
                        tip = currentActivity.getString(R.string.egls_agp_sys_tip_3) + currentActivity.getString(R.string.egls_agp_text_wechat);
                    } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
                        // Facebook账号
                        tip = currentActivity.getString(R.string.egls_agp_sys_tip_3) + currentActivity.getString(R.string.egls_agp_text_facebook);
                    } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
                        // Google账号
                        tip = currentActivity.getString(R.string.egls_agp_sys_tip_3) + currentActivity.getString(R.string.egls_agp_text_google);
                    }

                    // The tip is the shared prefix string, the platform label and the shared
                    // suffix. Example: a guest login failure gives prefix + guest label + suffix.
                    // An unlisted type gives just the suffix.
                    tip += currentActivity.getString(R.string.egls_agp_sys_tip_4);
                    LogUtil.toast(currentActivity, tip);

                    // 把登录凭证失效的接口回调出去给游戏处理后续流程
                    if (loginListener != null) {
                        // Token failure uses its own listener method instead of onLoginProcess.
                        loginListener.onTokenFailure();
                    }
                } else {
                    currentActivity.hideProgress();
                    LogUtil.toast(currentActivity, message);

                    // 把登录失败的接口回调出去给游戏处理后续流程
                    if (loginListener != null) {
                        // Any other failure reports the response code with all other fields null.
                        loginListener.onLoginProcess(responseAction, null, null, null, null);
                    }
                }
            } else if (requestAction == Action.Request.REQUEST_POLICY.ordinal()) {
                // The policy branch never checks currentActivity, because it only uses the game
                // activity. Success and failure both return, so no page receives this result.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    // 平台请求协议成功了
                    policyFailed = false;
                    AGPDebugUtil.printInfo(EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_39));
                    // 记录下返回的通行证地址
                    passportHost = NativeManager.getPassportHost();
                    // 持久化保存通行证域名
                    FileUtil.setSPString(EglsBase.gameActivity, "egls_passport_host", passportHost);
                    // The passport host is saved to memory and to preferences before the agreement
                    // and policy addresses are built from it.
                    PlatformConfig.clientVersionStatus = NativeManager.getClientVersionStatus();
                    // 请求用户协议数据
                    StringUtil.uriToString("http://" + passportHost + NativeManager.getAgreementURI(),
                            new StringUtil.OnLoadStringCallback() {
                                @Override
                                public void onLoaded(String data) {
                                    // Each loaded document is stored in PlatformConfig, and then a
                                    // broadcast is sent. The receiver uses it to refresh an open
                                    // rules page.
                                    PlatformConfig.agreementContent = data;
                                    // This broadcast action is one of the four that continueInit
                                    // registers stateReceiver for.
                                    Intent intent = new Intent("com.norlavex.support.RECEIVER_LOADED_AGREEMENT");
                                    EglsBase.gameActivity.sendBroadcast(intent);
                                }
                            });
                    // 请求政策数据
                    StringUtil.uriToString("http://" + passportHost + NativeManager.getPolicyURI(),
                            new StringUtil.OnLoadStringCallback() {
                                @Override
                                public void onLoaded(String data) {
                                    PlatformConfig.policyContent = data;
                                    Intent intent = new Intent("com.norlavex.support.RECEIVER_LOADED_POLICY");
                                    EglsBase.gameActivity.sendBroadcast(intent);
                                }
                            });
                    // 请求平台的活动信息
                    NativeManager.requestEglsSdkActivity("");
                    // Fetching the activity info is the last step of a successful policy result.
                    // Its answer comes back through the SDK_ACTIVITY branch.
                    return;
                }
                // A failed policy result marks the failure for the connectivity retry and toasts
                // the passport message on the game activity.
                policyFailed = true;
                String passportMessage = NativeManager.getPassportMessage();
                Toast.makeText(EglsBase.gameActivity, passportMessage, Toast.LENGTH_SHORT).show();
                AGPDebugUtil.printInfo(EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_40));
                return;
            } else {
                // Requests without their own branch just need a page to exist, and then go to the
                // shared forward at the end.
                if (currentActivity == null)
                    return;
            }
        } else {
            // Failure state: a policy request only records the failure, and no toast is shown. Any
            // other request shows a generic localized error on the current page, or on the game
            // activity when no page is set.
            if (requestAction == Action.Request.REQUEST_POLICY.ordinal()) {
                policyFailed = true;
            } else {
                if (currentActivity != null) {
                    LogUtil.toast(currentActivity,
                            currentActivity.getString(R.string.egls_agp_sys_tip_5));
                } else {
                    LogUtil.toast(EglsBase.gameActivity,
                            EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_5));
                }
            }
            // 关闭等待页面
            if (currentActivity == null)
                return;
            // The failure is still forwarded to the page after the progress view is hidden.
            currentActivity.hideProgress();
        }
        // 把回调的消息反馈到当前页面
        currentActivity.handleResultFromPlatform(state, requestAction, responseAction, message);
    }

    /**
     * 初始化继续执行
     */
    private void continueInit() {
        // 加载属性文件
        EglsBase.loadPropFiles();

        // Second half of initialisation, reached once storage permission is granted. Property
        // files load first, because PlatformConfig.init is called right after. The rest runs in
        // the completion callback: the receiver is registered, the game is told init succeeded,
        // social and floating components are set up, and the profile request starts.
        PlatformConfig.init(appKey, new PlatformConfig.InitListener() {
            @Override
            public void onComplete() {
                // Debug configuration is applied first. A Korean publishment then turns debug mode
                // on regardless of that configuration.
                PlatformConfig.applyDebugConfig();
                LogWrapper.debug("AGPHelper -> continueInit()");
                // 韩国发行版开启调试模式
                if (EglsBase.isKRPublishment()) {
                    setDebugMode(true);
                }
                // One receiver handles passport results, both document-loaded actions and
                // connectivity changes. release unregisters it.
                stateReceiver = new SdkStateReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.norlavex.support.RECEIVER");
                filter.addAction("com.norlavex.support.RECEIVER_LOADED_AGREEMENT");
                filter.addAction("com.norlavex.support.RECEIVER_LOADED_POLICY");
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // 注册广播接收器
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 (TIRAMISU) a receiver registered at runtime must state whether
                    // it is exported. This one is registered as not exported.
                    EglsBase.gameActivity.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    EglsBase.gameActivity.registerReceiver(stateReceiver, filter);
                }
                // 通知游戏平台初始化已完成
                initListener.onInitProcess(Action.Client.SUCESS.ordinal(), "");
                // 调用AGS的初始化
                AGSManager.initSDK(EglsBase.gameActivity);
                // Floating menu init and banner refresh run after the AGS init, and before the
                // profile request that the policy result flow depends on.
                FloatMenuManager.getInstance().init();
                FloatBannerManager.getInstance().refresh();
                // 请求平台配置信息
                NativeManager.requestEglsSdkProfile("" + EglsBase.eglsPlatformServer);
            }
        });
    }

    /**
     * 当前页面是否为游客绑定页面
     * @return
     *       获取到的结果
     */
    private boolean isGuestBindPage() {
        // The page-type checks test the current page's class with instanceof, so each one returns
        // false when currentActivity is null.
        return currentActivity instanceof AGPGuestBindActivity;
    }

    /**
     * 当前页面是否为新账号页面
     * @return
     *       获取到的结果
     */
    private boolean isNewAccountPage() {
        return currentActivity instanceof AGPNewAccountActivity;
    }

    /**
     * 当前页面是否为账号登录页面
     * @return
     *       获取到的结果
     */
    private boolean isAccountLoginPage() {
        return currentActivity instanceof AGPAccountLoginActivity;
    }

    /**
     * 当前页面是否为已登录页面
     * @return
     *       获取到的结果
     */
    private boolean isLoggedinPage() {
        return currentActivity instanceof AGPLoggedinActivity;
    }

    /**
     * 当前页面是否为启动页面
     * @return
     *       获取到的结果
     */
    private boolean isIndexPage() {
        return currentActivity instanceof AGPIndexActivity;
    }

    /**
     * 初始化sdk（本接口会继续调用PermissionUtil.request接口申请必要权限，所以必须放在UI线程中同步执行）
     * @param activity
     *          当前的Activity引用
     * @param appKey
     *          默认的appKey值，由客户端透传给平台
     * @param listener
     *          初始化接口回调对象
     */
    public void init(final Activity activity, String appKey, AGPInitProcessListener listener) {
        // With a null activity nothing happens. With a null listener it returns before storing
        // anything, so the rest of the init chain never runs without initListener.
        if (activity != null) {
            if (listener == null) {
                return;
            }
            // Stored for continueInit, which passes it to PlatformConfig.init.
            this.appKey = appKey;
            setInitProcessListener(listener);
            // The game activity is prepared before EglsBase.init. The permission request that
            // follows is made from onInitOK.
            EglsBase.prepare(activity);

            // 应用权限申请
            EglsBase.init(Constants.MODE_SDK_AGP, new OnEglsBaseListener() {
                @Override
                public void onInitOK() {
                    // The necessary flag tells permissionCallback that the requests are required,
                    // so a refusal finishes the game and a grant resumes init.
                    PermissionUtil.setNecessary(true);
                    // 申请必要权限（申请到再继续初始化）
                    PermissionUtil.request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, false, true, permissionCallback);
                }
            });

            // 检测AppsFlyer状态
            getAppsFlyerHelper().checkState(EglsBase.gameActivity);

            // 检测IGAW状态
            getIgawHelper().checkState(EglsBase.gameActivity);
        }
    }

    /**
     * 平台登录
     * @param activity
     *          调用此方法的上下文对象
     * @param autoLogin
     *          是否自动登录
     * @param isBind
     *          是否绑定账号
     * @param accountData
     *          获取到的账号对象
     */
    public void login(Activity activity, boolean autoLogin, final boolean isBind, PlayerInfo accountData) {
        // Precondition: currentActivity must already be set, because the progress view is shown on
        // it. The record's account type must parse as an integer: 0 guest, 1 saved password, 2
        // Google, 3 Facebook, 4 WeChat, 5 QQ. A non-numeric type throws NumberFormatException
        // after the progress view is shown.
        this.accountData = accountData;
        int status;

        // 显示等待页面
        currentActivity.showProgress();

        // 登录类型
        status = Integer.parseInt(this.accountData.getAccountType());

        // 根据类型走不同流程
        if (status == 0) {
            // 游客登录
            this.accountData.setNickname(activity.getString(R.string.egls_agp_text_guest));
            // A guest login sets the localized guest label as the nickname before the request, so
            // the welcome text and callbacks have a name.
            NativeManager.requestEglsGuestLogin(CallUtil.getGuestLoginParam());
        } else if (status == 1) {
            // 如果取到的密码不存在则跳转到登录页面
            if (this.accountData.getPassword() == null || this.accountData.getPassword().length() == 0) {
                // 关闭等待页面
                currentActivity.hideProgress();
                // With no saved password the progress view is hidden and the account login page
                // opens. Its result arrives with the LOGIN_EGLS request code.
                Toast.makeText(activity, activity.getString(R.string.egls_agp_sys_tip_9), Toast.LENGTH_SHORT).show();
                // 跳转到账号登录页面
                activity.startActivityForResult(new Intent(activity, AGPAccountLoginActivity.class), Action.Client.LOGIN_EGLS.ordinal());
            } else {
                // The saved username and password are decoded before use. The decoded username
                // also becomes the nickname.
                this.accountData.setNickname(AppUtil.deCode(this.accountData.getUsername()));
                // 通过本地存储的账号密码信息自动登录
                NativeManager.requestEglsAccountLogin(AppUtil.deCode(this.accountData.getUsername()), AppUtil.deCode(this.accountData.getPassword()));
            }
        } else if (status == 2) {
            // 使用Google登录
            AGSManager.getGoogleSignInHelper().requestLogin(activity, autoLogin, new GoogleSignInHelper.GoogleSignInCallback() {
                // Cancel and error only hide the progress view. The game's listeners are not
                // called on these paths.
                @Override
                public void onCancel() {
                    LogWrapper.debug("GoogleSignInCallback -> onCancel()");
                    currentActivity.hideProgress();
                }

                @Override
                public void onError() {
                    LogWrapper.debug("GoogleSignInCallback -> onError()");
                    currentActivity.hideProgress();
                }

                @Override
                public void onSuccess(String data, String uid, String name) {
                    LogWrapper.debug("GoogleSignInCallback -> onSuccess():uid = " + uid);
                    // A successful sign-in stores the provider token, uid and name on the working
                    // record and clears the username. Then it sends either a bind or a login
                    // request.
                    accountData.setChannelToken(data);
                    accountData.setChannelUid(uid);
                    accountData.setNickname(name);
                    accountData.setUsername("", false);
                    if (isBind) {
                        // requestChannelBind takes the token before the uid, and
                        // requestChannelAuth takes the uid before the token. The same order holds
                        // for every provider below.
                        NativeManager.requestChannelBind(Action.Request.BIND_THIRD_GOOGLE.ordinal() + "", data, uid);
                    } else {
                        NativeManager.requestChannelAuth(Action.Request.LOGIN_THIRD_GOOGLE.ordinal() + "", uid, data);
                    }
                }
            });
        } else if (status == 3) {
            // 使用Facebook登录
            AGSManager.getFacebookHelper().requestLogin(activity, autoLogin, new FacebookHelper.FacebookSignInCallback() {
                @Override
                public void onCancel() {
                    LogWrapper.debug("FacebookSignInCallback -> onCancel()");
                    currentActivity.hideProgress();
                }

                @Override
                public void onError() {
                    LogWrapper.debug("FacebookSignInCallback -> onError()");
                    currentActivity.hideProgress();
                }

                @Override
                public void onSuccess(String token, String uid, String name) {
                    LogWrapper.debug("FacebookSignInCallback -> onSuccess():uid = " + uid);
                    // Facebook follows the Google flow exactly, using its own bind and login
                    // request types.
                    accountData.setChannelToken(token);
                    accountData.setChannelUid(uid);
                    accountData.setNickname(name);
                    accountData.setUsername("", false);
                    if (isBind) {
                        NativeManager.requestChannelBind(Action.Request.BIND_THIRD_FACEBOOK.ordinal() + "", token, uid);
                    } else {
                        NativeManager.requestChannelAuth(Action.Request.LOGIN_THIRD_FACEBOOK.ordinal() + "", uid, token);
                    }
                }
            });
        } else if (status == 4) {
            // 使用微信登录
            AGSManager.getWeChatHelper().requestLogin(activity, new WeChatHelper.WeChatSignInCallback() {
                @Override
                public void onCancel() {
                    LogWrapper.debug("WeChatSignInCallback -> onCancel()");
                    currentActivity.hideProgress();
                }

                @Override
                public void onSuccess(String code) {
                    LogWrapper.debug("WeChatSignInCallback -> onSuccess()");
                    // WeChat returns only a code. It is stored as the channel token with an empty
                    // uid, and no nickname is set until the profile lookup after the passport
                    // result.
                    accountData.setChannelToken(code);
                    accountData.setChannelUid("");
                    accountData.setUsername("", false);
                    if (isBind) {
                        NativeManager.requestChannelBind(Action.Request.BIND_THIRD_WE_CHAT.ordinal() + "", code, "");
                    } else {
                        NativeManager.requestChannelAuth(Action.Request.LOGIN_THIRD_WE_CHAT.ordinal() + "", "", code);
                    }
                }

                @Override
                public void onError(int errCode, String message) {
                    LogWrapper.debug("WeChatSignInCallback -> onError():errCode = " + errCode);
                    LogWrapper.debug("WeChatSignInCallback -> onError():message = " + message);
                    currentActivity.hideProgress();
                }
            });
        } else if (status == 5) {
            // 使用QQ登录
            AGSManager.getTencentHelper().requestLogin(activity, autoLogin, new TencentHelper.TencentSignInCallback() {
                @Override
                public void onCancel() {
                    LogWrapper.debug("TencentSignInCallback -> onCancel()");
                    currentActivity.hideProgress();
                }

                @Override
                public void onError() {
                    LogWrapper.debug("TencentSignInCallback -> onError()");
                    currentActivity.hideProgress();
                }

                @Override
                public void onSuccess(String openId, String token, String name) {
                    LogWrapper.debug("TencentSignInCallback -> onSuccess():openId = " + openId);
                    // For QQ the openId plays the role of the channel uid.
                    accountData.setChannelToken(token);
                    accountData.setChannelUid(openId);
                    accountData.setNickname(name);
                    accountData.setUsername("", false);
                    if (isBind) {
                        NativeManager.requestChannelBind(Action.Request.BIND_THIRD_QQ.ordinal() + "", token, openId);
                    } else {
                        NativeManager.requestChannelAuth(Action.Request.LOGIN_THIRD_QQ.ordinal() + "", openId, token);
                    }
                }
            });
        }
    }

    /**
     * 更新游戏角色信息
     * @param bundle
     *          游戏透传进来的游戏角色信息
     */
    public void updateGameRole(Bundle bundle) {
        // Does nothing until setAccountData has published an account. The bundle must be non-null.
        // Server, role, level and VIP values are also pushed to NativeManager, with the numbers as
        // strings.
        if (gameRoleData != null) {
            // 分别设置服务器相关数据
            gameRoleData.setServerId(bundle.getString("serverId", ""));
            NativeManager.setSubgame(gameRoleData.getServerId());
            gameRoleData.setServerName(bundle.getString("serverName", ""));
            // 分别设置角色相关数据
            gameRoleData.setRoleId(bundle.getString("roleId", ""));
            NativeManager.setRoleId(gameRoleData.getRoleId());
            gameRoleData.setRoleName(bundle.getString("roleName", ""));
            // A missing level defaults to 1. Missing balance and VIP level default to 0.
            gameRoleData.setRoleLevel(bundle.getInt("roleLevel", 1));
            NativeManager.setLevel(gameRoleData.getRoleLevel() + "");
            gameRoleData.setRoleBalance(bundle.getInt("roleBalance", 0));
            gameRoleData.setVipLevel(bundle.getInt("vipLevel", 0));
            NativeManager.setVipLevel(gameRoleData.getVipLevel() + "");
        }
    }

    /**
     * 设置与平台交互的当前账号数据
     * @param accountData
     *          设置的账号数据
     */
    public void setAccountData(PlayerInfo accountData) {
        // Only account type "1" records its account name in preferences under "egls_agp_account".
        // A null record is still assigned and clears the published account.
        if (accountData != null && accountData.getAccountType().equals("1")) {
            FileUtil.setSPString(EglsBase.gameActivity, "egls_agp_account", accountData.getEglsAccount());
        }
        // The record goes into gameRoleData, which is the field getAccountData returns, not into
        // accountData.
        this.gameRoleData = accountData;
    }

    /**
     * 处理页面创建后的流程
     * @param activity
     *          创建后的页面引用
     */
    public void onCreate(AGPBaseActivity activity) {
        // Each new page becomes current and is pushed onto the stack. Its setup then runs in a
        // fixed order: data first, then views, then a UI refresh with null.
        if (activity != null) {
            this.currentActivity = activity;
            // 直接压入当前Activity栈
            activityStack.push(activity);
            LogWrapper.debug("AGPHelper -> onCreate():" + activityStack.peek().getClass().getSimpleName());
            // 初始化页面数据
            activity.initData();
            // 初始化页面控件
            activity.initViews();
            // 刷新UI界面
            activity.changeUI(null);
        }
    }

    /**
     * 处理页面返回的结果
     * @param activity
     *          接收结果的页面引用
     * @param requestCode
     *          请求码
     * @param resultCode
     *          结果码
     * @param data
     *          返回的数据
     */
    public void onActivityResult(AGPBaseActivity activity, int requestCode, int resultCode, Intent data) {
        // currentActivity is set even when the result is not forwarded.
        this.currentActivity = activity;
        // 只有这些页面需要转交给AGS处理第三方登录结果
        if (isIndexPage() || isLoggedinPage() || isGuestBindPage()) {
            LogWrapper.debug("AGPHelper -> onActivityResult():" + activityStack.peek().getClass().getSimpleName());
            // Only the index, logged-in and guest-bind pages start third-party sign-ins, so only
            // their results go to AGSManager for the social SDKs.
            AGSManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 处理权限申请的结果（暂无处理）
     */
    public void onRequestPermissionsResult(AGPBaseActivity activity, int requestCode, String[] permissions, int[] grantResults) {}

    /**
     * 设置平台支付接口回调监听
     * @param listener
     *          游戏传过来的支付监听接口对象
     */
    public void setPayProcessListener(AGPClientPayProcessListener listener) {
        this.payListener = listener;
    }

    /**
     * 设置平台游客绑定接口回调监听
     * @param listener
     *          游戏传过来的游客绑定监听接口对象
     */
    public void setGuestBindProcessListener(AGPGuestBindProcessListener listener) {
        this.guestBindListener = listener;
    }

    /**
     * 设置平台初始化回调监听
     * @param listener
     *          游戏传过来的初始化监听接口对象
     */
    public void setInitProcessListener(AGPInitProcessListener listener) {
        this.initListener = listener;
    }

    /**
     * 设置平台登录接口回调监听
     * @param listener
     *          游戏传过来的登录接口对象
     */
    public void setLoginProcessListener(AGPLoginProcessListener listener) {
        this.loginListener = listener;
    }

    /**
     * 设置平台注册接口回调监听
     * @param listener
     *          游戏传过来的注册接口对象
     */
    public void setRegisterProcessListener(AGPRegisterProcessListenter listener) {
        this.registerListener = listener;
    }

    /**
     * 设置平台分享接口回调监听
     * @param listener
     *          游戏传过来的分享接口对象
     */
    public void setShareProcessListener(AGPShareProcessListenter listener) {
        this.shareListener = listener;
    }

    /**
     * 设置退出游戏回调监听
     * @param callback
     *          游戏传过来的退出游戏接口对象
     */
    public void setExitCallback(OnSimpleActionCallback callback) {
        this.exitCallback = callback;
    }

    /**
     * 设置权限申请的说明内容
     * @param permissionContent
     *          权限说明内容
     */
    public void setPermissionContent(String permissionContent) {
        // Stored in a static on EglsBase, so the text applies to every later permission request.
        EglsBase.permissionContent = permissionContent;
    }

    /**
     * 设置平台是否已完成初始化
     * @param completed
     *          是否已完成初始化
     */
    public void setInitCompleted(boolean completed) {
        initCompleted = completed;
    }

    /**
     * 退出游戏
     */
    public void exitGame() {
        LogWrapper.debug("AGPHelper -> exitGame()");
        // Only finishes the game activity. Receivers and other resources are freed separately by
        // release.
        if (EglsBase.gameActivity != null) {
            EglsBase.gameActivity.finish();
        }
    }

    /**
     * 处理页面启动后的流程
     * @param activity
     *          启动后的页面引用
     */
    public void onStart(AGPBaseActivity activity) {
        // Makes the page current, moves it to the top of the stack (or pushes it if it is missing)
        // and counts it as started.
        if (activity != null) {
            this.currentActivity = activity;
            // 把页面移到栈顶
            if (activityStack.contains(activity)) {
                if (!activity.equals(activityStack.peek())) {
                    // Stack.search is 1-based from the top, so size minus search gives the index
                    // from the bottom. Example: stack [A,B,C] and A gives 3 - 3 = 0, so remove(0)
                    // takes A and push puts it on top.
                    int position = activityStack.size() - activityStack.search(activity);
                    // remove with an int removes by index, which is why the position is computed
                    // first.
                    activityStack.remove(position);
                    activityStack.push(activity);
                }
            } else {
                activityStack.push(activity);
            }
            LogWrapper.debug("AGPHelper -> onStart():" + activityStack.peek().getClass().getSimpleName());
            // 计数
            startedActivityCount ++;
        }
    }

    /**
     * 设置平台注销回调监听
     * @param callback
     *           游戏传过来的账号注销接口对象
     */
    public void setLogoutCallback(OnSimpleActionCallback callback) {
        this.logoutCallback = callback;
    }

    /**
     * 设置资源所在的基础包名
     * @param basePackage
     *          基础包名
     */
    public void setFlavorsBasePackage(String basePackage) {
        ResUtil.setFlavorsBasePackage(basePackage);
    }

    /**
     * 设置平台内部调试状态
     * @param mode
     *          调试状态值
     */
    public void setDebugMode(boolean mode) {
        // Also turned on by continueInit for a Korean publishment.
        this.debugMode = mode;
    }

    /**
     * 获取平台的默认币种
     * @return
     *           返回币种常量值
     */
    public String getCurrency() {
        // The first matching publishment decides the currency. When none matches, an empty string
        // is returned.
        if (EglsBase.isCNPublishment()) { // 中国大陆
            return "CNY";
        } else if (EglsBase.isTWPublishment()) { // 台湾
            return "TWD";
        } else if (EglsBase.isKRPublishment()) { // 韩国
            return "KRW";
        } else if (EglsBase.isJPPublishment()) { // 日本
            return "JPY";
        } else if (EglsBase.isUSPublishment()) { // 美国
            return "USD";
        } else if (EglsBase.isSGPublishment()) { // 新加坡
            return "SGD";
        }
        return "";
    }

    /**
     * 处理页面恢复后的流程
     * @param activity
     *          恢复后的页面引用
     */
    public void onResume(AGPBaseActivity activity) {
        // Same stack reordering as onStart, but the started-page count is left alone.
        if (activity != null) {
            this.currentActivity = activity;
            // 把页面移到栈顶
            if (activityStack.contains(activity)) {
                if (!activity.equals(activityStack.peek())) {
                    int position = activityStack.size() - activityStack.search(activity);
                    activityStack.remove(position);
                    activityStack.push(activity);
                }
            } else {
                activityStack.push(activity);
            }
            LogWrapper.debug("AGPHelper -> onResume():" + activityStack.peek().getClass().getSimpleName());
        }
    }

    /**
     * 设置平台切换账号回调监听
     * @param callback
     *           游戏传过来的切换账号接口对象
     */
    public void setSwitchAccountCallback(OnSimpleActionCallback callback) {
        this.switchAccountCallback = callback;
    }

    /**
     * 设置欢迎信息的显示标识
     * @param flag
     *          显示欢迎信息时使用的标识
     */
    public void setBannerSwitchEnabled(boolean flag) {
        this.bannerSwitchEnabled = flag;
    }

    /**
     * 判断指定版本的主、次版本号是否都不大于4
     * @param needVersion
     *          需要判断的版本号
     * @return
     *           若满足则返回true，否则返回false
     */
    public boolean isOverVersion(String needVersion) {
        // Splits on a literal dot and reads only the first two parts. Example: "4.2.1" gives 4 and
        // 2, so true. "4.5", "5.0" and "3.9" all give false. Input with fewer than two numeric
        // parts throws.
        String[] nows = needVersion.split("[.]");
        boolean result = false;
        int nowMajor = Integer.parseInt(nows[0]);
        int nowMinor = Integer.parseInt(nows[1]);
        if (4 >= nowMajor && 4 >= nowMinor) {
            result = true;
        }

        LogWrapper.debug("AGPHelper -> isOverVersion(" + needVersion + "):result = " + result);
        return result;
    }

    /**
     * 处理页面暂停后的流程
     * @param activity
     *          暂停后的页面引用
     */
    public void onPause(AGPBaseActivity activity) {
        if (activity != null) {
            // The page must still be in the stack. If it were missing, search returns -1 and the
            // computed index, size + 1, is out of bounds.
            int position = activityStack.size() - activityStack.search(activity);
            // After logging, the page's transition animation is turned off with zero resource ids.
            LogWrapper.debug("AGPHelper -> onPause():" + activityStack.elementAt(position).getClass().getSimpleName());
            // 取消页面进出时的动画
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 设置平台账号绑定回调监听
     * @param callback
     *           游戏传过来的账号绑定接口对象
     */
    public void setBindCallback(OnSimpleActionCallback callback) {
        this.bindCallback = callback;
    }

    /**
     * 获取平台当前已完成初始化状态
     * @return
     *           是否已完成初始化
     */
    public boolean isInitCompleted() {
        return initCompleted;
    }

    /**
     * 获取 AppsFlyer 辅助对象
     * @return
     *          返回获取到的 AppsFlyer 辅助对象
     */
    public AppsFlyerHelper getAppsFlyerHelper() {
        // Returns the helper's own singleton, so every call gets the same instance.
        return AppsFlyerHelper.getInstance();
    }

    /**
     * 处理页面停止后的流程
     * @param activity
     *          停止后的页面引用
     */
    public void onStop(AGPBaseActivity activity) {
        if (activity != null) {
            // Decrements the started count even if the page was never counted by onStart. The page
            // must still be in the stack for the lookup.
            startedActivityCount --;
            int position = activityStack.size() - activityStack.search(activity);
            LogWrapper.debug("AGPHelper -> onStop():" + activityStack.elementAt(position).getClass().getSimpleName());
        }
    }

    /**
     * 获取 IGAW 辅助对象
     * @return
     *          返回获取到的 IgawHelper 辅助对象
     */
    public IgawHelper getIgawHelper() {
        return IgawHelper.getInstance();
    }

    /**
     * 处理页面销毁后的流程
     * @param activity
     *          销毁后的页面引用
     */
    public void onDestroy(AGPBaseActivity activity) {
        if (activity != null) {
            // Removes the page by its index from the bottom, using the same computation as
            // onStart. The page must still be in the stack.
            int position = activityStack.size() - activityStack.search(activity);
            LogWrapper.debug("AGPHelper -> onDestroy():" + activityStack.elementAt(position).getClass().getSimpleName());
            activityStack.remove(position);
        }
    }

    /**
     * 获取平台是否处于调试模式
     * @return
     *           是否处于调试模式
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 获取登录接口回调监听对象
     * @return
     *           登录接口回调对象
     */
    public AGPLoginProcessListener getLoginProcessListener() {
        return loginListener;
    }

    /**
     * 获取注册接口回调监听对象
     * @return
     *           注册接口回调对象
     */
    public AGPRegisterProcessListenter getRegisterProcessListener() {
        return registerListener;
    }

    /**
     * 获取游客绑定回调监听对象
     * @return
     *           绑定接口回调对象
     */
    public AGPGuestBindProcessListener getGuestBindProcessListener() {
        return guestBindListener;
    }

    /**
     * 获取平台支付接口回调监听对象
     * @return
     *           支付接口回调对象
     */
    public AGPClientPayProcessListener getPayProcessListener() {
        return payListener;
    }

    /**
     * 获取分享接口回调监听对象
     * @return
     *           分享接口回调对象
     */
    public AGPShareProcessListenter getShareProcessListener() {
        return shareListener;
    }

    /**
     * 获取当前账号信息
     * @return
     *           得到的账号信息
     */
    public PlayerInfo getAccountData() {
        // Returns gameRoleData, the record most recently passed to setAccountData.
        return gameRoleData;
    }

    /**
     * 获取权限申请列表对象
     * @return
     *           权限申请列表对象
     */
    public List<String> getPermissionList() {
        // Returns the list itself, so callers add the extra permissions that permissionCallback
        // requests after the storage permission.
        return permissionList;
    }

    /**
     * 获取平台内部线程池对象
     * @return
     *          返回获取到的线程池对象
     */
    public ExecutorService getThreadPool() {
        // Returns the shared pool. Tasks submitted here run alongside the connectivity retry.
        return threadPool;
    }

    /**
     * 游戏退出，释放资源
     */
    public void release() {
        // Unregisters the receiver and clears the field, so a second call skips the unregister.
        // The game activity must still exist when the receiver is set.
        LogWrapper.debug("AGPHelper -> release()");
        // 取消注册广播接收器
        if (stateReceiver != null) {
            EglsBase.gameActivity.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }

        // 复位标识
        sdkReleased = false;
    }

    /**
     * 获取平台退出回调监听
     * @return
     *           游戏平台的退出回调对象
     */
    public OnSimpleActionCallback getExitCallback() {
        return exitCallback;
    }

    /**
     * 获取平台注销回调监听
     * @return
     *           游戏平台的注销回调对象
     */
    public OnSimpleActionCallback getLogoutCallback() {
        return logoutCallback;
    }

    /**
     * 获取平台切换账号回调监听
     * @return
     *           游戏平台的切换账号回调对象
     */
    public OnSimpleActionCallback getSwitchAccountCallback() {
        return this.switchAccountCallback;
    }

    /**
     * 获取平台账号绑定回调监听
     * @return
     *           游戏平台的账号绑定回调对象
     */
    public OnSimpleActionCallback getBindCallback() {
        return this.bindCallback;
    }

    /**
     * 广播接收器，用于监听通行证结果、协议加载与网络状态变化
     */
    private class SdkStateReceiver extends BroadcastReceiver {
        /**
         * Routes the four registered actions. Passport results go to the dispatcher, loaded
         * documents refresh an open rules page, and connectivity changes update the network flags
         * and may retry the profile request.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收广播事件
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("com.norlavex.support.RECEIVER")) {
                    // 获取到命令信息
                    int state = intent.getIntExtra("state", 0);
                    // A missing state extra defaults to 0, which the dispatcher treats as a
                    // failure.
                    AGPDebugUtil.printInfo("state = " + state);
                    // The request type, response code and message come from NativeManager, not
                    // from the intent extras.
                    int requestAction = NativeManager.getPassportRequestAction();
                    AGPDebugUtil.printInfo("requestAction = " + requestAction);
                    int responseAction = NativeManager.getPassportResponse();
                    AGPDebugUtil.printInfo("responseAction = " + responseAction);
                    String message = NativeManager.getPassportMessage();
                    // 接收到SDK广播事件后进行相关处理
                    handleResultFromPlatform(state, requestAction, responseAction, message);
                } else if (intent.getAction().equals("com.norlavex.support.RECEIVER_LOADED_AGREEMENT")) {
                    // 接收到协议内容后执行相关处理
                    if (currentActivity instanceof AGPCheckRulesActivity) {
                        ((AGPCheckRulesActivity) currentActivity).refreshAgreement();
                    }
                } else if (intent.getAction().equals("com.norlavex.support.RECEIVER_LOADED_POLICY")) {
                    // 接收到政策内容后执行相关处理
                    if (currentActivity instanceof AGPCheckRulesActivity) {
                        ((AGPCheckRulesActivity) currentActivity).refreshOperationPolicy();
                    }
                } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    // 网络状态发生变化
                    connectivityManager = (ConnectivityManager) EglsBase.gameActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // All three flags are reset before the active network is checked, so the
                    // values from the previous change never carry over.
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    networkConnected = false;
                    wifiConnected = false;
                    mobileConnected = false;

                    // 开始判断
                    if (activeNetInfo == null) {
                        // No active network leaves every flag false.
                        networkConnected = false;
                        wifiConnected = false;
                        mobileConnected = false;
                    } else {
                        // Only Wi-Fi and mobile count as connected. Any other network type leaves
                        // all three flags false.
                        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            // 当前处于wifi状态
                            networkConnected = true;
                            wifiConnected = true;
                        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // 当前处于移动网络状态
                            networkConnected = true;
                            mobileConnected = true;
                        }
                    }

                    // 网络恢复且之前请求失败时，重新请求平台配置信息
                    if (networkConnected && policyFailed && FormatUtil.isEmpty(passportHost)) {
                        // 开启线程重新请求
                        getInstance().getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Re-sends the same profile request that continueInit makes. It
                                // runs on the shared pool, and only after a policy failure while
                                // no passport host is known.
                                NativeManager.requestEglsSdkProfile("" + EglsBase.eglsPlatformServer);
                            }
                        });
                    }
                }
            }
        }
    }
}
