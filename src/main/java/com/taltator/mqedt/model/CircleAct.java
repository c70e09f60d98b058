/*
 * Parses one circle activity from a server JSON object into a Serializable value. The constructor
 * turns the server's second-based creation time into milliseconds and splits the comma-separated
 * image paths. The two string getters format that time for display, and equality and hash code use
 * only the activity ID.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子活动。isComMemOfAuthority 为当前用户在圈内的角色（1、2 可管理）；图片路径以逗号分隔；创建时间服务器给秒，这里存毫秒。
 */
public class CircleAct implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private String circleName;
	private String circleSmallPath;
	private int isComMemOfAuthority;
	private int memberNum;
	/**
	 * Starts as an empty array, so getPathArray never returns null when Path is empty, is the text
	 * "null", or is never reached because parsing failed earlier.
	 */
	private String[] pathArray = new String[0];
	private long createTime;

	public CircleAct(JSONObject json) {
		try {
			id = json.getInt("CAID");
			title = json.getString("CATitle");
			content = json.getString("CAContent");
			circleName = json.getString("CircleName");
			circleSmallPath = json.getString("CircleSmallPath");
			isComMemOfAuthority = json.getInt("IsComMemOfAuthority");
			memberNum = json.getInt("MemberNum");
			// Seconds times 1000 gives milliseconds; for example, 1500000000 becomes
			// 1500000000000. The multiplication is done in long, so it does not overflow int.
			createTime = json.getLong("CreateTime") * 1000;
			String path = json.getString("Path");
			// Empty text or the literal "null" leaves the array empty; otherwise "a.jpg,b.jpg"
			// yields two entries.
			if (!"null".equals(path) && path.length() > 0) {
				pathArray = path.split(",");
			}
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

	public String getContent() {
		return content;
	}

	public String getCircleName() {
		return circleName;
	}

	public String getCircleSmallPath() {
		return circleSmallPath;
	}

	public int getIsComMemOfAuthority() {
		return isComMemOfAuthority;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public String[] getPathArray() {
		return pathArray;
	}

	public String getcreateTimeDateStr() {
		return TimeConverter.date2Str(createTime, "yyyy-MM-dd");
	}

	public String getcreateTimeTimeStr() {
		return TimeConverter.date2Str(createTime, "yyyy-MM-dd HH:mm");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return id == ((CircleAct) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
