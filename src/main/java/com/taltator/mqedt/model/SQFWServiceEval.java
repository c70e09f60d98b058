/*
 * Service evaluation parsed from JSON, with the time kept in milliseconds.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区服务的一条评价：评价人、头像路径、分数（0..5）、内容和时间（服务器给秒）。
 */
public class SQFWServiceEval {

	private String userName;
	private String path;
	private int score;
	private String content;
	private long time;

	public SQFWServiceEval(JSONObject json) {
		try {
			userName = json.getString("UserName");
			path = json.getString("Path");
			score = json.getInt("Score");
			content = json.getString("EvaluationContent");
			// Seconds times 1000, e.g. 1500000000 becomes 1500000000000.
			time = json.getLong("EvaluationTime") * 1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUserName() {
		return userName;
	}

	public String getPath() {
		return path;
	}

	public int getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return TimeConverter.date2Str(time, "yyyy-MM-dd HH:mm");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		SQFWServiceEval that = (SQFWServiceEval) o;
		// Two evaluations are equal when the same user name posted at the same millisecond; score
		// and content are ignored.
		return time == that.time && (userName == null ? that.userName == null : userName.equals(that.userName));
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit time into an int the way Long.hashCode does, then mixes in the name
		// hash.
		return 31 * (int) (time ^ (time >>> 32)) + (userName == null ? 0 : userName.hashCode());
	}
}
