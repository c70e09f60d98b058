/*
 * Holds one circle parsed from a server JSON object as a Serializable value that can be passed
 * whole between screens. The constructor reads every field once, and the getters only return them.
 * Equality and hash code rest on the circle ID alone, so two copies of the same circle match in
 * collections.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子。isApply：0 未加入，1 已加入，2 审核中；createAccess 为 1 时可创建活动/话题/投票；authority 为当前用户在圈内的角色。
 */
public class Circle implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String smallPath;
	private int isApply;
	private int createAccess;
	private int authority;

	/**
	 * If any key is missing or has the wrong type, parsing stops at that key and the later fields
	 * keep their defaults (0 or null). The exception is printed and never reaches the caller.
	 */
	public Circle(JSONObject json) {
		try {
			id = json.getInt("CircleID");
			title = json.getString("Title");
			smallPath = json.getString("SmallPath");
			isApply = json.getInt("IsApply");
			createAccess = json.getInt("CreateAccess");
			authority = json.getInt("Authority");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSmallPath() {
		return smallPath;
	}

	public int getIsApply() {
		return isApply;
	}

	public int getCreateAccess() {
		return createAccess;
	}

	public int getAuthority() {
		return authority;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return id == ((Circle) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
