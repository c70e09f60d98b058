/*
 * Rank entry parsed from JSON; hours is kept as the server's text.
 */
package com.taltator.mqedt.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习排行：姓名、头像路径、积分、学习时长（文字）和名次。
 */
public class StudyScoreRank {

	private String name;
	private String path;
	private int score;
	private String hours;
	private int rankNum;

	public StudyScoreRank(JSONObject json) {
		try {
			// On a JSONException, fields after the failing key keep their defaults, so rankNum may
			// stay 0.
			name = json.getString("Name");
			path = json.getString("Path");
			score = json.getInt("Score");
			hours = json.getString("Hours");
			rankNum = json.getInt("Rank");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getScore() {
		return score;
	}

	public String getHours() {
		return hours;
	}

	public int getRankNum() {
		return rankNum;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		StudyScoreRank that = (StudyScoreRank) o;
		// Equal when rank and name both match; score, hours and path are ignored.
		return rankNum == that.rankNum && (name == null ? that.name == null : name.equals(that.name));
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals.
		return 31 * rankNum + (name == null ? 0 : name.hashCode());
	}
}
