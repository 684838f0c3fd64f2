/*
 * Event reporting a WeChat login result, with a success flag and a returned code.
 */
package com.tordelix.app.event;

public class WeixinLoginEvent {

	public final boolean success;
	public final String code;

	public WeixinLoginEvent(boolean success, String code) {
		super();
		this.success = success;
		this.code = code;
	}

}
