/*
 * Holds a longitude, latitude and integer height. It moves them between a database row and
 * ContentValues, using column names the caller supplies.
 */
package com.taltator.mqedt.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * 经度、纬度和高度，可读写数据库中同名的三列。
 */
public class LongLat implements Serializable {

	private static final long serialVersionUID = 1L;
	private double longitude;
	private double latitude;
	private int height;

	public LongLat(double longitude, double latitude, int height) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.height = height;
	}

	/**
	 * Precondition: the cursor must sit on a row, and every column name must exist in it, since
	 * getColumnIndex returns -1 for an unknown name.
	 */
	public static LongLat getLongLatForResult(Cursor c, String fieldLongitude, String fieldLatitude, String fieldHeight) {
		return new LongLat(c.getDouble(c.getColumnIndex(fieldLongitude)), c.getDouble(c.getColumnIndex(fieldLatitude)),
				c.getInt(c.getColumnIndex(fieldHeight)));
	}

	/**
	 * Given the same three column names as getLongLatForResult, a saved row reads back as the same
	 * values.
	 */
	public ContentValues getContentValues(String fieldLongitude, String fieldLatitude, String fieldHeight) {
		ContentValues cv = new ContentValues();
		cv.put(fieldLongitude, longitude);
		cv.put(fieldLatitude, latitude);
		cv.put(fieldHeight, height);
		return cv;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
