/*
 * Handles the cart count response by posting a CartCountEvent on the default EventBus, with both
 * error paths posting nothing. When the count is zero or below, the remaining pay time is forced
 * to zero before the event is built.
 */
package com.tordelix.app.service;

import com.tordelix.app.event.CartCountEvent;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CartGoodsCount;

import de.greenrobot.event.EventBus;

class CartCountCallback implements RequestCallback<CartGoodsCount> {
	final SyncService service;

	CartCountCallback(SyncService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(CartGoodsCount result) {
		int count = result.getCartGoodsCount();
		int remainingSec = result.getRemainingPayTimeSec();
		// An empty cart carries no pending payment time: a count of 0 with 120 remaining seconds
		// posts an event of (0, 0).
		if (count <= 0) {
			remainingSec = 0;
		}
		CartCountEvent event = new CartCountEvent(count, remainingSec);
		EventBus.getDefault().post(event);
	}

	@Override
	public void onError(int code, String msg) {
	}

	@Override
	public void onUnknownError() {
	}

}
