package com.taltator.mqedt.zmxf;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹上的一个点（纬度、经度）。
 */
public class LocationBean {

	private double latitude;
	private double longitude;

	public LocationBean(JSONObject json) {
		try {
			latitude = json.getDouble("Latitude");
			longitude = json.getDouble("Longitude");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
