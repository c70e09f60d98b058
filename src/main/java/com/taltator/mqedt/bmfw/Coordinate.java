/*
 * Built either from a server JSON object or back from a Parcel; the Parcel constructor reads
 * fields in exactly the order writeToParcel writes them.
 */
package com.taltator.mqedt.bmfw;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便民服务站点：ID、名称、地址、经纬度和离当前位置的距离（米）。以 Parcelable 列表在地图页和列表页之间传递。
 */
public class Coordinate implements Parcelable {

	private int CSID;
	private String CSName;
	private String address;
	private double latitude;
	private double longitude;
	private double distance;

	public Coordinate(JSONObject json) {
		// A missing or mistyped key stops parsing there: that field and the later ones keep their
		// defaults, 0 or null, and the object is still built.
		try {
			CSID = json.getInt("CSID");
			CSName = json.getString("CSName");
			address = json.getString("Address");
			latitude = json.getDouble("Latitude");
			longitude = json.getDouble("Longitude");
			distance = json.getDouble("Distance");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order must match writeToParcel: an int, two strings, then three doubles; reordering
	 * either side mixes up the values.
	 */
	private Coordinate(Parcel in) {
		CSID = in.readInt();
		CSName = in.readString();
		address = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		distance = in.readDouble();
	}

	public int getCSID() {
		return CSID;
	}

	public String getCSName() {
		return CSName;
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getDistance() {
		return distance;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(CSID);
		dest.writeString(CSName);
		dest.writeString(address);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(distance);
	}

	/**
	 * Android looks this static field up by name to rebuild parcelled objects, including whole
	 * lists.
	 */
	public static final Creator<Coordinate> CREATOR = new Creator<Coordinate>() {
		@Override
		public Coordinate createFromParcel(Parcel in) {
			return new Coordinate(in);
		}

		@Override
		public Coordinate[] newArray(int size) {
			return new Coordinate[size];
		}
	};
}
