/*
 * Event carrying the number of the order that was cancelled.
 */
package com.tordelix.app.event;

public class OrderCancelledEvent {

	public final String orderNo;

	public OrderCancelledEvent(String orderNo) {
		this.orderNo = orderNo;
	}

}
