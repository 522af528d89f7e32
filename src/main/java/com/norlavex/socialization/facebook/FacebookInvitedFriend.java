/*
 * Facebook user record for an invited recipient; only its toString label differs.
 */
package com.norlavex.socialization.facebook;

public class FacebookInvitedFriend extends FacebookUser {
	
	@Override
	public String toString() {
		return "FacebookInvitedFriend [getUid()=" + getUid()
				+ ", getNickName()=" + getNickName() + ", getPicUrl()="
				+ getPicUrl() + "]";
	}
}
