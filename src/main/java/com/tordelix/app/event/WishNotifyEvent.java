/*
 * Event wrapping one WishNotify object for subscribers.
 */
package com.tordelix.app.event;

import com.tordelix.app.net.model.WishNotify;

public class WishNotifyEvent {

	public final WishNotify wishNotify;

	public WishNotifyEvent(WishNotify wishNotify) {
		super();
		this.wishNotify = wishNotify;
	}
}
