/*
 * Parses one circle category (ID, name, description and image path) from server JSON into a
 * Serializable value with read-only getters.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子分类：名称、说明和图片路径。
 */
public class CircleType implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String circleTypeName;
	private String circleTypeDescrible;
	private String path;

	/**
	 * A missing or mistyped key ends parsing at that key, leaving that field and the ones after it
	 * at 0 or null.
	 */
	public CircleType(JSONObject json) {
		try {
			id = json.getInt("CircleTypeID");
			circleTypeName = json.getString("CircleTypeName");
			circleTypeDescrible = json.getString("CircleTypeDescrible");
			path = json.getString("Path");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public String getCircleTypeName() {
		return circleTypeName;
	}

	public String getCircleTypeDescrible() {
		return circleTypeDescrible;
	}

	public String getPath() {
		return path;
	}
}
