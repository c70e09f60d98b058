/*
 * Parses one score change record from server JSON and formats it for display: the name's first
 * character, a signed score and the date.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加分减分记录：责任人、分值、原因和时间（服务器给秒）。
 */
public class DJZRScore {

	private String name;
	private int score;
	private String reason;
	private long time;

	public DJZRScore(JSONObject json) {
		try {
			name = json.getString("Name");
			score = json.getInt("Score");
			reason = json.getString("Reason");
			time = json.getLong("CreateTime") * 1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getLastName() {
		return name.substring(0, 1);
	}

	/**
	 * 带符号的分值，如"+5分"、"-3分"。
	 */
	public String getScore() {
		// Only positive values get a "+". Negatives already carry their own "-", and 0 shows as
		// "0分".
		return (score > 0 ? "+" : "") + score + "分";
	}

	public String getReason() {
		return reason;
	}

	public String getTime() {
		return TimeConverter.date2Str(time, "yyyy-MM-dd");
	}
}
