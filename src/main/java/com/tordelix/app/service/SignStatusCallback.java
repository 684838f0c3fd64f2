/*
 * Turns the sign statistics response into a SignStatusEvent that carries whether today is signed.
 * Success posts the flag the server returned, an error with code 1 posts false, and any other
 * error or an unknown error posts nothing.
 */
package com.tordelix.app.service;

import com.tordelix.app.event.SignStatusEvent;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.SignStatistics;

import de.greenrobot.event.EventBus;

class SignStatusCallback implements RequestCallback<SignStatistics> {

	final SyncService service;

	SignStatusCallback(SyncService service) {
		this.service = service;
	}

	@Override
	public void onError(int code, String msg) {
		if (code == 1) {
			SignStatusEvent event = new SignStatusEvent(false);
			EventBus.getDefault().post(event);
		}
	}

	@Override
	public void onSuccess(SignStatistics result) {
		boolean signedToday = result.isSignToday();
		SignStatusEvent event = new SignStatusEvent(signedToday);
		EventBus.getDefault().post(event);
	}

	@Override
	public void onUnknownError() {
	}

}
