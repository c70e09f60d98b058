/*
 * Score log entry: score and time from JSON, plus an optional note.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条积分记录（ScoreLogs）：分数和时间（服务器给秒）；积分明细页还读取说明文字。
 */
public class StudyScore {

	private int score;
	private long time;
	/**
	 * Only the two-argument constructor sets this, so it is null after the one-argument
	 * constructor.
	 */
	private String slContent;

	public StudyScore(JSONObject json) {
		try {
			score = json.getInt("Score");
			time = json.getLong("CreateTime") * 1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 带说明文字的积分记录；from 为调用页面名。说明为 JSON null 时读作文字"null"。
	 */
	public StudyScore(JSONObject json, String from) {
		// The base fields are parsed first; a failure there still lets SLContent be read in its
		// own try.
		this(json);
		try {
			slContent = json.getString("SLContent");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getScoreStr() {
		return String.valueOf(score);
	}

	public long getLongTime() {
		// Raw milliseconds, e.g. for sorting or grouping by day.
		return time;
	}

	public String getTime() {
		return TimeConverter.date2Str(time, "yyyy-MM-dd");
	}

	public String getTimeDetail() {
		// Time of day only, to go with the date from getTime.
		return TimeConverter.date2Str(time, "HH:mm:ss");
	}

	public String getSlContent() {
		return slContent;
	}
}
