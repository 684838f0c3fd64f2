/*
 * Event wrapping one UserInfo object for subscribers that need user details.
 */
package com.tordelix.app.event;

import com.tordelix.app.net.model.UserInfo;

public class UserInfoEvent {

	public final UserInfo userInfo;

	public UserInfoEvent(UserInfo userInfo) {
		super();
		this.userInfo = userInfo;
	}

}
