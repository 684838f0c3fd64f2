/*
 * Event wrapping one OrdersBadge so subscribers can update order badges.
 */
package com.tordelix.app.event;

import com.tordelix.app.net.model.OrdersBadge;

public class OrdersBadgeEvent {

	public final OrdersBadge badge;

	public OrdersBadgeEvent(OrdersBadge badge) {
		super();
		this.badge = badge;
	}
}
