/*
 * Forwards a fetched MessageBadge unchanged to EventBus subscribers inside a MessageBadgeEvent.
 * Both error paths post nothing, so subscribers hear only about successful fetches.
 */
package com.tordelix.app.service;

import com.tordelix.app.event.MessageBadgeEvent;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.MessageBadge;

import de.greenrobot.event.EventBus;

class MessageBadgeCallback implements RequestCallback<MessageBadge> {
	final SyncService service;

	MessageBadgeCallback(SyncService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(MessageBadge result) {
		MessageBadgeEvent event = new MessageBadgeEvent(result);
		EventBus.getDefault().post(event);
	}

	@Override
	public void onError(int code, String msg) {
	}

	@Override
	public void onUnknownError() {
	}

}
