/*
 * Event carrying two cart figures, a count and a total, as separate integers.
 */
package com.tordelix.app.event;

public class CartCountEvent {

	public final int count;
	public final int total;

	public CartCountEvent(int count, int total) {
		super();
		this.count = count;
		this.total = total;
	}

}
