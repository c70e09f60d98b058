/*
 * Parses a circle member from server JSON through one of two constructors. One reads the role and
 * activity count for member lists; the other reads the score for activity participants. Fields
 * that the chosen constructor skips stay 0 or null. The Serializable value compares and hashes by
 * user ID only.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈友。authority：1 圈主，2 管理员，其他为普通圈友；circleScore 为活动中对他的评价（3 好，2 中，1 一般）。
 */
public class Circler implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String headImage;
	private int authority;
	private String joinActivityCount;
	private int circleScore;

	/**
	 * 圈子成员列表（成员、申请人、排名）中的一项；第一个参数为调用方传的列表类型，目前都为 0。
	 */
	public Circler(int type, JSONObject json) {
		try {
			id = json.getInt("UserID");
			name = json.getString("Name");
			headImage = json.getString("HeadImage");
			authority = json.getInt("Authority");
			// optString never throws, so a missing JoinActivityCount becomes "0" instead of ending
			// the parse.
			joinActivityCount = json.optString("JoinActivityCount", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 活动参与人列表中的一项，带管理者给的评价分。
	 */
	public Circler(JSONObject json) {
		try {
			id = json.getInt("UserID");
			name = json.getString("Name");
			headImage = json.getString("HeadImage");
			circleScore = json.getInt("GetScore");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadImage() {
		return headImage;
	}

	public int getAuthority() {
		return authority;
	}

	public String getAuthorityName() {
		// Roles 1 and 2 have their own names. Any other value, including the 0 left by the
		// participant constructor, reads as an ordinary member.
		switch (authority) {
		case 1:
			return "圈主";
		case 2:
			return "管理员";
		default:
			return "普通圈友";
		}
	}

	public String getJoinActivityCount() {
		return joinActivityCount;
	}

	public int getCircleScore() {
		return circleScore;
	}

	public void setCircleScore(int circleScore) {
		this.circleScore = circleScore;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return id == ((Circler) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
