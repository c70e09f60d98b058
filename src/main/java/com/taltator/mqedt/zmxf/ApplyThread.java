/*
 * Sends one apply request for the given task, apply flag and user through the shared
 * ZMXFWebService instance, on its own thread.
 */
package com.taltator.mqedt.zmxf;

public class ApplyThread extends Thread {

    private int taskID, userID, isApply;

    public ApplyThread(int taskID, int isApply, int userID) {
        this.taskID = taskID;
        this.isApply = isApply;
        this.userID = userID;
    }

    @Override
    public void run() {
        ZMXFWebService.getInstance().applyTask(taskID, isApply, userID);
    }
}
