package com.norlavex.support.base;

/**
 * 动作类
 */
public class Action {

    /**
     * 服务器请求动作列表
     */
    public enum Request {
        /** 无动作 */
        NONE,
        /** 请求协议 */
        REQUEST_POLICY,
        /** 注册 */
        REGISTER_ACCOUNT,
        /** 发送手机注册码 */
        SEND_MOBILE_REGISTER_AUTH_CODE,
        /** 手机注册 */
        REGISTER_MOBILE,
        /** 发送邮箱注册码 */
        SEND_MAIL_REGISTER_AUTH_CODE,
        /** 邮箱注册 */
        REGISTER_MAIL,
        /** 登录 */
        LOGIN,
        /** Quick登录 */
        LOGIN_QUICK,
        /** 使用Google登录 */
        LOGIN_THIRD_GOOGLE,
        /** 使用Facebook登录 */
        LOGIN_THIRD_FACEBOOK,
        /** 使用WeChat登录 */
        LOGIN_THIRD_WE_CHAT,
        /** 使用QQ登录 */
        LOGIN_THIRD_QQ,
        /** Quick绑定后登录 */
        BIND_LOGIN_QUICK,
        /** Google绑定后登录 */
        BIND_THIRD_GOOGLE,
        /** Facebook绑定后登录 */
        BIND_THIRD_FACEBOOK,
        /** WeChat登陆后绑定 */
        BIND_THIRD_WE_CHAT,
        /** QQ登陆后绑定 */
        BIND_THIRD_QQ,
        /** 发送邮箱操作验证码 */
        SEND_MAIL_AUTH_CODE,
        /** 绑定后邮箱 */
        BIND_MAIL,
        /** 邮箱重新绑定 */
        MAIL_REBIND,
        /** 发送手机操作验证码 */
        SEND_MOBILE_AUTH_CODE,
        /** 绑定后手机 */
        BIND_MOBILE,
        /** 手机重新绑定 */
        MOBILE_REBIND,
        /** 找回密码 */
        RESET_PASSWORD_MAIL,
        /** 修改密码 */
        CHANGE_PASSWORD,
        /** 查看账户 */
        QUERY_ACCOUNT,
        /** 查看支付 */
        QUERY_PAY,
        /** 支付宝支付 */
        ALI,
        /** 支付宝网页支付 */
        ALI_WEB,
        /** 充值卡充值 */
        CARD,
        /** Apple Pay充值 */
        APPLE_PAY,
        /** Google Play充值 */
        GOOGLE,
        /** MyCard充值 */
        MYCARD,
        /** One Store充值 */
        ONE_STORE,
        /** Gash充值 */
        GASH,
        /** 实名认证 */
        REAL_NAME_AUTHENTICATION,
        /** 绑定手机发送验证码 */
        CAPTCHA_SEND_FOR_MOBILE_BIND,
        /** 绑定邮箱发送验证码 */
        CAPTCHA_SEND_FOR_MAIL_BIND,
        /** 输入密码手机重新绑定发送验证码 */
        CAPTCHA_SEND_FOR_MOBILE_REBIND,
        /** 输入密码邮箱重新绑定发送验证码 */
        CAPTCHA_SEND_FOR_MAIL_REBIND,
        /** 忘记密码发送验证码 */
        CAPTCHA_SEND_FOR_PASSWORD_RESET,
        /** 短信绑定验证码验证 */
        CAPTCHA_VALIDATE,
        /** Activity */
        SDK_ACTIVITY,
    }

    /**
     * 服务器返回动作列表
     */
    public enum Response {
        /**
         * 以下是正常操作相关
         */
        SUCCESS, // 成功
        /**
         * Constants from FAIL onward keep their declared order, so ordinal() gives a stable code
         * for each response. Inserting, removing or reordering entries shifts every later ordinal
         * and breaks any mapping that relies on position.
         */
        FAIL, // 返回不成功
        AUTHENTICATION_FAIL, // 认证失败
        LOGIN_FAIL, // 登录失败
        REGISTER_FAIL, // 注册失败
        GAME_INVALID, // 游戏异常
        ACCOUNT_NONEXISTENT, // 账号不存在
        ACCOUNT_ILLEGAL, // 账号非法字符
        PASSWORD_ILLEGAL, // 密码非法
        ACCOUNT_LOCK, // 账号锁定
        MAC_LOCK, // MAC锁定
        ACTIVATION_CODE_WRONG, // 激活码错误
        ACTIVATION_ACCOUNT_ACTIVATED, // 激活账号已激活
        ACTIVATION_CODE_INVALID, // 激活码无效
        ACTIVATION_FAIL, // 激活失败
        PASSWORD_RETRIEVE_FORBIDDEN, // 密码找回不合法
        PASSWORD_RETRIEVE_FORZEN, // 密码找回冻结
        ACCOUNT_REPEAT, // 账号重复
        ACCOUNT_BOUND, // 账号已绑定
        MAC_MISS, // MAC获取错误
        MAC_UNBOUND, // MAC未绑定
        BIND_MACACCOUNT_MISS, // 绑定参数获取错误
        BIND_ACCOUNT_MISS, // 绑定账号获取错误
        BIND_AUTHENTICATION_FAIL, // 绑定认证错误
        BIND_CHANNEL_WRONG, // 绑定账号非Mac渠道
        BIND_UID_USED, // 绑定账号已被使用
        BIND_ACCOUNT_USED, // 账号已被其他用户绑定
        PASSWORD_CHANGE_FORBIDDEN, // 修改密码非法
        KAKAO_UNREGISTER_PASS_7DAY, // Kakao注销
        KAKAO_UNREGISTER_IN_7DAY, // Kakao注销
        AUTH_CODE_WRONG, // 认证码错误
        BETA_REGISTER_FAIL, // 内测注册失败
        BIND_REPEAT, // 重复绑定
        /**
         * none_33 and none_34 hold ordinal slots 33 and 34, so MOBILE_ILLEGAL stays at ordinal 35
         * and every later constant keeps its position. Leave them in place even though nothing
         * names them.
         */
        none_33,
        none_34,
        /**
         * 以下是手机相关
         */
        MOBILE_ILLEGAL, // 手机非法
        MOBILE_UNBOUND, // 手机未绑定/无手机
        MOBILE_BIND_REPEAT,
        /**
         * 以下是邮箱相关
         */
        MAIL_UNBOUND, // 邮箱未绑定/无邮箱
        /**
         * TOKEN_FAIL through MOBILE_WRONG follow on after MAIL_UNBOUND, even though they cover
         * more than mail. Their position is still what fixes their ordinals.
         */
        TOKEN_FAIL,
        AUTH_CODE_FORBIDDEN,
        MAIL_BOUND,
        MOBILE_BOUND,
        PASSWORD_WRONG,
        PASSWORD_SAME,
        MAIL_WRONG,
        MOBILE_WRONG,
        /**
         * 以下是平台内容
         */
        PLATFORM_MAINTENANCE, // 平台维护
        CHANNEL_WRONG, // 渠道非法
        USERNAME_INVALID,
        IDENTITY_NUMBER_INVALID,
    }

    /**
     * 用户客户动作列表
     */
    public enum Client {
        /** 成功 */
        SUCESS,
        /** 取消 */
        CANCEL,
        /** 操作错误 */
        ERROR,
        /** 注册 */
        REGISTER,
        /** 注册取消 */
        REGISTER_CANCEL,
        /** 手机注册 */
        REGISTER_MOBILE,
        /** 手机注册完成 */
        REGISTER_MOBILE_SUCCESS,
        /** 手机注册取消 */
        REGISTER_MOBILE_CANCEL,
        /** 手机注册失败 */
        REGISTER_MOBILE_FAILED,
        /** 邮箱注册 */
        REGISTER_EMAIL,
        /** 邮箱注册完成 */
        REGISTER_EMAIL_SUCCESS,
        /** 邮箱注册取消 */
        REGISTER_EMAIL_CANCEL,
        /** 邮箱注册失败 */
        REGISTER_EMAIL_FAILED,
        /** 游客登录 */
        LOGIN_GUEST,
        /** 游客登录完成 */
        LOGIN_GUEST_SUCCESS,
        /** 切换账号登录 */
        LOGIN_EGLS,
        /** 切换账号登录完成 */
        LOGIN_EGLS_SUCCESS,
        /** 切换账号登录取消 */
        LOGIN_EGLS_CANCEL,
        /** 登录 */
        LOGIN_WE_CHAT,
        /** 登录完成 */
        LOGIN_WE_CHAT_SUCCESS,
        /** 登录 */
        LOGIN_QQ,
        /** 登录完成 */
        LOGIN_QQ_SUCCESS,
        /** 登录 */
        LOGIN_GOOGLE,
        /** 登录完成 */
        LOGIN_GOOGLE_SUCCESS,
        /** 登录 */
        LOGIN_FACEBOOK,
        /** 登录完成 */
        LOGIN_FACEBOOK_SUCCESS,
        /** 选择已绑定账号登录 */
        SELECT_EXIST_ACCOUNT,
        /** 选择已绑定账号登录完成 */
        SELECT_EXIST_ACCOUNT_SUCCESS,
        /** 选择已绑定账号登录取消 */
        SELECT_EXIST_ACCOUNT_CANCEL,
        /** 选择已绑定账号登录新增账号 */
        SELECT_EXIST_ACCOUNT_ADD,
        /** 选择已绑定账号登录失败 */
        SELECT_EXIST_ACCOUNT_ERROR,
        /** 切换账号 */
        SWITCH_ACCOUNT,
        /** 绑定在线游戏 */
        BIND_AUTH,
        /** 绑定在线游戏邮箱 */
        BIND_AUTH_EMAIL,
        /** 绑定在线游戏邮箱完成 */
        BIND_AUTH_EMAIL_SUCCESS,
        /** 绑定在线游戏邮箱取消 */
        BIND_AUTH_EMAIL_CANCEL,
        /** 绑定在线游戏邮箱失败 */
        BIND_AUTH_EMAIL_FAILED,
        /** 绑定在线游戏手机 */
        BIND_AUTH_MOBILE,
        /** 绑定在线游戏手机完成 */
        BIND_AUTH_MOBILE_SUCCESS,
        /** 绑定在线游戏手机取消 */
        BIND_AUTH_MOBILE_CANCEL,
        /** 绑定在线游戏手机失败 */
        BIND_AUTH_MOBILE_FAILED,
        /** 绑定 */
        BIND,
        /** 绑定手机 */
        BIND_MOBILE,
        /** 绑定手机完成 */
        BIND_MOBILE_SUCCESS,
        /** 绑定手机取消 */
        BIND_MOBILE_CANCEL,
        /** 绑定手机失败 */
        BIND_MOBILE_FAILED,
        /** 绑定邮箱 */
        BIND_EMAIL,
        /** 绑定邮箱完成 */
        BIND_EMAIL_SUCCESS,
        /** 绑定邮箱取消 */
        BIND_EMAIL_CANCEL,
        /** 绑定邮箱失败 */
        BIND_EMAIL_FAILED,
        /** 重新绑定 */
        REBIND,
        /** 重新绑定手机 */
        REBIND_MOBILE,
        /** 重新绑定手机完成 */
        REBIND_MOBILE_SUCCESS,
        /** 重新绑定手机取消 */
        REBIND_MOBILE_CANCEL,
        /** 重新绑定手机失败 */
        REBIND_MOBILE_FAILED,
        /** 重新绑定邮箱 */
        REBIND_EMAIL,
        /** 重新绑定邮箱完成 */
        REBIND_EMAIL_SUCCESS,
        /** 重新绑定邮箱取消 */
        REBIND_EMAIL_CANCEL,
        /** 重新绑定邮箱失败 */
        REBIND_EMAIL_FAILED,
        /** 绑定WeChat */
        BIND_WE_CHAT,
        /** 绑定WeChat完成 */
        BIND_WE_CHAT_SUCCESS,
        /** 绑定WeChat取消 */
        BIND_WE_CHAT_CANCEL,
        /** 绑定WeChat失败 */
        BIND_WE_CHAT_FAILED,
        /** 绑定QQ */
        BIND_QQ,
        /** 绑定QQ完成 */
        BIND_QQ_SUCCESS,
        /** 绑定QQ取消 */
        BIND_QQ_CANCEL,
        /** 绑定QQ失败 */
        BIND_QQ_FAILED,
        /** 绑定Google */
        BIND_GOOGLE,
        /** 绑定Google完成 */
        BIND_GOOGLE_SUCCESS,
        /** 绑定Google取消 */
        BIND_GOOGLE_CANCEL,
        /** 绑定Google失败 */
        BIND_GOOGLE_FAILED,
        /** 绑定Facebook */
        BIND_FACEBOOK,
        /** 绑定Facebook完成 */
        BIND_FACEBOOK_SUCCESS,
        /** 绑定Facebook取消 */
        BIND_FACEBOOK_CANCEL,
        /** 绑定Facebook失败 */
        BIND_FACEBOOK_FAILED,
        /** 修改 */
        MODIFY,
        /** 修改密码 */
        MODIFY_PASSWORD,
        /** 修改密码完成 */
        MODIFY_PASSWORD_SUCCESS,
        /** 修改密码取消 */
        MODIFY_PASSWORD_CANCEL,
        /** 修改密码失败 */
        MODIFY_PASSWORD_FAILED,
        /** 安全中心 */
        SECURITY,
        /** 安全中心取消 */
        SECURITY_CANCEL,
        /** 实名认证 */
        REAL_NAME_AUTHENTICATION,
        /** 实名认证完成 */
        REAL_NAME_AUTHENTICATION_SUCCESS,
        /** 实名认证取消 */
        REAL_NAME_AUTHENTICATION_CANCEL,
        /** 实名认证失败 */
        REAL_NAME_AUTHENTICATION_FAILED,
        /** 支付 */
        PAY,
        /** 支付宝支付 */
        ALI_PAY,
        /** 支付宝支付完成 */
        ALI_PAY_FINISH,
        /** 支付宝支付取消 */
        ALI_PAY_CANCEL,
        /** 支付宝支付失败 */
        ALI_PAY_FAILED,
        /** 支付宝网页支付 */
        ALI_PAY_WEB,
        /** 支付宝网页支付完成 */
        ALI_PAY_WEB_FINISH,
        /** 支付宝网页支付取消 */
        ALI_PAY_WEB_CANCEL,
        /** 支付宝网页支付失败 */
        ALI_PAY_WEB_FAILED,
        /** 移动卡支付 */
        MOBILE_PAY,
        /** 移动卡支付完成 */
        MOBILE_PAY_FINISH,
        /** 移动卡支付取消 */
        MOBILE_PAY_CANCEL,
        /** 移动卡支付失败 */
        MOBILE_PAY_FAILED,
        /** 联通卡支付 */
        UNICOM_PAY,
        /** 联通卡支付完成 */
        UNICOM_PAY_FINISH,
        /** 联通卡支付取消 */
        UNICOM_PAY_CANCEL,
        /** 联通卡支付失败 */
        UNICOM_PAY_FAILED,
        /** 电信卡支付 */
        TELECOM_PAY,
        /** 电信卡支付完成 */
        TELECOM_PAY_FINISH,
        /** 电信卡支付取消 */
        TELECOM_PAY_CANCEL,
        /** 电信卡支付失败 */
        TELECOM_PAY_FAILED,
        /** 乐卡支付 */
        J_CARD_PAY,
        /** 乐卡支付完成 */
        J_CARD_PAY_FINISH,
        /** 乐卡支付取消 */
        J_CARD_PAY_CANCEL,
        /** 乐卡支付失败 */
        J_CARD_PAY_FAILED,
        /** Google Play支付 */
        GOOGLE_PLAY_PAY,
        /** Google Play支付完成 */
        GOOGLE_PLAY_PAY_FINISH,
        /** Google Play支付取消 */
        GOOGLE_PLAY_PAY_CANCEL,
        /** Google Play支付失败 */
        GOOGLE_PLAY_PAY_FAILED,
        /** Mycard支付 */
        MYCARD_PAY,
        /** Mycard支付完成 */
        MYCARD_PAY_FINISH,
        /** Mycard支付取消 */
        MYCARD_PAY_CANCEL,
        /** Mycard支付失败 */
        MYCARD_PAY_FAILED,
        /** One Store支付 */
        ONE_STORE_PAY,
        /** One Store支付完成 */
        ONE_STORE_PAY_FINISH,
        /** One Store支付取消 */
        ONE_STORE_PAY_CANCEL,
        /** One Store支付失败 */
        ONE_STORE_PAY_FAILED,
        /** Gash支付 */
        GASH_PAY,
        /** Gash支付完成 */
        GASH_PAY_FINISH,
        /** Gash支付取消 */
        GASH_PAY_CANCEL,
        /** Gash支付失败 */
        GASH_PAY_FAILED,
        /** 应用评分 */
        APP_RATING,
        /** 应用评分完成 */
        APP_RATING_FINISH,
        /** 关注Facebook粉丝页 */
        FACEBOOK_JOIN_FANS,
        /** 关注Facebook粉丝页完成 */
        FACEBOOK_JOIN_FANS_FINISH,
        /** Facebook每日分享 */
        FACEBOOK_DAILY_SHARE,
        /** Facebook每日分享完成 */
        FACEBOOK_DAILY_SHARE_FINISH,
        /** 加入Line宣传 */
        LINE_PROMOTION,
        /** 加入Line宣传完成 */
        LINE_PROMOTION_FINISH,
        /** HTTP请求开始 */
        HTTP_REQUEST_START,
        /** HTTP请求再次进行 */
        HTTP_REQUEST_AGAIN,
        /** HTTP请求完成 */
        HTTP_REQUEST_SUCCESS,
        /** HTTP请求取消 */
        HTTP_REQUEST_CANCEL,
        /** HTTP请求失败 */
        HTTP_REQUEST_FAILED,
    }

    /**
     * Every receiver action built from this prefix must stay globally unique across apps on the
     * device, because broadcast actions share one namespace.
     */
    public static final String RECEIVER_BASE = "com.norlavex.support.RECEIVER";
    /**
     * This builds to "com.norlavex.support.RECEIVER_LOADED_POLICY" by plain concatenation, with no
     * separator added beyond the underscore in the suffix.
     */
    public static final String RECEIVER_LOADED_POLICY = RECEIVER_BASE + "_LOADED_POLICY";
    public static final String RECEIVER_LOADED_AGREEMENT = RECEIVER_BASE + "_LOADED_AGREEMENT";
    /**
     * The notification and window actions do not derive from RECEIVER_BASE; they carry an
     * "ACTION_RECEIVER" infix instead. Changing RECEIVER_BASE leaves them as they are.
     */
    public static final String RECEIVER_NOTIFICATION_CANCEL = "com.norlavex.support.ACTION_RECEIVER_NOTIFICATION_CANCEL";
    public static final String RECEIVER_NOTIFICATION_CLICKED = "com.norlavex.support.ACTION_RECEIVER_NOTIFICATION_CLICKED";
    public static final String RECEIVER_WINDOW_DISPLAY_CHANGED = "com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED";
}
