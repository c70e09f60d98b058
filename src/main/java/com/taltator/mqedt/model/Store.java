/*
 * Discount store parsed from JSON. The deadline is kept in milliseconds and shown as a date
 * followed by "截止".
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 折扣商家：ID、名称、说明、图片路径和活动截止时间（服务器给秒）。
 */
public class Store {

	private int storeID;
	private String storeName;
	private String storeDescription;
	private String storeAttachPath;
	private long deadlineTime;

	public Store(JSONObject json) {
		try {
			storeID = json.getInt("StoreID");
			storeName = json.getString("StoreName");
			storeDescription = json.getString("StoreDescription");
			storeAttachPath = json.getString("StoreAttachPath");
			// Seconds times 1000 give milliseconds.
			deadlineTime = json.getLong("DeadlineTime") * 1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getStoreID() {
		return storeID;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreDescription() {
		return storeDescription;
	}

	public String getStoreAttachPath() {
		return storeAttachPath;
	}

	/**
	 * Date only, without a time of day, with "截止" appended.
	 */
	public String getDeadlineTimeStr() {
		return TimeConverter.date2Str(deadlineTime, "yyyy-MM-dd") + "截止";
	}
}
