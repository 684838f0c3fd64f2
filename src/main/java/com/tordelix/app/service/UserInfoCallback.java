/*
 * Wraps a fetched UserInfo in a UserInfoEvent and posts it on the default EventBus. Failures are
 * silent, so subscribers hear only about successful fetches.
 */
package com.tordelix.app.service;

import com.tordelix.app.event.UserInfoEvent;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.UserInfo;

import de.greenrobot.event.EventBus;

class UserInfoCallback implements RequestCallback<UserInfo> {

	final SyncService service;

	UserInfoCallback(SyncService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(UserInfo result) {
		UserInfoEvent event = new UserInfoEvent(result);
		EventBus.getDefault().post(event);
	}

	@Override
	public void onError(int code, String msg) {
	}

	@Override
	public void onUnknownError() {
	}

}
