/*
 * Parses one task list entry from server JSON and stores the second-based start time in
 * milliseconds. It derives two display strings, one from that time and one from the user name.
 * Equality uses the task ID only.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表中的一项。月份取自开始时间（服务器给秒），姓取用户名的第一个字。
 */
public class DJZRListTask {

	private int id;
	private String name;
	private String content;
	private int state;
	private int userID;
	private String userName;
	private long startTime;

	public DJZRListTask(JSONObject json) {
		try {
			id = json.getInt("TaskID");
			name = json.getString("TaskName");
			content = json.getString("TaskContent");
			state = json.getInt("TaskState");
			userID = json.getInt("UserID");
			userName = json.getString("UserName");
			startTime = json.getLong("StartTime") * 1000;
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

	public String getContent() {
		return content;
	}

	public int getState() {
		return state;
	}

	public int getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getLastName() {
		// Precondition: userName must be non-empty, because substring(0, 1) throws on an empty
		// string.
		return userName.substring(0, 1);
	}

	/**
	 * 如"12月"。
	 */
	public String getMonth() {
		// The pattern "M" gives the month without a leading zero, so May shows as "5月".
		return TimeConverter.date2Str(startTime, "M") + "月";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return id == ((DJZRListTask) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
