/*
 * Sends one finish request for a task and user through the shared ZMXFWebService instance, on its
 * own thread.
 */
package com.taltator.mqedt.zmxf;

public class FinishThread extends Thread {
    private int taskID, userID;

    public FinishThread(int taskID, int userID) {
        this.taskID = taskID;
        this.userID = userID;
    }

    @Override
    public void run() {
        ZMXFWebService.getInstance().finishTask(taskID, userID);
    }
}
