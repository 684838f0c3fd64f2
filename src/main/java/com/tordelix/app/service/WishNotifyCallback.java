/*
 * Posts a WishNotifyEvent on the default EventBus when the wish-list request returns a body.
 * Errors post nothing.
 */
package com.tordelix.app.service;

import com.tordelix.app.event.WishNotifyEvent;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.WishNotify;

import de.greenrobot.event.EventBus;

class WishNotifyCallback implements RequestCallback<WishNotify> {
	final SyncService service;

	WishNotifyCallback(SyncService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(WishNotify result) {
		// A null body is skipped, so subscribers never receive an event that wraps null.
		if (result != null) {
			WishNotifyEvent event = new WishNotifyEvent(result);
			EventBus.getDefault().post(event);
		}
	}

	@Override
	public void onError(int code, String msg) {
	}

	@Override
	public void onUnknownError() {
	}

}
