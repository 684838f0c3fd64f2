/*
 * Field-less event signalling that an order return has changed.
 */
package com.tordelix.app.event;

public class OrderReturnChangedEvent {

	public OrderReturnChangedEvent() {
		super();
	}
}
