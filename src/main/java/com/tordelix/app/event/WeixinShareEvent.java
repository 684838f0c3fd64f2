/*
 * Event reporting whether a WeChat share succeeded.
 */
package com.tordelix.app.event;

public class WeixinShareEvent {

	public final boolean success;

	public WeixinShareEvent(boolean success) {
		super();
		this.success = success;
	}

}
