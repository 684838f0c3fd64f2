/*
 * Forwards a fetched OrdersBadge unchanged to EventBus subscribers inside an OrdersBadgeEvent.
 * Errors post nothing, so a failed fetch produces no event.
 */
package com.tordelix.app.service;

import com.tordelix.app.event.OrdersBadgeEvent;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.OrdersBadge;

import de.greenrobot.event.EventBus;

class OrdersBadgeCallback implements RequestCallback<OrdersBadge> {
	final SyncService service;

	OrdersBadgeCallback(SyncService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(OrdersBadge result) {
		OrdersBadgeEvent event = new OrdersBadgeEvent(result);
		EventBus.getDefault().post(event);
	}

	@Override
	public void onError(int code, String msg) {
	}

	@Override
	public void onUnknownError() {
	}

}
