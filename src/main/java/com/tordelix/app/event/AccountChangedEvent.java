/*
 * Event carrying the account name that became current after a change.
 */
package com.tordelix.app.event;

public class AccountChangedEvent {

	public final String account;

	public AccountChangedEvent(String account) {
		this.account = account;
	}

}
