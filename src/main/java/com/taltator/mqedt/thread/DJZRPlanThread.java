/*
 * Runs webService.getTaskInfo on its own thread with the method, task ID and state fixed at
 * construction, always passing 1 as the third argument.
 */
package com.taltator.mqedt.thread;

import com.taltator.mqedt.control.DJZRWebService;

public class DJZRPlanThread extends Thread {
	
	private DJZRWebService webService;
	private int taskID;
	private int method;
	private int state;
	
	public DJZRPlanThread(DJZRWebService webService,int taskID, int method, int state) {
		this.webService=webService;
		this.taskID=taskID;
		this.method=method;
		this.state=state;
	}

	@Override
	public void run() {
		
		webService.getTaskInfo(method, taskID, 1, state);
		
	}
	
}
