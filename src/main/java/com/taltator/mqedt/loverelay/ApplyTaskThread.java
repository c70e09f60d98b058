/*
 * Runs one TaskWebService applyTask call on its own thread, passing the five constructor values in
 * the same order; nothing runs until start() is called.
 */
package com.taltator.mqedt.loverelay;

public class ApplyTaskThread extends Thread {
    private int taskID;
    private int isApply;
    private int userID;
    private int flag;
    private int index;

    public ApplyTaskThread(int taskID, int isApply,int userID,int index,int flag) {
        this.taskID = taskID;
        this.isApply = isApply;
        this.userID = userID;
        this.flag = flag;
        this.index = index;
    }

    public void run(){
        TaskWebService.getInstance().applyTask(taskID,isApply,userID,index,flag);
    }

}
