/*
 * Event carrying whether the user is currently signed, as one boolean.
 */
package com.tordelix.app.event;

public class SignStatusEvent {

	public final boolean signed;

	public SignStatusEvent(boolean signed) {
		super();
		this.signed = signed;
	}

}
