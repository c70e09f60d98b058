/*
 * Parses one material distribution task from server JSON, holding counts of finished and total
 * recipients. Equality and hash code use the task ID only.
 */
package com.taltator.mqedt.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物资发放任务：标题、内容、已发放人数和总人数。
 */
public class MaterialTask {

	private int taskID;
	private String taskTitle;
	private String taskContent;
	private int finishNumber;
	private int allNumber;

	/**
	 * A missing key leaves that field and all later ones at their defaults. The exception is
	 * printed, not thrown.
	 */
	public MaterialTask(JSONObject json) {
		try {
			taskID = json.getInt("TaskID");
			taskTitle = json.getString("TaskTitle");
			taskContent = json.getString("TaskContent");
			finishNumber = json.getInt("FinishNumber");
			allNumber = json.getInt("AllNumber");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getTaskID() {
		return taskID;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public String getTaskContent() {
		return taskContent;
	}

	public int getFinishNumber() {
		return finishNumber;
	}

	public int getAllNumber() {
		return allNumber;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return taskID == ((MaterialTask) o).taskID;
	}

	@Override
	public int hashCode() {
		return taskID;
	}
}
