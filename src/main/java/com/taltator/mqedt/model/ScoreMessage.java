/*
 * Holds one score entry, a source ID and a point count, read from a JSON object and kept
 * Serializable.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学分信息
 */

public class ScoreMessage implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int scoreSourceID;
	private int scores;
	
	public ScoreMessage(JSONObject json) {
		// If a key is missing, the trace is printed and any field not yet read stays 0.
		try {
			scoreSourceID = json.getInt("ScoreSourceID");
			scores = json.getInt("Score");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getScoreSourceID() {
		return scoreSourceID;
	}

	public int getScore() {
		return scores;
	}

	public void setScore(int score) {
		this.scores = score;
	}
}
