/*
 * Extracts the client IP, city id and city name from a response that holds one JSON object,
 * possibly surrounded by other text.
 */
package com.tordelix.app.location.data;

import org.json.JSONException;
import org.json.JSONObject;

// Client IP info parsed from the JSON object embedded in the Sohu cityjson response.
public class SohuCityIp {
	private String clientIp;
	private String cityId;
	private String cityName;

	public SohuCityIp(JSONObject jo) throws JSONException {
		if (jo != null) {
			this.clientIp = jo.getString("cip");
			this.cityId = jo.getString("cid");
			this.cityName = jo.getString("cname");
		}
	}

	public static SohuCityIp fromJson(String jsonStr) {

		int start = jsonStr.indexOf('{');
		int end = jsonStr.lastIndexOf('}');

		if (start >= 0 && end >= 0) {
			try {
				JSONObject jo = new JSONObject(jsonStr.substring(start, end + 1));
				SohuCityIp sohuCityIp = new SohuCityIp(jo);
				return sohuCityIp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public String getClientIp() {
		return clientIp;
	}

	@Override
	public String toString() {
		// cityName is left out of this output.
		return "SohuCityIp{" + "cip=" + clientIp + ", cid=" + cityId + '}';
	}
}
