/*
 * Event reporting a number of coins awarded and whether the award came from INSTALL or SIGN.
 */
package com.tordelix.app.event;

public class AwardCoinEvent {

	public enum AwardSource {
		INSTALL, SIGN;
	}

	public final AwardSource source;
	public final int coins;

	public AwardCoinEvent(AwardSource source, int coins) {
		super();
		this.source = source;
		this.coins = coins;
	}

}
