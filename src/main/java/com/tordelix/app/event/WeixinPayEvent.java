/*
 * Event reporting whether a WeChat payment succeeded.
 */
package com.tordelix.app.event;

public class WeixinPayEvent {

	public final boolean success;

	public WeixinPayEvent(boolean success) {
		super();
		this.success = success;
	}

}
