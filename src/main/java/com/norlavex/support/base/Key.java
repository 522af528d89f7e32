/*
 * Holds only public static final String constants whose values are key names, grouped by topic:
 * internal flags, communication fields, role, product, activity, callback content and purchase
 * data. In the shown code, EglsBase uses four of them (WINDOW_ROOT_WIDTH, WINDOW_ROOT_HEIGHT,
 * WINDOW_DISPALY_WIDTH, WINDOW_DISPALY_HEIGHT) as extra names on the window-change broadcast that
 * its layout listener sends. The class has no methods or mutable state, so call order does not
 * matter. Only the string value travels with the data, not the field name. A sender and a receiver
 * must therefore use the same constant. The values mix camelCase and snake_case (bind_mobile,
 * is_checked_agreement), so a key cannot be derived from its field name.
 */
package com.norlavex.support.base;

/**
 * SDK Key 键常量定义
 */

public class Key {
    /**--------------------------内部常量--------------------------**/
    /**
     * 属性文件-属性打印标记
     */
    public static final String PROP_LOG_PRINT = "OpenGodModeForGoodGuy";
    /**
     * 帐号类型
     */
    public static final String ACCOUNT_TYPE = "accountType";
    /**
     * 渠道类型
     */
    public static final String CHANNEL_TYPE = "channelType";

    /**
     * 平台服务器用户ID
     */
    public static final String EGLS_UID = "eglsUid";

    /**
     * 平台服务器用户账号
     */
    public static final String EGLS_ACCOUNT = "eglsAccount";

    /**
     * 平台服务器用户Token
     */
    public static final String EGLS_TOKEN = "eglsToken";

    /**
     * 平台服务器订单ID
     */
    public static final String EGLS_ORDER_ID = "eglsOrderId";

    /**
     * 平台服务器账户列表
     */
    public static final String EGLS_PLAYER_LIST = "eglsPlayerList";

    /**
     * 是否是沙盒模式
     */
    public static final String IS_SANDBOX_MODE = "isSandboxMode";

    /**
     * 是否是正式模式
     */
    public static final String IS_PRODUCT_MODE = "isProductMode";

    /**
     * 请求控制码
     */
    public static final String FLAG = "flag";

    /**
     * 请求提供结果信息
     */
    public static final String MSG = "msg";

    /**
     * 是否过渡开放
     */
    public static final String IS_ENABLE_OPEN = "isEnableOpen";

    /**
     * 是否启用用户论坛
     */
    public static final String IS_ENABLE_JOIN = "isEnableJoin";

    /**
     * 是否启用在线评价
     */
    public static final String IS_ENABLE_REVIEW = "isEnableReview";

    /**
     * 是否启用客户分享
     */
    public static final String IS_ENABLE_SHARE = "isEnableShare";

    /**
     * 是否是第一次运行游戏
     */
    public static final String IS_FIRST_RUN = "isFirstRun";

    /**
     * 是否是首次登录成功（每次运行游戏可能是多次登录）
     */
    public static final String IS_LOGIN = "isLogin";

    /**
     * 是否重用EGLS账户体系自动登录
     */
    public static final String IS_EGLS_AUTO_LOGIN = "isEglsAutoLogin";

    /**
     * 是否拒绝浮层绘制
     */
    public static final String IS_REFUSED_DRAW_OVERLAYS = "isRefusedDrawOverlays";

    /**
     * 当前窗口根布局可视宽度
     */
    public static final String WINDOW_ROOT_WIDTH = "windowRootWidth";

    /**
     * 当前窗口根布局可视高度
     */
    public static final String WINDOW_ROOT_HEIGHT = "windowRootHeight";

    /**
     * 当前窗口显示区域宽度
     */
    public static final String WINDOW_DISPALY_WIDTH = "windowDisplayWidth";

    /**
     * 当前窗口显示区域高度
     */
    public static final String WINDOW_DISPALY_HEIGHT = "windowDisplayHeight";

    /**
     * 是否隐藏最底层遮挡层
     */
    public static final String IS_HIDE_ROOT_BG = "isHideRootBG";

    /**
     * 是否需要触发帐号系统起始模式
     */
    public static final String IS_ADD_BIND_MODE = "isAddBindMode";

    /**
     * 是否需要触发帐号系统变更模式
     */
    public static final String IS_CHANGE_BIND_MODE = "isChangeBindMode";

    /**
     * 是否另一个帐号
     */
    public static final String IS_OTHER_ACCOUNT = "isOtherAccount";

    /**
     * 查询：是否通过手机号码找回账号
     */
    public static final String IS_FIND_BY_MOBILE = "isFindByMobile";

    /**
     * 查询：是否通过邮箱名称找回账号
     */
    public static final String IS_FIND_BY_EMAIL= "isFindByEmail";

    /**
     * 绑定：EGLS 账号系统绑定的手机号码
     */
    public static final String BIND_MOBILE = "bind_mobile";

    /**
     * 绑定：EGLS 账号系统绑定的邮箱名称
     */
    public static final String BIND_EMAIL = "bind_email";

    /**
     * 验证码：EGLS 账号系统提供的验证码
     */
    public static final String CAPTCHA = "captcha";

    /**
     * SharedPreferences文件 egls.prop属性-是否同意服务协议
     */
    public static final String SP_IS_CHECKED_AGREEMENT = "is_checked_agreement";

    /**
     * SharedPreferences文件 egls.prop属性-是否同意隐私政策
     */
    public static final String SP_IS_CHECKED_POLICY = "is_checked_policy";

    /**
     * SharedPreferences文件 egls.prop属性-EGLS平台服务器地址
     */
    public static final String SP_EGLS_PASSPORT_HOST = "egls_passport_host";

    /**--------------------------通信常量--------------------------**/
    /**
     * 状态码
     */
    public static final String STATE = "state";

    /**
     * 结果码
     */
    public static final String RESULT_CODE = "resultCode";

    /**
     * URL地址
     */
    public static final String URL = "url";

    /**
     * 其他参数
     */
    public static final String OTHER_PARAM = "otherParam";

    /**
     * 开放平台-用户访问令牌
     */
    public static final String ACCESS_TOKEN = "accessToken";

    /**
     * 开放平台-用户开放ID
     */
    public static final String OPEN_ID = "openId";

    /**
     * 开放平台-用户唯一编号
     */
    public static final String UNIQUE_NUMBER = "uniqueNumber";

    /**
     * 开放平台-用户当前账户
     */
    public static final String USER_ACCOUNT = "userAccount";

    /**
     * 当前行为标识
     */
    public static final String LOGIN_TYPE = "loginType";
    /**
     * Has no doc comment of its own. Its value is the camelCase form of the field name, like
     * LOGIN_TYPE above and LOGIN_MODE below. Readers match on that string, so changing it
     * disconnects any code that writes or reads the key through a separate copy of the literal.
     */
    public static final String SERIAL_NUMBER = "serialNumber";

    /**
     * 登录模式
     */
    public static final String LOGIN_MODE = "loginMode";

    /**--------------------------角色常量--------------------------**/
    /**
     * 角色服务器ID
     */
    public static final String SERVER_ID = "serverId";

    /**
     * 角色服务器名称
     */
    public static final String SERVER_NAME = "serverName";

    /**
     * 角色ID
     */
    public static final String ROLE_ID = "roleId";

    /**
     * 角色名称
     */
    public static final String ROLE_NAME = "roleName";

    /**
     * 角色等级
     */
    public static final String ROLE_LEVEL = "roleLevel";

    /**
     * 角色虚拟币数量
     */
    public static final String ROLE_BALANCE = "roleBalance";

    /**
     * VIP等级
     */
    public static final String VIP_LEVEL = "vipLevel";

    /**--------------------------商品常量--------------------------**/
    /**
     * 支付通道
     */
    public static final String PAY_CHANNEL = "payChannel";

    /**
     * 商品ID
     */
    public static final String PRODUCT_ID = "productId";

    /**
     * 商品名称
     */
    public static final String PRODUCT_NAME = "productName";

    /**
     * 交易金额
     */
    public static final String AMOUNT = "amount";

    /**
     * 货币单位
     */
    public static final String PAY_UNIT= "payUnit";

    /**
     * CP订单信息
     */
    public static final String CP_ORDER_INFO = "cpOrderInfo";

    /**--------------------------活动常量--------------------------**/
    public static final String ACTIVITY_TYPE = "activityType";
    /**
     * From here through MISSION_CLICK, the constants carry no doc comments. The one rule they keep
     * is that each value is the camelCase spelling of its field name. A key added to this group
     * that follows the same rule stays predictable for anyone reading the data.
     */
    public static final String MISSION_INFO = "missionInfo";
    public static final String MISSION_NAME = "missionName";
    public static final String MISSION_BUTTON = "missionButton";
    /**
     * RECOMMEND_IMAGE and RECOMMEND_URL sit among the mission keys rather than in a group of their
     * own. Their position has no effect, because these constants are used only by reference.
     */
    public static final String RECOMMEND_IMAGE = "recommendImage";
    public static final String RECOMMEND_URL = "recommendUrl";
    public static final String MISSION_IMAGE = "missionImage";
    public static final String MISSION_CLICK = "missionClick";

    /**--------------------------内部访问回调常量--------------------------**/
    public static final String CONTENT_TITLE = "contentTitle";
    /**
     * The CONTENT_ keys name a title, text, URL and image. This class fixes only the key names, so
     * whoever puts and reads each value must agree on its type, for example String versus int
     * extras.
     */
    public static final String CONTENT_TEXT = "contentText";
    public static final String CONTENT_URL = "contentUrl";
    public static final String CONTENT_IMAGE = "contentImage";
    /**
     * CLIENT_ACTION closes the undocumented callback group. The purchase keys that follow return
     * to one doc comment per constant.
     */
    public static final String CLIENT_ACTION = "clientAction";

    /**--------------------------下单常量--------------------------**/
    /**
     * 交易状态
     */
    public static final String PURCHASE_STATUS = "purchaseStatus";

    /**
     * 交易订单
     */
    public static final String PURCHASE_ORDER = "purchaseOrder";

    /**
     * 交易花费
     */
    public static final String PURCHASE_COST = "purchaseCost";

    /**
     * 交易日期
     */
    public static final String PURCHASE_DATE = "purchaseDate";

}
