/*
 * Runs one TaskWebService aroundTasks call on a separate thread with the stored longitude,
 * latitude and height; run returns nothing to the caller.
 */
package com.taltator.mqedt.loverelay;

public class AroundTasksThread extends Thread {
    private double longitude;
    private double latitude;
    private int height;

    public AroundTasksThread(double longitude, double latitude, int height) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.height = height;
    }

    public void run(){
        TaskWebService.getInstance().aroundTasks(longitude,latitude,height);
    }

}
