/*
 * Serializable value object for one saved account plus the current game role. Its account fields
 * match the players table columns, and DatabaseManager.replacePlayer reads them through the
 * getters when it writes a row. Setters that take a boolean pass the value through code, so the
 * caller decides whether plaintext is encoded here or an already encoded value is stored
 * unchanged. The accountType string drives the is*Account checks, and several setter and getter
 * pairs are aliases over the same field.
 */
package com.norlavex.platform.banner;

import com.norlavex.support.utils.AppUtil;

import java.io.Serializable;

/**
 * 账号信息（与本地数据库 players 表的一行对应）及当前游戏角色信息
 * 带 boolean 参数的 set 方法：true 表示传入的是明文，保存前先编码；false 表示传入的已是编码后的值
 */
public class PlayerInfo implements Serializable {

    /**
     * Serialized instances carry this version, and a different value makes older serialized forms
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    // 账号信息（括号内为数据库列名）
    private String accountType = "";   // 账号类型：0游客 1EGLS 2Google 3Facebook 4微信 5QQ（account_type）
    private String loginType = "";     // 登录类型（login_type）
    private String userAccount = "";   // 登录账号，已编码（user_account）
    private String eglsAccount = "";   // 通行证账号，已编码（egls_account）
    private String userPassword = "";  // 登录密码，已编码（user_password）
    private String eglsUid = "";       // 通行证账号ID（egls_uid）
    private String channelUid = "";    // 第三方渠道的用户ID（channel_uid）
    private String eglsToken = "";     // 登录凭证（egls_token）
    private String channelToken = "";  // 第三方渠道的凭证（channel_token）
    private String bindMobile = "";    // 绑定的手机号，已编码（extra_1）
    private String bindEmail = "";     // 绑定的邮箱，已编码（extra_2）
    private String nickname = "";      // 显示用的昵称（extra_3）

    // 游戏角色信息
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * Defaults before any setter runs: role level 1, balance and VIP level 0.
     */
    private int roleLevel = 1;
    private int roleBalance = 0;
    private int vipLevel = 0;

    /**
     * Encodes only when encode is true: code("abc", false) returns "abc" untouched, while true
     * passes it through AppUtil.enCode.
     */
    private static String code(String value, boolean encode) {
        return encode ? AppUtil.enCode(value) : value;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * Each type check compares against a fixed string, so an empty or null accountType makes every
     * one of them false.
     */
    public boolean isGuest() {
        return "0".equals(accountType);
    }

    public boolean isEglsAccount() {
        return "1".equals(accountType);
    }

    public boolean isGoogleAccount() {
        return "2".equals(accountType);
    }

    public boolean isFacebookAccount() {
        return "3".equals(accountType);
    }

    public boolean isWeChatAccount() {
        return "4".equals(accountType);
    }

    public boolean isQQAccount() {
        return "5".equals(accountType);
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUserLoginType() {
        return loginType;
    }

    /**
     * setUsername and setAccount write the same field, and getUsername, getAccount and
     * getEncodedAccount all return it as stored, encoded or not depending on the flag last passed.
     */
    public void setUsername(String userAccount, boolean encode) {
        this.userAccount = code(userAccount, encode);
    }

    public void setAccount(String userAccount, boolean encode) {
        setUsername(userAccount, encode);
    }

    public String getUsername() {
        return userAccount;
    }

    public String getAccount() {
        return userAccount;
    }

    public String getEncodedAccount() {
        return userAccount;
    }

    /**
     * This value becomes the players primary key in DatabaseManager.replacePlayer, so two objects
     * with the same value overwrite each other's row.
     */
    public void setEglsAccount(String eglsAccount, boolean encode) {
        this.eglsAccount = code(eglsAccount, encode);
    }

    public String getEglsAccount() {
        return eglsAccount;
    }

    /**
     * Pass true for a typed-in password; pass false for a value that is already encoded, such as
     * one read back from user_password.
     */
    public void setPassword(String userPassword, boolean encode) {
        this.userPassword = code(userPassword, encode);
    }

    public String getPassword() {
        return userPassword;
    }

    public void setEglsUid(String eglsUid) {
        this.eglsUid = eglsUid;
    }

    /**
     * getUid and getAccountToken return eglsUid and eglsToken, so the getter names differ from the
     * fields and columns they map to.
     */
    public String getUid() {
        return eglsUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setEglsToken(String eglsToken) {
        this.eglsToken = eglsToken;
    }

    public String getAccountToken() {
        return eglsToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getChannelToken() {
        return channelToken;
    }

    /**
     * setEncodedPhone and setBindMobile both fill bindMobile, and setEncodedAddress and
     * setBindEmail both fill bindEmail, each encoding only when the flag is true.
     */
    public void setEncodedPhone(String mobile, boolean encode) {
        this.bindMobile = code(mobile, encode);
    }

    public void setBindMobile(String mobile, boolean encode) {
        setEncodedPhone(mobile, encode);
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setEncodedAddress(String email, boolean encode) {
        this.bindEmail = code(email, encode);
    }

    public void setBindEmail(String email, boolean encode) {
        setEncodedAddress(email, encode);
    }

    public String getBindEmail() {
        return bindEmail;
    }

    /**
     * Unlike the other extra columns, the nickname has no encode flag and is stored as given.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }
}
