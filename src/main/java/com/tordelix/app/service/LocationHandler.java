/*
 * Receives the result of the city lookup started by SyncService.requestLocation and stores the
 * province, city and district through LocationHelp, where uploadDeviceInfo later reads them back.
 * Any other message only logs a failure.
 */
package com.tordelix.app.service;

import android.os.Handler;
import android.os.Message;

import com.tordelix.app.location.data.SinaCity;
import com.tordelix.app.util.LocationHelp;
import com.tordelix.app.util.LogUtil;

class LocationHandler extends Handler {
	final SyncService service;

	LocationHandler(SyncService service) {
		// The no-argument Handler binds to the Looper of the thread that constructs it, so
		// messages are handled on the thread that called requestLocation.
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// 10001: the city lookup succeeded and msg.obj holds the result
		if (msg.what == 10001) {
			SinaCity city = (SinaCity) msg.obj;
			LogUtil.log("location", city.toString());
			LocationHelp.setProvince(service, city.getProvince());
			LocationHelp.setCity(service, city.getCity());
			LocationHelp.setCounty(service, city.getDistrict());
		} else {
			LogUtil.log("location", "failed");
		}
	}
}
