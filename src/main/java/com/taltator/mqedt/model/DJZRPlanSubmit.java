/*
 * Bundles the user ID, task ID, log text and photo path list for a task log submission. The
 * constructor keeps the caller's list reference rather than a copy.
 */
package com.taltator.mqedt.model;

import java.util.List;

/**
 * 提交给 HandleTask 的执行日志和照片路径（每个照片框一项，可为空）。
 */
public class DJZRPlanSubmit {

	private int userID;
	private int taskID;
	private String taskLog;
	private List<String> photoPaths;

	public DJZRPlanSubmit(int userID, int taskID, String taskLog, List<String> photoPaths) {
		this.userID = userID;
		this.taskID = taskID;
		this.taskLog = taskLog;
		this.photoPaths = photoPaths;
	}

	public int getUserID() {
		return userID;
	}

	public int getTaskID() {
		return taskID;
	}

	public String getTaskLog() {
		return taskLog;
	}

	public List<String> getPhotoPaths() {
		return photoPaths;
	}
}
