/*
 * A plain holder for a Facebook user's nickname, user id and picture URL, with a getter and setter
 * for each field and no checks on values.
 */
package com.norlavex.socialization.facebook;

public class FacebookUser {

	private String nickName;
	private String uid;
	private String picUrl;
	
	public String getNickName() {
		return nickName;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public String getUid() {
		return uid;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
