/*
 * Finds the device's city from its public IP in two HTTP steps on a background thread: one service
 * returns the client IP, and a second maps that IP to a city. The result is then posted to a
 * Handler on the main thread. doInBackground and onPostExecute only delegate to lookupCity and
 * deliverCity, so subclasses can override those two protected methods.
 */
package com.tordelix.app.location;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tordelix.app.DeviceConstant;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;
import com.tordelix.app.location.data.SinaCity;
import com.tordelix.app.location.data.SohuCityIp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetCityByIpTask extends AsyncTask<Void, Void, SinaCity> {

	private Context context;
	private Handler handler;

	public GetCityByIpTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected SinaCity doInBackground(Void... params) {
		return lookupCity(params);
	}

	@Override
	protected void onPostExecute(SinaCity result) {
		deliverCity(result);
	}

	/**
	 * Returns null if the first response is empty or cannot be parsed, or if the IP cannot be
	 * URL-encoded. The second lookup runs only after a client IP has been parsed.
	 */
	protected SinaCity lookupCity(Void... params) {

		WebAccessTools tools = new WebAccessTools(context);

		SohuCityIp sohuCityIp = null;
		SinaCity sinaCity = null;
		StringBuilder requestUrl = null;

		String sohuResult = tools.getWebContent(getLookupHost("http://pv.sohu.com") + "/cityjson?ie=utf-8");
		if (!TextUtils.isEmpty(sohuResult)) {
			sohuCityIp = SohuCityIp.fromJson(sohuResult);
		}

		if (sohuCityIp != null) {
			requestUrl = new StringBuilder();
			requestUrl.append(getLookupHost("http://int.dpool.sina.com.cn") + "/iplookup/iplookup.php?format=json");
			requestUrl.append("&ip=");

			String ip = sohuCityIp.getClientIp().replace(" ", "");
			try {
				requestUrl.append(URLEncoder.encode(ip, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}

			String sinaResult = tools.getWebContent(requestUrl.toString());
			if (!TextUtils.isEmpty(sinaResult)) {
				sinaCity = SinaCity.fromJson(sinaResult);
			}
		}

		return sinaCity;
	}

	/**
	 * The lookup service's host, or, while a developer server is in use, the selected server's
	 * web host, which answers both lookups.
	 */
	private String getLookupHost(String host) {
		if (DeviceConstant.useCustomServer) {
			ServerAddress address = new ServerAddressDAO(context).getCurrentAddress();
			return "http://" + address.getDescription() + ":" + address.getWeight();
		}
		return host;
	}

	/**
	 * Runs on the main thread after doInBackground. With a null handler, the result is dropped
	 * silently.
	 */
	protected void deliverCity(SinaCity sinaCity) {
		if (sinaCity != null) {
			if (handler != null) {
				// 10001: city found
				Message msg = handler.obtainMessage(10001);
				msg.obj = sinaCity;
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				// 10002: finished without a result
				Message msg = handler.obtainMessage(10002);
				handler.sendMessage(msg);
			}
		}

		super.onPostExecute(sinaCity);
	}
}
