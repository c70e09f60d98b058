/*
 * Persists a task's user ID and task ID as two ints under fixed keys through Config. It restores
 * them as a Task or removes both, and exposes the key names through static getters.
 */
package com.taltator.mqedt.util;

import com.taltator.mqedt.model.Task;

public class TaskConfig extends Config{
	
	private static TaskConfig instence;
	
	private static final String TASK_ID = "taskID";
	
	private static final String USER_ID = "UserID";
	
	private TaskConfig(){}
	
	public static TaskConfig getInstence() {
		if (instence == null) {
			instence = new TaskConfig();
		}
		return instence;
	}
	
	public void saveTask(Task task) {
		saveInfo(USER_ID, task.getUserID());
		saveInfo(TASK_ID, task.getTaskID());
	}
	
	public Task loadTask() {
		Task task = new Task(0,0);
		int userID = loadInt(USER_ID);
		int taskID = loadInt(TASK_ID);
		// A stored task ID of 0 means no task. The result is then Task(0,0) and the stored user ID
		// is ignored.
		if (taskID != 0) {
			task = new Task(userID,taskID);
		}
		return task;
	}
	
	public void removeTask() {
		removeInfo(USER_ID);
		removeInfo(TASK_ID);
	}
	
	public static String getTaskId(){
		return TASK_ID;
	}
	
	public static String getUserId(){
		return USER_ID;
	}
	
}
