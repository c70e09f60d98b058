/*
 * Reminder message parsed from one JSON object, with times kept in milliseconds for TimeConverter.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条提醒消息：内容和发送时间（服务器给秒）。
 */
public class MessageHistory {

	private int id;
	private String content;
	private long time;

	public MessageHistory(JSONObject json) {
		try {
			id = json.getInt("RHLID");
			content = json.getString("Content");
			// Seconds times 1000 give milliseconds, e.g. 1500000000 becomes 1500000000000.
			time = json.getLong("CreateTime") * 1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getContent() {
		return content;
	}

	public String getMyTime() {
		return TimeConverter.date2Str(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Two messages are equal when their RHLID matches, whatever their content or time.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return id == ((MessageHistory) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
