/*
 * Holds a cached task pointer as a user ID and task ID pair, both fixed at construction.
 */
package com.taltator.mqedt.model;

/**
 * 缓存的任务指针：用户ID和任务ID。
 */
public class Task {

	private int userID;
	private int taskID;

	public Task(int userID, int taskID) {
		this.userID = userID;
		this.taskID = taskID;
	}

	public int getUserID() {
		return userID;
	}

	public int getTaskID() {
		return taskID;
	}
}
