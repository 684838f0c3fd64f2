/*
 * Event wrapping one MessageBadge so subscribers can update message badges.
 */
package com.tordelix.app.event;

import com.tordelix.app.net.model.MessageBadge;

public class MessageBadgeEvent {

	public final MessageBadge badge;

	public MessageBadgeEvent(MessageBadge badge) {
		super();
		this.badge = badge;
	}

}
