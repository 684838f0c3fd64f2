/*
 * Event carrying the number of the order that was finished.
 */
package com.tordelix.app.event;

public class OrderFinishedEvent {

	public final String orderNo;

	public OrderFinishedEvent(String orderNo) {
		super();
		this.orderNo = orderNo;
	}

}
