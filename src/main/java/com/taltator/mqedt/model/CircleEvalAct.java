/*
 * Parses one activity evaluation from server JSON. Its time is stored in milliseconds after
 * multiplying the server's seconds by 1000, and getTimeTimeStr formats it as "yyyy-MM-dd HH:mm".
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动评价：评价人、头像、分数（0..5）、内容和时间（服务器给秒）。
 */
public class CircleEvalAct {

	private String name;
	private String headImage;
	private int score;
	private String content;
	private long time;

	public CircleEvalAct(JSONObject json) {
		try {
			name = json.getString("Name");
			headImage = json.getString("HeadImage");
			score = json.getInt("EvaluateScore");
			content = json.getString("EvaluateContent");
			time = json.getLong("EvaluateTime") * 1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	public String getHeadImage() {
		return headImage;
	}

	public int getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public String getTimeTimeStr() {
		return TimeConverter.date2Str(time, "yyyy-MM-dd HH:mm");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		CircleEvalAct that = (CircleEvalAct) o;
		// An evaluation has no ID, so two evaluations count as equal when they share both the time
		// and the evaluator's name, with null matching null. Content and score are ignored.
		return time == that.time && (name == null ? that.name == null : name.equals(that.name));
	}

	@Override
	public int hashCode() {
		// Combines the two halves of the long time with the name's hash, the same fields that
		// equals compares, so equal evaluations hash alike.
		return 31 * (int) (time ^ (time >>> 32)) + (name == null ? 0 : name.hashCode());
	}
}
