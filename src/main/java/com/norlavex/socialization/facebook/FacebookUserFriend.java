package com.norlavex.socialization.facebook;

/**
 * Same fields as FacebookUser. It is a separate type for entries of the user's friend list.
 */
public class FacebookUserFriend extends FacebookUser {
	@Override
	public String toString() {
		// Labels entries as FacebookUserFriend in logs.
		return "FacebookUserFriend [getUid()=" + getUid()
				+ ", getNickName()=" + getNickName() + ", getPicUrl()="
				+ getPicUrl() + "]";
	}
}
