package com.tordelix.app.event;

/**
 * One log line posted by LogUtil: its level, tag and message, stored as given.
 */
public class LogEvent {
	public final int level;
	public final String tag;
	public final String message;

	public LogEvent(int level, String tag, String message) {
		super();
		this.level = level;
		this.tag = tag;
		this.message = message;
	}
}
