/*
 * Event carrying the device identifier once it is known.
 */
package com.tordelix.app.event;

public class DeviceIdEvent {

	public final String deviceId;

	public DeviceIdEvent(String deviceId) {
		super();
		this.deviceId = deviceId;
	}
}
