/*
 * Event wrapping one CustomResult so it can be passed to subscribers.
 */
package com.tordelix.app.event;

import com.tordelix.app.net.model.CustomResult;

public class CustomResultEvent {

	public final CustomResult result;

	public CustomResultEvent(CustomResult result) {
		super();
		this.result = result;
	}

}
