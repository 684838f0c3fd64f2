/*
 * Event reporting whether XG push registration succeeded.
 */
package com.tordelix.app.event;

public class XGPushRegisterEvent {
	public final boolean success;

	public XGPushRegisterEvent(boolean success) {
		super();
		this.success = success;
	}

}
