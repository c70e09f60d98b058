/*
 * Sends one finishTask call for a task and user pair through the TaskWebService singleton on a
 * background thread.
 */
package com.taltator.mqedt.loverelay;

public class FinishTaskThread extends Thread {
    private int taskID;
    private int userID;

    public FinishTaskThread(int taskID, int userID) {
        this.taskID = taskID;
        this.userID = userID;
    }

    public void run(){
        TaskWebService.getInstance().finishTask(taskID,userID);
    }

}
