/*
 * Holds one IP lookup result, built from a JSON object whose ten keys are copied into fields.
 * fromJson parses a response string and returns null instead of throwing. Only province, city and
 * district have getters, while toString prints all ten fields.
 */
package com.tordelix.app.location.data;

import org.json.JSONException;
import org.json.JSONObject;

// Result of the Sina IP lookup service, parsed from its JSON response.
public class SinaCity {
	private int ret;
	private String startIp;
	private String endIp;
	private String country;
	private String province;
	private String city;
	private String district;
	private String isp;
	private String type;
	private String desc;

	/**
	 * Every key is read with getInt or getString, which throw JSONException when a key is absent,
	 * so a partial response yields no object. A null argument leaves all fields at their defaults,
	 * 0 and null.
	 */
	public SinaCity(JSONObject jo) throws JSONException {
		if (jo != null) {
			this.ret = jo.getInt("ret");
			this.startIp = jo.getString("start");
			this.endIp = jo.getString("end");
			this.country = jo.getString("country");
			this.province = jo.getString("province");
			this.city = jo.getString("city");
			this.district = jo.getString("district");
			this.isp = jo.getString("isp");
			this.type = jo.getString("type");
			this.desc = jo.getString("desc");
		}
	}

	/**
	 * Parse errors are printed and swallowed, so callers must check for null. For example, "{}"
	 * fails on the first key, ret, and returns null.
	 */
	public static SinaCity fromJson(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			SinaCity sohuCityIp = new SinaCity(jo);
			return sohuCityIp;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	@Override
	public String toString() {
		return "SinaCity{" +
                "ret=" + this.ret +
                ", startIp=" + this.startIp +
                ", endIp=" + this.endIp +
                ", country=" + this.country +
                ", province=" + this.province +
                ", city=" + this.city +
                ", district=" + this.district +
                ", isp=" + this.isp +
                ", type=" + this.type +
                ", desc=" + this.desc +
                '}';
	}
}
