/*
 * Calls TaskWebService.taskMyListNext with the stored user id and skip count on its own thread.
 */
package com.taltator.mqedt.loverelay;

public class TaskMyListNextThread extends Thread {

	private int userId;
	private int skip;

	public TaskMyListNextThread(int userId, int skip) {
		this.userId = userId;
		this.skip = skip;
	}

	public void run() {
		TaskWebService.getInstance().taskMyListNext(userId, skip);
	}

}
